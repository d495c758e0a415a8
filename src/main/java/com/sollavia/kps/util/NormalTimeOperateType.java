package com.sollavia.kps.util;

/**
 * Sub-command of order 0x16 (byte 9). The lock echoes it in its reply; 0xD8 there means failure.
 */
public enum NormalTimeOperateType {
    SET_LOCK_TIME(0x01),
    READ_LOCK_TIME(0x02),
    SET_LOCK_AUTHORIZE_TIME(0x03),
    READ_LOCK_AUTHORIZE_TIME(0x04),
    SET_LOCK_TEMPORARY_PASSWORD_TIME(0x05),
    READ_LOCK_TEMPORARY_PASSWORD_TIME(0x06);

    private final int operateType;

    NormalTimeOperateType(int operateType) {
        this.operateType = operateType;
    }

    public int getOperateType() {
        return operateType;
    }
}
