/*
 * Thin wrappers over android.util.Log that tag every message "UPAds" at info, warning or error
 * level, the error level with its throwable.
 */
package com.up.ads.tool;

import android.util.Log;

public class LogHelper {
    static final String TAG = "UPAds";

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
