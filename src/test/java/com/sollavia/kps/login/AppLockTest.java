/*
 * Checks the gate that LoginActivity puts in front of the main screen, by passcode or by
 * fingerprint. Its state lives in default shared preferences: whether a passcode or fingerprint is
 * used, the passcode itself, and when a lockout began. setUp turns on passcode 1234 before each
 * test, and BoundLock.main supplies the main screen whose start launches the gate. The lockout
 * cases move the stored start time back by hand, so that only a few seconds of the 30-second wait
 * are left instead of all of it.
 */
package com.sollavia.kps.login;

import static com.sollavia.kps.login.FirstStartTest.click;
import static com.sollavia.kps.login.FirstStartTest.start;
import static com.sollavia.kps.login.FirstStartTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;

import androidx.preference.PreferenceManager;
import androidx.test.core.app.ApplicationProvider;

import com.blankj.utilcode.util.Utils;
import com.sollavia.kps.MainActivity;
import com.sollavia.kps.R;
import com.sollavia.kps.device.BoundLock;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

/** The app lock: LoginActivity over the main page, by passcode or fingerprint. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {
  private final Application app = ApplicationProvider.getApplicationContext();
  private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

  @Before
  public void setUp() {
    // Gives the utility library the application context before any screen is built.
    Utils.init(app);
    // commit writes synchronously, so the screens built next already read these values.
    prefs.edit().putBoolean("KEY_USE_PASS_CODE", true).putString("KEY_PASS_CODE", "1234").commit();
  }

  @Test
  public void passcodeAtStartAndOnReturnLocksAfterThreeMisses() {
    ActivityController<MainActivity> main = BoundLock.main();
    ActivityController<LoginActivity> gate =
        Robolectric.buildActivity(LoginActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
    LoginActivity login = gate.get();
    assertFalse(login.binding.tvChange1.isShown()); // no fingerprint to switch to
    type(login, "1111");
    // After the first miss the toast reports 2 tries left, the count passed as the string's
    // argument.
    assertEquals(login.getString(R.string.password_error, 2), ShadowToast.getTextOfLatestToast());
    type(login, "1111");
    type(login, "1111");
    // The third miss swaps the keypad for the lockout panel.
    assertTrue(login.binding.appLockLayout.isShown());
    assertFalse(login.binding.mKeyboard.isShown());
    // The countdown shows 30s, or 29s if a second ticks before the check.
    BoundLock.waitFor(() -> login.binding.appLockTimeTv.getText().toString().matches("(30|29)s"), 3);
    gate.pause().stop().destroy();

    // The app goes to the background; when it returns the lock still holds, until its 30 s are over.
    shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.emptyList());
    // With an empty process list the app counts as gone to the background when the main screen
    // stops, and the assertion below shows that the lockout start was stored then.
    main.pause().stop();
    assertTrue(prefs.contains("KEY_APP_LOCK_START_TIME"));
    // Moving the start back 27 s leaves 3 s of the 30 s lockout, within the 6 passed to waitFor
    // below.
    prefs.edit().putLong("KEY_APP_LOCK_START_TIME", System.currentTimeMillis() - 27_000).commit(); // 3 s left
    main.restart().resume();
    // Returning to the foreground starts the gate again, and it opens on the lockout panel while
    // time remains.
    LoginActivity again = (LoginActivity) start(shadowOf(main.get()).getNextStartedActivity());
    assertTrue(again.binding.appLockLayout.isShown());
    BoundLock.waitFor(() -> again.binding.mKeyboard.isShown(), 6);
    assertFalse(again.binding.appLockLayout.isShown());
    type(again, "1234");
    assertTrue(again.isFinishing());
  }

  @Test
  public void fingerprintLetsInAndSwitchesWithPasscode() {
    // Fingerprint hardware, one enrolled finger and a secure keyguard are all set; without them
    // the other test finds no fingerprint option offered.
    shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
    ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
    fingerprints.setIsHardwareDetected(true);
    fingerprints.setDefaultFingerprints(1);
    shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
    // Started while the app lock from three wrong passcodes still holds for 1 s: the fingerprint comes back after it.
    prefs.edit().putBoolean("KEY_USE_FINGERPRINT", true)
        .putLong("KEY_APP_LOCK_START_TIME", System.currentTimeMillis() - 29_000).commit();
    LoginActivity login = (LoginActivity) start(shadowOf(BoundLock.main().get()).getNextStartedActivity());
    assertTrue(login.binding.appLockLayout.isShown());
    BoundLock.waitFor(() -> login.binding.icFingerprint.isShown(), 4);
    // While the fingerprint prompt shows, tvChange2 switches to the keypad and tvChange1 switches
    // back.
    assertTrue(login.binding.tvChange2.isShown());
    assertFalse(login.binding.mKeyboard.isShown());

    click(login, R.id.tvChange2);
    assertTrue(login.binding.mKeyboard.isShown());
    assertFalse(login.binding.icFingerprint.isShown());
    click(login, R.id.tvChange1);
    assertTrue(login.binding.icFingerprint.isShown());

    // Tapping the icon starts listening; a failed match shows a retry toast and keeps the gate
    // open, and a match finishes it and starts MainActivity.
    click(login, R.id.icFingerprint);
    fingerprints.authenticationFails();
    assertEquals(login.getString(R.string.fingerprint_login_again), ShadowToast.getTextOfLatestToast());
    assertFalse(login.isFinishing());
    fingerprints.authenticationSucceeds();
    assertTrue(login.isFinishing());
    assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
  }
}
