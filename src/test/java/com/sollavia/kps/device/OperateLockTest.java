/*
 * Robolectric tests of operating a listed lock against the simulated lock: opening and locking
 * with the button or a shake, the prompt when the lock no longer accepts the phone's saved key,
 * going to the background, Bluetooth turned off and on, and the reminder shown when the
 * authorization is close to ending. Most tests bind a lock, start the main page through BoundLock,
 * wait for the first sync and then drive the OperateActivity built from the intent the tapped row
 * starts. Between steps real time has to pass because the app's timers run on the main looper, so
 * pass and BoundLock.waitFor both idle the looper in 20 ms steps while sleeping.
 */
package com.sollavia.kps.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.sollavia.kps.App;
import com.sollavia.kps.MainActivity;
import com.sollavia.kps.R;
import com.sollavia.kps.device.activity.OperateActivity;
import com.sollavia.kps.model.MyLock;
import com.sollavia.kps.model.MyLockDao;
import com.sollavia.kps.simlock.SimulatedLock;

import java.time.Duration;
import java.util.Collections;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** Operating a listed lock: open/close, shake, rebind prompt, background, Bluetooth, authorize reminder. */
@RunWith(RobolectricTestRunner.class)
public class OperateLockTest {
    /**
     * Both fields come from the test application, so the DAO reads the same rows the app writes.
     */
    private final App app = ApplicationProvider.getApplicationContext();
    private final MyLockDao dao = app.getDaoSession().getMyLockDao();

    /** Waits for the lock's first sync, taps its row and opens the screen it starts (the list pauses). */
    private ActivityController<OperateActivity> open(ActivityController<MainActivity> main, MyLock lock) {
        // Together these mark the end of the first sync: the link is up, the order queue exists
        // and is drained, and the message read has finished.
        BoundLock.waitFor(() -> lock.isUartConnected() && lock.getOrders() != null && lock.getOrders().isEmpty() && !lock.isReadMessage, 10);
        RecyclerView list = main.get().findViewById(R.id.recyclerViewLock);
        list.getChildAt(0).performClick();
        // Robolectric only records the started intent, so the test builds the screen from it and
        // pauses the list as it would be behind a new screen.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        main.pause();
        ActivityController<OperateActivity> screen = Robolectric.buildActivity(OperateActivity.class, next).setup();
        pass(500); // the list hands the screen its lock 300 ms after the tap
        // The screen shows Locked once it has received the lock.
        BoundLock.waitFor(() -> state(screen).equals(app.getString(R.string.Lock_State_Locked)), 2);
        return screen;
    }

    private static String state(ActivityController<OperateActivity> screen) {
        return ((TextView) screen.get().findViewById(R.id.tvLockState)).getText().toString();
    }

    /**
     * Advances looper time and real time together in 20 ms steps: 700 gives 35 steps, and any
     * value under 20 passes nothing.
     */
    private static void pass(int ms) {
        for (int i = 0; i < ms / 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Depth-first search for the first TextView whose text contains the given text; returns null
     * when no view in the tree matches.
     */
    private static TextView textView(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return (TextView) v;
        // The instanceof test is repeated in the loop condition, so a plain View skips the loop
        // and returns null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = textView(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @After
    public void close() {
        BoundLock.close();
    }

    @Test
    public void unlockAndLockButtonsOperateTheLock() {
        MyLock lock = BoundLock.bind(null, true);
        SimulatedLock sim = SimulatedLock.at(lock.getLockBleMac());
        ActivityController<OperateActivity> screen = open(BoundLock.main(), lock);
        // The badge counts unread log entries; its starting value is kept to compare after the
        // operations.
        TextView badge = screen.get().findViewById(R.id.tvBadge);
        assertEquals(View.VISIBLE, badge.getVisibility()); // the first sync read the lock's log
        int unread = Integer.parseInt(badge.getText().toString());

        // The first tap unlocks: both the simulated lock and the screen's state must change.
        screen.get().findViewById(R.id.layoutOnOff).performClick();
        BoundLock.waitFor(() -> !sim.isLocked() && state(screen).equals(app.getString(R.string.Lock_State_Unlocked)), 3);
        assertEquals(app.getString(R.string.operate_success), ShadowToast.getTextOfLatestToast());
        // Without this wait the second tap would land while the screen still shows unlocked.
        pass(700); // the screen shows "unlocked" for 3 s: the button then locks
        screen.get().findViewById(R.id.layoutOnOff).performClick();
        BoundLock.waitFor(() -> sim.isLocked() && state(screen).equals(app.getString(R.string.Lock_State_Locked)), 3);
        // The badge is awaited to change first, then checked to have grown by exactly one.
        BoundLock.waitFor(() -> !badge.getText().toString().equals(String.valueOf(unread)), 3);
        assertEquals(String.valueOf(unread + 1), badge.getText().toString()); // the open event

        // After the lock is bound again the saved key no longer works: the tap yields the D5 error
        // toast and the lock stays locked.
        BoundLock.bindAgain();
        pass(700);
        screen.get().findViewById(R.id.layoutOnOff).performClick();
        BoundLock.waitFor(() -> app.getString(R.string.error_code_D5).equals(ShadowToast.getTextOfLatestToast()), 3);
        assertTrue(sim.isLocked());
    }

    @Test
    public void shakeOpensAsTheButtonDoes() {
        // The accelerometer is added before the screen starts, so the screen finds a sensor to
        // listen to.
        SensorManager sensors = app.getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        MyLock lock = BoundLock.bind(null, true);
        ActivityController<OperateActivity> screen = open(BoundLock.main(), lock);
        // Two readings 100 ms apart with x jumping from 0 to 40 while z holds gravity; the test
        // expects this jump to open the lock.
        for (float x : new float[]{0, 40}) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[]{x, 0, 9.8f}).build());
            pass(100);
        }
        BoundLock.waitFor(() -> !SimulatedLock.at(lock.getLockBleMac()).isLocked()
                && state(screen).equals(app.getString(R.string.Lock_State_Unlocked)), 3);
    }

    @Test
    public void aLockThatNoLongerKnowsThePhoneOffersToRemoveIt() {
        // The lock is bound again before the main page starts, so the first connection already
        // uses a stale key and the list raises its dialog.
        MyLock lock = BoundLock.bind(null, true);
        BoundLock.bindAgain();
        MainActivity main = BoundLock.main().get();
        MyDevicesFragment devices = DevicesListTest.devices(main);
        BoundLock.waitFor(() -> devices.getMaterialDialog() != null && devices.getMaterialDialog().isShowing(), 8);
        MaterialDialog dialog = devices.getMaterialDialog();
        // The dialog must name the lock it offers to remove.
        assertNotNull(textView(dialog.getWindow().getDecorView(), lock.getLockName()));
        // Confirming removes the lock from the list and marks its row deleted instead of deleting
        // the row.
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        BoundLock.waitFor(() -> devices.getAdapter().getData().isEmpty(), 2);
        assertEquals(1, dao.load(lock.getId()).getIsDelete());
        BoundLock.waitFor(() -> app.getSystemService(BluetoothManager.class)
                .getConnectedDevices(BluetoothProfile.GATT).isEmpty(), 2); // the link is let go
    }

    @Test
    public void backgroundDisconnectsAndBluetoothOffOnIsShownAndReconnects() {
        MyLock lock = BoundLock.bind(null, true);
        ActivityController<MainActivity> main = BoundLock.main();
        ActivityController<OperateActivity> screen = open(main, lock);
        TextView bluetooth = screen.get().findViewById(R.id.tvBluetoothState);
        // The shadow's state and the ACTION_STATE_CHANGED broadcast are both changed, so any code
        // reading the adapter and any receiver see the same Bluetooth state.
        ShadowBluetoothAdapter adapter = Shadow.extract(BluetoothAdapter.getDefaultAdapter());
        adapter.setState(BluetoothAdapter.STATE_OFF);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        BoundLock.waitFor(() -> bluetooth.getText().toString().equals(app.getString(R.string.Bluetooth_Disabled)), 2);
        // The operate screen is ended and the list resumed, as when the user goes back.
        screen.pause().stop().destroy();
        main.resume();
        // A refresh while Bluetooth is off must not connect the lock.
        BoundLock.pullToRefresh(main.get());
        assertFalse(lock.isUartConnected());
        // Turning Bluetooth on again must reconnect the lock within 8 s without any tap.
        adapter.setState(BluetoothAdapter.STATE_ON);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        BoundLock.waitFor(lock::isUartConnected, 8);

        // the app goes to the background: the locks are let go and no timer connects them again
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, null);
        // IMPORTANCE_CACHED reports the app's process as no longer in the foreground.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        main.pause().stop();
        BoundLock.waitFor(() -> !lock.isUartConnected(), 2);
        // Six seconds of timers run, and the lock must still be disconnected afterwards.
        pass(6000);
        assertFalse(lock.isUartConnected());
    }

    @Test
    public void authorizeEndingSoonRemindsOnceUntilNotReminding() {
        MyLock lock = BoundLock.bind(BoundLock.PKI_S, true);
        // 94608000000 ms is 1095 days; adding 10 days sets the authorize time 1085 days in the
        // past, and the test expects the reminder for this lock as soon as the list opens.
        lock.setAuthorizeTime(new Date(System.currentTimeMillis() - 94608000000L + 10 * 86400000L));
        dao.update(lock);
        MainActivity main = BoundLock.main().get();
        MyDevicesFragment devices = DevicesListTest.devices(main);
        BoundLock.waitFor(() -> devices.getRefreshAuthorizeDialog().isShowing(), 1);
        // Choosing Not_Reminding must close the dialog and save the flag on the row.
        textView(devices.getRefreshAuthorizeDialog().getWindow().getDecorView(),
                app.getString(R.string.Not_Reminding)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(devices.getRefreshAuthorizeDialog().isShowing());
        assertTrue(dao.load(lock.getId()).getRefreshAuthorizeTimeNotTip());
        // A refresh after that must not show the reminder again.
        BoundLock.pullToRefresh(main);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(devices.getRefreshAuthorizeDialog().isShowing());
    }
}
