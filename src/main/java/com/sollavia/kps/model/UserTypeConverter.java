/*
 * Stores UserType by constant name for MyUserDao's TYPE column and maps a type to a localized
 * label for display. The two PropertyConverter methods are inverses: name() writes the value and
 * valueOf reads it back.
 */
package com.sollavia.kps.model;

import android.content.Context;

import com.sollavia.kps.R;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * User Type Converted
 */

public class UserTypeConverter implements PropertyConverter<UserType, String> {
    @Override
    public UserType convertToEntityProperty(String databaseValue) {
        // valueOf is case-sensitive and throws IllegalArgumentException when the stored text names
        // no constant, for example after a constant is renamed.
        return UserType.valueOf(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(UserType entityProperty) {
        // The name is stored rather than the ordinal, so reordering the enum leaves stored rows
        // valid.
        return entityProperty.name();
    }

    public static String userTypeToString(Context context, UserType type) {
        // Each listed constant is tested in turn and mapped to its own string resource. A type not
        // listed here, or null, reaches the final branch and yields an empty string. For example,
        // USER_TYPE_CARD fails the first two tests and returns the user_card string.
        return type == UserType.USER_TYPE_FINGERPRINT ? context.getString(R.string.user_fingerprint) :
                type == UserType.USER_TYPE_PASSWORD ? context.getString(R.string.user_password) :
                        type == UserType.USER_TYPE_CARD ? context.getString(R.string.user_card) :
                                type == UserType.USER_TYPE_REMOTE_CONTROL ? context.getString(R.string.user_control) :
                                        type == UserType.USER_TYPE_REMOTELY ? context.getString(R.string.user_remotely) :
                                                type == UserType.USER_TYPE_KEY ? context.getString(R.string.user_key) :
                                                        type == UserType.USER_TYPE_COMBINATION ? context.getString(R.string.user_combination) :
                                                                type == UserType.USER_TYPE_BLUETOOTH ? context.getString(R.string.user_bluetooth) :
                                                                        type == UserType.USER_TYPE_PUSH_BUTTON ? context.getString(R.string.user_push_button) :
                                                                                type == UserType.USER_TYPE_TM_CARD ? context.getString(R.string.user_tm_card) :
                                                                                        type == UserType.USER_DRY_CONTACT ? context.getString(R.string.user_dry_contact) :
                                                                                                type == UserType.USER_TYPE_TEMP_PASSWORD ? context.getString(R.string.user_temp_password) :
                                                                                                        type == UserType.USER_TYPE_NORMALLY_OPEN_MODE ? context.getString(R.string.user_normally_open_mode) : "";
    }
}
