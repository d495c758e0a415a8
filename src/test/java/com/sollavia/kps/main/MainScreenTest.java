/*
 * Exercises MainActivity around its sections: the drawer with five items, Back handling, the
 * Bluetooth checks at start-up, notifications for unread lock messages, and the intent that brings
 * back My devices. Most tests start from BoundLock.main; the start-up test also builds
 * MainActivity directly, and the no_ble toast it gets shows what that setup adds. Robolectric
 * draws no frames, so hamburger and settle push the drawer's slide forward by hand. lock seeds the
 * database with a lock, its messages and the unread marks that the notification code counts.
 */
package com.sollavia.kps.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.test.core.app.ApplicationProvider;

import com.blankj.utilcode.util.Utils;
import com.google.android.material.navigation.NavigationView;
import com.sollavia.kps.App;
import com.sollavia.kps.MainActivity;
import com.sollavia.kps.R;
import com.sollavia.kps.device.BoundLock;
import com.sollavia.kps.device.MyDevicesFragment;
import com.sollavia.kps.device.activity.MessageActivity;
import com.sollavia.kps.event.NotificationEvent;
import com.sollavia.kps.faqs.MyFAQsFragment;
import com.sollavia.kps.model.DaoSession;
import com.sollavia.kps.model.MessageType;
import com.sollavia.kps.model.MyLock;
import com.sollavia.kps.model.MyMessage;
import com.sollavia.kps.model.MyNewMessage;
import com.sollavia.kps.profile.MyProfileFragment;
import com.sollavia.kps.settings.MySettingsFragment;
import com.sollavia.kps.support.MySupportFragment;

import java.time.Duration;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The main page: drawer sections, Back, startup checks, new-message notifications, return to My devices. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
  private final Application app = ApplicationProvider.getApplicationContext();

  @Before
  public void setUp() {
    Utils.init(app);
  }

  private static void hamburger(MainActivity main) {
    Toolbar toolbar = main.findViewById(R.id.toolbar);
    // The navigation button is found as the toolbar's ImageButton child, by type rather than by
    // id.
    for (int i = 0; i < toolbar.getChildCount(); i++) {
      if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
    }
    settle(main.findViewById(R.id.drawer_layout));
  }

  /** Runs the drawer's slide as frames would (Robolectric draws none). */
  private static void settle(DrawerLayout drawer) {
    // Twenty 50 ms steps give the slide 1 s of clock time, and each step is followed by
    // computeScroll so the drawer applies its new offset.
    for (int i = 0; i < 20; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      drawer.computeScroll();
    }
  }

  private static String title(MainActivity main) {
    return main.getBinding().includeTitleBarLay.includeTitle.tvTitle.getText().toString();
  }

  @Test
  public void drawerItemsShowTheirSectionAndTitle() {
    MainActivity main = BoundLock.main().get();
    DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
    NavigationView nav = main.findViewById(R.id.nav_view);
    // The three arrays run in parallel: item i must show title i and section i.
    int[] items = {R.id.nav_my_profile, R.id.nav_Settings, R.id.nav_FAQs, R.id.nav_Support, R.id.nav_my_devices};
    int[] titles = {R.string.menu_my_profile, R.string.menu_Settings, R.string.menu_FAQs, R.string.menu_Support,
        R.string.menu_my_devices};
    Class<?>[] sections = {MyProfileFragment.class, MySettingsFragment.class, MyFAQsFragment.class,
        MySupportFragment.class, MyDevicesFragment.class};
    for (int i = 0; i < items.length; i++) {
      hamburger(main);
      assertTrue(drawer.isDrawerOpen(GravityCompat.START));
      nav.getMenu().performIdentifierAction(items[i], 0);
      settle(drawer);
      assertFalse(drawer.isDrawerOpen(GravityCompat.START));
      assertEquals(main.getString(titles[i]), title(main));
      for (Fragment f : main.getSupportFragmentManager().getFragments()) {
        // The chosen section is visible and every other attached fragment is hidden; the class
        // name is the failure message.
        assertEquals(f.getClass().getSimpleName(), f.getClass() == sections[i], !f.isHidden());
      }
    }
  }

  @Test
  public void backClosesDrawerThenAsksToPressAgain() {
    MainActivity main = BoundLock.main().get();
    DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
    hamburger(main);
    // Toast count before Back, so the test can show that the first press adds none.
    int toasts = ShadowToast.shownToastCount();
    // While the drawer is open, Back only closes it.
    main.onBackPressed();
    settle(drawer);
    assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    assertEquals(toasts, ShadowToast.shownToastCount());
    assertFalse(main.isFinishing());

    main.onBackPressed();
    assertEquals(main.getString(R.string.press_to_exit), ShadowToast.getTextOfLatestToast());
    // The second press within 2 s calls System.exit (not run here). After 2 s the first press is forgotten.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    main.onBackPressed();
    // Two toasts in all since the count was taken: both presses with the drawer closed prompted,
    // the second because the 2 s window had passed.
    assertEquals(toasts + 2, ShadowToast.shownToastCount());
  }

  @Test
  public void startupChecksBleAndBluetooth() {
    // Built without BoundLock.main, so no BLE is reported, and the screen shows no_ble and
    // finishes.
    MainActivity noBle = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertEquals(noBle.getString(R.string.no_ble), ShadowToast.getTextOfLatestToast());
    assertTrue(noBle.isFinishing());

    BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
    // With the adapter off, the main screen asks for Bluetooth to be enabled for a result, and a
    // cancelled answer makes it finish.
    shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF);
    MainActivity main = BoundLock.main().get();
    Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
    assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
    assertFalse(main.isFinishing());
    shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
    assertTrue(main.isFinishing());
  }

  private static MyLock lock(DaoSession dao, String sid, String name, int unread) {
    MyLock lock = new MyLock();
    lock.setLockSid(sid);
    lock.setLockName(name);
    lock.setKey1(new byte[16]);
    lock.setKeyId(new byte[4]);
    dao.getMyLockDao().insert(lock);
    // Inserts unread + 1 messages and marks the first unread of them as new, so each lock has one
    // message already read; for unread 2, messages 0 and 1 are new and message 2 is not.
    for (int i = 0; i < unread + 1; i++) {
      // Timestamps 1000 ms apart keep the messages in a fixed order.
      MyMessage message = new MyMessage(null, lock.getId(), new Date(1000L * i), MessageType.values()[0], null, null, null);
      dao.getMyMessageDao().insert(message);
      if (i < unread) dao.getMyNewMessageDao().insert(new MyNewMessage(message.getId()));
    }
    return lock;
  }

  @Test
  public void newMessagesPostANotificationThatOpensTheLocksMessages() {
    DaoSession dao = ((App) app).getDaoSession();
    // The channel id is read from preferences, so the posted notification must carry Message_3.
    PreferenceManager.getDefaultSharedPreferences(app).edit().putString("KEY_NOTIFICATION_CHANNEL", "Message_3").commit();
    MainActivity main = BoundLock.main().get();
    NotificationManager manager = app.getSystemService(NotificationManager.class);
    MyLock read = lock(dao, "0000000001", "Back door", 0);
    EventBus.getDefault().post(new NotificationEvent(read));
    // A lock with no new messages posts no notification.
    assertEquals(0, shadowOf(manager).size());

    MyLock front = lock(dao, "0000000002", "Front door", 2);
    MyLock garage = lock(dao, "0000000003", "Garage", 1);
    EventBus.getDefault().post(new NotificationEvent(front));
    EventBus.getDefault().post(new NotificationEvent(garage));
    // One notification for each of the two locks with new messages.
    assertEquals(2, shadowOf(manager).size());
    Notification first = shadowOf(manager).getNotification(2);
    assertEquals("Message_3", first.getChannelId());
    assertEquals("Front door", shadowOf(first).getContentTitle().toString());
    // The text carries the lock's count of new messages, 2 for this lock.
    assertEquals(main.getString(R.string.normal_message_content, 2), shadowOf(first).getContentText().toString());
    // Tapping opens MessageActivity with the lock's id as the extra, so that lock's messages are
    // shown.
    Intent tap = shadowOf(first.contentIntent).getSavedIntent();
    assertEquals(MessageActivity.class.getName(), tap.getComponent().getClassName());
    assertEquals((long) front.getId(), tap.getLongExtra("com.sollavia.kps.Constant.EXTRA_DATA", -1));
  }

  @Test
  public void returnIntentBringsBackMyDevices() throws Exception {
    ActivityController<MainActivity> controller = BoundLock.main();
    MainActivity main = controller.get();
    ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_Settings, 0);
    // Settings hides My devices instead of removing it, so the same fragment object can be checked
    // after the return.
    shadowOf(Looper.getMainLooper()).idle();
    Fragment devices = main.getSupportFragmentManager().getFragments().get(0);
    assertTrue(devices instanceof MyDevicesFragment);
    assertTrue(devices.isHidden());

    // As the end of a bind or a lock operation starts it.
    Intent back = new Intent(main, MainActivity.class).putExtra("com.sollavia.kps.Constant.EXTRA_DATA", true);
    // singleTask launch mode sends this intent to the running activity instead of a new instance;
    // newIntent delivers it the same way here.
    ActivityInfo info = app.getPackageManager().getActivityInfo(back.getComponent(), 0);
    assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
    controller.newIntent(back);
    shadowOf(Looper.getMainLooper()).idle();
    // The EXTRA_DATA flag makes the main screen show My devices and its title again.
    assertFalse(devices.isHidden());
    assertEquals(main.getString(R.string.menu_my_devices), title(main));
  }
}
