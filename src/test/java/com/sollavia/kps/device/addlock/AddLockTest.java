package com.sollavia.kps.device.addlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;

import androidx.preference.PreferenceManager;
import androidx.test.core.app.ApplicationProvider;

import com.blankj.utilcode.util.Utils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.sollavia.kps.App;
import com.sollavia.kps.MainActivity;
import com.sollavia.kps.R;
import com.sollavia.kps.device.activity.AddNewLockActivity1;
import com.sollavia.kps.device.activity.AddNewLockActivity2;
import com.sollavia.kps.device.activity.AddNewLockActivity3;
import com.sollavia.kps.model.MyLock;
import com.sollavia.kps.simlock.SimulatedLock;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddLockTest {
  private static final String KB_QR = "KB7059A8BE68E50F89D0921322C5D05453534C2D4B39000000000000000000000A1B2C3D4E9901CDC4";
  private final Application app = ApplicationProvider.getApplicationContext();
  private MainActivity main;

  @Before
  public void setUp() {
    Utils.init(app);
    org.robolectric.shadows.ShadowLog.stream = System.out;
    shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    PreferenceManager.getDefaultSharedPreferences(app).edit()
        .putBoolean("KEY_IS_READ_PROTOCOL", true).putBoolean("KEY_IS_REGISTER", true).commit();
    main = Robolectric.buildActivity(MainActivity.class).setup().get();
    idle(500);
  }

  @After
  public void tearDown() {
    System.clearProperty(SimulatedLock.SETTING);
  }

  @Test
  public void bindsTheScannedLockAndListsIt() {
    Activity step1 = next(main, AddNewLockActivity1.class, () -> main.findViewById(R.id.btnAddLock).performClick());
    AddNewLockActivity2 step2 = (AddNewLockActivity2) next(step1, AddNewLockActivity2.class,
        () -> ((AddNewLockActivity1) step1).getCaptureHelper().onResult(new Result("X1234567890", null, null, BarcodeFormat.QR_CODE)));
    ((EditText) step2.findViewById(R.id.etLockName)).setText("Front door");
    ((EditText) step2.findViewById(R.id.etHouseAddress)).setText("Main street 1");
    AddNewLockActivity3 step3 = (AddNewLockActivity3) next(step2, AddNewLockActivity3.class,
        () -> step2.findViewById(R.id.btnPair).performClick());
    Intent back = waitForStart(step3, 60);
    System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
    assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
    List<MyLock> locks = ((App) app).getDaoSession().getMyLockDao().loadAll();
    assertEquals(1, locks.size());
  }

  private Activity next(Activity from, Class<? extends Activity> expected, Runnable action) {
    action.run();
    Intent intent = waitForStart(from, 5);
    assertEquals(expected.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(expected, intent).setup().get();
  }

  private Intent waitForStart(Activity from, int seconds) {
    Intent[] found = new Intent[1];
    waitFor(seconds, () -> {
      found[0] = shadowOf(from).getNextStartedActivity();
      if (found[0] == null) found[0] = shadowOf(app).getNextStartedActivity();
      return found[0] != null;
    });
    return found[0];
  }

  private static void waitFor(int seconds, BooleanSupplier condition) {
    for (int i = 0; i < seconds * 50 && !condition.getAsBoolean(); i++) idle(20);
    assertTrue(condition.getAsBoolean());
  }

  private static void idle(long ms) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
  }
}
