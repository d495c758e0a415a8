/*
 * Application class that, when created, opens an encrypted database through MySqliteOpenHelper and
 * wraps it in a greenDAO session. It also sets up an activity list. onCreate runs init, so
 * daoSession and activities stay null until the framework has called onCreate.
 */
package com.sollavia.kps;

import android.app.Activity;
import android.app.Application;

import com.sollavia.kps.model.DaoMaster;
import com.sollavia.kps.model.DaoSession;
import com.sollavia.kps.util.LogUtil;
import com.sollavia.kps.util.MySqliteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.database.Database;

public class App2 extends Application {
    public DaoSession daoSession;
    public static final boolean ENCRYPTED = true;
    /**
     * Raw list. getActivities returns this same instance as List<Activity> without copying it, so
     * every caller shares and mutates one list.
     */
    public ArrayList activities;

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    public void init() {
        LogUtil.syncIsDebug(this);
        Database db;
        String objectBoxDBPassword = "DB_PASSWORD_PLACEHOLDER";
        MySqliteOpenHelper helper = new MySqliteOpenHelper(this, "locks-db-encrypted");
        // The DaoMaster and the session built next both rest on this writable encrypted handle.
        db = helper.getEncryptedWritableDb(objectBoxDBPassword);
        daoSession = new DaoMaster(db).newSession();
        activities = new ArrayList();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public List<Activity> getActivities() {
        return activities;
    }
}
