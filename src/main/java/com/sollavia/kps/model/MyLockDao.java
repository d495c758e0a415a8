/*
 * Maps MyLock entities to rows of the MY_LOCK SQLite table for greenDAO's AbstractDao, which calls
 * the hooks here when it inserts, updates, loads and refreshes entities. createTable and dropTable
 * manage the schema. Each column has a fixed ordinal in Properties: the two bindValues methods use
 * ordinal plus one as the statement parameter index, and the two readEntity methods add the
 * ordinal to a cursor offset. Dates are stored as epoch milliseconds, booleans as 1 or 0, and the
 * lock type goes through one shared LockTypeConverter. The key is the nullable Long id, which
 * updateKeyAfterInsert fills in with the row id SQLite assigns.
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
 * DAO for table "MY_LOCK".
*/
public class MyLockDao extends AbstractDao<MyLock, Long> {

    /**
     * Table name used by query building; createTable and dropTable spell the same name out
     * literally, so a rename has to touch all three.
     */
    public static final String TABLENAME = "MY_LOCK";

    /**
     * Properties of entity MyLock.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column ordinal and must match the column's
         * position in createTable. For example, LockName is ordinal 11, so it is bound as
         * parameter 12 and read at cursor offset + 11. The fourth argument marks the primary key,
         * which is set only here, on the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Declared as Integer.class because the column holds the converter's integer form, not the
         * LockType value the entity exposes.
         */
        public final static Property LockType = new Property(1, Integer.class, "lockType", false, "LOCK_TYPE");
        public final static Property LockSid = new Property(2, String.class, "lockSid", false, "LOCK_SID");
        public final static Property LockSoftVersion = new Property(3, String.class, "lockSoftVersion", false, "LOCK_SOFT_VERSION");
        public final static Property LockProductModel = new Property(4, String.class, "lockProductModel", false, "LOCK_PRODUCT_MODEL");
        /**
         * Properties with primitive types such as int and boolean are never null in the entity,
         * and their columns are declared NOT NULL.
         */
        public final static Property LockBattery = new Property(5, int.class, "lockBattery", false, "LOCK_BATTERY");
        /**
         * Date properties are stored in INTEGER columns as milliseconds since the epoch.
         */
        public final static Property LockTime = new Property(6, java.util.Date.class, "lockTime", false, "LOCK_TIME");
        public final static Property LockDateOfProduction = new Property(7, java.util.Date.class, "lockDateOfProduction", false, "LOCK_DATE_OF_PRODUCTION");
        public final static Property FingerprintVersion = new Property(8, String.class, "fingerprintVersion", false, "FINGERPRINT_VERSION");
        public final static Property LockBleVersion = new Property(9, String.class, "lockBleVersion", false, "LOCK_BLE_VERSION");
        public final static Property LockBleMac = new Property(10, String.class, "lockBleMac", false, "LOCK_BLE_MAC");
        public final static Property LockName = new Property(11, String.class, "lockName", false, "LOCK_NAME");
        public final static Property LockLastSynTime = new Property(12, java.util.Date.class, "lockLastSynTime", false, "LOCK_LAST_SYN_TIME");
        public final static Property Mid = new Property(13, int.class, "mid", false, "MID");
        /**
         * byte[] properties map to BLOB columns; key1 and keyId are the only BLOB columns declared
         * NOT NULL.
         */
        public final static Property Key1 = new Property(14, byte[].class, "key1", false, "KEY1");
        public final static Property KeyId = new Property(15, byte[].class, "keyId", false, "KEY_ID");
        public final static Property Sisdn = new Property(16, byte[].class, "sisdn", false, "SISDN");
        public final static Property PhoneNumber = new Property(17, String.class, "phoneNumber", false, "PHONE_NUMBER");
        public final static Property LockCapacity = new Property(18, byte[].class, "lockCapacity", false, "LOCK_CAPACITY");
        public final static Property BindList = new Property(19, byte[].class, "bindList", false, "BIND_LIST");
        public final static Property IsDelete = new Property(20, int.class, "isDelete", false, "IS_DELETE");
        public final static Property Ps = new Property(21, int.class, "ps", false, "PS");
        public final static Property QrCode = new Property(22, String.class, "qrCode", false, "QR_CODE");
        public final static Property AuthorizeTime = new Property(23, java.util.Date.class, "authorizeTime", false, "AUTHORIZE_TIME");
        public final static Property TemporaryPasswordTime = new Property(24, byte[].class, "temporaryPasswordTime", false, "TEMPORARY_PASSWORD_TIME");
        /**
         * Booleans are stored as INTEGER 1 or 0 and decoded as nonzero means true.
         */
        public final static Property RefreshAuthorizeTimeNotTip = new Property(25, boolean.class, "refreshAuthorizeTimeNotTip", false, "REFRESH_AUTHORIZE_TIME_NOT_TIP");
        public final static Property HouseAddress = new Property(26, String.class, "houseAddress", false, "HOUSE_ADDRESS");
        public final static Property SecurityBit = new Property(27, int.class, "securityBit", false, "SECURITY_BIT");
        /**
         * Ordinal 28 is the last, giving 29 columns, so the highest bind index is 29 and the
         * highest read offset is offset + 28.
         */
        public final static Property IsSupportOTA = new Property(28, boolean.class, "isSupportOTA", false, "IS_SUPPORT_OTA");
    }

    /**
     * Shared by both bindValues methods (entity to column) and both readEntity methods (column to
     * entity), all for column 1.
     */
    private final LockTypeConverter lockTypeConverter = new LockTypeConverter();

    /**
     * Builds the DAO from column and table metadata alone, with no DaoSession attached.
     */
    public MyLockDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Attaches the DAO to a DaoSession, which the superclass keeps for session-level operations.
     */
    public MyLockDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when MY_LOCK already exists instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns must stay in Properties ordinal order because binding and reading use positions,
        // not names. NOT NULL is set on the primitive-typed columns and on LOCK_SID, KEY1 and
        // KEY_ID. _id is nullable on insert, and AUTOINCREMENT makes SQLite pick a new row id when
        // it is NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MY_LOCK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LOCK_TYPE\" INTEGER," + // 1: lockType
                "\"LOCK_SID\" TEXT NOT NULL ," + // 2: lockSid
                "\"LOCK_SOFT_VERSION\" TEXT," + // 3: lockSoftVersion
                "\"LOCK_PRODUCT_MODEL\" TEXT," + // 4: lockProductModel
                "\"LOCK_BATTERY\" INTEGER NOT NULL ," + // 5: lockBattery
                "\"LOCK_TIME\" INTEGER," + // 6: lockTime
                "\"LOCK_DATE_OF_PRODUCTION\" INTEGER," + // 7: lockDateOfProduction
                "\"FINGERPRINT_VERSION\" TEXT," + // 8: fingerprintVersion
                "\"LOCK_BLE_VERSION\" TEXT," + // 9: lockBleVersion
                "\"LOCK_BLE_MAC\" TEXT," + // 10: lockBleMac
                "\"LOCK_NAME\" TEXT," + // 11: lockName
                "\"LOCK_LAST_SYN_TIME\" INTEGER," + // 12: lockLastSynTime
                "\"MID\" INTEGER NOT NULL ," + // 13: mid
                "\"KEY1\" BLOB NOT NULL ," + // 14: key1
                "\"KEY_ID\" BLOB NOT NULL ," + // 15: keyId
                "\"SISDN\" BLOB," + // 16: sisdn
                "\"PHONE_NUMBER\" TEXT," + // 17: phoneNumber
                "\"LOCK_CAPACITY\" BLOB," + // 18: lockCapacity
                "\"BIND_LIST\" BLOB," + // 19: bindList
                "\"IS_DELETE\" INTEGER NOT NULL ," + // 20: isDelete
                "\"PS\" INTEGER NOT NULL ," + // 21: ps
                "\"QR_CODE\" TEXT," + // 22: qrCode
                "\"AUTHORIZE_TIME\" INTEGER," + // 23: authorizeTime
                "\"TEMPORARY_PASSWORD_TIME\" BLOB," + // 24: temporaryPasswordTime
                "\"REFRESH_AUTHORIZE_TIME_NOT_TIP\" INTEGER NOT NULL ," + // 25: refreshAuthorizeTimeNotTip
                "\"HOUSE_ADDRESS\" TEXT," + // 26: houseAddress
                "\"SECURITY_BIT\" INTEGER NOT NULL ," + // 27: securityBit
                "\"IS_SUPPORT_OTA\" INTEGER NOT NULL );"); // 28: isSupportOTA
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table does nothing instead of raising an SQL
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MY_LOCK\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(DatabaseStatement stmt, MyLock entity) {
        // The statement may be reused across entities. Clearing first makes every parameter
        // skipped below for a null value bind as SQL NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so on insert SQLite assigns the next row id, which
        // comes back through updateKeyAfterInsert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        LockType lockType = entity.getLockType();
        if (lockType != null) {
            // The converter turns the LockType into the integer stored in LOCK_TYPE; a null lock
            // type leaves the column NULL.
            stmt.bindLong(2, lockTypeConverter.convertToDatabaseValue(lockType));
        }
        // lockSid is bound without a null check, so entities passed here must carry a non-null
        // value; the column is also NOT NULL.
        stmt.bindString(3, entity.getLockSid());
 
        String lockSoftVersion = entity.getLockSoftVersion();
        if (lockSoftVersion != null) {
            stmt.bindString(4, lockSoftVersion);
        }
 
        String lockProductModel = entity.getLockProductModel();
        if (lockProductModel != null) {
            stmt.bindString(5, lockProductModel);
        }
        // Primitive values are always bound. For example, a battery value of 0 is stored as 0,
        // never as NULL.
        stmt.bindLong(6, entity.getLockBattery());
 
        java.util.Date lockTime = entity.getLockTime();
        if (lockTime != null) {
            // getTime gives epoch milliseconds; a Date one second after the epoch is stored as
            // 1000 and read back by readEntity as new Date(1000).
            stmt.bindLong(7, lockTime.getTime());
        }
 
        java.util.Date lockDateOfProduction = entity.getLockDateOfProduction();
        if (lockDateOfProduction != null) {
            stmt.bindLong(8, lockDateOfProduction.getTime());
        }
 
        String fingerprintVersion = entity.getFingerprintVersion();
        if (fingerprintVersion != null) {
            stmt.bindString(9, fingerprintVersion);
        }
 
        String lockBleVersion = entity.getLockBleVersion();
        if (lockBleVersion != null) {
            stmt.bindString(10, lockBleVersion);
        }
 
        String lockBleMac = entity.getLockBleMac();
        if (lockBleMac != null) {
            stmt.bindString(11, lockBleMac);
        }
 
        String lockName = entity.getLockName();
        if (lockName != null) {
            stmt.bindString(12, lockName);
        }
 
        java.util.Date lockLastSynTime = entity.getLockLastSynTime();
        if (lockLastSynTime != null) {
            stmt.bindLong(13, lockLastSynTime.getTime());
        }
        stmt.bindLong(14, entity.getMid());
        // key1 and keyId are bound without null checks and their columns are NOT NULL, so both
        // arrays must be set before insert or update.
        stmt.bindBlob(15, entity.getKey1());
        stmt.bindBlob(16, entity.getKeyId());
 
        byte[] sisdn = entity.getSisdn();
        if (sisdn != null) {
            stmt.bindBlob(17, sisdn);
        }
 
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(18, phoneNumber);
        }
 
        byte[] lockCapacity = entity.getLockCapacity();
        if (lockCapacity != null) {
            stmt.bindBlob(19, lockCapacity);
        }
 
        byte[] bindList = entity.getBindList();
        if (bindList != null) {
            stmt.bindBlob(20, bindList);
        }
        stmt.bindLong(21, entity.getIsDelete());
        stmt.bindLong(22, entity.getPs());
 
        String qrCode = entity.getQrCode();
        if (qrCode != null) {
            stmt.bindString(23, qrCode);
        }
 
        java.util.Date authorizeTime = entity.getAuthorizeTime();
        if (authorizeTime != null) {
            stmt.bindLong(24, authorizeTime.getTime());
        }
 
        byte[] temporaryPasswordTime = entity.getTemporaryPasswordTime();
        if (temporaryPasswordTime != null) {
            stmt.bindBlob(25, temporaryPasswordTime);
        }
        // true is stored as 1L and false as 0L; readEntity reads the column back with
        // getShort(...) != 0.
        stmt.bindLong(26, entity.getRefreshAuthorizeTimeNotTip() ? 1L: 0L);
 
        String houseAddress = entity.getHouseAddress();
        if (houseAddress != null) {
            stmt.bindString(27, houseAddress);
        }
        stmt.bindLong(28, entity.getSecurityBit());
        // Parameter 29 is the last one and matches ordinal 28 in Properties.
        stmt.bindLong(29, entity.getIsSupportOTA() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(SQLiteStatement stmt, MyLock entity) {
        // Same mapping as the DatabaseStatement overload, but on Android's SQLiteStatement; any
        // change to columns or indices must be made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        LockType lockType = entity.getLockType();
        if (lockType != null) {
            stmt.bindLong(2, lockTypeConverter.convertToDatabaseValue(lockType));
        }
        stmt.bindString(3, entity.getLockSid());
 
        String lockSoftVersion = entity.getLockSoftVersion();
        if (lockSoftVersion != null) {
            stmt.bindString(4, lockSoftVersion);
        }
 
        String lockProductModel = entity.getLockProductModel();
        if (lockProductModel != null) {
            stmt.bindString(5, lockProductModel);
        }
        stmt.bindLong(6, entity.getLockBattery());
 
        java.util.Date lockTime = entity.getLockTime();
        if (lockTime != null) {
            stmt.bindLong(7, lockTime.getTime());
        }
 
        java.util.Date lockDateOfProduction = entity.getLockDateOfProduction();
        if (lockDateOfProduction != null) {
            stmt.bindLong(8, lockDateOfProduction.getTime());
        }
 
        String fingerprintVersion = entity.getFingerprintVersion();
        if (fingerprintVersion != null) {
            stmt.bindString(9, fingerprintVersion);
        }
 
        String lockBleVersion = entity.getLockBleVersion();
        if (lockBleVersion != null) {
            stmt.bindString(10, lockBleVersion);
        }
 
        String lockBleMac = entity.getLockBleMac();
        if (lockBleMac != null) {
            stmt.bindString(11, lockBleMac);
        }
 
        String lockName = entity.getLockName();
        if (lockName != null) {
            stmt.bindString(12, lockName);
        }
 
        java.util.Date lockLastSynTime = entity.getLockLastSynTime();
        if (lockLastSynTime != null) {
            stmt.bindLong(13, lockLastSynTime.getTime());
        }
        stmt.bindLong(14, entity.getMid());
        stmt.bindBlob(15, entity.getKey1());
        stmt.bindBlob(16, entity.getKeyId());
 
        byte[] sisdn = entity.getSisdn();
        if (sisdn != null) {
            stmt.bindBlob(17, sisdn);
        }
 
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(18, phoneNumber);
        }
 
        byte[] lockCapacity = entity.getLockCapacity();
        if (lockCapacity != null) {
            stmt.bindBlob(19, lockCapacity);
        }
 
        byte[] bindList = entity.getBindList();
        if (bindList != null) {
            stmt.bindBlob(20, bindList);
        }
        stmt.bindLong(21, entity.getIsDelete());
        stmt.bindLong(22, entity.getPs());
 
        String qrCode = entity.getQrCode();
        if (qrCode != null) {
            stmt.bindString(23, qrCode);
        }
 
        java.util.Date authorizeTime = entity.getAuthorizeTime();
        if (authorizeTime != null) {
            stmt.bindLong(24, authorizeTime.getTime());
        }
 
        byte[] temporaryPasswordTime = entity.getTemporaryPasswordTime();
        if (temporaryPasswordTime != null) {
            stmt.bindBlob(25, temporaryPasswordTime);
        }
        stmt.bindLong(26, entity.getRefreshAuthorizeTimeNotTip() ? 1L: 0L);
 
        String houseAddress = entity.getHouseAddress();
        if (houseAddress != null) {
            stmt.bindString(27, houseAddress);
        }
        stmt.bindLong(28, entity.getSecurityBit());
        stmt.bindLong(29, entity.getIsSupportOTA() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the primary key, at the first column of the row as positioned by offset; a
        // NULL _id yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MyLock readEntity(Cursor cursor, int offset) {
        // Arguments are passed in column order to MyLock's all-fields constructor, so their order
        // must match both that constructor's parameters and the ordinals. Nullable columns are
        // checked with isNull first so they map to null rather than 0 or an empty value; NOT NULL
        // columns are read directly.
        MyLock entity = new MyLock( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : lockTypeConverter.convertToEntityProperty(cursor.getInt(offset + 1)), // lockType
            cursor.getString(offset + 2), // lockSid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // lockSoftVersion
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // lockProductModel
            cursor.getInt(offset + 5), // lockBattery
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // lockTime
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // lockDateOfProduction
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // fingerprintVersion
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // lockBleVersion
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // lockBleMac
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // lockName
            cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)), // lockLastSynTime
            cursor.getInt(offset + 13), // mid
            cursor.getBlob(offset + 14), // key1
            cursor.getBlob(offset + 15), // keyId
            cursor.isNull(offset + 16) ? null : cursor.getBlob(offset + 16), // sisdn
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // phoneNumber
            cursor.isNull(offset + 18) ? null : cursor.getBlob(offset + 18), // lockCapacity
            cursor.isNull(offset + 19) ? null : cursor.getBlob(offset + 19), // bindList
            cursor.getInt(offset + 20), // isDelete
            cursor.getInt(offset + 21), // ps
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // qrCode
            cursor.isNull(offset + 23) ? null : new java.util.Date(cursor.getLong(offset + 23)), // authorizeTime
            cursor.isNull(offset + 24) ? null : cursor.getBlob(offset + 24), // temporaryPasswordTime
            cursor.getShort(offset + 25) != 0, // refreshAuthorizeTimeNotTip
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // houseAddress
            cursor.getInt(offset + 27), // securityBit
            cursor.getShort(offset + 28) != 0 // isSupportOTA
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MyLock entity, int offset) {
        // Overwrites every field of an existing entity from the row, for example when an entity
        // already in memory is refreshed. It uses the same offsets and conversions as the
        // constructor-based readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLockType(cursor.isNull(offset + 1) ? null : lockTypeConverter.convertToEntityProperty(cursor.getInt(offset + 1)));
        entity.setLockSid(cursor.getString(offset + 2));
        entity.setLockSoftVersion(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLockProductModel(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLockBattery(cursor.getInt(offset + 5));
        entity.setLockTime(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setLockDateOfProduction(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setFingerprintVersion(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLockBleVersion(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLockBleMac(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLockName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLockLastSynTime(cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)));
        entity.setMid(cursor.getInt(offset + 13));
        entity.setKey1(cursor.getBlob(offset + 14));
        entity.setKeyId(cursor.getBlob(offset + 15));
        entity.setSisdn(cursor.isNull(offset + 16) ? null : cursor.getBlob(offset + 16));
        entity.setPhoneNumber(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setLockCapacity(cursor.isNull(offset + 18) ? null : cursor.getBlob(offset + 18));
        entity.setBindList(cursor.isNull(offset + 19) ? null : cursor.getBlob(offset + 19));
        entity.setIsDelete(cursor.getInt(offset + 20));
        entity.setPs(cursor.getInt(offset + 21));
        entity.setQrCode(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setAuthorizeTime(cursor.isNull(offset + 23) ? null : new java.util.Date(cursor.getLong(offset + 23)));
        entity.setTemporaryPasswordTime(cursor.isNull(offset + 24) ? null : cursor.getBlob(offset + 24));
        // Any nonzero stored value counts as true, so 1 and other nonzero integers both decode to
        // true.
        entity.setRefreshAuthorizeTimeNotTip(cursor.getShort(offset + 25) != 0);
        entity.setHouseAddress(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setSecurityBit(cursor.getInt(offset + 27));
        entity.setIsSupportOTA(cursor.getShort(offset + 28) != 0);
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(MyLock entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so the entity now has a key and
        // hasKey returns true. For example, inserting into an empty table typically yields row id
        // 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MyLock entity) {
        // A null entity yields a null key instead of failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(MyLock entity) {
        // True once the entity has an id, either assigned by the caller or copied back from an
        // insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update and refresh operations on MyLock rows through
        // this DAO.
        return true;
    }
    
}
