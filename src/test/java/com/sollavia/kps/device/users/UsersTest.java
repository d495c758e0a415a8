/*
 * Drives the lock's user screens end to end against a simulated lock. userTypes binds a lock, has
 * three users open it at the door and the phone open it over Bluetooth, and waits until those
 * openings are stored as users. It then walks from the main list through the operate and settings
 * screens to the per-type counts screen, where every test starts. next hands over from one
 * activity to the one it started and pauses the first, as a real hand-off would. The users query
 * reads the database directly, so the tests can check what the screens show against the stored
 * rows.
 */
package com.sollavia.kps.device.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.sollavia.kps.App;
import com.sollavia.kps.R;
import com.sollavia.kps.device.BoundLock;
import com.sollavia.kps.device.activity.DeviceInfoActivity;
import com.sollavia.kps.device.activity.EditUserNameActivity;
import com.sollavia.kps.device.activity.OperateActivity;
import com.sollavia.kps.device.activity.UserListActivity1;
import com.sollavia.kps.device.activity.UserListActivity2;
import com.sollavia.kps.model.MyLock;
import com.sollavia.kps.model.MyUser;
import com.sollavia.kps.model.MyUserDao;
import com.sollavia.kps.model.UserType;
import com.sollavia.kps.simlock.SimulatedLock;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The lock's users (from its log, read at message sync): counts by type, one type's list, renaming. */
@RunWith(RobolectricTestRunner.class)
public class UsersTest {
    /**
     * Robolectric's application context, narrowed to App by the generic return type, so the test
     * can reach the app's DAO session.
     */
    private final App app = ApplicationProvider.getApplicationContext();
    private final MyUserDao dao = app.getDaoSession().getMyUserDao();
    /**
     * Set by userTypes; the users queries in the rename test read it afterwards.
     */
    private MyLock lock;

    @After
    public void close() {
        // Runs after each test, also after a failed one, so closing the bound lock is never
        // skipped before the next test binds again.
        BoundLock.close();
    }

    /** The activity that {@code from} started last, of class {@code cls}, set up; {@code from} pauses. */
    static <T extends Activity> ActivityController<T> next(ActivityController<?> from, Class<T> cls) {
        // The shadow hands out the most recent started intent and consumes it, so a second call
        // sees the next one; if nothing was started it returns null and getComponent throws.
        Intent next = shadowOf(from.get()).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // The source pauses before the target is built, in the same order as a real hand-off
        // between screens.
        from.pause();
        // setup runs create, start, resume and makes the screen visible, so the returned screen
        // already has its views and can be clicked.
        return Robolectric.buildActivity(cls, next).setup();
    }

    /**
     * Only rows of this lock and type with IsDelete 0 count, which lets the rename test tell the
     * replaced row from the live one.
     */
    private List<MyUser> users(MyLock lock, UserType type) {
        return dao.queryBuilder().where(MyUserDao.Properties.LockId.eq(lock.getId()),
                MyUserDao.Properties.Type.eq(type.name()), MyUserDao.Properties.IsDelete.eq(0)).list();
    }

    /**
     * Three enrolled users open the lock at the door, the phone opens it over Bluetooth; then the lock's
     * settings (from the operate screen) open its user list.
     */
    private ActivityController<UserListActivity1> userTypes() {
        lock = BoundLock.bind(null, true);
        // The simulated lock at the bound lock's Bluetooth address, so actions on it show up in
        // what the app reads from the lock.
        SimulatedLock sim = SimulatedLock.at(lock.getLockBleMac());
        // Users 0, 1 and 2 open at the door; the counts test expects one password, one fingerprint
        // and one card user from them.
        for (int user = 0; user < 3; user++) sim.openAtDoor(user);
        ActivityController<?> main = BoundLock.main();
        // The lock row is clicked only once the connection is up, the order queue is empty and
        // message reading has finished, so the door openings are already stored as users; 10 is
        // the limit passed to waitFor.
        BoundLock.waitFor(() -> lock.isUartConnected() && lock.getOrders() != null && lock.getOrders().isEmpty() && !lock.isReadMessage, 10);
        ((RecyclerView) main.get().findViewById(R.id.recyclerViewLock)).getChildAt(0).performClick();
        ActivityController<OperateActivity> operate = next(main, OperateActivity.class);
        // The on/off control is pressed only after the screen shows the locked state, so the press
        // opens the lock from a known state.
        BoundLock.waitFor(() -> text(operate.get(), R.id.tvLockState).equals(app.getString(R.string.Lock_State_Locked)), 3);
        operate.get().findViewById(R.id.layoutOnOff).performClick();
        // The Bluetooth opening adds the phone's own user; waiting for that stored row keeps the
        // counts screen from opening before it exists.
        BoundLock.waitFor(() -> users(lock, UserType.USER_TYPE_BLUETOOTH).size() == 1, 6);
        operate.get().findViewById(R.id.ivOperate).performClick();
        ActivityController<DeviceInfoActivity> settings = next(operate, DeviceInfoActivity.class);
        // The user list row is clicked only once the settings screen holds its lock.
        BoundLock.waitFor(() -> settings.get().getLock() != null, 3);
        settings.get().findViewById(R.id.layoutUserList).performClick();
        // The returned controller is resumed, while the settings, operate and main screens stay
        // paused behind it.
        return next(settings, UserListActivity1.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void countsPerTypeAndEachRowOpensItsList() {
        UserListActivity1 types = userTypes().get();
        assertEquals("1", text(types, R.id.tvPasswordCount));
        assertEquals("1", text(types, R.id.tvFingerprintCount));
        assertEquals("1", text(types, R.id.tvCardCount));
        // No combination user was created, so this count must be 0.
        assertEquals("0", text(types, R.id.tvCombinationCount));
        assertEquals("1", text(types, R.id.tvBluetoothCount));
        types.findViewById(R.id.layoutCard).performClick();
        // The card row starts the list screen with the type and title as extras; the test checks
        // that intent without building the screen.
        Intent list = shadowOf(types).getNextStartedActivity();
        assertEquals(UserListActivity2.class.getName(), list.getComponent().getClassName());
        assertEquals(UserType.USER_TYPE_CARD.name(), list.getStringExtra(UserListActivity2.KEY_USER_TYPE));
        assertEquals(app.getString(R.string.user_card_list), list.getStringExtra(UserListActivity2.KEY_TITLE));
    }

    @Test
    public void theListOfOneTypeShowsThePhoneItselfAsMe() {
        ActivityController<UserListActivity1> types = userTypes();
        types.get().findViewById(R.id.layoutBluetooth).performClick();
        UserListActivity2 bluetooth = next(types, UserListActivity2.class).get();
        RecyclerView list = bluetooth.findViewById(R.id.recyclerView);
        // The adapter binds its rows after layout, so both the single child and its bound name
        // view are awaited before reading.
        BoundLock.waitFor(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.name) != null, 2);
        // The phone's own Bluetooth user is shown under the Me label rather than a stored name,
        // with user number 0.
        assertEquals(app.getString(R.string.Me), row(list, 0, R.id.name));
        assertEquals("0", row(list, 0, R.id.userNumber));
        assertEquals(app.getString(R.string.user_bluetooth_list), text(bluetooth, R.id.tvTitle));
    }

    @Test
    public void renameRefusesEmptyUpdatesAnUnnamedUserAndReplacesANamedOne() throws InterruptedException {
        ActivityController<UserListActivity1> types = userTypes();
        types.get().findViewById(R.id.layoutFingerprint).performClick();
        ActivityController<UserListActivity2> fingerprints = next(types, UserListActivity2.class);
        RecyclerView list = fingerprints.get().findViewById(R.id.recyclerView);
        BoundLock.waitFor(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.name) != null, 2);
        // The row's database id is kept so the first record can be reloaded after the second
        // rename has replaced it.
        long id = fingerprints.get().getAdapter().getItem(0).getId();
        // The text expected in the edit field on entry: empty on the first pass, then the name
        // saved on the previous pass.
        String old = "";
        for (String name : new String[]{"Alice", "Bob"}) {
            list.getChildAt(0).performClick();
            // Tapping the row starts the edit screen for a result; the request intent is kept so
            // the result can be delivered back for that same request.
            Intent request = shadowOf(fingerprints.get()).getNextStartedActivity();
            fingerprints.pause();
            EditUserNameActivity edit = Robolectric.buildActivity(EditUserNameActivity.class, request).setup().get();
            EditText field = edit.findViewById(R.id.etUserName);
            assertEquals(old, field.getText().toString());
            field.setText("");
            // An empty name shows a toast and leaves the edit screen open.
            edit.findViewById(R.id.btnSave).performClick();
            assertEquals(app.getString(R.string.Name_edittext_null), ShadowToast.getTextOfLatestToast());
            assertFalse(edit.isFinishing());
            field.setText(name);
            Thread.sleep(700); // past the button's throttle
            edit.findViewById(R.id.btnSave).performClick();
            assertTrue(edit.isFinishing());
            // The edit screen and the list are built separately, so the edit screen's result code
            // and intent are handed to the list by hand before it resumes.
            shadowOf(fingerprints.get()).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
            fingerprints.resume();
            BoundLock.waitFor(() -> list.getChildCount() == 1 && row(list, 0, R.id.name).equals(name), 2);
            old = name;
        }
        // The first pass names the unnamed row in place; the second, on a row that already has a
        // name, marks it deleted and stores a new row, so loading the old id still gives the first
        // name with IsDelete 1.
        MyUser first = dao.load(id);
        assertEquals("Alice", first.getUserName()); // named in place, then replaced
        assertEquals(1, first.getIsDelete());
        // The single live row holds the second name and keeps the old number and permission, so
        // the replacement changes only the name.
        List<MyUser> now = users(lock, UserType.USER_TYPE_FINGERPRINT);
        assertEquals(1, now.size());
        assertEquals("Bob", now.get(0).getUserName());
        assertEquals(first.getUserNumber(), now.get(0).getUserNumber());
        assertEquals(first.getPermission(), now.get(0).getPermission());
    }
}
