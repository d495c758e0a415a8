/*
 * Exercises the lock QR code screen from its two entry points, the lock's settings page and the
 * saved-code history, and checks what its option sheet does. Each screen is built from the intent
 * the previous one fired and kept in a static list so the @After method can close it. The lock
 * reaches the settings page as a sticky event bus post, and history entries come from a named
 * preferences file keyed by SID. The shown image is decoded with ZXing to prove it holds QR, and
 * sheet options are found by their text labels. Delete is expected from history only after stored
 * locks are removed.
 */
package com.sollavia.kps.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.sollavia.kps.App;
import com.sollavia.kps.R;
import com.sollavia.kps.device.activity.AddNewLockActivity2;
import com.sollavia.kps.device.activity.DeviceInfoActivity;
import com.sollavia.kps.model.MyLock;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A lock's QR code, shown from the lock's settings or the history, saved, rebound and deleted. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeJobsTest {
  /**
   * Static so the static start helper can register controllers; emptied after each test once every
   * screen is closed.
   */
  private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();
  private static final String SID = "1234567890";
  /**
   * Screens are expected to show the label F plus SID, while the code image and the rebind field
   * carry QR itself.
   */
  private static final String QR = "X" + SID;
  private final Context context = ApplicationProvider.getApplicationContext();

  /** Screens left open would stay subscribed to the app's event bus in the next test. */
  @After
  public void closeScreens() {
    for (ActivityController<? extends Activity> controller : started) controller.close();
    started.clear();
  }

  /**
   * Builds whichever activity the intent names, keeping its extras, then idles one second so
   * posted work such as drawing the code finishes; an unknown class name fails the test as an
   * AssertionError.
   */
  private static Activity start(Intent intent) {
    try {
      @SuppressWarnings("unchecked")
      Class<? extends Activity> cls =
          (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
      ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
      started.add(controller);
      Activity a = controller.get();
      idle();
      return a;
    } catch (ClassNotFoundException e) {
      throw new AssertionError(e);
    }
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
  }

  /**
   * Fills SID, QR, name and key arrays of 16 and 4 bytes; the same shape is posted to the bus and
   * inserted through the DAO.
   */
  private static MyLock lock() {
    MyLock lock = new MyLock();
    lock.setLockSid(SID);
    lock.setQrCode(QR);
    lock.setLockName("Front door");
    lock.setKey1(new byte[16]);
    lock.setKeyId(new byte[4]);
    return lock;
  }

  /** The lock's settings page, as the devices list opens it, and its QR code row. */
  private QrCodeActivity openFromLockSettings() {
    // Posted sticky so DeviceInfoActivity can still receive the lock when it subscribes after the
    // post.
    EventBus.getDefault().postSticky(lock());
    Activity info = start(new Intent(context, DeviceInfoActivity.class));
    info.findViewById(R.id.layoutDeviceQRCode).performClick();
    idle();
    return (QrCodeActivity) start(shadowOf(info).getNextStartedActivity());
  }

  private QrCodeActivity openFromHistory() {
    // Writes the SID-to-QR entry the history list shows; each call rewrites it, so the delete test
    // can open the history a second time.
    context.getSharedPreferences("NAME_QR_CODE_HISTORY", Context.MODE_PRIVATE).edit().putString(SID, QR).commit();
    Activity history = start(new Intent(context, QrCodeHistoryActivity.class));
    RecyclerView list = history.findViewById(R.id.recyclerView);
    // The list is measured and laid out into a 1000 by 1000 box so its first row exists as a child
    // before getChildAt(0).
    list.measure(0, 0);
    list.layout(0, 0, 1000, 1000);
    View row = list.getChildAt(0);
    assertEquals("F" + SID, ((TextView) row.findViewById(R.id.name)).getText().toString());
    row.performClick();
    Intent show = shadowOf(history).getNextStartedActivity();
    // An intent from history carries KEY_FORM_HISTORY true, which decides the options the delete
    // test expects.
    assertTrue(show.getBooleanExtra(QrCodeActivity.KEY_FORM_HISTORY, false));
    return (QrCodeActivity) start(show);
  }

  /** Taps the QR code and returns the option labels of the bottom dialog it opens. */
  private static Dialog options(QrCodeActivity qr) {
    qr.findViewById(R.id.qrLayout).performClick();
    idle();
    // The newest dialog is taken as the one this tap opened.
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    return dialog;
  }

  /**
   * Depth-first search for the first TextView whose text equals the string, in child order;
   * returns null when none matches, which tests use to prove an option is absent.
   */
  private static View findText(View v, String text) {
    if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View found = findText(((ViewGroup) v).getChildAt(i), text);
        if (found != null) return found;
      }
    }
    return null;
  }

  private static String decode(Bitmap bitmap) throws Exception {
    // ZXing reads ARGB ints row by row, so the stride equals the width; decode throws when no code
    // is found, failing the test.
    int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
    bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
        new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
  }

  @Test
  public void lockSettingsShowTheLocksQrCode() throws Exception {
    QrCodeActivity qr = openFromLockSettings();
    assertEquals("F" + SID, ((TextView) qr.findViewById(R.id.tv_sid)).getText().toString());
    ImageView image = qr.findViewById(R.id.iv_qr_code);
    assertEquals(QR, decode(((BitmapDrawable) image.getDrawable()).getBitmap()));
  }

  @Test
  public void saveToPhoneWritesTheImageToPictures() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    QrCodeActivity qr = openFromLockSettings();
    Dialog dialog = options(qr);
    // Opened from the lock's settings, the sheet offers no Delete.
    assertNull(findText(dialog.getWindow().getDecorView(), qr.getString(R.string.Delete)));
    findText(dialog.getWindow().getDecorView(), qr.getString(R.string.Save_to_phone)).performClick();
    idle();
    // The image is expected as F plus SID with a .jpg suffix in the public Pictures directory, and
    // the toast formats that full path.
    File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "F" + SID + ".jpg");
    assertTrue(saved.isFile());
    assertEquals(QR, decode(BitmapFactory.decodeFile(saved.getPath())));
    assertEquals(qr.getString(R.string.Saved_Path_Format, saved.getPath()), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void rebindOpensAddLockWithTheQrCode() {
    QrCodeActivity qr = openFromLockSettings();
    Dialog dialog = options(qr);
    findText(dialog.getWindow().getDecorView(), qr.getString(R.string.Rebind)).performClick();
    idle();
    Activity add = start(shadowOf(qr).getNextStartedActivity());
    assertTrue(add instanceof AddNewLockActivity2);
    // The add-lock screen receives the raw QR string, not the F label.
    assertEquals(QR, ((TextView) add.findViewById(R.id.etSid)).getText().toString());
  }

  @Test
  public void historyListsSavedCodesAndOpensThem() {
    QrCodeActivity qr = openFromHistory();
    assertEquals("F" + SID, ((TextView) qr.findViewById(R.id.tv_sid)).getText().toString());
  }

  @Test
  public void historyOffersDeleteOnlyWithoutALiveLock() {
    ((App) context).getDaoSession().getMyLockDao().insert(lock());
    QrCodeActivity qr = openFromHistory();
    // While a lock is stored, the history sheet hides Delete.
    assertNull(findText(options(qr).getWindow().getDecorView(), qr.getString(R.string.Delete)));

    ((App) context).getDaoSession().getMyLockDao().deleteAll();
    qr = openFromHistory();
    // With no stored locks, Delete removes the SID from the history preferences and finishes the
    // code screen.
    findText(options(qr).getWindow().getDecorView(), qr.getString(R.string.Delete)).performClick();
    assertFalse(context.getSharedPreferences("NAME_QR_CODE_HISTORY", Context.MODE_PRIVATE).contains(SID));
    assertTrue(qr.isFinishing());
  }
}
