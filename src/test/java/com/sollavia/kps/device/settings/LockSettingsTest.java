/*
 * Robolectric tests of the lock settings screen (DeviceInfoActivity) and the screens it opens, run
 * against a SimulatedLock. bind picks the lock kind and whether this phone is admin. open waits
 * for the first sync, refreshes the list so the lock counts as in reach, taps its row and the
 * operate screen's icon, then waits until the settings are read from the lock. Every screen
 * started through start is recorded in screens and torn down in close, newest first. The simulated
 * lock's private fields are read and written by reflection, both to set up the lock's state and to
 * check what the app wrote to it.
 */
package com.sollavia.kps.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.sollavia.kps.App;
import com.sollavia.kps.MainActivity;
import com.sollavia.kps.R;
import com.sollavia.kps.device.BoundLock;
import com.sollavia.kps.device.MyDevicesFragment;
import com.sollavia.kps.device.activity.BindListActivity;
import com.sollavia.kps.device.activity.CapacityActivity;
import com.sollavia.kps.device.activity.DeviceInfoActivity;
import com.sollavia.kps.device.activity.EditAddressActivity;
import com.sollavia.kps.device.activity.EditNameActivity;
import com.sollavia.kps.device.activity.OperateActivity;
import com.sollavia.kps.model.MyLock;
import com.sollavia.kps.model.MyLockDao;
import com.sollavia.kps.simlock.SimulatedLock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Lock settings (DeviceInfoActivity) and the screens it opens, against the simulated lock. */
@RunWith(RobolectricTestRunner.class)
public class LockSettingsTest {
    /**
     * The application instance under test, the source of strings, preferences and the database
     * session.
     */
    private final App app = ApplicationProvider.getApplicationContext();
    /**
     * The lock table, read directly to check what the screens saved.
     */
    private final MyLockDao dao = app.getDaoSession().getMyLockDao();
    /**
     * The lock bound by bind; it is null until a test calls bind.
     */
    private MyLock lock;
    /**
     * The simulated lock matched to the bound lock by BLE MAC, read and written through
     * reflection.
     */
    private SimulatedLock sim;
    /**
     * Main screen controller; some tests pause and resume it around the settings screens.
     */
    private ActivityController<MainActivity> main;
    /**
     * Operate screen opened by open; unbind tests check that it finishes too.
     */
    private ActivityController<OperateActivity> operate;

    /**
     * Controllers in the order they were started; close walks it backwards.
     */
    private final List<ActivityController<?>> screens = new java.util.ArrayList<>();

    /** Ends the screens of the test (they stay subscribed to the app's event bus else). */
    @After
    public void close() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            // Skips screens that are already destroyed, such as those a test closes itself.
            if (!screens.get(i).get().isDestroyed()) screens.get(i).pause().stop().destroy();
        }
        BoundLock.close();
    }

    private void bind(String spec, boolean admin) {
        lock = BoundLock.bind(spec, admin);
        // The simulated lock is found by MAC, so bind has to come before any use of sim.
        sim = SimulatedLock.at(lock.getLockBleMac());
    }

    /** Opens the bound lock from the list and its settings from the operate screen's icon. */
    private ActivityController<DeviceInfoActivity> open() {
        main = BoundLock.main();
        // The same "synced" test as in the log tests: connected, empty order queue, no log read in
        // progress.
        BoundLock.waitFor(() -> lock.isUartConnected() && lock.getOrders() != null && lock.getOrders().isEmpty()
                && !lock.isReadMessage, 10);
        BoundLock.pullToRefresh(main.get()); // a connected lock counts as in reach from the next refresh on
        // Waits until the refresh marks the lock as scanned.
        BoundLock.waitFor(lock::isScaned, 1);
        pass();
        RecyclerView list = main.get().findViewById(R.id.recyclerViewLock);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Taps the row whose subtree contains the lock's name, so the row order does not
            // matter.
            if (textView(list.getChildAt(i), lock.getLockName()) != null) list.getChildAt(i).performClick();
        }
        main.pause();
        operate = start(main.get());
        operate.get().findViewById(R.id.ivOperate).performClick();
        operate.pause();
        ActivityController<DeviceInfoActivity> screen = start(operate.get());
        // The firmware version text is filled only after the lock answers, which shows that the
        // reads are done.
        BoundLock.waitFor(() -> !text(screen.get(), R.id.tvBleVersion).isEmpty(), 4);
        return screen;
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> ActivityController<T> start(Activity from) {
        // Passing a null class lets the overload below take the class from the intent's component.
        return start((Class<T>) null, shadowOf(from).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> ActivityController<T> start(Class<T> cls, Intent next) {
        try {
            // An intent naming a class that cannot be loaded fails the test with an
            // AssertionError.
            if (cls == null) cls = (Class<T>) Class.forName(next.getComponent().getClassName());
            ActivityController<T> screen = Robolectric.buildActivity(cls, next).setup();
            // Recorded so close can tear the screen down even when the test fails.
            screens.add(screen);
            return screen;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Runs what the click posted to the main looper before the test goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Lets the 600 ms that the screens' click throttles keep pass. */
    private static void pass() {
        // 650 ms is 50 ms past the throttle, so a second tap on the same screen is accepted.
        long end = System.currentTimeMillis() + 650;
        BoundLock.waitFor(() -> System.currentTimeMillis() > end, 1);
    }

    private static void confirm() {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
    }

    private void toast(int res, int seconds) {
        // Polls the latest toast text until it equals the string or the seconds run out.
        BoundLock.waitFor(() -> app.getString(res).equals(ShadowToast.getTextOfLatestToast()), seconds);
    }

    /**
     * Depth-first search for the first TextView with exactly this text; it returns null when there
     * is none.
     */
    private static TextView textView(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = textView(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static Date bcd(byte[] time) {
        StringBuilder sb = new StringBuilder();
        // Each byte is written as two hex digits, so a BCD byte 0x13 becomes "13". Six bytes give
        // the yyMMddHHmmss string that is parsed next.
        for (byte b : time) sb.append(String.format("%02X", b & 0xFF));
        try {
            return new SimpleDateFormat("yyMMddHHmmss", Locale.US).parse(sb.toString());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void operateIconOpensSettingsWithTheLockRead() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("KEY_TIME_FORMAT_STRING", app.getString(R.string.time_format_3)).commit();
        bind(BoundLock.PKI_S, true);
        DeviceInfoActivity screen = open().get();
        assertEquals("Front door", text(screen, R.id.tvDeviceName));
        assertEquals("F" + sim.sid, text(screen, R.id.tvDeviceNumber));
        assertEquals(sim.softVersion(), text(screen, R.id.tvFirmwareVersion));
        assertEquals(sim.model, text(screen, R.id.tvProductModel));
        assertEquals("90%", text(screen, R.id.tvBattery));
        // ParsePosition(0) parses only the leading date and time and ignores any text after them.
        Date lockTime = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault())
                .parse(text(screen, R.id.tvCurrentTime), new java.text.ParsePosition(0));
        // The lock clock is read live, so a one-minute margin is allowed.
        assertTrue(Math.abs(lockTime.getTime() - System.currentTimeMillis()) < 60000);
        assertEquals("01/06/2024 08:00:00", text(screen, R.id.tvAuthorizeTime));
        assertEquals("08:00", text(screen, R.id.tvTemporaryPasswordTime));
    }

    @Test
    public void syncTimeSetsTheLockClock() {
        bind(null, true);
        // Puts the lock's clock one day behind.
        ReflectionHelpers.setField(sim, "clockOffset", -86400000L);
        ActivityController<DeviceInfoActivity> settings = open();
        DeviceInfoActivity screen = settings.get();
        assertEquals(View.GONE, screen.findViewById(R.id.layoutAuthorizeTime).getVisibility()); // KB_PKI_S only
        assertEquals(View.GONE, screen.findViewById(R.id.layoutTemporaryPasswordTime).getVisibility());
        click(screen, R.id.layoutCurrentTime);
        toast(R.string.synchronize_success, 4);
        // After the sync the offset is within 5 s of zero.
        assertTrue(Math.abs((long) ReflectionHelpers.getField(sim, "clockOffset")) < 5000);

        // turning the phone builds the screen again, with the same lock
        settings.recreate();
        // Clears the earlier success toast so the next wait must see a new one.
        ShadowToast.reset();
        assertEquals(lock.getLockName(), text(settings.get(), R.id.tvDeviceName));
        pass();
        click(settings.get(), R.id.layoutCurrentTime);
        toast(R.string.synchronize_success, 4);
    }

    @Test
    public void renewAuthorizeTimeIsStoredAndShown() {
        bind(BoundLock.PKI_S, true);
        DeviceInfoActivity screen = open().get();
        click(screen, R.id.layoutAuthorizeTime);
        confirm();
        toast(R.string.synchronize_success, 4);
        // The lock stores the authorize time as BCD bytes.
        Date stored = bcd(ReflectionHelpers.getField(sim, "authorizeTime"));
        // The renewed time lies within 31 days of now.
        assertTrue(Math.abs(stored.getTime() - System.currentTimeMillis()) < 31L * 86400000L);
        // The screen updates asynchronously, so the test waits for it to show the stored time in
        // time_format_1.
        BoundLock.waitFor(() -> new SimpleDateFormat(app.getString(R.string.time_format_1), Locale.getDefault())
                .format(stored).equals(text(screen, R.id.tvAuthorizeTime)), 2);
    }

    @Test
    public void temporaryPasswordTimeIsPickedStoredAndShown() {
        bind(BoundLock.PKI_S, true);
        DeviceInfoActivity screen = open().get();
        click(screen, R.id.layoutTemporaryPasswordTime);
        // Confirming opens the time picker dialog; its columns are the hour and then the minute.
        confirm();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<View> columns = new java.util.ArrayList<>();
        collect(picker.getWindow().getDecorView(), columns);
        ((NumberPicker) columns.get(0)).setValue(13);
        ((NumberPicker) columns.get(1)).setValue(45);
        // Submits through the dialog's OK text found in its view tree.
        textView(picker.getWindow().getDecorView(), app.getString(android.R.string.ok)).performClick();
        toast(R.string.synchronize_success, 4);
        byte[] stored = ReflectionHelpers.getField(sim, "temporaryPasswordTime");
        // 13 and 45 are stored as the BCD bytes 0x13 and 0x45.
        assertEquals(0x13, stored[0]);
        assertEquals(0x45, stored[1]);
        BoundLock.waitFor(() -> text(screen, R.id.tvTemporaryPasswordTime).equals("13:45"), 2);
    }

    /**
     * Collects only NumberPickers, in tree order.
     */
    private static void collect(View v, List<View> pickers) {
        if (v instanceof NumberPicker) pickers.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), pickers);
        }
    }

    @Test
    public void nonAdminIsRefusedTimeChangesAndSeesOtherPhonesMasked() {
        bind(BoundLock.PKI_S, false);
        DeviceInfoActivity screen = open().get();
        for (int row : new int[]{R.id.layoutCurrentTime, R.id.layoutAuthorizeTime, R.id.layoutTemporaryPasswordTime}) {
            // Reset before each row so the previous row's toast cannot satisfy the wait.
            ShadowToast.reset();
            click(screen, row);
            // Each of the three time rows is refused with error_code_D2 for a non-admin phone.
            toast(R.string.error_code_D2, 1);
        }
        click(screen, R.id.layoutBindList);
        BindListActivity list = (BindListActivity) start(screen).get();
        // Another phone's number is shown masked to a non-admin.
        assertEquals("*****800000", list.getBindListAdapter().getData().get(0).getPhoneNumber());
    }

    @Test
    public void renameRefusesEmptyAndTakenNamesAndSavesANewOne() {
        // A second lock is stored only so its name counts as taken.
        MyLock other = new MyLock();
        other.setLockName("Backdoor");
        other.setLockSid("0000000009");
        other.setLockBleMac("C4:7F:51:00:00:09");
        other.setLockType(com.sollavia.kps.model.LockType.LOCK_TYPE_XT_AES);
        other.setKey1(new byte[32]);
        other.setKeyId(new byte[4]);
        dao.insert(other);
        bind(null, true);
        ActivityController<DeviceInfoActivity> screen = open();
        click(screen.get(), R.id.layoutDeviceName);
        Intent request = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        EditNameActivity edit = start(EditNameActivity.class, request).get();
        EditText name = edit.findViewById(R.id.etLockName);
        assertEquals("Front door", name.getText().toString());
        name.setText("");
        // An empty name is refused with a toast and the screen stays open.
        click(edit, R.id.btnSave);
        toast(R.string.Lock_Name_edittext_null, 1);
        name.setText("Backdoor");
        pass();
        // A name another lock already has is refused too; pass() lets the throttle allow the tap.
        click(edit, R.id.btnSave);
        toast(R.string.Lock_Name_Repeat, 1);
        name.setText("Garage");
        pass();
        click(edit, R.id.btnSave);
        // A new name saves and finishes the edit screen.
        assertTrue(edit.isFinishing());
        // The result is delivered to the settings screen by hand.
        shadowOf(screen.get()).receiveResult(request, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        // Both the stored row and the settings text have to show the new name.
        BoundLock.waitFor(() -> "Garage".equals(dao.load(lock.getId()).getLockName())
                && text(screen.get(), R.id.tvDeviceName).equals("Garage"), 2);
        screen.pause();
        // Resuming the main screen reloads the list, which then shows the new name.
        main.resume();
        RecyclerView list = main.get().findViewById(R.id.recyclerViewLock);
        BoundLock.waitFor(() -> textView(list, "Garage") != null, 2);
    }

    @Test
    public void houseAddressRefusesEmptyAndSavesANewOne() {
        bind(null, true);
        ActivityController<DeviceInfoActivity> screen = open();
        click(screen.get(), R.id.layoutHouseAddress);
        Intent request = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        EditAddressActivity edit = start(EditAddressActivity.class, request).get();
        // An empty address opens a dialog instead of finishing.
        click(edit, R.id.btnSave);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(edit.isFinishing());
        ((EditText) edit.findViewById(R.id.etAddress)).setText("Flat12");
        pass();
        click(edit, R.id.btnSave);
        assertTrue(edit.isFinishing());
        shadowOf(screen.get()).receiveResult(request, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        BoundLock.waitFor(() -> "Flat12".equals(dao.load(lock.getId()).getHouseAddress())
                && text(screen.get(), R.id.tvHouseAddress).equals("Flat12"), 2);
    }

    @Test
    public void capacityShowsUsedOfTotalPerKind() {
        bind(null, true);
        // Adds three records to the simulated lock's users before the settings are opened, so the
        // capacity read counts them.
        List<int[]> users = ReflectionHelpers.getField(sim, "users");
        users.add(new int[]{2, 3, 1});
        users.add(new int[]{2, 4, 1});
        users.add(new int[]{6, 5, 1});
        DeviceInfoActivity screen = open().get();
        click(screen, R.id.layoutCapacity);
        CapacityActivity capacity = (CapacityActivity) start(screen).get();
        // Each kind is shown as used of total, with 100 places each.
        assertEquals(app.getString(R.string.Used_Total_Format, 3, 100), text(capacity, R.id.tvFingerprintCapacity));
        assertEquals(app.getString(R.string.Used_Total_Format, 1, 100), text(capacity, R.id.tvPasswordCapacity));
        assertEquals(app.getString(R.string.Used_Total_Format, 2, 100), text(capacity, R.id.tvCardCapacity));
    }

    @Test
    public void bindListShowsTheSlotsAndAdminUnbindsAnotherPhone() {
        // The account saved on this phone; the first slot shows it as "+" + country code + number,
        // "+447700900123".
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("KEY_ACCOUNT_INFO",
                "{\"firstName\":\"A\",\"lastName\":\"B\",\"countryCode\":\"44\",\"phoneNumber\":\"7700900123\"}").commit();
        bind(null, true);
        // Calls the private helper with a second key string, so a second phone holds slot 1.
        ReflectionHelpers.callStaticMethod(BoundLock.class, "bindFrame",
                ClassParameter.from(SimulatedLock.class, sim), ClassParameter.from(String.class, "2222222222222222"));
        DeviceInfoActivity screen = open().get();
        click(screen, R.id.layoutBindList);
        BindListActivity list = (BindListActivity) start(screen).get();
        // The list shows all ten slots, used or not.
        assertEquals(10, list.getBindListAdapter().getData().size());
        assertEquals("+447700900123", list.getBindListAdapter().getData().get(0).getPhoneNumber());
        assertEquals("+8613800000", list.getBindListAdapter().getData().get(1).getPhoneNumber());
        assertFalse(list.getBindListAdapter().getData().get(2).isUsed());
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Tapping another phone's row and confirming unbinds it. The row then shows Not_enabled
        // and the lock's slot 1 is cleared.
        rows.getChildAt(1).performClick();
        confirm();
        BoundLock.waitFor(() -> textView(rows.getChildAt(1), app.getString(R.string.Not_enabled)) != null, 4);
        assertNull(((Object[]) ReflectionHelpers.getField(sim, "slots"))[1]);
    }

    @Test
    public void unbindThisPhoneFreesItsSlotAndLeavesTheList() {
        bind(null, true);
        ActivityController<DeviceInfoActivity> screen = open();
        click(screen.get(), R.id.btnUnbind);
        confirm();
        // Unbinding this phone closes both the settings and the operate screen.
        BoundLock.waitFor(() -> screen.get().isFinishing() && operate.get().isFinishing(), 4);
        assertNull(((Object[]) ReflectionHelpers.getField(sim, "slots"))[0]);
        // The lock is only flagged as deleted (isDelete 1), not removed from the table.
        assertEquals(1, dao.load(lock.getId()).getIsDelete());
        MyDevicesFragment devices = (MyDevicesFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.fg);
        // The device list is refreshed asynchronously until it holds no lock.
        BoundLock.waitFor(() -> devices.getAdapter().getData().isEmpty(), 2);
    }

    @Test
    public void reminderOpensSettingsAndAnUnreachableLockIsDeletedLocally() {
        bind(BoundLock.PKI_S, true);
        // Sets the authorize time 94_608_000_000 ms (1095 days) minus 10 days back, i.e. 1085 days
        // ago, which is enough to raise the renewal reminder.
        lock.setAuthorizeTime(new Date(System.currentTimeMillis() - 94608000000L + 10 * 86400000L));
        dao.update(lock);
        // Removing every simulated lock leaves this lock out of reach.
        SimulatedLock.all().clear(); // out of reach
        main = BoundLock.main();
        MyDevicesFragment devices = (MyDevicesFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.fg);
        BoundLock.waitFor(() -> devices.getRefreshAuthorizeDialog().isShowing(), 1);
        // Update in the reminder opens the settings screen straight from the main screen.
        textView(devices.getRefreshAuthorizeDialog().getWindow().getDecorView(), app.getString(R.string.Update)).performClick();
        main.pause();
        ActivityController<DeviceInfoActivity> screen = start(main.get());
        assertEquals("Front door", text(screen.get(), R.id.tvDeviceName));
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.layoutAuthorizeTime).getVisibility());
        click(screen.get(), R.id.btnUnbind);
        // For an unreachable lock the unbind dialog shows unbind_tip_2.
        assertTrue(textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                app.getString(R.string.unbind_tip_2)) != null);
        confirm();
        BoundLock.waitFor(() -> screen.get().isFinishing(), 2);
        // Confirming still flags the lock as deleted locally, without reaching the lock.
        assertEquals(1, dao.load(lock.getId()).getIsDelete());
        main.resume();
        BoundLock.waitFor(() -> devices.getAdapter().getData().isEmpty(), 2);
    }
}
