package com.sollavia.kps.device.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.sollavia.kps.App;
import com.sollavia.kps.MainActivity;
import com.sollavia.kps.R;
import com.sollavia.kps.device.BoundLock;
import com.sollavia.kps.device.activity.MessageActivity;
import com.sollavia.kps.device.activity.OperateActivity;
import com.sollavia.kps.model.DaoSession;
import com.sollavia.kps.model.MessageType;
import com.sollavia.kps.model.MyLock;
import com.sollavia.kps.model.MyMessage;
import com.sollavia.kps.model.MyMessageDao;
import com.sollavia.kps.model.MyUser;
import com.sollavia.kps.model.MyUserDao;
import com.sollavia.kps.model.UserType;
import com.sollavia.kps.simlock.SimulatedLock;
import com.sollavia.kps.util.KotlinExtendKt;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The lock's messages: sync, the log screen, its filters and delete mode. */
@RunWith(RobolectricTestRunner.class)
public class LockMessagesTest {
    private static final long DAY = 86_400_000L;
    private final App app = ApplicationProvider.getApplicationContext();
    private final DaoSession db = app.getDaoSession();
    private MyLock lock;
    private ActivityController<MainActivity> main;

    @After
    public void close() {
        BoundLock.close();
    }

    /**
     * The lock's log: bound now, opened by fingerprint 40 days ago and by card 10 days ago (when its
     * clock was behind). The app starts and syncs the log on connecting (auto sync is on at first start).
     */
    private void startSynced() {
        lock = BoundLock.bind(null, true);
        SimulatedLock sim = SimulatedLock.at(lock.getLockBleMac());
        for (int user = 1; user <= 2; user++) {
            ReflectionHelpers.setField(sim, "clockOffset", (user == 1 ? -40 : -10) * DAY);
            sim.openAtDoor(user);
        }
        ReflectionHelpers.setField(sim, "clockOffset", 0L);
        main = BoundLock.main();
        BoundLock.waitFor(() -> synced() && count(MessageType.MESSAGE_TYPE_OPEN_DOOR) == 2, 10);
    }

    private boolean synced() {
        return lock.isUartConnected() && lock.getOrders() != null && lock.getOrders().isEmpty() && !lock.isReadMessage;
    }

    private List<MyMessage> messages() {
        return db.getMyMessageDao().queryBuilder().where(MyMessageDao.Properties.LockId.eq(lock.getId())).list();
    }

    private long count(MessageType type) {
        return db.getMyMessageDao().queryBuilder().where(MyMessageDao.Properties.LockId.eq(lock.getId()),
                MyMessageDao.Properties.Type.eq(type.name())).count();
    }

    /** Taps the lock in the list, then the message row of the lock's screen. */
    private MessageActivity openLog() {
        RecyclerView list = main.get().findViewById(R.id.recyclerViewLock);
        list.getChildAt(0).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        main.pause();
        ActivityController<OperateActivity> operate = Robolectric.buildActivity(OperateActivity.class, next).setup();
        BoundLock.waitFor(() -> operate.get().currentLock != null, 2);
        operate.get().findViewById(R.id.layout_message).performClick();
        next = shadowOf(operate.get()).getNextStartedActivity();
        operate.pause();
        return Robolectric.buildActivity(MessageActivity.class, next).setup().get();
    }

    private static String shown(MessageActivity screen) {
        return ((TextView) screen.findViewById(R.id.tvMessageCount)).getText().toString();
    }

    @Test
    public void syncOnConnectAndDownloadAllSaveEachRecordOnce() {
        startSynced();
        int synced = messages().size();
        assertEquals(1, count(MessageType.MESSAGE_TYPE_BIND));
        MyMessage bind = db.getMyMessageDao().queryBuilder()
                .where(MyMessageDao.Properties.Type.eq(MessageType.MESSAGE_TYPE_BIND.name())).unique();
        assertTrue(bind.getBindUnbindMessage().startsWith("***"));
        List<MyUser> users = db.getMyUserDao().queryBuilder().where(MyUserDao.Properties.LockId.eq(lock.getId())).list();
        assertEquals(2, users.size()); // the fingerprint and the card that opened
        assertEquals(UserType.USER_TYPE_FINGERPRINT, users.get(0).getType());
        assertEquals(synced, db.getMyNewMessageDao().count());
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertNotNull(shadowOf(manager).getNotification(KotlinExtendKt.sid2Int(lock.getLockSid())));

        MessageActivity screen = openLog();
        SimulatedLock.at(lock.getLockBleMac()).openAtDoor(0);
        screen.findViewById(R.id.layoutDownloadAll).performClick();
        BoundLock.waitFor(() -> app.getString(R.string.synchronize_success).equals(ShadowToast.getTextOfLatestToast()), 10);
        assertEquals(synced + 1, messages().size());
        assertEquals("(" + (synced + 1) + "/" + (synced + 1) + ")", shown(screen));

        // the link drops: the next download fails and says so
        lock.getBluetoothGatt().disconnect();
        BoundLock.waitFor(() -> !lock.isUartConnected(), 2);
        screen.findViewById(R.id.layoutDownloadAll).performClick();
        BoundLock.waitFor(() -> app.getString(R.string.synchronize_failed).equals(ShadowToast.getTextOfLatestToast()), 2);
        assertEquals(synced + 1, messages().size());
    }
}
