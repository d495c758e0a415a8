/*
 * Drives the profile screens through Robolectric the way a user reaches them: each test builds
 * activities, clicks views, advances the main looper and follows started intents into the next
 * screen by hand. State passes between screens through the default shared preferences, which hold
 * the account JSON and the chosen country index, and through the language singleton, which setUp
 * resets before every test. Helpers open the profile from the drawer, follow a started intent
 * after checking its target class, read a text view, and read the last URL a WebView loaded. In
 * the country picker test the editor's label comes from the choice stored in its first half.
 */
package com.sollavia.kps.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.finddreams.languagelib.MultiLanguageUtil;
import com.google.android.material.navigation.NavigationView;
import com.sollavia.kps.LicenseDetailActivity;
import com.sollavia.kps.MainActivity;
import com.sollavia.kps.R;
import com.sollavia.kps.areaCode.AreaCodeActivity;
import com.sollavia.kps.areaCode.IndexView;
import com.sollavia.kps.login.RegisterOneActivity;

import java.time.Duration;

import org.angmarch.views.NiceSpinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Profile, profile editor, country picker and legal pages, reached as the app reaches them. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
  /**
   * Account JSON as the screens store it under KEY_ACCOUNT_INFO; the editor test compares the
   * saved string against a rewrite with this same field order.
   */
  private static final String ACCOUNT =
      "{\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"countryCode\":\"61\",\"phoneNumber\":\"412345678\"}";
  private final Context context = ApplicationProvider.getApplicationContext();
  private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

  @Before
  public void setUp() {
    shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    // Resets the shared language singleton to type 1 before each test, because one test switches
    // it to type 4; the first test expects type 1 to show as English.
    MultiLanguageUtil.getInstance().updateLanguage(1);
  }

  /**
   * Builds MainActivity through its visible lifecycle, fires the drawer's My Profile item as a tap
   * would, and runs one second of queued looper work so the profile view and any toast are in
   * place before the live controller is returned.
   */
  private ActivityController<MainActivity> profile() {
    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
    ((NavigationView) main.get().findViewById(R.id.nav_view)).getMenu()
        .performIdentifierAction(R.id.nav_my_profile, 0);
    idle();
    return main;
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
  }

  /**
   * Takes the intent the source activity started, fails unless it names cls, and builds that
   * activity from it so extras carry over; each call consumes one started intent, so two clicks
   * need two follows.
   */
  private static <T extends Activity> T follow(Activity from, Class<T> cls) {
    Intent next = shadowOf(from).getNextStartedActivity();
    assertEquals(cls.getName(), next.getComponent().getClassName());
    return Robolectric.buildActivity(cls, next).setup().get();
  }

  private static String text(Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  @Test
  public void profileShowsAccountOrAsksToRegister() {
    ActivityController<MainActivity> main = profile();
    // With no stored account the profile only toasts a register prompt.
    assertEquals(context.getString(R.string.Please_register_first), ShadowToast.getTextOfLatestToast());

    prefs.edit().putString("KEY_ACCOUNT_INFO", ACCOUNT).commit();
    // Pausing and resuming makes the screen read the account again; the phone line joins a plus
    // sign, code and number, so 61 and 412345678 become +61412345678.
    main.pause().resume();
    assertEquals("Ann", text(main.get(), R.id.tvFirstName));
    assertEquals("Lee", text(main.get(), R.id.tvLastName));
    assertEquals("+61412345678", text(main.get(), R.id.tvPhoneNumber));
    assertEquals(context.getString(R.string.Language_English), text(main.get(), R.id.tvLanguage));
  }

  @Test
  public void editProfileValidatesSavesAndRestartsInNewLanguage() throws Exception {
    prefs.edit().putString("KEY_ACCOUNT_INFO", ACCOUNT).commit();
    MainActivity main = profile().get();
    main.findViewById(R.id.layoutEdit).performClick();
    EditProfileActivity edit = follow(main, EditProfileActivity.class);

    ((EditText) edit.findViewById(R.id.etFirstName)).setText("");
    // An empty first name is rejected with a toast, and the stored account string stays exactly as
    // written.
    edit.findViewById(R.id.tvOperate).performClick();
    assertEquals(context.getString(R.string.Name_edittext_null), ShadowToast.getTextOfLatestToast());
    assertEquals(ACCOUNT, prefs.getString("KEY_ACCOUNT_INFO", null));

    Thread.sleep(700); // Save is throttled to one tap in 600 ms
    ((EditText) edit.findViewById(R.id.etFirstName)).setText("Bo");
    ((EditText) edit.findViewById(R.id.etPhoneNumber)).setText("13800000000");
    ((NiceSpinner) edit.findViewById(R.id.spinnerSelectLanguage)).setSelectedIndex(4); // Japanese
    edit.findViewById(R.id.tvOperate).performClick();
    // Saving keeps lastName from the loaded account, takes the new first name and number, and
    // writes countryCode 86 where the account had 61; spinner index 4 becomes language type 4.
    assertEquals("{\"firstName\":\"Bo\",\"lastName\":\"Lee\",\"countryCode\":\"86\",\"phoneNumber\":\"13800000000\"}",
        prefs.getString("KEY_ACCOUNT_INFO", null));
    assertEquals(4, MultiLanguageUtil.getInstance().getLanguageType());
    Intent restart = shadowOf(edit).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
    // The editor restarts MainActivity with FLAG_ACTIVITY_CLEAR_TASK, so the earlier screens of
    // the task are cleared.
    assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
  }

  @Test
  public void countryPickerStoresCountryForItsCallers() {
    RegisterOneActivity register = Robolectric.buildActivity(RegisterOneActivity.class).setup().get();
    register.findViewById(R.id.tvCountry).performClick();
    // The picker is built from the very intent the country row started for a result, so it sees
    // whatever extras the caller set.
    Intent pickIntent = shadowOf(register).getNextStartedActivityForResult().intent;
    AreaCodeActivity picker = Robolectric.buildActivity(AreaCodeActivity.class, pickIntent).setup().get();
    idle();

    IndexView index = picker.findViewById(R.id.index_view);
    // Touches the middle of the tenth of 26 equal letter bands: J minus A is 9, plus a half gives
    // 9.5, so a 520-pixel strip is touched at y = 190.
    float y = index.getHeight() * ('J' - 'A' + 0.5f) / 26;
    index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
    idle();
    RecyclerView list = picker.findViewById(R.id.recycler_view);
    // After the jump the first visible row must be the first J entry of the area_code array,
    // Japan.
    int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    String[] countries = context.getResources().getStringArray(R.array.area_code);
    assertEquals("Japan +81", countries[first]);

    list.findViewHolderForAdapterPosition(first).itemView.performClick();
    // Tapping a row stores its adapter position under COUNTRY, sets RESULT_OK and finishes the
    // picker.
    assertEquals(first, prefs.getInt("COUNTRY", -1));
    assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    assertTrue(picker.isFinishing());
    // The result is delivered by hand with null data, yet the caller is expected to show JP +81
    // from the stored choice.
    shadowOf(register).receiveResult(pickIntent, Activity.RESULT_OK, null);
    assertEquals("JP +81", text(register, R.id.tvCountry));

    prefs.edit().putString("KEY_ACCOUNT_INFO", ACCOUNT).commit();
    EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
    edit.findViewById(R.id.tvCountry).performClick();
    Intent editPick = shadowOf(edit).getNextStartedActivityForResult().intent;
    assertEquals(AreaCodeActivity.class.getName(), editPick.getComponent().getClassName());
    // No picker runs here: the OK result with null data still shows JP +81 because COUNTRY is
    // stored from the first half of this test.
    shadowOf(edit).receiveResult(editPick, Activity.RESULT_OK, null);
    assertEquals("JP +81", text(edit, R.id.tvCountry));
  }

  @Test
  public void legalPagesOpenFromProfileAndRegistrationInAppLanguage() {
    // Type 4 is set before the profile opens; profile and registration must then build the same
    // two legal URLs.
    MultiLanguageUtil.getInstance().updateLanguage(4);
    MainActivity main = profile().get();
    main.findViewById(R.id.layoutTerms).performClick();
    assertEquals("https://docs.example/eula.html#JP", url(follow(main, LicenseDetailActivity.class)));
    main.findViewById(R.id.layoutGDPR).performClick();
    assertEquals("https://docs.example/gdpr.html#JP", url(follow(main, LicenseDetailActivity.class)));

    RegisterOneActivity register = Robolectric.buildActivity(RegisterOneActivity.class).setup().get();
    register.findViewById(R.id.tvLicense).performClick();
    assertEquals("https://docs.example/eula.html#JP", url(follow(register, LicenseDetailActivity.class)));
    register.findViewById(R.id.tvLicenseGDPR).performClick();
    assertEquals("https://docs.example/gdpr.html#JP", url(follow(register, LicenseDetailActivity.class)));
  }

  @Test
  public void legalPageOfflineShowsMessageAndLoadsNothing() {
    // A null active network means no connection; the page, built without extras, loads no URL and
    // toasts check_network.
    shadowOf(context.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
    LicenseDetailActivity page = Robolectric.buildActivity(LicenseDetailActivity.class).setup().get();
    assertNull(url(page));
    assertEquals(context.getString(R.string.check_network), ShadowToast.getTextOfLatestToast());
  }

  private static String url(Activity page) {
    // Returns null when the WebView never loaded anything, which the offline test relies on.
    return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
  }
}
