/*
 * Plain entity that MyUserDao reads and writes, one object per MY_USER row. The full constructor
 * takes its arguments in the same column order that MyUserDao.readEntity reads.
 */
package com.sollavia.kps.model;

/**
 * A user slot of a lock (password, fingerprint, card, ...), learnt from the lock's log. A renamed
 * or re-permitted user is a new row; the old one is kept with isDelete = 1.
 */
public class MyUser {

    /**
     * Null until MyUserDao inserts the row and copies the generated row id back.
     */
    private Long id;
    /**
     * Boxed and nullable; MyUserDao leaves LOCK_ID as NULL when it is null.
     */
    private Long lockId;
    /**
     * 用户编号
     */
    private int userNumber;
    private String userName;
    /**
     * 删除标示位
     */
    private int isDelete;
    /**
     * type and permission are stored by enum name through UserTypeConverter and
     * UserPermissionConverter; a null value becomes a NULL column.
     */
    private UserType type;
    private UserPermission permission;

    public MyUser(Long id, Long lockId, int userNumber, String userName, int isDelete, UserType type,
            UserPermission permission) {
        this.id = id;
        this.lockId = lockId;
        this.userNumber = userNumber;
        this.userName = userName;
        this.isDelete = isDelete;
        this.type = type;
        this.permission = permission;
    }

    public MyUser() {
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

    public int getUserNumber() {
        return this.userNumber;
    }

    public void setUserNumber(int userNumber) {
        this.userNumber = userNumber;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getIsDelete() {
        return this.isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public UserType getType() {
        return this.type;
    }

    public void setType(UserType type) {
        this.type = type;
    }

    public UserPermission getPermission() {
        return this.permission;
    }

    public void setPermission(UserPermission permission) {
        this.permission = permission;
    }
}
