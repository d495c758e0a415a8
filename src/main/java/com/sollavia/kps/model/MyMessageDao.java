/*
 * greenDAO data access object that maps MyMessage to the MY_MESSAGE table. Properties gives each
 * field's column index and name, and createTable builds the columns in the same order. bindValues
 * writes an entity into statement slots one past those indices, and readEntity reads them back
 * from a cursor offset. attachEntity hands the DaoSession to each entity so its lazy user and lock
 * lookups work.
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
 * DAO for table "MY_MESSAGE".
*/
public class MyMessageDao extends AbstractDao<MyMessage, Long> {

    public static final String TABLENAME = "MY_MESSAGE";

    /**
     * Properties of entity MyMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 6 are the column positions counted from the cursor offset. The bind slot
         * for each field is its ordinal plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LockId = new Property(1, Long.class, "lockId", false, "LOCK_ID");
        public final static Property Date = new Property(2, java.util.Date.class, "date", false, "DATE");
        /**
         * Declared as String because the column holds the converted text, not the MessageType.
         */
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property UserId = new Property(4, Long.class, "userId", false, "USER_ID");
        public final static Property BindUnbindMessage = new Property(5, String.class, "bindUnbindMessage", false, "BIND_UNBIND_MESSAGE");
        public final static Property OtaMessage = new Property(6, String.class, "otaMessage", false, "OTA_MESSAGE");
    }

    private DaoSession daoSession;

    /**
     * Converts MessageType to and from the TYPE text on both the bind and read paths.
     */
    private final MessageTypeConverter typeConverter = new MessageTypeConverter();

    /**
     * Without a session, attached entities receive a null one and their relation getters throw.
     */
    public MyMessageDao(DaoConfig config) {
        super(config);
    }
    
    public MyMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this again does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DATE holds epoch milliseconds as INTEGER. AUTOINCREMENT keeps row ids of deleted rows
        // from being reused.
        db.execSQL("CREATE TABLE " + constraint + "\"MY_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LOCK_ID\" INTEGER," + // 1: lockId
                "\"DATE\" INTEGER," + // 2: date
                "\"TYPE\" TEXT," + // 3: type
                "\"USER_ID\" INTEGER," + // 4: userId
                "\"BIND_UNBIND_MESSAGE\" TEXT," + // 5: bindUnbindMessage
                "\"OTA_MESSAGE\" TEXT);"); // 6: otaMessage
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, a missing table raises no error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MY_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MyMessage entity) {
        // Clearing first means a null field leaves its slot unbound, which SQLite treats as NULL,
        // instead of keeping a value from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so SQLite picks the row id on insert.
            stmt.bindLong(1, id);
        }
 
        Long lockId = entity.getLockId();
        if (lockId != null) {
            stmt.bindLong(2, lockId);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            // Written as epoch milliseconds. readEntity rebuilds the Date from the same number.
            stmt.bindLong(3, date.getTime());
        }
 
        MessageType type = entity.getType();
        if (type != null) {
            // Written as converted text. readEntity reverses it with convertToEntityProperty.
            stmt.bindString(4, typeConverter.convertToDatabaseValue(type));
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(5, userId);
        }
 
        String bindUnbindMessage = entity.getBindUnbindMessage();
        if (bindUnbindMessage != null) {
            stmt.bindString(6, bindUnbindMessage);
        }
 
        String otaMessage = entity.getOtaMessage();
        if (otaMessage != null) {
            stmt.bindString(7, otaMessage);
        }
    }

    /**
     * Same mapping as the overload above, for the platform statement type. The two overloads must
     * change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MyMessage entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long lockId = entity.getLockId();
        if (lockId != null) {
            stmt.bindLong(2, lockId);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(3, date.getTime());
        }
 
        MessageType type = entity.getType();
        if (type != null) {
            stmt.bindString(4, typeConverter.convertToDatabaseValue(type));
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(5, userId);
        }
 
        String bindUnbindMessage = entity.getBindUnbindMessage();
        if (bindUnbindMessage != null) {
            stmt.bindString(6, bindUnbindMessage);
        }
 
        String otaMessage = entity.getOtaMessage();
        if (otaMessage != null) {
            stmt.bindString(7, otaMessage);
        }
    }

    @Override
    protected final void attachEntity(MyMessage entity) {
        super.attachEntity(entity);
        // Gives the entity the session that getMyUser and getMyLock need.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, which starts at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MyMessage readEntity(Cursor cursor, int offset) {
        // offset lets this entity's columns start anywhere in the row: with offset 7, id is read
        // from column 7 and otaMessage from column 13. A NULL column stays null and is never
        // passed to the converter or to Date.
        MyMessage entity = new MyMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // lockId
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // date
            cursor.isNull(offset + 3) ? null : typeConverter.convertToEntityProperty(cursor.getString(offset + 3)), // type
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // userId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // bindUnbindMessage
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // otaMessage
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MyMessage entity, int offset) {
        // Refreshes an existing entity in place, field by field, with the same null handling as
        // the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLockId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDate(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setType(cursor.isNull(offset + 3) ? null : typeConverter.convertToEntityProperty(cursor.getString(offset + 3)));
        entity.setUserId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setBindUnbindMessage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOtaMessage(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MyMessage entity, long rowId) {
        // After an insert that gets row id 42, the entity's id becomes 42, which is also the
        // returned key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MyMessage entity) {
        // A null entity has no key and yields null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MyMessage entity) {
        // Only an entity with a non-null id counts as having a key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true, so MyMessage rows may be updated through this DAO.
        return true;
    }
    
}
