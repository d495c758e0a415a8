/*
 * Converts MessageType to and from its constant name for database storage, and maps each type to a
 * display label taken from the message_type string array resource.
 */
package com.sollavia.kps.model;

import android.content.Context;

import com.sollavia.kps.R;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Message Type Converted
 */

public class MessageTypeConverter implements PropertyConverter<MessageType, String> {


    @Override
    public MessageType convertToEntityProperty(String databaseValue) {
        // valueOf throws IllegalArgumentException for a name with no matching constant and
        // NullPointerException for null, so renaming or removing a constant breaks reading rows
        // saved under the old name.
        return MessageType.valueOf(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(MessageType entityProperty) {
        // Storing names rather than ordinals lets constants be added or reordered without changing
        // what saved rows mean.
        return entityProperty.name();
    }

    public static String messageTypeToString(Context context, MessageType messageType) {
        // The array is loaded again on each call, and the index chosen for each type must match
        // the order of entries in that resource.
        String[] typeArray = context.getResources().getStringArray(R.array.message_type);
        // Indices do not follow enum order at the start: MESSAGE_TYPE_CLEAR_USER has ordinal 5 but
        // reads index 12, and MESSAGE_TYPE_BIND with ordinal 6 reads index 5, so ordinal() cannot
        // stand in for this chain.
        if (messageType == MessageType.MESSAGE_TYPE_OPEN_DOOR) {
            return typeArray[0];
        }
        if (messageType == MessageType.MESSAGE_TYPE_CLOSE_DOOR) {
            return typeArray[1];
        }
        if (messageType == MessageType.MESSAGE_TYPE_RESET) {
            return typeArray[2];
        }
        if (messageType == MessageType.MESSAGE_TYPE_ADD_USER) {
            return typeArray[3];
        }
        if (messageType == MessageType.MESSAGE_TYPE_DELETE_USER) {
            return typeArray[4];
        }
        if (messageType == MessageType.MESSAGE_TYPE_BIND) {
            return typeArray[5];
        }
        if (messageType == MessageType.MESSAGE_TYPE_UNBIND) {
            return typeArray[6];
        }
        if (messageType == MessageType.MESSAGE_TYPE_PASSWORD_ERROR) {
            return typeArray[7];
        }
        if (messageType == MessageType.MESSAGE_TYPE_XIESHE) {
            return typeArray[8];
        }
        if (messageType == MessageType.MESSAGE_TYPE_FANGQIAO) {
            return typeArray[9];
        }
        if (messageType == MessageType.MESSAGE_TYPE_LOW_PRESSURE) {
            return typeArray[10];
        }
        if (messageType == MessageType.MESSAGE_TYPE_XIEPO) {
            return typeArray[11];
        }
        // From this type on the two orders realign: MESSAGE_TYPE_SET_ANQUANGUANJIA has ordinal 13
        // and reads index 13, and so on up to 31.
        if (messageType == MessageType.MESSAGE_TYPE_CLEAR_USER) {
            return typeArray[12];
        }
        if (messageType == MessageType.MESSAGE_TYPE_SET_ANQUANGUANJIA) {
            return typeArray[13];
        }
        if (messageType == MessageType.MESSAGE_TYPE_SET_WUXIAN) {
            return typeArray[14];
        }
        if (messageType == MessageType.MESSAGE_TYPE_SET_XITONG) {
            return typeArray[15];
        }
        if (messageType == MessageType.MESSAGE_TYPE_RESTORE_FACTORY_SETTINGS) {
            return typeArray[16];
        }
        if (messageType == MessageType.MESSAGE_TYPE_DUAL_MODE_OPEN) {
            return typeArray[17];
        }
        if (messageType == MessageType.MESSAGE_TYPE_DUAL_MODE_CLOSE) {
            return typeArray[18];
        }
        if (messageType == MessageType.MESSAGE_TYPE_CARD_SEARCH_MODE_OPEN) {
            return typeArray[19];
        }
        if (messageType == MessageType.MESSAGE_TYPE_CARD_SEARCH_MODE_CLOSE) {
            return typeArray[20];
        }
        if (messageType == MessageType.MESSAGE_TYPE_SHUTOUT_MODE_OPEN) {
            return typeArray[21];
        }
        if (messageType == MessageType.MESSAGE_TYPE_SHUTOUT_MODE_CLOSE) {
            return typeArray[22];
        }
        if (messageType == MessageType.MESSAGE_TYPE_CHANNEL_MODE_OPEN) {
            return typeArray[23];
        }
        if (messageType == MessageType.MESSAGE_TYPE_CHANNEL_MODE_CLOSE) {
            return typeArray[24];
        }
        if (messageType == MessageType.MESSAGE_TYPE_QUERY_OPEN_DOOR_COUNT) {
            return typeArray[25];
        }
        if (messageType == MessageType.MESSAGE_TYPE_TIME_SETTINGS) {
            return typeArray[26];
        }
        if (messageType == MessageType.MESSAGE_TYPE_CLEAR_ALL_USER_CARDS_AND_PASSWORDS) {
            return typeArray[27];
        }
        if (messageType == MessageType.MESSAGE_TYPE_CLEAR_ALL_USER_CARDS) {
            return typeArray[28];
        }
        if (messageType == MessageType.MESSAGE_TYPE_CLEAR_ALL_USER_PASSWORDS) {
            return typeArray[29];
        }
        if (messageType == MessageType.MESSAGE_TYPE_CLEAR_ALL_REMOTE_CONTROL) {
            return typeArray[30];
        }
        // Index 31 is the highest one read, so the array needs at least 32 entries, or this type
        // throws ArrayIndexOutOfBoundsException.
        if (messageType == MessageType.MESSAGE_KA_BA_OTA) {
            return typeArray[31];
        }
        // MESSAGE_TYPE_UNKNOWN and a null messageType both land here and get an empty label.
        return "";
    }

}
