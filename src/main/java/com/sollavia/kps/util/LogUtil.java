/*
 * Forwards d, e, i and w to android.util.Log only while isDebug is true. syncIsDebug sets isDebug
 * from the application info's FLAG_DEBUGGABLE bit.
 */
package com.sollavia.kps.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Logs only while the app is debuggable (set from the manifest by syncIsDebug).
 */
public class LogUtil {
    /**
     * Starts as true, so messages logged before syncIsDebug runs are still printed.
     */
    private static boolean isDebug = true;

    public static void syncIsDebug(Context context) {
        isDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" instead of passing null to Log.
        if (isDebug) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (isDebug) Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (isDebug) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (isDebug) Log.w(tag, String.valueOf(msg));
    }
}
