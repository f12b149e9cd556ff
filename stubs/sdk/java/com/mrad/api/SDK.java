// Stand-in for the MobPower SDK's entry point. init needs an app id and app key, and answers on
// the main looper; it fails when either is empty.
package com.mrad.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public class SDK {
    public static void setUploadDataLevel(Context context, int level) {
        Log.i("MobPowerSDK", "upload data level " + level);
    }

    public static void init(Context context, String appId, String appKey, final SDKInitListener listener) {
        final boolean valid = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (valid) {
                listener.initSuccess();
            } else {
                listener.initFail("app id and app key are needed");
            }
        });
    }
}
