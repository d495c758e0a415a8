/*
 * Maps UserType to and from its constant name for greenDAO storage, and turns a type into a
 * localized display label taken from string resources.
 */
package com.sollavia.kps.device.model;

import android.content.Context;

import com.sollavia.kps.R;

import org.greenrobot.greendao.converter.PropertyConverter;

public class UserTypeConverter implements PropertyConverter<UserType, String> {
    @Override
    public UserType convertToEntityProperty(String databaseValue) {
        // The stored text must be an exact constant name: valueOf throws IllegalArgumentException
        // for an unknown name and NullPointerException for null.
        return UserType.valueOf(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(UserType entityProperty) {
        // The stored text is the enum constant name, so renaming a constant makes rows already
        // written under the old name unreadable.
        return entityProperty.name();
    }

    public static String userTypeToString(Context context, UserType type){
       // Compares by identity down the chain; a null or unlisted type falls through to an empty
       // label instead of throwing.
       return type == UserType.USER_TYPE_FINGERPRINT ? context.getString(R.string.user_fingerprint) :
                type == UserType.USER_TYPE_PASSWORD ? context.getString(R.string.user_password) :
                        type == UserType.USER_TYPE_CARD ? context.getString(R.string.user_card) :
                                type == UserType.USER_TYPE_REMOTE_CONTROL ? context.getString(R.string.user_control) :
                                        type == UserType.USER_TYPE_REMOTELY ? context.getString(R.string.user_remotely) :
                                                type == UserType.USER_TYPE_KEY ? context.getString(R.string.user_key) :
                                                        type == UserType.USER_TYPE_COMBINATION ? context.getString(R.string.user_combination) :
                                                                type == UserType.USER_TYPE_BLUETOOTH ? context.getString(R.string.user_bluetooth) : "";
    }
}
