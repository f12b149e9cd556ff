package com.pridefen.ads.core;

import android.content.Context;

import com.pridefen.ads.utils.ContextHolder;

/**
 * The SDK's start: keeps the app context, loads the slot's reward template and syncs the creative
 * list with the ad server.
 */
public class CTService {
    public static final String TAG = "CTService";

    public static void init(Context context, String slotId) {
        // Keeps the app context for code that is given no context, such as DpUtils.
        ContextHolder.init(context);
        CTServiceInternal.init(context, slotId);
    }
}
