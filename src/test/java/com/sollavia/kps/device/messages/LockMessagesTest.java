/*
 * Robolectric tests of the lock's message log, run against a SimulatedLock that is looked up by
 * the bound lock's BLE MAC. startSynced binds a lock and writes two door openings into the
 * simulated log at shifted clock times. It then starts the main screen and waits until the first
 * sync is done and a notification is posted. Each test reaches MessageActivity through the lock
 * list and the operate screen (openLog), or through the notification's intent. It then compares
 * the rows stored for the lock with the "(shown/total)" count label. Filter wheels are turned by
 * reflection, deletes go through a MaterialDialog, and pauses of 700 ms let the screens' 600 ms
 * click throttle pass.
 */
package com.sollavia.kps.device.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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
import com.sollavia.kps.device.activity.MessageActivity;
import com.sollavia.kps.device.activity.OperateActivity;
import com.sollavia.kps.device.activity.SelectTimeActivity;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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

/** The lock's messages: sync, the log screen, its filters and delete mode. */
@RunWith(RobolectricTestRunner.class)
public class LockMessagesTest {
    /**
     * One day in milliseconds, used to move the simulated lock's clock by whole days.
     */
    private static final long DAY = 86_400_000L;
    private final App app = ApplicationProvider.getApplicationContext();
    private final DaoSession db = app.getDaoSession();
    private MyLock lock;
    private ActivityController<MainActivity> main;

    @After
    public void close() {
        // Runs after every test, including failed ones, so the next test does not inherit this
        // test's bound lock.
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
            // User 1 opens with the clock 40 days behind (-40 * 86_400_000 = -3_456_000_000 ms)
            // and user 2 with it 10 days behind, so the two records carry those past times.
            ReflectionHelpers.setField(sim, "clockOffset", (user == 1 ? -40 : -10) * DAY);
            sim.openAtDoor(user);
        }
        // Puts the clock back so records made later in the test carry the current time.
        ReflectionHelpers.setField(sim, "clockOffset", 0L);
        main = BoundLock.main();
        // Both conditions are needed: the sync can finish before the new-message notification is
        // posted.
        BoundLock.waitFor(() -> synced() && notification() != null, 10);
    }

    private Notification notification() {
        // The notification id is derived from the lock's sid, so each lock has its own
        // notification; the shadow returns null when none is posted under that id.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(KotlinExtendKt.sid2Int(lock.getLockSid()));
    }

    private boolean synced() {
        // Synced means linked over UART, an order queue that exists and is empty, and no message
        // read in progress.
        return lock.isUartConnected() && lock.getOrders() != null && lock.getOrders().isEmpty() && !lock.isReadMessage;
    }

    private List<MyMessage> messages() {
        // Only this lock's rows, since records of other locks could share the table.
        return db.getMyMessageDao().queryBuilder().where(MyMessageDao.Properties.LockId.eq(lock.getId())).list();
    }

    private long count(MessageType type) {
        // The type column holds the enum's name, so the filter compares with type.name().
        return db.getMyMessageDao().queryBuilder().where(MyMessageDao.Properties.LockId.eq(lock.getId()),
                MyMessageDao.Properties.Type.eq(type.name())).count();
    }

    /** Taps the lock in the list, then the message row of the lock's screen. */
    private MessageActivity openLog() {
        RecyclerView list = main.get().findViewById(R.id.recyclerViewLock);
        // Taps the first row only; each test binds one lock, which is expected at position 0.
        list.getChildAt(0).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        // Pausing main first mirrors a real launch, where the list screen leaves the foreground
        // before the next screen starts.
        main.pause();
        ActivityController<OperateActivity> operate = Robolectric.buildActivity(OperateActivity.class, next).setup();
        // currentLock is set after setup has returned, so the message row is tapped only once it
        // exists.
        BoundLock.waitFor(() -> operate.get().currentLock != null, 2);
        operate.get().findViewById(R.id.layout_message).performClick();
        next = shadowOf(operate.get()).getNextStartedActivity();
        operate.pause();
        return Robolectric.buildActivity(MessageActivity.class, next).setup().get();
    }

    private static String shown(MessageActivity screen) {
        // The label reads "(visible/total)", e.g. "(2/3)" when a filter keeps 2 of 3 rows.
        return ((TextView) screen.findViewById(R.id.tvMessageCount)).getText().toString();
    }

    @Test
    public void syncOnConnectAndDownloadAllSaveEachRecordOnce() {
        startSynced();
        int synced = messages().size();
        assertEquals(2, count(MessageType.MESSAGE_TYPE_OPEN_DOOR));
        assertEquals(1, count(MessageType.MESSAGE_TYPE_BIND));
        MyMessage bind = db.getMyMessageDao().queryBuilder()
                .where(MyMessageDao.Properties.Type.eq(MessageType.MESSAGE_TYPE_BIND.name())).unique();
        // The bind record stores its phone text masked, with a leading "***".
        assertTrue(bind.getBindUnbindMessage().startsWith("***"));
        List<MyUser> users = db.getMyUserDao().queryBuilder().where(MyUserDao.Properties.LockId.eq(lock.getId())).list();
        // Users are created from the records that name them, and the fingerprint user sorts first.
        assertEquals(2, users.size()); // the fingerprint and the card that opened
        assertEquals(UserType.USER_TYPE_FINGERPRINT, users.get(0).getType());
        // Every synced record is also counted as new until the log is opened.
        assertEquals(synced, db.getMyNewMessageDao().count());

        MessageActivity screen = openLog();
        // Adds one more opening to the simulated log after the screen is open; only a new download
        // can fetch it.
        SimulatedLock.at(lock.getLockBleMac()).openAtDoor(0);
        screen.findViewById(R.id.layoutDownloadAll).performClick();
        BoundLock.waitFor(() -> app.getString(R.string.synchronize_success).equals(ShadowToast.getTextOfLatestToast()), 10);
        // Exactly one more row proves the earlier records were not saved a second time.
        assertEquals(synced + 1, messages().size());
        assertEquals("(" + (synced + 1) + "/" + (synced + 1) + ")", shown(screen));
        // back to the list, the lock opens again with its link up
        sleep(700);
        ((RecyclerView) main.get().findViewById(R.id.recyclerViewLock)).getChildAt(0).performClick();
        ActivityController<OperateActivity> again =
                Robolectric.buildActivity(OperateActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        // The operate screen gets the same MyLock instance, not a copy reloaded from the database.
        assertSame(lock, again.get().currentLock);
        // Tears this screen down so it does not take part in the rest of the test.
        again.pause().stop().destroy();

        // the link drops: the next download fails and says so
        lock.getBluetoothGatt().disconnect();
        // The drop is reported asynchronously, so the test waits for it before tapping.
        BoundLock.waitFor(() -> !lock.isUartConnected(), 2);
        sleep(700); // the button takes one tap in 600 ms
        screen.findViewById(R.id.layoutDownloadAll).performClick();
        BoundLock.waitFor(() -> app.getString(R.string.synchronize_failed).equals(ShadowToast.getTextOfLatestToast()), 2);
        // A failed download leaves the stored rows unchanged.
        assertEquals(synced + 1, messages().size());
    }

    /** Download all, tapped while the first sync still runs, waits for it and then reads the log. */
    @Test
    public void downloadAllWhileTheFirstSyncRunsWaitsForIt() {
        lock = BoundLock.bind(null, true);
        main = BoundLock.main();
        BoundLock.waitFor(lock::isUartConnected, 10);
        // The log screen is opened straight from an intent that carries the lock id, without
        // waiting for the first sync to finish.
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class, new Intent(app, MessageActivity.class)
                .putExtra("com.sollavia.kps.Constant.EXTRA_DATA", lock.getId())).setup().get();
        screen.findViewById(R.id.layoutDownloadAll).performClick();
        BoundLock.waitFor(() -> app.getString(R.string.synchronize_success).equals(ShadowToast.getTextOfLatestToast()), 8);
        // One bind record shows the concurrent download and the first sync did not both store it.
        assertEquals(1, count(MessageType.MESSAGE_TYPE_BIND));
    }

    @Test
    public void theNotificationOpensTheLogNewestFirstAndMarksItRead() {
        // The time format is set before the app starts so the list rows use time_format_3.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("KEY_TIME_FORMAT_STRING", app.getString(R.string.time_format_3)).commit();
        startSynced();
        // The saved intent behind the notification's PendingIntent is the one a tap would start.
        Intent tap = shadowOf(notification().contentIntent).getSavedIntent();
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class, tap).setup().get();
        List<MyMessage> all = messages();
        // Sorts the stored rows newest first, the order the adapter is expected to use.
        all.sort((a, b) -> b.getDate().compareTo(a.getDate()));
        assertEquals("(" + all.size() + "/" + all.size() + ")", shown(screen));
        for (int i = 0; i < all.size(); i++) {
            assertEquals(all.get(i).getDate(), screen.getMessageAdapter().getData().get(i).getMessage().getDate());
        }
        SimpleDateFormat format = new SimpleDateFormat(app.getString(R.string.time_format_3), Locale.getDefault());
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        assertEquals(format.format(all.get(0).getDate()), text(rows.getChildAt(0), R.id.tvTime));
        // Opening the log clears all new-message marks and cancels the notification.
        assertEquals(0, db.getMyNewMessageDao().count());
        assertNull(notification());
    }

    @Test
    public void filtersByTypeAndTimeAndCustomRange() {
        startSynced();
        MessageActivity screen = openLog();
        int all = messages().size();
        screen.findViewById(R.id.tvType).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.wheelType).getVisibility());
        // Index 1 keeps only the two openings: 2 of all rows shown.
        turn(screen.findViewById(R.id.wheelType), 1); // lock and unlock
        assertEquals(View.GONE, screen.findViewById(R.id.wheelType).getVisibility());
        assertEquals("(2/" + all + ")", shown(screen));
        screen.findViewById(R.id.tvTime).performClick();
        // Index 3 keeps the card opening from 10 days ago and drops the one from 40 days ago,
        // hence 1.
        turn(screen.findViewById(R.id.wheelTimeType), 3); // last 15 days
        assertEquals("(1/" + all + ")", shown(screen));

        // custom: from a year ago to a month ago
        turn(screen.findViewById(R.id.wheelTimeType), 5);
        // Index 5 starts SelectTimeActivity for a result instead of filtering directly.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        SelectTimeActivity select = Robolectric.buildActivity(SelectTimeActivity.class, pick).setup().get();
        select.findViewById(R.id.startTimeTv).performClick();
        NumberPicker year = pick(false).get(0);
        // Moves the start back one year.
        year.setValue(year.getValue() - 1);
        pick(true);
        select.findViewById(R.id.endTimeTv).performClick();
        // The end moves back one month. The range then holds the 40-day-old opening but not the
        // 10-day-old one.
        monthBack(pick(false));
        pick(true);
        select.findViewById(R.id.btn_sure).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // Robolectric does not deliver results between screens by itself, so the result is handed
        // back by hand.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        idle();
        assertEquals("(1/" + all + ")", shown(screen));
        MyMessage oldest = Collections.min(messages(), Comparator.comparing(MyMessage::getDate));
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        assertEquals(screen.getTimeFormat().format(oldest.getDate()), text(rows.getChildAt(0), R.id.tvTime));
        // The time label then shows the chosen range as "start-end".
        assertEquals(text(select, R.id.startTimeTv) + "-" + text(select, R.id.endTimeTv), text(screen, R.id.tvTime));

        // A second pick on a new screen keeps the start where the picker opens it and moves the
        // end back a month. This puts the end before the start, so the screen shows time_error and
        // stays open.
        select = Robolectric.buildActivity(SelectTimeActivity.class, pick).setup().get();
        select.findViewById(R.id.startTimeTv).performClick();
        pick(true);
        select.findViewById(R.id.endTimeTv).performClick();
        monthBack(pick(false));
        pick(true);
        select.findViewById(R.id.btn_sure).performClick();
        assertEquals(app.getString(R.string.time_error), ShadowToast.getTextOfLatestToast());
        assertFalse(select.isFinishing());
    }

    /**
     * Column 0 is the year and column 1 the month, counted from 0. At month 0 it steps to the
     * previous year's last month; otherwise it lowers the month by one.
     */
    private static void monthBack(List<NumberPicker> columns) {
        if (columns.get(1).getValue() == 0) {
            columns.get(0).setValue(columns.get(0).getValue() - 1);
            columns.get(1).setValue(columns.get(1).getMaxValue());
        } else {
            columns.get(1).setValue(columns.get(1).getValue() - 1);
        }
    }

    private static String text(Object in, int id) {
        // Accepts either an Activity or a View as the root of the search.
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    @Test
    public void longPressSelectsAndDeleteRemovesBackLeavesSelectMode() {
        startSynced();
        MessageActivity screen = openLog();
        int all = messages().size();
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        // A long press enters select mode, which shows the delete bar.
        rows.getChildAt(0).performLongClick();
        idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutDelete).getVisibility());
        // Back leaves select mode first instead of closing the screen.
        screen.onBackPressed();
        idle();
        assertEquals(View.GONE, screen.findViewById(R.id.layoutDelete).getVisibility());
        assertFalse(screen.isFinishing());

        rows.getChildAt(0).performLongClick();
        idle();
        // Row 0 is already selected by the long press, and checking row 1 makes two, so two rows
        // are removed.
        rows.getChildAt(1).findViewById(R.id.checkBox_delete).performClick();
        confirmDelete(screen);
        BoundLock.waitFor(() -> app.getString(R.string.delete_message_success).equals(ShadowToast.getTextOfLatestToast()), 2);
        assertEquals(all - 2, messages().size());
        assertEquals("(" + (all - 2) + "/" + (all - 2) + ")", shown(screen));

        rows.getChildAt(0).performLongClick();
        idle();
        // Select all, then wait out the click throttle before tapping delete again.
        screen.findViewById(R.id.checkbox_all).performClick();
        idle();
        sleep(700);
        confirmDelete(screen);
        // Deleting everything leaves "(0/0)".
        BoundLock.waitFor(() -> shown(screen).equals("(0/0)"), 2);
        assertTrue(messages().isEmpty());
    }

    private static void confirmDelete(MessageActivity screen) {
        // The delete button opens a confirmation dialog, and its positive button performs the
        // delete.
        screen.findViewById(R.id.radio_delete).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
    }

    /** Turns a filter wheel to {@code index}, as a tap does. */
    private static void turn(View wheel, int index) {
        // Calls the private setValueInternal with notify true so the wheel's change listener runs
        // as on a real turn; a plain setValue would not notify it.
        ReflectionHelpers.callInstanceMethod(NumberPicker.class, wheel, "setValueInternal",
                ClassParameter.from(int.class, index), ClassParameter.from(boolean.class, true));
        // Runs the work the listener posts so the wheel hides and the list refreshes before
        // asserting.
        idle();
    }

    /** The open time picker's columns; with {@code submit}, taps its OK. */
    private static List<NumberPicker> pick(boolean submit) {
        // Searches the newest dialog, which is the picker just opened.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<View> found = new ArrayList<>();
        collect(root, found);
        List<NumberPicker> columns = new ArrayList<>();
        for (View v : found) {
            if (v instanceof NumberPicker) columns.add((NumberPicker) v);
            // Taps any view whose text is the platform's OK string. The pickers found are returned
            // in tree order, so the year column comes first.
            if (submit && v instanceof TextView && ((TextView) v).getText().toString().equals(root.getContext().getString(android.R.string.ok))) {
                v.performClick();
            }
        }
        return columns;
    }

    private static void collect(View v, List<View> out) {
        // Depth-first and in order, each view before its children.
        out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interrupt becomes a test failure instead of a shortened pause.
            throw new AssertionError(e);
        }
    }
}
