// Stand-in for the Mobvista SDK. init takes the configuration map that getMVConfigurationMap makes
// from the app id and app key; reward video handlers load only once it is initialised.
package com.mobvista.msdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobVistaSDK {
    private volatile boolean initialized;

    public void setUserPrivateInfoType(Context context, String key, int type) {
        Log.i("MobVistaSDK", "private info " + key + "=" + type);
    }

    public Map<String, String> getMVConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> configuration, Context context) {
        Log.i("MobVistaSDK", "init " + configuration);
        initialized = configuration.get("appId") != null && configuration.get("appKey") != null;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
