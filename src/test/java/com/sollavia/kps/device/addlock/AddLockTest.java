/*
 * Robolectric tests of the three add-lock screens: reading the QR code from the camera or from a
 * picture, the checks screen that parses the code and asks before binding a lock already listed,
 * and the bind screen that runs the handshake against a simulated lock, saves the row and the
 * code, and returns to the main page. Screens are built directly from the intents each step starts
 * and kept in screens so reset can end them; started captures the next intent whether the activity
 * or the application started it. The simulated lock comes from the SimulatedLock.SETTING system
 * property, which reset clears along with the Rx hooks so one test's lock and test clock do not
 * carry over.
 */
package com.sollavia.kps.device.addlock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.donkingliang.imageselector.ImageSelectorActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.king.zxing.util.CodeUtils;
import com.sollavia.kps.App;
import com.sollavia.kps.MainActivity;
import com.sollavia.kps.R;
import com.sollavia.kps.blelock.ShadowBLEncrypt;
import com.sollavia.kps.device.BoundLock;
import com.sollavia.kps.device.activity.AddNewLockActivity1;
import com.sollavia.kps.device.activity.AddNewLockActivity2;
import com.sollavia.kps.device.activity.AddNewLockActivity3;
import com.sollavia.kps.model.LockType;
import com.sollavia.kps.model.MyLock;
import com.sollavia.kps.simlock.SimulatedLock;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** Adding a lock: the QR code (camera or picture), the checks, the bind handshake and the first sync. */
@RunWith(RobolectricTestRunner.class)
public class AddLockTest {
  /**
   * Simulated lock specs in the same comma-separated form as BoundLock.PKI_S.
   */
  private static final String XT = "XT_AES,1234567890,C4:7F:51:00:00:01,Doka7fffffff,SL-X7";
  private static final String KB = "KB_PKI,0A1B2C3D4E,C4:7F:51:00:00:02,sollavia,SL-K9";
  /**
   * Label text the checks screen reads as the KB lock; the tests expect it to yield sid 0A1B2C3D4E
   * and model SL-K9.
   */
  private static final String KB_QR =
      "KB7059A8BE68E50F89D0921322C5D05453534C2D4B39000000000000000000000A1B2C3D4E9901CDC4";
  private final Application app = ApplicationProvider.getApplicationContext();
  private ActivityController<MainActivity> main;
  /**
   * Every screen built by start, in order; leave ends and drops the last one, and reset ends the
   * rest.
   */
  private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

  @Before
  public void grant() {
    // Camera and phone-state permissions are granted before any screen starts.
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
  }

  @After
  public void reset() {
    // The property is cleared first, so a failed test does not leave its lock spec for the next
    // test; the Rx hooks are reset last, after every screen is ended.
    System.clearProperty(SimulatedLock.SETTING);
    for (ActivityController<? extends Activity> screen : screens) screen.pause().stop().destroy();
    BoundLock.close();
    RxJavaHooks.reset();
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void qrCodeFromCameraOrPictureGoesToTheChecks() throws Exception {
    main = BoundLock.main();
    Intent open = started(main.get(), () -> main.get().findViewById(R.id.btnAddLock).performClick(), 2);
    AddNewLockActivity1 camera = (AddNewLockActivity1) start(open, AddNewLockActivity1.class);
    // Stands in for the camera decoding a code; the screen must pass the text on to the checks
    // screen and finish.
    camera.getCaptureHelper().onResult(new Result("X1234567890", null, null, BarcodeFormat.QR_CODE));
    assertEquals("X1234567890", qrTextOf(started(camera, () -> { }, 2)));
    assertTrue(camera.isFinishing());

    // A second camera screen from the same intent checks the picture path.
    AddNewLockActivity1 gallery = (AddNewLockActivity1) start(open, AddNewLockActivity1.class);
    Intent pick = started(gallery, () -> gallery.findViewById(R.id.ivOperate).performClick(), 2);
    assertEquals(ImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
    // The QR code is written as a PNG into the cache dir, and its path is handed back as the image
    // selector's result.
    File picture = new File(app.getCacheDir(), "lock-label.png");
    try (FileOutputStream out = new FileOutputStream(picture)) {
      CodeUtils.createQRCode(KB_QR, 400, null).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    ArrayList<String> paths = new ArrayList<>();
    paths.add(picture.getPath());
    // The picture list goes back under the select_result extra with RESULT_OK, as the selector
    // returns it.
    shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("select_result", paths));
    assertEquals(KB_QR, qrTextOf(started(gallery, () -> { }, 2)));
  }

  @Test
  public void checksTheCodeAndAsksBeforeBindingAListedLockAgain() {
    MyLock listed = BoundLock.bind(XT, true);
    // The name has no space, matching what the name field accepts, so the saved name can be
    // compared with the field later.
    listed.setLockName("FrontDoor"); // names as the name field takes them
    ((App) app).getDaoSession().getMyLockDao().update(listed);
    AddNewLockActivity2 kb = checks(KB_QR);
    // The checks screen shows the sid prefixed with F, while the bind intent below carries it
    // without the prefix.
    assertEquals("F0A1B2C3D4E", kb.getBinding().etSid.getText().toString());
    assertEquals("SL-K9", kb.getBinding().etLockModel.getText().toString());
    Intent bind = pair(kb, "BackDoor");
    assertEquals("0A1B2C3D4E", bind.getStringExtra(AddNewLockActivity2.KEY_SID));
    assertEquals(LockType.LOCK_TYPE_KB_PKI.ordinal(), bind.getIntExtra(AddNewLockActivity2.KEY_LOCK_TYPE, -1));
    // The bind screen gets the lock type's ordinal and a 16-byte key from the code.
    assertEquals(16, bind.getByteArrayExtra(AddNewLockActivity2.KEY_QR_AES_KEY).length);

    // Text that is not a lock code gives the qrcode_error toast, leaves the sid empty and keeps
    // the screen open.
    AddNewLockActivity2 other = checks("hello");
    assertEquals(app.getString(R.string.qrcode_error), ShadowToast.getTextOfLatestToast());
    assertEquals("", other.getBinding().etSid.getText().toString());
    assertFalse(other.isFinishing());

    // X followed by the listed lock's sid is read as that lock, so its saved name fills the name
    // field and pairing asks first in a MaterialDialog.
    AddNewLockActivity2 again = checks("X" + listed.getLockSid());
    BoundLock.waitFor(() -> "FrontDoor".equals(again.getBinding().etLockName.getText().toString()), 2);
    again.getBinding().etHouseAddress.setText("MainStreet1");
    again.getBinding().btnPair.performClick();
    BoundLock.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog, 2);
    // Confirming continues to the bind screen despite the lock being listed.
    DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE).performClick();
    assertEquals(AddNewLockActivity3.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void bindsTheLockSavesItAndListsItAfterTheFirstSync() {
    // Set before the main page starts, since the simulated locks are read once per test.
    System.setProperty(SimulatedLock.SETTING, KB);
    main = BoundLock.main();
    AddNewLockActivity3 bind = (AddNewLockActivity3) start(pair(checks(KB_QR), "BackDoor"), AddNewLockActivity3.class);
    // Up to 60 s of real time for the whole handshake, first sync and return to the main page.
    Intent back = started(bind, () -> { }, 60);
    assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
    assertEquals(app.getString(R.string.bind_success), ShadowToast.getTextOfLatestToast());

    List<MyLock> saved = ((App) app).getDaoSession().getMyLockDao().loadAll();
    assertEquals(1, saved.size());
    assertEquals("BackDoor", saved.get(0).getLockName());
    assertEquals("C4:7F:51:00:00:02", saved.get(0).getLockBleMac());
    assertEquals("SL-K9", saved.get(0).getLockProductModel()); // read only while binding
    // The code is kept under the lock's sid in the NAME_QR_CODE_HISTORY preferences.
    assertEquals(KB_QR, app.getSharedPreferences("NAME_QR_CODE_HISTORY", 0).getString("0A1B2C3D4E", null));
    // The key id saved in the row must match the one the simulated lock stored in the slot at the
    // row's mid.
    assertArrayEquals(saved.get(0).getKeyId(), slotKeyId(saved.get(0).getMid()));

    // The returned intent is handed to the main page, which must then list the new lock.
    main.newIntent(back);
    RecyclerView list = main.get().findViewById(R.id.recyclerViewLock);
    BoundLock.waitFor(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.tvName) != null, 5);
    assertEquals("BackDoor", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
  }

  @Test
  public void noLockAnErrorReplyOrNoReplyEndsWithAMessageAndSavesNothing() {
    // Computation-scheduler timers now move only when advanceTimeBy is called, so the timeouts can
    // be triggered at will while real-time waits still drive the looper.
    TestScheduler clock = new TestScheduler();
    RxJavaHooks.setOnComputationScheduler(s -> clock);
    System.setProperty(SimulatedLock.SETTING, KB);
    main = BoundLock.main();
    String failed = app.getString(R.string.bind_error_2);

    // A sid with no simulated lock gets no answer; 30 s on the test clock ends the bind with
    // bind_error_2.
    AddNewLockActivity3 none = bind("X9999999999");
    clock.advanceTimeBy(30, TimeUnit.SECONDS);
    BoundLock.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 2);
    assertEquals(View.GONE, none.getBinding().ivLoading.getVisibility());
    leave();

    // Every slot of the simulated lock is replaced through reflection with a newly built nested
    // Slot; with these, binding gets error D4 as a toast and the tip shown.
    Object[] slots = ReflectionHelpers.getField(SimulatedLock.all().get(0), "slots");
    for (int i = 0; i < slots.length; i++) {
      slots[i] = ReflectionHelpers.callConstructor(ReflectionHelpers.loadClass(
          getClass().getClassLoader(), SimulatedLock.class.getName() + "$Slot"));
    }
    AddNewLockActivity3 full = bind(KB_QR);
    BoundLock.waitFor(() -> app.getString(R.string.error_code_other, "D4").equals(ShadowToast.getTextOfLatestToast())
        && full.getBinding().tvMBtnTip.getVisibility() == View.VISIBLE, 10);
    // After the error the screen waits on its timer; 60 s on the test clock ends it with
    // bind_error_2 and no screen is started.
    clock.advanceTimeBy(60, TimeUnit.SECONDS);
    BoundLock.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 2);
    assertTrue(shadowOf(full).getNextStartedActivity() == null);
    leave();

    byte[] otherKey = new byte[16];
    // Same sid and model but a different key in the code: no error toast is awaited, only the tip,
    // before the timeout ends it.
    AddNewLockActivity3 silent = bind(ShadowBLEncrypt.qrText(otherKey, "SL-K9", new byte[] {0x0A, 0x1B, 0x2C, 0x3D, 0x4E}));
    BoundLock.waitFor(() -> silent.getBinding().tvMBtnTip.getVisibility() == View.VISIBLE, 10);
    clock.advanceTimeBy(60, TimeUnit.SECONDS);
    BoundLock.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 2);
    assertTrue(shadowOf(silent).getNextStartedActivity() == null);

    // None of the three failed attempts may save a row or a code.
    assertEquals(0, ((App) app).getDaoSession().getMyLockDao().count());
    assertTrue(app.getSharedPreferences("NAME_QR_CODE_HISTORY", 0).getAll().isEmpty());
  }

  private AddNewLockActivity3 bind(String qr) {
    // The toast is reset so the toast awaited next can only come from this attempt.
    ShadowToast.reset();
    return (AddNewLockActivity3) start(pair(checks(qr), "BackDoor"), AddNewLockActivity3.class);
  }

  /** The user leaves the failed add screen. */
  private void leave() {
    // Removing the screen from the list keeps reset from ending it a second time.
    screens.remove(screens.size() - 1).pause().stop().destroy();
  }

  private byte[] slotKeyId(int mid) {
    // Reads the simulated lock's private slots through reflection; mid indexes the slot, so an
    // out-of-range mid throws.
    Object[] slots = ReflectionHelpers.getField(SimulatedLock.all().get(0), "slots");
    return ReflectionHelpers.getField(slots[mid], "keyId");
  }

  private AddNewLockActivity2 checks(String qr) {
    // The code travels in the same extra the camera screen puts it in.
    Intent intent = new Intent(app, AddNewLockActivity2.class).putExtra("com.sollavia.kps.Constant.EXTRA_DATA", qr);
    return (AddNewLockActivity2) start(intent, AddNewLockActivity2.class);
  }

  private Intent pair(AddNewLockActivity2 step2, String name) {
    // Name and house address are filled before pairing, and the next started intent must be the
    // bind screen.
    step2.getBinding().etLockName.setText(name);
    step2.getBinding().etHouseAddress.setText("MainStreet1");
    Intent next = started(step2, () -> step2.getBinding().btnPair.performClick(), 2);
    assertEquals(AddNewLockActivity3.class.getName(), next.getComponent().getClassName());
    return next;
  }

  private static String qrTextOf(Intent intent) {
    // Asserts the intent targets the checks screen before reading the code from it.
    assertEquals(AddNewLockActivity2.class.getName(), intent.getComponent().getClassName());
    return intent.getStringExtra("com.sollavia.kps.Constant.EXTRA_DATA");
  }

  private Activity start(Intent intent, Class<? extends Activity> cls) {
    // setup takes the screen through create, start and resume before it is recorded.
    screens.add(Robolectric.buildActivity(cls, intent).setup());
    return screens.get(screens.size() - 1).get();
  }

  /** Runs the action, then waits for the activity (or the application) to start the next screen. */
  private Intent started(Activity from, Runnable action, int seconds) {
    action.run();
    // A one-element array lets the lambda keep the intent; once found it is not read again,
    // because getNextStartedActivity consumes the intent it returns.
    Intent[] found = new Intent[1];
    BoundLock.waitFor(() -> {
      if (found[0] == null) found[0] = shadowOf(from).getNextStartedActivity();
      // Some starts are recorded on the application rather than the activity, so both are checked.
      if (found[0] == null) found[0] = shadowOf(app).getNextStartedActivity();
      return found[0] != null;
    }, seconds);
    return found[0];
  }
}
