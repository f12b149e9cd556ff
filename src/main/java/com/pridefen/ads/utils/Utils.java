package com.pridefen.ads.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

public class Utils {
    // View ids from 1 up to 0x00FFFFFF; higher ids are reserved for aapt.
    private static final AtomicInteger nextViewId = new AtomicInteger(1);

    public static boolean isNetEnable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one not connected, counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * The string under key, or null when the key is missing or JSON null.
     */
    public static String optStringHelper(JSONObject json, String key) {
        // optString alone would turn a JSON null into the string "null".
        return json.isNull(key) ? null : json.optString(key);
    }

    /**
     * A view id unused by aapt, like View.generateViewId, which needs API 17.
     */
    public static int generateViewId() {
        while (true) {
            int id = nextViewId.get();
            // Wraps from 0x00FFFFFF back to 1, so ids stay positive and below the range aapt uses.
            int next = id + 1 > 0x00FFFFFF ? 1 : id + 1;
            // The compare-and-set retry keeps ids distinct across threads without a lock.
            if (nextViewId.compareAndSet(id, next)) {
                return id;
            }
        }
    }
}
