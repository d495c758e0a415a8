package com.sollavia.kps.util;

import android.content.Context;

import com.sollavia.kps.R;

/**
 * Text for the error code a lock puts in byte 9 of a failed reply (LEN 0x07).
 */
public class ErrorCodeUtil {

    public static String resolveErrorCoe(Context context, byte code) {
        switch (code & 0xFF) {
            case 0xD2:
                return context.getString(R.string.error_code_D2);
            case 0xD5:
                return context.getString(R.string.error_code_D5);
            case 0xD8:
                return context.getString(R.string.error_code_D8);
            default:
                return context.getString(R.string.error_code_other, String.format("%02X", code & 0xFF));
        }
    }
}
