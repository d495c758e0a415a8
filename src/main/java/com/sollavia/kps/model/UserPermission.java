package com.sollavia.kps.model;

/**
 * User Permission, stored by name through UserPermissionConverter
 */

public enum UserPermission {
    USER_PERMISSION_GENERAL,
    USER_PERMISSION_TEMPORARY,
    USER_PERMISSION_REPORT,
    USER_PERMISSION_ADMIN
}
