/*
 * Upgrades the greenDAO schema without losing data. onUpgrade first creates any table that is
 * missing, then, for each of the four DAOs, compares the table's actual columns with the DAO's
 * properties and adds any missing ones with ALTER TABLE.
 */
package com.sollavia.kps.util;

import android.content.Context;
import android.database.Cursor;

import com.sollavia.kps.model.DaoMaster;
import com.sollavia.kps.model.MyLockDao;
import com.sollavia.kps.model.MyMessageDao;
import com.sollavia.kps.model.MyNewMessageDao;
import com.sollavia.kps.model.MyUserDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.HashSet;
import java.util.Set;

/**
 * Upgrades keep the stored locks, messages and users: missing tables are created and missing
 * columns added, nothing is dropped.
 */
public class MySqliteOpenHelper extends DaoMaster.OpenHelper {
    private static final String TAG = "MySqliteOpenHelper";

    public MySqliteOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        LogUtil.i(TAG, "onUpgrade: " + oldVersion + " -> " + newVersion);
        // With true, createAllTables uses IF NOT EXISTS, so existing tables and their rows are
        // left untouched.
        DaoMaster.createAllTables(db, true);
        addMissingColumns(db, MyLockDao.class);
        addMissingColumns(db, MyMessageDao.class);
        addMissingColumns(db, MyNewMessageDao.class);
        addMissingColumns(db, MyUserDao.class);
    }

    private static void addMissingColumns(Database db, Class<? extends AbstractDao<?, ?>> daoClass) {
        // DaoConfig reads the DAO class's table name and Properties, which give the expected
        // columns.
        DaoConfig config = new DaoConfig(db, daoClass);
        Set<String> columns = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + config.tablename + "\")", null);
        try {
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            }
        } finally {
            cursor.close();
        }
        for (Property property : config.properties) {
            // Columns are only added, never removed or retyped, so a property whose type has
            // changed keeps its old column.
            if (!columns.contains(property.columnName)) {
                db.execSQL("ALTER TABLE \"" + config.tablename + "\" ADD COLUMN \""
                        + property.columnName + "\" " + columnType(property.type));
            }
        }
    }

    /**
     * For example, an int property such as MY_USER's IS_DELETE becomes INTEGER NOT NULL DEFAULT 0.
     * SQLite rejects adding a NOT NULL column without a non-null default.
     */
    private static String columnType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        // Primitive properties are NOT NULL in the entities, so old rows get 0 (false).
        return type.isPrimitive() ? "INTEGER NOT NULL DEFAULT 0" : "INTEGER";
    }
}
