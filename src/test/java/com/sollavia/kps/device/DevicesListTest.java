/*
 * Robolectric tests of the devices list on the main page: the empty list and its add button, saved
 * locks appearing after a refresh event, a scan marking which saved lock is advertised, and the
 * first sync writing the lock's state and messages back to the database. Each test binds simulated
 * locks through BoundLock before the main page starts, then polls with BoundLock.waitFor, because
 * the app's timers run against real time on the main looper. The main page is ended after every
 * test so its timers and links do not reach the next test.
 */
package com.sollavia.kps.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.sollavia.kps.App;
import com.sollavia.kps.MainActivity;
import com.sollavia.kps.R;
import com.sollavia.kps.device.activity.AddNewLockActivity1;
import com.sollavia.kps.event.RefreshLockEvent;
import com.sollavia.kps.model.LockType;
import com.sollavia.kps.model.MyLock;
import com.sollavia.kps.model.MyLockDao;
import com.sollavia.kps.model.MyMessageDao;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The devices list: saved locks, scan, connect and the first sync. */
@RunWith(RobolectricTestRunner.class)
public class DevicesListTest {
    /**
     * Both fields come from the test application, so rows inserted here are in the same database
     * the screens read.
     */
    private final App app = ApplicationProvider.getApplicationContext();
    private final MyLockDao dao = app.getDaoSession().getMyLockDao();

    /**
     * Package-visible so OperateLockTest can reuse it; whatever sits in container R.id.fg is cast
     * to MyDevicesFragment.
     */
    static MyDevicesFragment devices(MainActivity main) {
        return (MyDevicesFragment) main.getSupportFragmentManager().findFragmentById(R.id.fg);
    }

    /**
     * Reloads the lock's row by id, so assertions see what the app saved rather than the in-memory
     * MyLock the test holds; unique() expects at most one matching row.
     */
    private MyLock row(MyLock lock) {
        return dao.queryBuilder().where(MyLockDao.Properties.Id.eq(lock.getId())).unique();
    }

    @After
    public void close() {
        BoundLock.close();
    }

    @Test
    public void emptyListAddsALockAndSavedLocksAreListed() {
        // Granted before the page starts, so the add button can be checked to open
        // AddNewLockActivity1 directly.
        shadowOf((Application) app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = BoundLock.main().get();
        RecyclerView list = main.findViewById(R.id.recyclerViewLock);
        assertEquals(0, devices(main).getAdapter().getData().size());
        assertEquals(1, list.getChildCount()); // the empty item
        main.findViewById(R.id.btnAddLock).performClick();
        // Runs the click's posted work so the started activity can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AddNewLockActivity1.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The first lock is marked deleted, so after the refresh only the second lock may be
        // listed, which is why exactly one child is awaited.
        MyLock deleted = BoundLock.bind(null, true);
        deleted.setIsDelete(1);
        dao.update(deleted);
        MyLock lock = BoundLock.bind(null, true);
        EventBus.getDefault().post(new RefreshLockEvent()); // as the add screen does
        // The tvName check waits until the single child is a lock row rather than the empty item
        // counted earlier.
        BoundLock.waitFor(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.tvName) != null, 2);
        assertEquals(lock.getLockName(), ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText());
        // Read right after the refresh, the new row shows the disconnected state.
        assertEquals(main.getString(R.string.Bluetooth_Disconnected),
                ((TextView) list.getChildAt(0).findViewById(R.id.tvState)).getText().toString());
    }

    @Test
    public void scanMarksTheAdvertisedLockAndTheConnectTimerConnectsIt() {
        MyLock saved = BoundLock.bind(BoundLock.PKI_S, true);
        MyLock away = new MyLock(); // a saved lock out of range keeps the scan going
        away.setLockType(LockType.LOCK_TYPE_XT_AES);
        away.setLockSid("0000000001");
        away.setLockBleMac("C4:7F:51:00:00:0F");
        away.setLockName("Gate");
        away.setKeyId(new byte[4]);
        away.setKey1(new byte[32]);
        dao.insert(away);
        MainActivity main = BoundLock.main().get();
        // Connecting takes several seconds of real time, hence the 8 s limit.
        BoundLock.waitFor(saved::isUartConnected, 8);
        BoundLock.waitFor(() -> saved.getLockBattery() == 90, 3); // the queue ran on the ready signal
        // the scan (every 10 s while a lock is not connected) reads the manufacturer data into the row
        BoundLock.waitFor(() -> row(saved).getIsSupportOTA(), 15);
        // After the refresh the in-memory flags are checked: the bound lock was seen by the scan,
        // while the Gate lock never was.
        BoundLock.pullToRefresh(main);
        assertTrue(saved.isScaned());
        assertFalse(away.isScaned());
        RecyclerView list = main.findViewById(R.id.recyclerViewLock);
        // Row 0 is the bound lock, which must come to show Locked; row 1 stays the Gate lock.
        BoundLock.waitFor(() -> main.getString(R.string.Locked).contentEquals(
                ((TextView) list.getChildAt(0).findViewById(R.id.tvState)).getText()), 2);
        assertEquals("Gate", ((TextView) list.getChildAt(1).findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void firstSyncStoresTheLocksStateAndMessages() {
        MyLock saved = BoundLock.bind(BoundLock.PKI_S, true);
        MainActivity main = BoundLock.main().get();
        MyDevicesFragment devices = devices(main);
        // The adapter's copy of the lock is checked, since that is the object the page connects.
        BoundLock.waitFor(() -> !devices.getAdapter().getData().isEmpty()
                && devices.getAdapter().getData().get(0).isUartConnected(), 8);
        MyMessageDao messages = app.getDaoSession().getMyMessageDao();
        // A stored message for this lock shows the sync has read the lock's log.
        BoundLock.waitFor(() -> messages.queryBuilder()
                .where(MyMessageDao.Properties.LockId.eq(saved.getId())).count() > 0, 5);
        // The row is reloaded so the values below are those written to the database, not just set
        // in memory.
        MyLock lock = row(saved);
        // 90 is the battery level the simulated lock reports; the array lengths below are the
        // sizes the sync stores.
        assertEquals(90, lock.getLockBattery());
        assertEquals(20, lock.getLockCapacity().length);
        assertEquals(80, lock.getBindList().length);
        assertNotNull(lock.getLockLastSynTime()); // the admin sets the clock
        assertNotNull(lock.getAuthorizeTime());
        assertEquals(2, lock.getTemporaryPasswordTime().length);
        // An empty order queue means every sync command has been answered.
        assertTrue(devices.getAdapter().getData().get(0).getOrders().isEmpty());
    }
}
