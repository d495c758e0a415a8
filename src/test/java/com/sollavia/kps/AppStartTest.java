/*
 * Drives the app's start routing under Robolectric. launch starts the launcher activity, lets its
 * delayed hand-off run and returns the intent it started. start builds whatever activity such an
 * intent names, so each test can step from screen to screen. The stored preference flags
 * KEY_IS_READ_PROTOCOL and KEY_IS_REGISTER choose the route, and the tests check that each step
 * sets the flag a later start depends on. The last two tests cover the permission screen's
 * hand-off when Bluetooth is ready and the coroutine permission helper's request and answer.
 */
package com.sollavia.kps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;
import androidx.test.core.app.ApplicationProvider;

import com.blankj.utilcode.util.Utils;
import com.sollavia.kps.device.MyDevicesFragment;
import com.sollavia.kps.login.PermissionGetAct;
import com.sollavia.kps.login.RegisterOneActivity;
import com.sollavia.kps.login.RegisterSuccessful;
import com.sollavia.kps.protocol.LicenseGuide1DetailActivity;
import com.sollavia.kps.protocol.LicenseGuide2DetailActivity;
import com.sollavia.kps.util.CoroutinePermissions;

import java.time.Duration;
import java.util.Collections;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start: the launcher activity routes a first start through the agreements to registration,
 * the end of registration to the main page, and a registered user straight to the main page.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
  private final Context context = ApplicationProvider.getApplicationContext();

  @Before
  public void setUp() {
    // Robolectric keeps statics between tests: point utilcode at this test's application.
    Utils.init((Application) context);
  }

  /**
   * Advances the main looper two seconds of its clock, so a start screen that routes on after a
   * delay has done so; it must have started a screen and be finishing.
   */
  private Intent launch() {
    Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    assertNotNull("no launcher activity", launcher);
    Activity welcome = start(launcher);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    Intent next = shadowOf(welcome).getNextStartedActivity();
    assertNotNull("the start screen opened nothing", next);
    assertTrue(welcome.isFinishing());
    return next;
  }

  /**
   * setup() runs create, start and resume; the class is taken from the intent's component, so an
   * intent Robolectric recorded can be started as the real screen, and a missing class fails as an
   * assertion.
   */
  private Activity start(Intent intent) {
    try {
      @SuppressWarnings("unchecked")
      Class<? extends Activity> cls =
          (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
      return Robolectric.buildActivity(cls, intent).setup().get();
    } catch (ClassNotFoundException e) {
      throw new AssertionError(e);
    }
  }

  @Test
  public void firstStartShowsAgreementsThenRegistration() {
    Intent next = launch();
    assertEquals(LicenseGuide1DetailActivity.class.getName(), next.getComponent().getClassName());
    Activity guide1 = start(next);
    // The click only records the next start; the following line builds that screen from the
    // recorded intent.
    guide1.findViewById(R.id.btn_sure).performClick();
    Activity guide2 = start(shadowOf(guide1).getNextStartedActivity());
    assertTrue(guide2 instanceof LicenseGuide2DetailActivity);

    guide2.findViewById(R.id.btn_sure).performClick();
    // The move to registration happens after a delay, so one second of looper time runs it before
    // the check.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertEquals(RegisterOneActivity.class.getName(),
        shadowOf(guide2).getNextStartedActivity().getComponent().getClassName());
    // Reading the agreements must leave this flag set; the registered-start test sets it by hand
    // along with KEY_IS_REGISTER.
    assertTrue(PreferenceManager.getDefaultSharedPreferences(context)
        .getBoolean("KEY_IS_READ_PROTOCOL", false));
  }

  @Test
  public void endOfRegistrationOpensMainPage() {
    Activity done = Robolectric.buildActivity(RegisterSuccessful.class).setup().get();
    // RegisterSuccessful finishes on its own after a delay and must have set KEY_IS_REGISTER by
    // then.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertTrue(done.isFinishing());
    assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("KEY_IS_REGISTER", false));
    // The main page is started through the application context, so the start is recorded on the
    // application's shadow, not the activity's.
    Intent next = shadowOf((Application) context).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
  }

  @Test
  public void registeredStartShowsDrawerAndDevices() {
    shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    // commit stores the flags before it returns, so the launch below sees both set.
    PreferenceManager.getDefaultSharedPreferences(context).edit()
        .putBoolean("KEY_IS_READ_PROTOCOL", true)
        .putBoolean("KEY_IS_REGISTER", true)
        .commit();
    Intent next = launch();
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    MainActivity main = (MainActivity) start(next);
    // Runs the main page's posted work, so its fragment transaction has completed before the
    // checks.
    shadowOf(Looper.getMainLooper()).idle();

    assertTrue(main.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
    // The devices fragment must be the one in the R.id.fg container and visible, and its lock list
    // view must be in the activity's views.
    Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fg);
    assertTrue(shown instanceof MyDevicesFragment);
    assertTrue(shown.isVisible());
    assertNotNull(main.findViewById(R.id.recyclerViewLock));
  }

  @Test
  public void permissionScreenGoesOnWhenBluetoothIsReady() {
    // With the connect permission held and the adapter enabled, the screen is expected to finish
    // during setup and start the main page without asking anything.
    shadowOf((Application) context).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);
    shadowOf(((android.bluetooth.BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE))
        .getAdapter()).setEnabled(true);
    Activity permission = start(new Intent(context, PermissionGetAct.class));
    assertTrue(permission.isFinishing());
    assertEquals(MainActivity.class.getName(),
        shadowOf(permission).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void coroutinePermissionRequestAsksAndReturnsTheAnswer() {
    FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    // A one-element array holds the answer, since the anonymous class can only write through a
    // final reference.
    Object[] answer = new Object[1];
    // Calls the suspend function from Java by passing the continuation explicitly; the answer
    // arrives through resumeWith once the request has been answered.
    new CoroutinePermissions(screen).request(new String[] {android.Manifest.permission.CAMERA},
        new Continuation<Object>() {
          @Override
          public CoroutineContext getContext() {
            return EmptyCoroutineContext.INSTANCE;
          }

          @Override
          public void resumeWith(Object result) {
            answer[0] = result;
          }
        });
    shadowOf(Looper.getMainLooper()).idle();
    // The request code and permissions come from the recorded request, so the reply below matches
    // it.
    ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
    assertEquals(android.Manifest.permission.CAMERA, asked.requestedPermissions[0]);
    // Answers the request as the system would, granting the camera permission.
    screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
        new int[] {PackageManager.PERMISSION_GRANTED});
    shadowOf(Looper.getMainLooper()).idle();
    // The continuation must receive a one-item list holding a Granted result for CAMERA.
    assertEquals(Collections.singletonList(
        new CoroutinePermissions.PermissionResult.Granted(android.Manifest.permission.CAMERA)), answer[0]);
  }
}
