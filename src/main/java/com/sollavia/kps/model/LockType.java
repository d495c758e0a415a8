/*
 * Lists three lock modes whose ordinals are the values LockTypeConverter stores.
 */
package com.sollavia.kps.model;

/**
 * Lock Mode
 */

public enum LockType {

    LOCK_TYPE_XT_AES,

    LOCK_TYPE_KB_PKI,

    LOCK_TYPE_KB_PKI_S

}
