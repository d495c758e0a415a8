/*
 * greenDAO entity for one row of MY_MESSAGE, read and written by MyMessageDao. Its user and lock
 * are loaded lazily from userId and lockId through the DaoSession that the DAO attaches, and each
 * stays cached until its key changes. Equality and hashing use only lockId, type and date.
 */
package com.sollavia.kps.model;

import org.greenrobot.greendao.DaoException;

import java.util.Date;

/**
 * One event read from a lock's log. userId points at the MyUser that caused it, when there is one.
 */
public class MyMessage {

    /**
     * Null until the row is inserted. The DAO then sets it to the new row id.
     */
    private Long id;
    private Long lockId;
    private Date date;
    /**
     * Stored as text through the DAO's MessageTypeConverter.
     */
    private MessageType type;
    private Long userId;
    /**
     * 绑定/解绑信息
     */
    private String bindUnbindMessage;
    /**
     * OTA信息
     */
    private String otaMessage;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private MyUser myUser;
    /**
     * The key the cached myUser was loaded for, compared with userId on each get.
     */
    private transient Long myUser__resolvedKey;

    private MyLock myLock;
    private transient Long myLock__resolvedKey;

    /**
     * The argument order matches the table's column order, which is how readEntity passes them.
     */
    public MyMessage(Long id, Long lockId, Date date, MessageType type, Long userId,
            String bindUnbindMessage, String otaMessage) {
        this.id = id;
        this.lockId = lockId;
        this.date = date;
        this.type = type;
        this.userId = userId;
        this.bindUnbindMessage = bindUnbindMessage;
        this.otaMessage = otaMessage;
    }

    /**
     * Leaves every field null.
     */
    public MyMessage() {
    }

    /**
     * The same lock, type and time is the same event, read again.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MyMessage) {
            MyMessage other = (MyMessage) obj;
            // id, userId and both message texts are ignored, so a copy read again with a new id
            // equals the stored one. Null fields count as equal to null.
            return java.util.Objects.equals(lockId, other.lockId) && type == other.type
                    && java.util.Objects.equals(date, other.date);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal messages get equal hashes.
        return java.util.Objects.hash(lockId, type, date);
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getLockId() {
        return this.lockId;
    }

    public void setLockId(Long lockId) {
        this.lockId = lockId;
    }

    public Date getDate() {
        return this.date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public MessageType getType() {
        return this.type;
    }

    public void setType(MessageType type) {
        this.type = type;
    }

    public Long getUserId() {
        return this.userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getBindUnbindMessage() {
        return this.bindUnbindMessage;
    }

    public void setBindUnbindMessage(String bindUnbindMessage) {
        this.bindUnbindMessage = bindUnbindMessage;
    }

    public String getOtaMessage() {
        return this.otaMessage;
    }

    public void setOtaMessage(String otaMessage) {
        this.otaMessage = otaMessage;
    }

    /** To-one relationship, resolved on first access. */
    public MyUser getMyUser() {
        Long __key = this.userId;
        // Loads again whenever userId differs from the resolved key. After resolving user 5,
        // setUserId(7) makes the next call load user 7. With a null userId the resolved key stays
        // null, so each call goes back to the session.
        if (myUser__resolvedKey == null || !myUser__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            // The session is set only through __setDaoSession, so an entity that was never
            // attached throws here.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MyUserDao targetDao = daoSession.getMyUserDao();
            MyUser myUserNew = targetDao.load(__key);
            // The user and the key it was loaded for are written together under this entity's
            // lock.
            synchronized (this) {
                myUser = myUserNew;
                myUser__resolvedKey = __key;
            }
        }
        return myUser;
    }

    /** To-one relationship, resolved on first access. */
    public MyLock getMyLock() {
        Long __key = this.lockId;
        // Same rule as getMyUser, keyed on lockId.
        if (myLock__resolvedKey == null || !myLock__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MyLockDao targetDao = daoSession.getMyLockDao();
            MyLock myLockNew = targetDao.load(__key);
            synchronized (this) {
                myLock = myLockNew;
                myLock__resolvedKey = __key;
            }
        }
        return myLock;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Called by MyMessageDao.attachEntity. Both relation getters need this session.
        this.daoSession = daoSession;
    }
}
