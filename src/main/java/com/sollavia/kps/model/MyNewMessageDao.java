/*
 * Maps MyNewMessage to the MY_NEW_MESSAGE table for greenDAO. The static createTable and dropTable
 * build or remove the table. The two bindValues overloads write an entity's fields into an insert
 * or update statement, and readKey and the readEntity overloads rebuild an entity from a cursor
 * row. All of them share one column order: _id is cursor offset + 0 and bind index 1, and
 * MESSAGE_ID is offset + 1 and bind index 2. After an insert, the new row id is written back into
 * the entity, which then serves as its key for later updates and deletes.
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
 * DAO for table "MY_NEW_MESSAGE".
*/
public class MyNewMessageDao extends AbstractDao<MyNewMessage, Long> {

    public static final String TABLENAME = "MY_NEW_MESSAGE";

    /**
     * Properties of entity MyNewMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MessageId = new Property(1, Long.class, "messageId", false, "MESSAGE_ID");
    }

    public MyNewMessageDao(DaoConfig config) {
        super(config);
    }
    
    public MyNewMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing on an existing table, so
        // MySqliteOpenHelper can call it during an upgrade without losing rows.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MY_NEW_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MESSAGE_ID\" INTEGER);"); // 1: messageId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MY_NEW_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MyNewMessage entity) {
        // A statement can be reused between entities, and null fields below are skipped rather
        // than bound. Clearing first makes a skipped field go in as SQL NULL instead of keeping
        // the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound, so AUTOINCREMENT chooses the key on insert.
            stmt.bindLong(1, id);
        }
 
        Long messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindLong(2, messageId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MyNewMessage entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindLong(2, messageId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MyNewMessage readEntity(Cursor cursor, int offset) {
        MyNewMessage entity = new MyNewMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // messageId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MyNewMessage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessageId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MyNewMessage entity, long rowId) {
        // Called after an insert with SQLite's row id. For example, a row id of 7 sets the
        // entity's id to 7, and hasKey then returns true.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MyNewMessage entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MyNewMessage entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
