/*
 * Acts as the greenDAO schema entry point: it registers four DAO classes for schema version 21,
 * creates or drops their tables in one fixed order, and builds DaoSession objects that share the
 * database and the per-DAO configs. OpenHelper creates the tables when a database is first
 * created, while DevOpenHelper wipes and recreates them on upgrade. newDevSession opens a writable
 * database through DevOpenHelper and returns a session with Session identity scope.
 */
package com.sollavia.kps.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 21): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The open helpers receive this value, so raising it makes an existing database run onUpgrade
     * on its next open; under DevOpenHelper that erases all stored rows.
     */
    public static final int SCHEMA_VERSION = 21;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        MyLockDao.createTable(db, ifNotExists);
        MyMessageDao.createTable(db, ifNotExists);
        MyNewMessageDao.createTable(db, ifNotExists);
        MyUserDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        MyLockDao.dropTable(db, ifExists);
        MyMessageDao.dropTable(db, ifExists);
        MyNewMessageDao.dropTable(db, ifExists);
        MyUserDao.dropTable(db, ifExists);
    }

    public static DaoSession newDevSession(Context context, String name) {
        // Opening the writable database is the step that runs onCreate or onUpgrade when the file
        // is new or older.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoSession daoSession = new DaoMaster(db).newSession();
        return daoSession;
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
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
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping with ifExists true means tables that are already missing do not fail;
            // onCreate then rebuilds the current schema empty, so an upgrade from 20 to 21 empties
            // every table.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform database in greenDAO's Database interface so both constructors share
        // one path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registered class gets a DaoConfig in daoConfigMap, and DaoSession looks these up by
        // class, so every DAO it builds must be registered here.
        registerDaoClass(MyLockDao.class);
        registerDaoClass(MyMessageDao.class);
        registerDaoClass(MyNewMessageDao.class);
        registerDaoClass(MyUserDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches loaded entities by key for the life of the returned session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because onCreate runs only for a freshly created database.
            createAllTables(db, false);
        }
    }
}
