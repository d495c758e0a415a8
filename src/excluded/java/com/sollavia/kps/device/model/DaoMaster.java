/*
 * Entry point to the greenDAO schema that covers the lock, user, message and new-message tables.
 * The constructor registers the four DAO classes, and newSession passes their configs to a
 * DaoSession. createAllTables and dropAllTables run the four DAOs' table statements in a fixed
 * order. OpenHelper creates the tables when the database is first made, and DevOpenHelper meets
 * any version increase by dropping and recreating them, which discards every stored row.
 */
package com.sollavia.kps.device.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sollavia.kps.message.model.MyMessageDao;
import com.sollavia.kps.message.model.MyNewMessageDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 13): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the superclass and to the open helpers; raising it sends an existing database
     * through onUpgrade, which in DevOpenHelper wipes all tables.
     */
    public static final int SCHEMA_VERSION = 13;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // onCreate passes false here, since a newly created database holds none of these tables
        // yet.
        MyLockDao.createTable(db, ifNotExists);
        MyUserDao.createTable(db, ifNotExists);
        MyMessageDao.createTable(db, ifNotExists);
        MyNewMessageDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        MyLockDao.dropTable(db, ifExists);
        MyUserDao.dropTable(db, ifExists);
        MyMessageDao.dropTable(db, ifExists);
        MyNewMessageDao.dropTable(db, ifExists);
    }

    /**
     * Opens a writable database through DevOpenHelper, so a file with an older schema version has
     * every table dropped first; the session returned uses the Session identity scope.
     */
    public static DaoSession newDevSession(Context context, String name) {
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoSession daoSession = new DaoMaster(db).newSession();
        return daoSession;
    }

    /**
     * Wraps the platform SQLiteDatabase in greenDAO's StandardDatabase and defers to the Database
     * constructor.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // DaoSession clones exactly these four entries from daoConfigMap, so each DAO class must
        // be registered here before a session is built.
        registerDaoClass(MyLockDao.class);
        registerDaoClass(MyUserDao.class);
        registerDaoClass(MyMessageDao.class);
        registerDaoClass(MyNewMessageDao.class);
    }

    @Override
    public DaoSession newSession() {
        // With Session scope, the returned session keeps one entity instance per key and reuses it
        // on later loads.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        /**
         * Runs only when the database has no schema yet; an existing database at a lower version
         * goes to onUpgrade instead.
         */
        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /**
     * WARNING: Drops all tables on upgrade!
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Drops with ifExists true so that a missing table does not stop the upgrade, then
            // rebuilds through onCreate at the new version; all earlier rows are lost.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
