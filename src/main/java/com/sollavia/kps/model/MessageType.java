package com.sollavia.kps.model;

/**
 * Message Type
 */

public enum MessageType {
    /** Unlock */
    MESSAGE_TYPE_OPEN_DOOR,

    /** lock */
    MESSAGE_TYPE_CLOSE_DOOR,

    /** Reset */
    MESSAGE_TYPE_RESET,

    /** Add User */
    MESSAGE_TYPE_ADD_USER,

    /** Delete user */
    MESSAGE_TYPE_DELETE_USER,

    /**  Clear user */
    MESSAGE_TYPE_CLEAR_USER,

    /** bind */
    MESSAGE_TYPE_BIND,

    /** Unbind */
    MESSAGE_TYPE_UNBIND,

    /** Password error */
    MESSAGE_TYPE_PASSWORD_ERROR,

    /**
     * These are stored by name through MessageTypeConverter, so renaming a constant breaks loading
     * of existing rows. Display text uses explicit array indices, not ordinals.
     */
    MESSAGE_TYPE_XIESHE,

    MESSAGE_TYPE_FANGQIAO,

    /** Low Voltage Alarm */
    MESSAGE_TYPE_LOW_PRESSURE,

    MESSAGE_TYPE_XIEPO,

    MESSAGE_TYPE_SET_ANQUANGUANJIA,

    MESSAGE_TYPE_SET_WUXIAN,

    MESSAGE_TYPE_SET_XITONG,

    /**
     * This and the following types map in order to message_type indices 16 to 31.
     * MESSAGE_TYPE_UNKNOWN has no entry and displays as an empty string.
     */
    MESSAGE_TYPE_RESTORE_FACTORY_SETTINGS,
    /** Dual opening mode on */
    MESSAGE_TYPE_DUAL_MODE_OPEN,
    /** Dual opening mode off */
    MESSAGE_TYPE_DUAL_MODE_CLOSE,
    /** Card search mode on */
    MESSAGE_TYPE_CARD_SEARCH_MODE_OPEN,
    /** Card search mode off */
    MESSAGE_TYPE_CARD_SEARCH_MODE_CLOSE,
    /** Shutout mode on */
    MESSAGE_TYPE_SHUTOUT_MODE_OPEN,
    /** Shutout mode off */
    MESSAGE_TYPE_SHUTOUT_MODE_CLOSE,
    /** Channel mode on */
    MESSAGE_TYPE_CHANNEL_MODE_OPEN,
    /** Channel mode off */
    MESSAGE_TYPE_CHANNEL_MODE_CLOSE,
    /** Query the number of door openings */
    MESSAGE_TYPE_QUERY_OPEN_DOOR_COUNT,
    /** Time setting */
    MESSAGE_TYPE_TIME_SETTINGS,
    /** Clear all user cards and passwords */
    MESSAGE_TYPE_CLEAR_ALL_USER_CARDS_AND_PASSWORDS,
    /** Clear all user cards */
    MESSAGE_TYPE_CLEAR_ALL_USER_CARDS,
    /** Clear all user passwords */
    MESSAGE_TYPE_CLEAR_ALL_USER_PASSWORDS,
    /** Clear all remote controls */
    MESSAGE_TYPE_CLEAR_ALL_REMOTE_CONTROL,
    /** KA BA OTA */
    MESSAGE_KA_BA_OTA,
    /** Unknown */
    MESSAGE_TYPE_UNKNOWN
}
