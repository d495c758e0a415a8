/*
 * Stores UserPermission by constant name and turns a permission into a localized label. valueOf
 * throws IllegalArgumentException for text that names no constant, so stored names must match the
 * enum exactly.
 */
package com.sollavia.kps.model;

import android.content.Context;

import com.sollavia.kps.R;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * User Permission Converted
 */

public class UserPermissionConverter implements PropertyConverter<UserPermission, String> {
    @Override
    public UserPermission convertToEntityProperty(String databaseValue) {
        return UserPermission.valueOf(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(UserPermission entityProperty) {
        return entityProperty.name();
    }

    /**
     * ADMIN, TEMPORARY and REPORT each get their own string. Anything else, including GENERAL and
     * null, falls through to the general label.
     */
    public static String userPermissionToString(Context context, UserPermission permission) {
        return permission == UserPermission.USER_PERMISSION_ADMIN ? context.getString(R.string.user_permission_admin) :
                permission == UserPermission.USER_PERMISSION_TEMPORARY ? context.getString(R.string.user_permission_temporary) :
                        permission == UserPermission.USER_PERMISSION_REPORT ? context.getString(R.string.user_permission_report) :
                                context.getString(R.string.user_permission_general);
    }
}
