/*
 * Checks the app's greenDAO storage under Robolectric. The application's session must sit on an
 * encrypted database file. A lock, user, message and unread marker written through their DAOs must
 * come back with their relations after the session cache is cleared. An old unencrypted schema
 * opened through MySqliteOpenHelper must keep its lock rows. MyUtil.resolveReadMessageResult must
 * turn a raw log page into messages and users. newLock builds the lock rows the first and third
 * tests store, and page builds the raw frame the last test feeds in.
 */
package com.sollavia.kps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import androidx.test.core.app.ApplicationProvider;

import com.sollavia.kps.model.DaoSession;
import com.sollavia.kps.model.LockType;
import com.sollavia.kps.model.MessageType;
import com.sollavia.kps.model.MyLock;
import com.sollavia.kps.model.MyLockDao;
import com.sollavia.kps.model.MyMessage;
import com.sollavia.kps.model.MyMessageDao;
import com.sollavia.kps.model.MyNewMessage;
import com.sollavia.kps.model.MyNewMessageDao;
import com.sollavia.kps.model.MyUser;
import com.sollavia.kps.model.MyUserDao;
import com.sollavia.kps.model.ReadMessageResult;
import com.sollavia.kps.model.UserPermission;
import com.sollavia.kps.model.UserType;
import com.sollavia.kps.util.MySqliteOpenHelper;
import com.sollavia.kps.util.MyUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.EncryptedDatabase;
import org.greenrobot.greendao.query.QueryBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's encrypted greenDAO database: start, relations, upgrade, and the lock log parsing into it. */
@RunWith(RobolectricTestRunner.class)
public class AppDataTest {

  /**
   * Fills the lock fields these tests rely on; callers pass different MACs, so the stored rows can
   * be told apart by MAC.
   */
  private static MyLock newLock(String mac) {
    MyLock lock = new MyLock();
    lock.setLockType(LockType.LOCK_TYPE_KB_PKI_S);
    lock.setLockSid("0A1B2C3D4E");
    lock.setLockBleMac(mac);
    lock.setLockName("Front door");
    lock.setMid(0);
    lock.setKey1(new byte[32]);
    lock.setKeyId(new byte[] {1, 2, 3, 4});
    return lock;
  }

  @Test
  public void appStoresLockMessageAndUserAndReadsThemBack() {
    App app = ApplicationProvider.getApplicationContext();
    DaoSession session = app.getDaoSession();
    // The session must use greenDAO's encrypted wrapper and the named file must exist on disk, so
    // a plain database behind the session fails the test here.
    assertTrue(session.getDatabase() instanceof EncryptedDatabase);
    assertTrue(app.getDatabasePath("locks-db-encrypted").exists());

    MyLock lock = newLock("AA:BB:CC:DD:EE:01");
    // insert returns the new row id, which links the user and the message to this lock.
    long lockId = session.getMyLockDao().insert(lock);
    MyUser user = new MyUser();
    user.setLockId(lockId);
    user.setUserNumber(3);
    user.setType(UserType.USER_TYPE_FINGERPRINT);
    user.setPermission(UserPermission.USER_PERMISSION_ADMIN);
    long userId = session.getMyUserDao().insert(user);
    MyMessage message = new MyMessage();
    message.setLockId(lockId);
    message.setDate(new Date(1700000000000L));
    message.setType(MessageType.MESSAGE_TYPE_OPEN_DOOR);
    message.setUserId(userId);
    session.getMyMessageDao().insert(message);
    // The unread marker holds only the message id, which the insert on the line before set on
    // message.
    session.getMyNewMessageDao().insert(new MyNewMessage(message.getId()));
    // Clears greenDAO's identity scope, so the reads below build new entities from the stored rows
    // instead of returning the objects just inserted; without it the round trip through the
    // database would go untested.
    session.clear();

    // The message type is compared by the enum's name, while the user type further down is
    // compared by the enum itself; unique() returns the single match, or null if none.
    MyMessage read = session.getMyMessageDao().queryBuilder()
        .where(MyMessageDao.Properties.LockId.eq(lockId),
            MyMessageDao.Properties.Type.eq(MessageType.MESSAGE_TYPE_OPEN_DOOR.name()))
        .unique();
    assertEquals(new Date(1700000000000L), read.getDate());
    // getMyUser and getMyLock resolve the to-one relations from the stored ids, so these checks
    // show that the ids and the enum columns survived storage.
    assertEquals(UserType.USER_TYPE_FINGERPRINT, read.getMyUser().getType());
    assertEquals(UserPermission.USER_PERMISSION_ADMIN, read.getMyUser().getPermission());
    assertEquals(3, read.getMyUser().getUserNumber());
    assertEquals("AA:BB:CC:DD:EE:01", read.getMyLock().getLockBleMac());
    assertEquals(LockType.LOCK_TYPE_KB_PKI_S, read.getMyLock().getLockType());
    assertEquals(1, session.getMyUserDao().queryBuilder()
        .where(MyUserDao.Properties.Type.eq(UserType.USER_TYPE_FINGERPRINT)).count());

    // Unread markers are filtered by their message's lock through a join on MessageId, since the
    // marker row itself carries no lock id.
    QueryBuilder<MyNewMessage> unread = session.getMyNewMessageDao().queryBuilder();
    unread.join(MyNewMessageDao.Properties.MessageId, MyMessage.class)
        .where(MyMessageDao.Properties.LockId.eq(lockId));
    assertEquals(1, unread.list().size());
  }

  @Test
  public void upgradeFromAnOlderSchemaKeepsTheLocks() {
    App app = ApplicationProvider.getApplicationContext();
    // A file separate from the app's encrypted database, opened in plain SQLite with no password.
    File file = app.getDatabasePath("old-locks-db");
    file.getParentFile().mkdirs();
    SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
    // Builds MY_LOCK as an older schema had it, with no QR code column; the row below gives each
    // NOT NULL column a value.
    old.execSQL("CREATE TABLE \"MY_LOCK\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"LOCK_SID\" TEXT NOT NULL,"
        + " \"LOCK_BATTERY\" INTEGER NOT NULL, \"LOCK_BLE_MAC\" TEXT, \"LOCK_NAME\" TEXT, \"MID\" INTEGER NOT NULL,"
        + " \"KEY1\" BLOB NOT NULL, \"KEY_ID\" BLOB NOT NULL, \"IS_DELETE\" INTEGER NOT NULL, \"PS\" INTEGER NOT NULL)");
    ContentValues row = new ContentValues();
    row.put("LOCK_SID", "12345");
    row.put("LOCK_BATTERY", 80);
    row.put("LOCK_BLE_MAC", "AA:BB:CC:DD:EE:02");
    row.put("LOCK_NAME", "Back door");
    row.put("MID", 1);
    row.put("KEY1", new byte[32]);
    row.put("KEY_ID", new byte[4]);
    row.put("IS_DELETE", 0);
    row.put("PS", 7);
    old.insert("MY_LOCK", null, row);
    // The stored version marks the file as the old schema the helper has to upgrade from when it
    // opens it.
    old.setVersion(13);
    old.close();

    MySqliteOpenHelper helper = new MySqliteOpenHelper(app, "old-locks-db");
    Database db = helper.getWritableDb();
    DaoSession session = new com.sollavia.kps.model.DaoMaster(db).newSession();
    // Only rows with IsDelete 0 are listed; the inserted row has 0, so exactly one lock is
    // expected.
    List<MyLock> locks = session.getMyLockDao().queryBuilder()
        .where(MyLockDao.Properties.IsDelete.eq(0)).list();
    assertEquals(1, locks.size());
    assertEquals("Back door", locks.get(0).getLockName());
    assertEquals(7, locks.get(0).getPs());
    // The column added since the old schema reads as null for the carried-over row, and counting
    // messages and users works only if those tables exist after the upgrade.
    assertNull(locks.get(0).getQrCode());
    assertEquals(0, session.getMyMessageDao().count());
    assertEquals(0, session.getMyUserDao().count());
    helper.close();
  }

  /** 10-byte records: event, user type, permission, user number, BCD yyMMddHHmmss. */
  private static byte[] page(byte[]... records) {
    // An 11-byte header and one trailing byte stay zero around the records: six records give 11 +
    // 60 + 1 = 72 bytes, with records at offsets 11, 21 and so on up to 61.
    byte[] frame = new byte[11 + records.length * 10 + 1];
    for (int i = 0; i < records.length; i++) {
      System.arraycopy(records[i], 0, frame, 11 + i * 10, 10);
    }
    return frame;
  }

  @Test
  public void logRecordsBecomeMessagesWithTheirUsers() {
    App app = ApplicationProvider.getApplicationContext();
    // The activity is only built, not created; it serves as the context the parser is given.
    Activity activity = Robolectric.buildActivity(Activity.class).get();
    MyLock lock = newLock("AA:BB:CC:DD:EE:03");
    app.getDaoSession().getMyLockDao().insert(lock);
    // An empty list to collect into; the assertions below read the parsed messages from the lock's
    // message list.
    lock.setMyMessages(new ArrayList<>());
    byte[] open = {0x01, 0x04, 0x04, 0x00, 0x24, 0x05, 0x06, 0x07, 0x08, 0x09};
    byte[] type9 = {0x01, 0x09, 0x02, 0x05, 0x24, 0x05, 0x06, 0x07, 0x10, 0x00};
    // The three bytes after the bind event read as the hex digits 123456, which appear in the
    // masked bind text asserted below.
    byte[] bind = {0x08, 0x12, 0x34, 0x56, 0x24, 0x05, 0x06, 0x07, 0x11, 0x00};
    byte[] unknown = {0x00, 0x00, 0x00, 0x00, 0x24, 0x05, 0x06, 0x07, 0x12, 0x00};
    byte[] after = {0x03, 0x01, 0x01, 0x09, 0x24, 0x05, 0x06, 0x07, 0x13, 0x00};
    lock.readMessageResult = new ReadMessageResult();
    // The page holds the open record twice, then a record for another user, a bind, a record whose
    // event byte is zero, and one more after it.
    lock.readMessageResult.readMessageResult = page(open, open, type9, bind, unknown, after);

    MyUtil.resolveReadMessageResult(activity, lock);

    List<MyMessage> messages = lock.getMyMessages();
    // Six records give three messages: the repeated open record counts once, and neither the
    // zero-event record nor the one after it makes a message.
    assertEquals(3, messages.size());
    assertEquals(MessageType.MESSAGE_TYPE_OPEN_DOOR, messages.get(0).getType());
    // Users are loaded by the message's user id, so the parser must have stored them in the
    // database and not only attached them.
    MyUser me = app.getDaoSession().getMyUserDao().load(messages.get(0).getUserId());
    assertEquals(UserType.USER_TYPE_BLUETOOTH, me.getType());
    assertEquals(UserPermission.USER_PERMISSION_ADMIN, me.getPermission());
    assertEquals(0, me.getUserNumber());
    MyUser other = app.getDaoSession().getMyUserDao().load(messages.get(1).getUserId());
    assertEquals(UserType.USER_TYPE_UNKNOWN, other.getType());
    assertEquals(UserPermission.USER_PERMISSION_TEMPORARY, other.getPermission());
    assertEquals(MessageType.MESSAGE_TYPE_BIND, messages.get(2).getType());
    assertEquals("***123456", messages.get(2).getBindUnbindMessage());
    // A bind message carries its text in place of a user, so its user id stays null.
    assertNull(messages.get(2).getUserId());
  }
}
