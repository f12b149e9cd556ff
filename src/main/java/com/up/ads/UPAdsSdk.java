package com.up.ads;

import android.content.Context;

/**
 * Entry point of the mediation SDK, as far as the adapters use it: the application context it was
 * started with, and whether the device's IP was found to be outside China.
 */
public class UPAdsSdk {
    public static boolean sIsIpForeign;
    private static Context sContext;

    public static void init(Context context) {
        // Only the application context is kept, so a static field never holds on to an Activity.
        // Before init, getContext returns null.
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
