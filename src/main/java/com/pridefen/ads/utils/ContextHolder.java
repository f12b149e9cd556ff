/*
 * Holds the application context set by CTService.init; getGlobalAppContext returns null before
 * that.
 */
package com.pridefen.ads.utils;

import android.content.Context;

public class ContextHolder {
    private static Context globalAppContext;

    public static void init(Context context) {
        globalAppContext = context.getApplicationContext();
    }

    public static Context getGlobalAppContext() {
        return globalAppContext;
    }
}
