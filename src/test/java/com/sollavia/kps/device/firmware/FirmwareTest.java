/*
 * Robolectric tests for the firmware paths under lock settings, run against a SimulatedLock bound
 * through BoundLock. settings() walks devices list → operate screen → settings screen and keeps
 * lock and operate in fields, because later steps use them: the OTA test resumes operate
 * afterwards. Long presses reveal the hidden rows. The lock OTA test builds a .dko file with dko
 * and feeds it through pick, which answers the screen's file picker. The DFU test checks which
 * intent starts DfuService and how the screen reacts to its reports and to the cancel question.
 */
package com.sollavia.kps.device.firmware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.sollavia.kps.App;
import com.sollavia.kps.MainActivity;
import com.sollavia.kps.R;
import com.sollavia.kps.device.BoundLock;
import com.sollavia.kps.device.activity.DeviceInfoActivity;
import com.sollavia.kps.device.activity.OperateActivity;
import com.sollavia.kps.device.dfu.DfuActivity;
import com.sollavia.kps.device.dfu.DfuService;
import com.sollavia.kps.device.dfu.NotificationActivity;
import com.sollavia.kps.device.ota.OTAActivity;
import com.sollavia.kps.device.ota.OTAUtil;
import com.sollavia.kps.model.MyLock;
import com.sollavia.kps.simlock.SimulatedLock;
import com.sollavia.kps.util.MyUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import no.nordicsemi.android.dfu.DfuBaseService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Firmware updates from lock settings: the hidden rows, the lock's own OTA and Nordic BLE DFU. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareTest {
    private final App app = ApplicationProvider.getApplicationContext();
    private MyLock lock;
    /**
     * Kept after settings() pauses it, so a test can resume it and use its settings icon again.
     */
    private ActivityController<OperateActivity> operate;

    @After
    public void close() {
        BoundLock.close();
    }

    /** Binds the lock (saved as the bind screen saves it), opens it from the list and its settings from the operate screen. */
    private ActivityController<DeviceInfoActivity> settings(String spec, boolean admin) {
        lock = BoundLock.bind(spec, admin);
        // OTA support comes from whether the simulated advert's byte at index 6 has the value
        // checked here; an advert of 6 bytes or fewer counts as unsupported. It is written to the
        // database so the settings screen reads it.
        byte[] advert = SimulatedLock.at(lock.getLockBleMac()).manufacturerData();
        lock.setIsSupportOTA(advert.length > 6 && advert[6] == 0x0C);
        app.getDaoSession().getMyLockDao().update(lock);
        ActivityController<MainActivity> main = BoundLock.main();
        // Waits for the lock's first sync (connected, order queue empty, nothing being read)
        // before tapping its row.
        BoundLock.waitFor(() -> lock.isUartConnected() && lock.getOrders() != null && lock.getOrders().isEmpty() && !lock.isReadMessage, 10);
        ((RecyclerView) main.get().findViewById(R.id.recyclerViewLock)).getChildAt(0).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        main.pause();
        operate = Robolectric.buildActivity(OperateActivity.class, next).setup();
        // The settings icon is only tapped once the operate screen has its currentLock.
        BoundLock.waitFor(() -> operate.get().currentLock != null, 2);
        operate.get().findViewById(R.id.ivOperate).performClick();
        next = shadowOf(operate.get()).getNextStartedActivity();
        operate.pause();
        ActivityController<DeviceInfoActivity> screen = Robolectric.buildActivity(DeviceInfoActivity.class, next).setup();
        // Waits, with a bound of 4, until the settings screen has the lock and the lock's BLE
        // version has been read.
        BoundLock.waitFor(() -> screen.get().getLock() != null && lock.getLockBleVersion() != null, 4);
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Lets the time pass that the screens' click throttles (600 ms) ask for. */
    private static void pause() {
        // 700 ms of real time, a margin over the 600 ms throttle; waitFor polls with a bound of 1.
        long end = System.currentTimeMillis() + 700;
        BoundLock.waitFor(() -> System.currentTimeMillis() > end, 1);
    }

    /** Taps the screen's file row and answers its picker with this file. */
    private static void pick(Activity screen, File file) {
        pick(screen, Uri.fromFile(file));
    }

    private static void pick(Activity screen, Uri uri) {
        // Waits first, so a tap right after the previous one is not swallowed by the throttle.
        pause();
        screen.findViewById(R.id.layout_select_file).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        // Delivers RESULT_OK with the chosen URI as the data of the picker intent's result.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** A .dko file as OTAActivity.loadFirmware reads it: 48-byte header, then the firmware AES-CBC-encrypted. */
    private File dko(String product, String sid, byte[] version, byte[] firmware) throws Exception {
        // Header layout: bytes 0–3 are "DK20"; bytes 4–7 hold the firmware length, least
        // significant byte first (3000 = 0x0BB8 gives B8 0B 00 00); the product name starts at
        // byte 8 and must stay within 15 bytes so it ends before the version at 23–25; bytes 26–30
        // hold the sid; byte 31 stays zero.
        byte[] header = new byte[48];
        System.arraycopy("DK20".getBytes(StandardCharsets.US_ASCII), 0, header, 0, 4);
        for (int i = 0; i < 4; i++) header[4 + i] = (byte) (firmware.length >> (8 * i));
        byte[] name = product.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(name, 0, header, 8, name.length);
        System.arraycopy(version, 0, header, 23, 3);
        System.arraycopy(MyUtil.str2Array(sid), 0, header, 26, 5);
        // The 16-byte MD5 of the first 31 header bytes is used as both the AES key and the IV.
        byte[] key = OTAUtil.INSTANCE.md5(Arrays.copyOf(header, 31)); // the format's first IV is the key
        // The firmware is zero-padded to a multiple of 16 before encryption, so 3000 bytes become
        // 3008.
        byte[] body = OTAUtil.INSTANCE.aesEncrypt(Arrays.copyOf(firmware, (firmware.length + 15) / 16 * 16), key, key);
        // Bytes 32–47 carry the MD5 of the encrypted body, not of the plain firmware.
        System.arraycopy(OTAUtil.INSTANCE.md5(body), 0, header, 32, 16);
        File file = new File(app.getCacheDir(), "lock_" + MyUtil.array2Version(version) + ".dko");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header);
            out.write(body);
        }
        return file;
    }

    @Test
    public void longPressesRevealTheFirmwareRows() {
        Activity screen = settings(BoundLock.PKI_S, true).get();
        View dfu = screen.findViewById(R.id.layoutBleDFU), ota = screen.findViewById(R.id.layoutKaBaOTA);
        // Before any long press neither firmware row is visible.
        assertNotEquals(View.VISIBLE, dfu.getVisibility());
        assertNotEquals(View.VISIBLE, ota.getVisibility());
        // Each long press reveals its own row and confirms it with its own toast.
        screen.findViewById(R.id.layoutBleModule).performLongClick();
        assertEquals(View.VISIBLE, dfu.getVisibility());
        assertEquals(app.getString(R.string.The_bletooth_firmware_upgrade_operation_is_open), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.layoutFirmwareVersion).performLongClick();
        assertEquals(View.VISIBLE, ota.getVisibility());
        assertEquals(app.getString(R.string.The_lock_firmware_upgrade_operation_is_open), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressesRevealNothingToAPhoneThatIsNotAdmin() {
        // Same steps as above, but on a phone bound without admin rights.
        Activity screen = settings(BoundLock.PKI_S, false).get();
        screen.findViewById(R.id.layoutBleModule).performLongClick();
        screen.findViewById(R.id.layoutFirmwareVersion).performLongClick();
        assertNotEquals(View.VISIBLE, screen.findViewById(R.id.layoutBleDFU).getVisibility());
        assertNotEquals(View.VISIBLE, screen.findViewById(R.id.layoutKaBaOTA).getVisibility());
    }

    @Test
    public void lockOtaInstallsTheFileOnTheLock() throws Exception {
        ActivityController<DeviceInfoActivity> settings = settings(BoundLock.PKI_S, true);
        SimulatedLock sim = SimulatedLock.at(lock.getLockBleMac());
        settings.get().findViewById(R.id.layoutFirmwareVersion).performLongClick();
        settings.get().findViewById(R.id.layoutKaBaOTA).performClick();
        Intent next = shadowOf(settings.get()).getNextStartedActivity();
        settings.pause();
        OTAActivity ota = Robolectric.buildActivity(OTAActivity.class, next).setup().get();
        byte[] firmware = new byte[3000];
        // A repeating byte pattern (i * 7, truncated to a byte) as the firmware content.
        for (int i = 0; i < firmware.length; i++) firmware[i] = (byte) (i * 7);
        byte[] version = {1, 3, 0};

        // Same sid and version, so only the product name differs: the file is refused and Start
        // stays disabled.
        pick(ota, dko("SL-X7", sim.sid, version, firmware)); // another product's file
        assertTrue(ShadowToast.showedToast(app.getString(R.string.The_file_is_illegal)));
        assertFalse(ota.findViewById(R.id.btnStartOTA).isEnabled());
        pick(ota, dko(sim.model, sim.sid, version, firmware));
        assertTrue(ota.findViewById(R.id.btnStartOTA).isEnabled());

        pause();
        ota.findViewById(R.id.btnStartOTA).performClick();
        Set<String> shown = new HashSet<>();
        // Collects every progress text seen while polling, with a bound of 20, until the completed
        // status appears.
        BoundLock.waitFor(() -> {
            shown.add(text(ota, R.id.tvProgress));
            return text(ota, R.id.tvProgress).equals(app.getString(R.string.dfu_status_completed));
        }, 20);
        // At least one two-digit percentage, from 10% to 99%, must have been shown along the way.
        assertTrue(shown.toString(), shown.stream().anyMatch(s -> s.matches("[1-9]\\d%")));
        // The simulated lock must now report the version packed above as {1, 3, 0}.
        BoundLock.waitFor(() -> sim.softVersion().startsWith("V1.3.0"), 3);

        // the lock left OTA mode: the settings icon's info read goes through the queue and saves the new version
        ota.finish();
        operate.resume();
        pause();
        operate.get().findViewById(R.id.ivOperate).performClick();
        BoundLock.waitFor(() -> app.getDaoSession().getMyLockDao().load(lock.getId()).getLockSoftVersion()
                .equals(sim.softVersion()), 5);
    }

    @Test
    public void bleDfuSwitchesTheLockAndStartsTheServiceForItsBootloader() throws Exception {
        // A lock without an OTA-capable advert, so the OTA row stays hidden below.
        ActivityController<DeviceInfoActivity> settings = settings(null, true);
        settings.get().findViewById(R.id.layoutFirmwareVersion).performLongClick();
        assertNotEquals(View.VISIBLE, settings.get().findViewById(R.id.layoutKaBaOTA).getVisibility()); // no OTA advertised
        settings.get().findViewById(R.id.layoutBleModule).performLongClick();
        settings.get().findViewById(R.id.layoutBleDFU).performClick();
        Intent next = shadowOf(settings.get()).getNextStartedActivity();
        settings.pause();
        DfuActivity dfu = Robolectric.buildActivity(DfuActivity.class, next).setup().get();
        assertEquals(lock.getLockBleVersion(), text(dfu, R.id.tvBleVersion));

        // A picked document URI is refused as well; its toast arrives later, hence the wait.
        pick(dfu, Uri.parse("content://com.android.providers.downloads.documents/document/7")); // a document first
        BoundLock.waitFor(() -> app.getString(R.string.file_must_be_zip).equals(ShadowToast.getTextOfLatestToast()), 2);
        // Clears the recorded toasts so the next assertion sees only the toast for the .txt file.
        ShadowToast.reset();
        // The .txt file is never written to disk, and it is still refused with the same toast.
        pick(dfu, new File(app.getCacheDir(), "ble_v1.0.8.txt"));
        assertEquals(app.getString(R.string.file_must_be_zip), ShadowToast.getTextOfLatestToast());
        File zip = new File(app.getCacheDir(), "ble_v1.0.8.zip");
        // A zip holding a single 64-byte application.bin entry.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("application.bin"));
            out.write(new byte[64]);
        }
        pick(dfu, zip);
        dfu.findViewById(R.id.btnStartDfu).performClick(); // newer than the lock's 1.0.7: no question
        // Starting shows the operate dialog while the lock is switched.
        assertTrue(dfu.getOperateDialog().isShowing());
        Intent[] started = new Intent[1];
        BoundLock.waitFor(() -> {
            // Drains started services until one targets DfuService; any others are skipped.
            for (Intent i; started[0] == null && (i = shadowOf(app).getNextStartedService()) != null; ) {
                if (i.getComponent().getClassName().equals(DfuService.class.getName())) started[0] = i;
            }
            return started[0] != null;
        }, 5);
        Intent service = started[0];
        assertEquals("C4:7F:51:00:00:02", service.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        assertEquals(zip.getPath(), service.getStringExtra(DfuBaseService.EXTRA_FILE_PATH));
        // Only the path of the zip is passed; the document URI picked earlier is not carried over.
        assertNull(service.getParcelableExtra(DfuBaseService.EXTRA_FILE_URI)); // not the document picked before
        assertTrue(ShadowToast.showedToast(app.getString(R.string.to_dfu_model_success)));
        // The dialog is closed once the switch succeeds.
        assertFalse(dfu.getOperateDialog().isShowing());

        // DfuService (run by the host) reads the file and reports to the screen: this host's working directory is not
        // Android's "/", so Nordic's ZIP reader matches no entry by name and reports a file error
        NotificationManager notes = app.getSystemService(NotificationManager.class);
        Notification[] note = new Notification[1];
        BoundLock.waitFor(() -> {
            // Keeps the last notification on the "dfu" channel seen while waiting for the error
            // status.
            for (Notification n : shadowOf(notes).getAllNotifications()) if ("dfu".equals(n.getChannelId())) note[0] = n;
            return text(dfu, R.id.tvProgress).equals(app.getString(R.string.dfu_status_error_msg));
        }, 5);
        // After the error the button is back to its start label.
        assertEquals(app.getString(R.string.start_dfu), text(dfu, R.id.btnStartDfu));
        Intent tap = shadowOf(note[0].contentIntent).getSavedIntent(); // the DFU notification's target closes itself
        // Opening the notification's target finishes it at once.
        assertTrue(Robolectric.buildActivity(NotificationActivity.class, tap).setup().get().isFinishing());

        // the cancel question pauses the upload, and leaving it with the Back key resumes it
        List<Integer> actions = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Records each DFU action broadcast; -1 would mark one sent without an action.
                actions.add(intent.getIntExtra(DfuBaseService.EXTRA_ACTION, -1));
            }
        }, new IntentFilter(DfuBaseService.BROADCAST_ACTION));
        dfu.showUploadCancelDialog();
        ShadowDialog.getLatestDialog().onBackPressed();
        // Idles the main looper so the local broadcasts are delivered before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // Opening the question sends pause, and dismissing it with Back sends resume, in that
        // order.
        assertEquals(Arrays.asList(DfuBaseService.ACTION_PAUSE, DfuBaseService.ACTION_RESUME), actions);
    }
}
