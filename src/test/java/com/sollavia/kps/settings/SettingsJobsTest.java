/*
 * Walks the settings page and each screen it opens, starting as a registered user from the
 * launcher intent so the welcome screen routes to MainActivity. Setup writes registration flags
 * and account JSON into default preferences; openSettings follows welcome to main, picks Settings
 * in the drawer and keeps main for the test. Screens are built from the intents their clicks fire
 * and kept in a static list closed after each test, and results from sub-screens are delivered
 * back by hand. Checks read the preferences each screen writes, and several follow a setting into
 * later behaviour: lock time formatting, notification channel choice, and the launch route after
 * logout.
 */
package com.sollavia.kps.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Looper;
import android.app.Notification;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.test.core.app.ApplicationProvider;

import com.blankj.utilcode.util.Utils;
import com.google.android.material.navigation.NavigationView;
import com.sollavia.kps.MainActivity;
import com.sollavia.kps.App;
import com.sollavia.kps.R;
import com.sollavia.kps.device.activity.DeviceInfoActivity;
import com.sollavia.kps.event.NotificationEvent;
import com.sollavia.kps.login.RegisterOneActivity;
import com.sollavia.kps.login.SetPassCodeActivity;
import com.sollavia.kps.model.DaoSession;
import com.sollavia.kps.model.MessageType;
import com.sollavia.kps.model.MyLock;
import com.sollavia.kps.model.MyMessage;
import com.sollavia.kps.model.MyNewMessage;
import com.sollavia.kps.qrcode.QrCodeHistoryActivity;
import com.sollavia.kps.settings.activity.AboutActivity;
import com.sollavia.kps.settings.activity.SetAlertSoundActivity;
import com.sollavia.kps.settings.activity.SetExpressLoginActivity;
import com.sollavia.kps.settings.activity.SetLanguageActivity;
import com.finddreams.languagelib.MultiLanguageUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The settings page, reached from the app's start through the drawer, and each screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
  /**
   * Every activity built by start, so closeScreens can close them after each test.
   */
  private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();
  private final Context context = ApplicationProvider.getApplicationContext();
  private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
  /**
   * Set by openSettings; each test calls it first and then clicks rows on this page.
   */
  private MainActivity main;

  @Before
  public void registered() {
    Utils.init((Application) context); // MyUtil reaches the app through utilcode, which else keeps the first test's
    shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    // Both flags and an account are stored so the launcher path runs as a registered user; the
    // logout test later expects the account key to be removed.
    prefs.edit().putBoolean("KEY_IS_READ_PROTOCOL", true).putBoolean("KEY_IS_REGISTER", true)
        .putString("KEY_ACCOUNT_INFO", "{\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"countryCode\":\"44\",\"phoneNumber\":\"7700900123\"}")
        .commit();
  }

  /** Starts the app from its launcher, follows it to the main page and picks Settings in the drawer. */
  private void openSettings() {
    // The launch intent opens the welcome screen; two seconds of looper time let its handoff to
    // MainActivity run before the started intent is read.
    Activity welcome = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    idle(2);
    main = (MainActivity) start(shadowOf(welcome).getNextStartedActivity());
    NavigationView nav = main.findViewById(R.id.nav_view);
    nav.getMenu().performIdentifierAction(R.id.nav_Settings, 0);
    idle(0);
    // layoutAbout being shown confirms the drawer choice switched the page to settings.
    assertTrue(main.findViewById(R.id.layoutAbout).isShown());
  }

  /** Clicks the view with this id on the activity and returns the screen it starts. */
  private Intent click(Activity on, int id) {
    on.findViewById(id).performClick();
    idle(0);
    // Consumes and returns the next started intent, or null when the click started nothing.
    return shadowOf(on).getNextStartedActivity();
  }

  /** Screens left open would stay subscribed to the app's event bus in the next test. */
  @After
  public void closeScreens() {
    for (ActivityController<? extends Activity> controller : started) controller.close();
    started.clear();
  }

  private static Activity start(Intent intent) {
    try {
      @SuppressWarnings("unchecked")
      Class<? extends Activity> cls =
          (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
      // setup carries the activity through create, start and resume; idle(0) then runs only tasks
      // already due, without moving the clock.
      ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
      started.add(controller);
      Activity a = controller.get();
      idle(0);
      return a;
    } catch (ClassNotFoundException e) {
      throw new AssertionError(e);
    }
  }

  /**
   * Advances the main looper clock by this many seconds and runs every task that falls due; zero
   * runs only tasks already due.
   */
  private static void idle(int seconds) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
  }

  private static String className(Intent intent) {
    // Gives a readable failure instead of a NullPointerException when the click started nothing.
    assertNotNull("nothing was started", intent);
    return intent.getComponent().getClassName();
  }

  @Test
  public void autoSyncSwitchStoresTheSetting() {
    openSettings();
    // Reading with the opposite default each time proves the value is really stored: true before
    // the tap, false after.
    assertTrue(prefs.getBoolean("KEY_SYNCHRONIZE_AUTO", false));
    main.findViewById(R.id.switchAutoSync).performClick();
    assertFalse(prefs.getBoolean("KEY_SYNCHRONIZE_AUTO", true));
  }

  /** Types the digits on the pass code screen's own keypad. */
  private static void typeOnKeypad(Activity on, String digits) {
    ViewGroup keypad = on.findViewById(R.id.mKeyboard);
    for (char c : digits.toCharArray()) {
      // Each digit label must be found on a shown keypad key; a label not found gives null and
      // fails at performClick.
      findText(keypad, String.valueOf(c)).performClick();
    }
    idle(0);
  }

  private static View findText(View v, String text) {
    // Unlike the QR test's search, hidden views are skipped, so labels on invisible keys or
    // screens are never matched.
    if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View found = findText(((ViewGroup) v).getChildAt(i), text);
        if (found != null) return found;
      }
    }
    return null;
  }

  @Test
  public void expressLoginSetsPassCodeAndFingerprint() {
    openSettings();
    Activity express = start(click(main, R.id.layoutLoginSet));
    assertTrue(express instanceof SetExpressLoginActivity);
    // Without fingerprint hardware the Touch ID row is gone.
    assertEquals(View.GONE, express.findViewById(R.id.layoutTouchID).getVisibility());

    // On without a stored code: the pass code screen opens; cancelling it keeps the switch off.
    Intent setCode = click(express, R.id.switchPassCodeLogin);
    assertEquals(SetPassCodeActivity.class.getName(), className(setCode));
    Activity codeScreen = start(setCode);
    codeScreen.findViewById(R.id.tvCancel).performClick();
    assertTrue(codeScreen.isFinishing());
    // The caller gets the result code the code screen actually set; after Cancel the switch must
    // stay off and KEY_USE_PASS_CODE false.
    shadowOf(express).receiveResult(setCode, shadowOf(codeScreen).getResultCode(), null);
    assertFalse(((CompoundButton) express.findViewById(R.id.switchPassCodeLogin)).isChecked());
    assertFalse(prefs.getBoolean("KEY_USE_PASS_CODE", false));

    // On again: a code typed twice is stored and the change row shows.
    setCode = click(express, R.id.switchPassCodeLogin);
    codeScreen = start(setCode);
    // Eight digits are the four-digit code entered and then confirmed; the screen finishes on its
    // own after the match, storing 1234.
    typeOnKeypad(codeScreen, "12341234");
    assertTrue(codeScreen.isFinishing());
    shadowOf(express).receiveResult(setCode, shadowOf(codeScreen).getResultCode(), null);
    assertTrue(prefs.getBoolean("KEY_USE_PASS_CODE", false));
    assertEquals("1234", prefs.getString("KEY_PASS_CODE", null));

    // Change pass code.
    setCode = click(express, R.id.layoutChangePassCode);
    codeScreen = start(setCode);
    // The same entry and confirmation for a change: 5678 replaces 1234 and the switch stays on.
    typeOnKeypad(codeScreen, "56785678");
    shadowOf(express).receiveResult(setCode, shadowOf(codeScreen).getResultCode(), null);
    assertEquals("5678", prefs.getString("KEY_PASS_CODE", null));
    assertTrue(((CompoundButton) express.findViewById(R.id.switchPassCodeLogin)).isChecked());

    // With an enrolled finger the Touch ID row shows and its switch stores the choice.
    shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
    // The shadow fingerprint manager is told hardware exists and one finger is enrolled.
    ShadowFingerprintManager fingerprints = Shadow.extract(context.getSystemService(FingerprintManager.class));
    fingerprints.setIsHardwareDetected(true);
    fingerprints.setDefaultFingerprints(1);
    // A fresh screen is started so it reads the new fingerprint state while it is created.
    express = start(new Intent(context, SetExpressLoginActivity.class));
    assertEquals(View.VISIBLE, express.findViewById(R.id.layoutTouchID).getVisibility());
    express.findViewById(R.id.switchTouchID).performClick();
    assertTrue(prefs.getBoolean("KEY_USE_FINGERPRINT", false));
  }

  @Test
  public void languageChoiceSwitchesLocaleAndRestartsMain() {
    openSettings();
    Activity language = start(click(main, R.id.layoutLanguageSet));
    assertTrue(((CompoundButton) language.findViewById(R.id.radio_followSystem)).isChecked());
    Intent restart = click(language, R.id.radio_japanese);
    assertEquals(MainActivity.class.getName(), className(restart));
    // The restart targets MainActivity with FLAG_ACTIVITY_CLEAR_TOP, and the application locale
    // must already be Japanese before the new main screen is built, which that screen then reports
    // too.
    assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    assertEquals(4, MultiLanguageUtil.getInstance().getLanguageType());
    assertEquals("ja", context.getResources().getConfiguration().getLocales().get(0).getLanguage());
    Activity restarted = start(restart);
    assertEquals("ja", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());

    language = start(new Intent(context, SetLanguageActivity.class));
    assertTrue(((CompoundButton) language.findViewById(R.id.radio_japanese)).isChecked());
    // Choosing follow-system again must put the application locale back to the system's first
    // locale.
    click(language, R.id.radio_followSystem);
    assertEquals(Resources.getSystem().getConfiguration().getLocales().get(0),
        context.getResources().getConfiguration().getLocales().get(0));
  }

  @Test
  public void timeFormatIsStoredAndUsedForLockTimes() throws Exception {
    openSettings();
    Activity timeFormat = start(click(main, R.id.layoutTimeFormatSet));
    // radioButton1 is the default choice; radioButton3 stores the day/month/year pattern with
    // 24-hour time.
    assertTrue(((CompoundButton) timeFormat.findViewById(R.id.radioButton1)).isChecked());
    timeFormat.findViewById(R.id.radioButton3).performClick();
    assertEquals("dd/MM/yyyy HH:mm:ss", prefs.getString("KEY_TIME_FORMAT_STRING", null));

    MyLock lock = new MyLock();
    lock.setLockSid("1234567");
    lock.setLockName("Front door");
    lock.setLockTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-03-04 05:06:07"));
    // Sent as a sticky post, as the devices list does; the time parsed with a year-first pattern
    // must come back through the stored pattern with day and month ahead of the year and the clock
    // time unchanged.
    EventBus.getDefault().postSticky(lock);
    Activity info = start(new Intent(context, DeviceInfoActivity.class));
    assertEquals("04/03/2026 05:06:07", ((TextView) info.findViewById(R.id.tvCurrentTime)).getText().toString());
  }

  @Test
  public void alertSoundSwitchesDriveLaterNotifications() {
    openSettings();
    Activity sound = start(click(main, R.id.layoutSoundSet));
    assertTrue(sound instanceof SetAlertSoundActivity);
    NotificationManager notifications = context.getSystemService(NotificationManager.class);

    sound.findViewById(R.id.switchSound).performClick();
    sound.findViewById(R.id.switchShock).performClick();
    // Opposite defaults again prove both switches wrote false.
    assertFalse(prefs.getBoolean("KEY_VOICE", true));
    assertFalse(prefs.getBoolean("KEY_SHOCK", true));
    assertEquals("Message_1", prefs.getString("KEY_NOTIFICATION_CHANNEL", null));
    // With sound and vibration off the app stores channel Message_1, creates it with low
    // importance and deletes Message_0.
    assertNull(notifications.getNotificationChannel("Message_0"));
    assertEquals(NotificationManager.IMPORTANCE_LOW, notifications.getNotificationChannel("Message_1").getImportance());

    DaoSession db = ((App) context).getDaoSession();
    MyLock lock = new MyLock();
    lock.setLockSid("1234567");
    lock.setLockName("Front door");
    lock.setKey1(new byte[16]);
    lock.setKeyId(new byte[4]);
    // The lock is inserted first so its generated id can link the message row, and the unread
    // marker row points at the message's id.
    db.getMyLockDao().insert(lock);
    MyMessage message = new MyMessage(null, lock.getId(), new Date(), MessageType.MESSAGE_TYPE_OPEN_DOOR, null, null, null);
    db.getMyMessageDao().insert(message);
    db.getMyNewMessageDao().insert(new MyNewMessage(message.getId()));
    // After the event, exactly one notification must appear on the stored channel, and the
    // vibrator stays idle because shock is off.
    EventBus.getDefault().post(new NotificationEvent(lock));
    idle(0);
    List<Notification> shown = shadowOf(notifications).getAllNotifications();
    assertEquals(1, shown.size());
    assertEquals("Message_1", shown.get(0).getChannelId());
    assertFalse(shadowOf(context.getSystemService(Vibrator.class)).isVibrating());
  }

  @Test
  public void aboutShowsVersionAndOpensDownloadPage() {
    openSettings();
    Activity about = start(click(main, R.id.layoutAbout));
    assertTrue(about instanceof AboutActivity);
    assertEquals("v1.0(1)", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
    // Get new app fires an ACTION_VIEW intent whose data is AboutActivity.URL, leaving the handler
    // to the system.
    Intent view = click(about, R.id.getNewApp);
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals(AboutActivity.URL, view.getDataString());
  }

  @Test
  public void lockHistoryRowOpensQrCodeHistory() {
    openSettings();
    assertEquals(QrCodeHistoryActivity.class.getName(), className(click(main, R.id.layoutLockHistory)));
  }

  @Test
  public void logoutClearsTheAccountAfterConfirmation() throws InterruptedException {
    openSettings();
    main.findViewById(R.id.layoutLogout).performClick();
    idle(1);
    // Cancel on the confirmation dialog leaves the account stored.
    findText(main.getWindow().getDecorView(), main.getString(R.string.cancel)).performClick();
    idle(1);
    assertNotNull(prefs.getString("KEY_ACCOUNT_INFO", null));

    Thread.sleep(700); // the row takes one tap in 600 ms
    main.findViewById(R.id.layoutLogout).performClick();
    idle(1);
    // Confirming removes the account, so the profile drawer item falls back to the register
    // prompt.
    findText(main.getWindow().getDecorView(), main.getString(R.string.sure)).performClick();
    idle(1);
    assertNull(prefs.getString("KEY_ACCOUNT_INFO", null));
    ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_my_profile, 0);
    idle(0);
    assertEquals(main.getString(R.string.Please_register_first), ShadowToast.getTextOfLatestToast());

    // A fresh launch without the account is expected to route the welcome screen to
    // RegisterOneActivity instead of MainActivity.
    Activity welcome = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    idle(2);
    assertEquals(RegisterOneActivity.class.getName(), className(shadowOf(welcome).getNextStartedActivity()));
  }
}
