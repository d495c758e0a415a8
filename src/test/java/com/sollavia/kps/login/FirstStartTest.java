/*
 * Walks through a first start: the two agreement pages, registration steps one to three, and
 * setting the passcode, with each screen built straight from its intent. The static helpers are
 * shared with AppLockTest: start builds whatever activity an intent names, click presses a view
 * and returns the screen it opened, and type presses the on-screen keypad. The screens pass state
 * on through default shared preferences (agreement read, account, passcode, fingerprint use) and
 * through the app language. tearDown sets the language back to 0, so a later test does not inherit
 * a language set here.
 */
package com.sollavia.kps.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.blankj.utilcode.util.Utils;
import com.finddreams.languagelib.MultiLanguageUtil;
import com.google.gson.Gson;
import com.sollavia.kps.R;
import com.sollavia.kps.areaCode.AreaCodeActivity;
import com.sollavia.kps.protocol.LicenseGuide1DetailActivity;
import com.sollavia.kps.protocol.LicenseGuide2DetailActivity;

import java.time.Duration;

import org.angmarch.views.NiceSpinner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

/** A first start: the agreements, the three registration steps and the passcode set-up. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {
  private final Application app = ApplicationProvider.getApplicationContext();
  private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

  @Before
  public void setUp() {
    Utils.init(app);
  }

  @After
  public void tearDown() {
    MultiLanguageUtil.getInstance().updateLanguage(0);
  }

  /**
   * The class comes from the intent's component name, so one helper can start whatever screen an
   * earlier click opened; an intent with no component makes getComponent return null and throw.
   */
  static Activity start(Intent intent) {
    try {
      @SuppressWarnings("unchecked")
      Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
      Activity a = Robolectric.buildActivity(cls, intent).setup().get();
      // Idling runs the work the screen posted, such as page loads, before the caller looks at it.
      shadowOf(Looper.getMainLooper()).idle();
      return a;
    } catch (ClassNotFoundException e) {
      throw new AssertionError(e);
    }
  }

  /** Clicks the view; returns the intent of the screen it opened (null if none). */
  static Intent click(Activity a, int id) {
    a.findViewById(id).performClick();
    // Advancing 400 ms lets actions delayed after the click run; the returned intent is consumed,
    // so the next call returns a later one.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    return shadowOf(a).getNextStartedActivity();
  }

  /** Types on the screen's own keypad. */
  static void type(Activity a, String digits) {
    ViewGroup keyboard = a.findViewById(R.id.mKeyboard);
    for (char c : digits.toCharArray()) {
      // Each digit is matched by label against every key in every row; a digit with no key is
      // skipped, and each row must be a ViewGroup of Buttons.
      for (int r = 0; r < keyboard.getChildCount(); r++) {
        ViewGroup row = (ViewGroup) keyboard.getChildAt(r);
        for (int k = 0; k < row.getChildCount(); k++) {
          Button key = (Button) row.getChildAt(k);
          if (key.getText().toString().equals(String.valueOf(c))) key.performClick();
        }
      }
    }
    // Lets the screen react to the last key, for example by saving or by showing a toast, before
    // the caller checks.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static String cls(Intent intent) {
    return intent.getComponent().getClassName();
  }

  @Test
  public void agreementsFollowTheAppLanguageAndDisagreeLeaves() {
    // The language set here decides the anchor of both agreement URLs.
    MultiLanguageUtil.getInstance().updateLanguage(4);
    Activity eula = start(new Intent(app, LicenseGuide1DetailActivity.class));
    assertEquals("https://policy.vendor.example/eula.html#JP",
        shadowOf((WebView) eula.findViewById(R.id.webView)).getLastLoadedUrl());

    // On the first agreement cancel_sure closes it and opens the second; on the second it closes
    // without opening anything, and the agreement flag stays unset.
    Intent next = click(eula, R.id.cancel_sure);
    assertTrue(eula.isFinishing());
    Activity gdpr = start(next);
    assertTrue(gdpr instanceof LicenseGuide2DetailActivity);
    assertEquals("https://policy.vendor.example/gdpr.html#JP",
        shadowOf((WebView) gdpr.findViewById(R.id.webView)).getLastLoadedUrl());
    assertNull(click(gdpr, R.id.cancel_sure));
    assertTrue(gdpr.isFinishing());
    assertFalse(prefs.getBoolean("KEY_IS_READ_PROTOCOL", false));
  }

  @Test
  public void laterStartSkipsTheAgreements() {
    // With the agreement flag already set, the launch screen goes straight to step one after a
    // delay, so 2 s of looper time pass before the check.
    prefs.edit().putBoolean("KEY_IS_READ_PROTOCOL", true).commit();
    Activity welcome = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertEquals(RegisterOneActivity.class.getName(), cls(shadowOf(welcome).getNextStartedActivity()));
  }

  @Test
  public void stepOneChecksTheFieldsAndStoresTheAccount() throws Exception {
    Activity one = start(new Intent(app, RegisterOneActivity.class));
    EditText first = one.findViewById(R.id.etFirstName);
    first.setText("Ann e");
    // Input filters reject the whole text when it holds a space or a symbol such as #, so the
    // field stays empty.
    assertEquals("", first.getText().toString());
    first.setText("Ann#");
    assertEquals("", first.getText().toString());
    first.setText("Ann");
    ((EditText) one.findViewById(R.id.etLastName)).setText("Lee");

    Intent pick = click(one, R.id.tvCountry);
    Activity countries = start(pick);
    assertTrue(countries instanceof AreaCodeActivity);
    RecyclerView list = countries.findViewById(R.id.recycler_view);
    list.findViewHolderForAdapterPosition(7).itemView.performClick(); // Australia +61
    assertTrue(countries.isFinishing());
    // Only the result code is handed back, with a null intent, and the country field shows 61
    // afterwards.
    shadowOf(one).receiveResult(pick, shadowOf(countries).getResultCode(), null);
    assertTrue(((TextView) one.findViewById(R.id.tvCountry)).getText().toString().contains("61"));
    EditText phone = one.findViewById(R.id.etPhoneNumber);
    // Once an Australian code is picked, the phone field's first filter caps it at 10 characters,
    // the length of 0412345678.
    assertEquals(10, ((InputFilter.LengthFilter) phone.getFilters()[0]).getMax());

    View next = one.findViewById(R.id.btnNext);
    ((CheckBox) one.findViewById(R.id.checkbox1)).setChecked(true);
    // Next stays disabled until both checkboxes are ticked.
    assertFalse(next.isEnabled());
    ((CheckBox) one.findViewById(R.id.checkbox2)).setChecked(true);
    assertTrue(next.isEnabled());
    // With the phone field empty, Next opens nothing and shows the empty-phone toast.
    assertNull(click(one, R.id.btnNext));
    assertEquals(one.getString(R.string.phone_editText_null), ShadowToast.getTextOfLatestToast());

    phone.setText("0412345678");
    ((NiceSpinner) one.findViewById(R.id.spinnerSelectLanguage)).setSelectedIndex(4);
    Thread.sleep(700); // Next takes one tap per 600 ms
    assertEquals(RegisterTwoActivity.class.getName(), cls(click(one, R.id.btnNext)));
    // Step one stores the account as JSON under KEY_ACCOUNT_INFO: first name, last name, the area
    // code without its plus sign, and the phone number.
    AccountInfo account = new Gson().fromJson(prefs.getString("KEY_ACCOUNT_INFO", null), AccountInfo.class);
    assertEquals(new AccountInfo("Ann", "Lee", "61", "0412345678"), account);
    // The spinner index chosen on step one becomes the app language.
    assertEquals(4, MultiLanguageUtil.getInstance().getLanguageType());
  }

  @Test
  public void passcodeNowIsSetTwiceThenRegistrationEnds() {
    Activity two = start(new Intent(app, RegisterTwoActivity.class));
    // Without fingerprint hardware, setting up later on step two goes straight to the success
    // screen, unlike in the fingerprint test below.
    assertEquals(RegisterSuccessful.class.getName(), cls(click(two, R.id.tvSetupLater)));
    Intent setPass = click(two, R.id.btnSetupPassCode);
    // The extra marks the passcode screen as part of registration, and that screen then goes on to
    // the success screen.
    assertTrue(setPass.getBooleanExtra(SetPassCodeActivity.KEY_IS_REGISTER, false));

    Activity pass = start(setPass);
    type(pass, "1234");
    // The second entry must match the first; 1243 shows the mismatch toast and saves nothing, and
    // the next 1234 then counts as the confirmation of the first entry.
    type(pass, "1243");
    assertEquals(pass.getString(R.string.Passcode_Inconsistent), ShadowToast.getTextOfLatestToast());
    assertFalse(prefs.contains("KEY_PASS_CODE"));
    type(pass, "1234");
    assertEquals("1234", prefs.getString("KEY_PASS_CODE", null));
    assertTrue(prefs.getBoolean("KEY_USE_PASS_CODE", false));
    // After a confirmed passcode the screen opens the success screen, returns RESULT_OK and
    // finishes.
    assertEquals(RegisterSuccessful.class.getName(), cls(shadowOf(pass).getNextStartedActivity()));
    assertEquals(Activity.RESULT_OK, shadowOf(pass).getResultCode());
    assertTrue(pass.isFinishing());
  }

  @Test
  public void fingerprintStepWhenTheDeviceHasOne() {
    // With fingerprint hardware and one enrolled finger, setting up later on step two leads to
    // step three instead of the success screen.
    shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
    ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
    fingerprints.setIsHardwareDetected(true);
    fingerprints.setDefaultFingerprints(1);
    Activity two = start(new Intent(app, RegisterTwoActivity.class));
    Activity three = start(click(two, R.id.tvSetupLater));
    assertTrue(three instanceof RegisterThreeActivity);

    // Both choices on step three lead to the success screen; only enabling sets
    // KEY_USE_FINGERPRINT.
    assertEquals(RegisterSuccessful.class.getName(), cls(click(three, R.id.tvSetupLater)));
    assertFalse(prefs.getBoolean("KEY_USE_FINGERPRINT", false));
    assertEquals(RegisterSuccessful.class.getName(), cls(click(three, R.id.btnEnableFingerprint)));
    assertTrue(prefs.getBoolean("KEY_USE_FINGERPRINT", false));
  }
}
