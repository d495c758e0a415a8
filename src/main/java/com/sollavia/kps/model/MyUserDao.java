/*
 * Maps MyUser to the MY_USER table for greenDAO. createTable and dropTable manage the table, the
 * two bindValues overloads write an entity into a statement, and readKey and the readEntity
 * overloads rebuild one from a cursor row. All of them share one column order: column n is cursor
 * offset + n and bind index n + 1. The type and permission enums pass through the two converter
 * fields in both directions, so their TEXT columns hold enum names. After an insert, the row id is
 * copied into the entity and later serves as its key.
 */
package com.sollavia.kps.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "MY_USER".
*/
public class MyUserDao extends AbstractDao<MyUser, Long> {

    public static final String TABLENAME = "MY_USER";

    /**
     * Properties of entity MyUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LockId = new Property(1, Long.class, "lockId", false, "LOCK_ID");
        public final static Property UserNumber = new Property(2, int.class, "userNumber", false, "USER_NUMBER");
        public final static Property UserName = new Property(3, String.class, "userName", false, "USER_NAME");
        public final static Property IsDelete = new Property(4, int.class, "isDelete", false, "IS_DELETE");
        /**
         * Declared as String because the column holds the converted text, not the enum.
         * MySqliteOpenHelper's columnType therefore maps both Type and Permission to TEXT.
         */
        public final static Property Type = new Property(5, String.class, "type", false, "TYPE");
        public final static Property Permission = new Property(6, String.class, "permission", false, "PERMISSION");
    }

    /**
     * One converter instance per DAO is reused for every row; neither converter class has fields,
     * so sharing it carries no state.
     */
    private final UserTypeConverter typeConverter = new UserTypeConverter();

    private final UserPermissionConverter permissionConverter = new UserPermissionConverter();

    public MyUserDao(DaoConfig config) {
        super(config);
    }
    
    public MyUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // USER_NUMBER and IS_DELETE are NOT NULL because their entity fields are primitive ints;
        // every other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MY_USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LOCK_ID\" INTEGER," + // 1: lockId
                "\"USER_NUMBER\" INTEGER NOT NULL ," + // 2: userNumber
                "\"USER_NAME\" TEXT," + // 3: userName
                "\"IS_DELETE\" INTEGER NOT NULL ," + // 4: isDelete
                "\"TYPE\" TEXT," + // 5: type
                "\"PERMISSION\" TEXT);"); // 6: permission
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MY_USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MyUser entity) {
        // Clears earlier bindings because the statement can be reused and null fields are skipped.
        // A skipped field is then stored as NULL rather than as the previous row's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long lockId = entity.getLockId();
        if (lockId != null) {
            stmt.bindLong(2, lockId);
        }
        // Primitive fields are always bound, so these NOT NULL columns never receive NULL from
        // this method.
        stmt.bindLong(3, entity.getUserNumber());
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(4, userName);
        }
        stmt.bindLong(5, entity.getIsDelete());
 
        UserType type = entity.getType();
        if (type != null) {
            // Stored as the constant's name; for example, USER_TYPE_CARD becomes the text
            // USER_TYPE_CARD. Renaming a constant would leave existing rows unreadable by valueOf.
            stmt.bindString(6, typeConverter.convertToDatabaseValue(type));
        }
 
        UserPermission permission = entity.getPermission();
        if (permission != null) {
            stmt.bindString(7, permissionConverter.convertToDatabaseValue(permission));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MyUser entity) {
        // Same binding order as the DatabaseStatement overload above, used on the Android
        // SQLiteStatement path. A change to one overload has to be repeated in the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long lockId = entity.getLockId();
        if (lockId != null) {
            stmt.bindLong(2, lockId);
        }
        stmt.bindLong(3, entity.getUserNumber());
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(4, userName);
        }
        stmt.bindLong(5, entity.getIsDelete());
 
        UserType type = entity.getType();
        if (type != null) {
            stmt.bindString(6, typeConverter.convertToDatabaseValue(type));
        }
 
        UserPermission permission = entity.getPermission();
        if (permission != null) {
            stmt.bindString(7, permissionConverter.convertToDatabaseValue(permission));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MyUser readEntity(Cursor cursor, int offset) {
        // USER_NUMBER and IS_DELETE are read with getInt and no isNull check, since those columns
        // are NOT NULL. Nullable columns map NULL back to null, and the converters run only on
        // non-NULL text.
        MyUser entity = new MyUser( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // lockId
            cursor.getInt(offset + 2), // userNumber
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userName
            cursor.getInt(offset + 4), // isDelete
            cursor.isNull(offset + 5) ? null : typeConverter.convertToEntityProperty(cursor.getString(offset + 5)), // type
            cursor.isNull(offset + 6) ? null : permissionConverter.convertToEntityProperty(cursor.getString(offset + 6)) // permission
        );
        return entity;
    }
     
    /**
     * Refills an existing entity instead of creating a new one. Its column order must match the
     * constructor path above.
     */
    @Override
    public void readEntity(Cursor cursor, MyUser entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLockId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserNumber(cursor.getInt(offset + 2));
        entity.setUserName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsDelete(cursor.getInt(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : typeConverter.convertToEntityProperty(cursor.getString(offset + 5)));
        entity.setPermission(cursor.isNull(offset + 6) ? null : permissionConverter.convertToEntityProperty(cursor.getString(offset + 6)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MyUser entity, long rowId) {
        // The insert's row id becomes the entity's id, so a later update or delete of the same
        // object targets this row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MyUser entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MyUser entity) {
        // A null id marks an entity with no row key yet; on insert, AUTOINCREMENT supplies one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
