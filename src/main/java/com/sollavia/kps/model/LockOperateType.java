package com.sollavia.kps.model;

/**
 * Lock operation type
 */

public enum LockOperateType {

    /** Read battery level */
    READ_LOCK_BATTERY,

    /** Read time */
    READ_LOCK_TIME,

    /** Set time */
    SET_LOCK_TIME,

    /** Read lock info */
    READ_LOCK_INFO,

    /** Read remaining capacity */
    READ_LOCK_CAPACITY,

    /** Read the number of bound APPs */
    READ_LOCK_BIND_LIST,

    /** Read authorization time */
    READ_AUTHORIZE_TIME,

    /** Set authorization time */
    SET_AUTHORIZE_TIME,

    /** Set temporary password time */
    SET_TEMPORARY_PASSWORD_TIME,

    /** Read temporary password time */
    READ_TEMPORARY_PASSWORD_TIME,

    /** message record */
    READ_LOCK_MESSAGE,

    /** Open lock */
    OPEN_LOCK,

    /** Close lock */
    CLOSE_LOCK,

    /** Reading lock status */
    READ_LOCK_STATE

}
