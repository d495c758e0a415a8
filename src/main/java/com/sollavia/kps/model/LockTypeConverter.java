/*
 * Stores a LockType as its ordinal and maps a stored integer back, falling back to the first mode
 * for unknown values.
 */
package com.sollavia.kps.model;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Lock Mode Conversion
 */

public class LockTypeConverter implements PropertyConverter<LockType, Integer> {

    @Override
    public LockType convertToEntityProperty(Integer databaseValue) {
        // The Integer unboxes for each ==, so a null column throws here; 2 gives
        // LOCK_TYPE_KB_PKI_S and 5 falls through to LOCK_TYPE_XT_AES.
        if (databaseValue == LockType.LOCK_TYPE_XT_AES.ordinal()) {
            return LockType.LOCK_TYPE_XT_AES;

        } else if (databaseValue == LockType.LOCK_TYPE_KB_PKI.ordinal()) {
            return LockType.LOCK_TYPE_KB_PKI;

        } else if (databaseValue == LockType.LOCK_TYPE_KB_PKI_S.ordinal()) {
            return LockType.LOCK_TYPE_KB_PKI_S;
        }
        return LockType.LOCK_TYPE_XT_AES;
    }

    @Override
    public Integer convertToDatabaseValue(LockType entityProperty) {
        // Ordinals follow declaration order, so reordering LockType changes what stored rows mean.
        return entityProperty.ordinal();
    }
}
