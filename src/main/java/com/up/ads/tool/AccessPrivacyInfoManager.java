package com.up.ads.tool;

import android.content.Context;

/**
 * The user's answer to the SDK's privacy (GDPR) question, as stored in the SDK's preferences.
 * Without a stored answer the user has not accepted.
 */
public class AccessPrivacyInfoManager {
    static final String PREFS = "upads_privacy";
    static final String KEY_ACCEPTED = "privacy_info_accepted";

    public static boolean isPrivacyInfoAccepted(Context context) {
        // The default is false, so a user who never answered has not accepted.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ACCEPTED, false);
    }
}
