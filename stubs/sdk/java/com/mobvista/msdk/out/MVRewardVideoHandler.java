// Stand-in for the Mobvista SDK's MVRewardVideoHandler, one per unit id. It fills while the SDK is
// initialised and the device has a network, and fails otherwise. Callbacks arrive on the main
// looper. show() opens the video; the user then plays through click() and close() on the handler
// that is shown; closing a fully played video grants the reward named by the reward id, 1 of it.
package com.mobvista.msdk.out;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class MVRewardVideoHandler {
    /** The handler whose video is on screen, if any. */
    public static MVRewardVideoHandler shown;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String unitId;
    private volatile RewardVideoListener listener;
    private volatile boolean ready;
    private String rewardId;

    public MVRewardVideoHandler(Activity activity, String unitId) {
        this.activity = activity;
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(() -> {
            NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            ready = MobVistaSDKFactory.getMobVistaSDK().isInitialized() && network != null && network.isConnected();
            if (listener == null) {
                return;
            }
            if (ready) {
                listener.onVideoLoadSuccess(unitId);
            } else {
                listener.onVideoLoadFail(unitId);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(String rewardId) {
        ready = false;
        this.rewardId = rewardId;
        shown = this;
        handler.post(() -> {
            if (listener != null) {
                listener.onAdShow();
            }
        });
    }

    public void click() {
        handler.post(() -> {
            if (listener != null) {
                listener.onVideoAdClicked(unitId);
            }
        });
    }

    public void close() {
        shown = null;
        handler.post(() -> {
            if (listener != null) {
                // Always a complete view with 1 of the reward here; the Mobvista SDK reports
                // whether the video was watched to the end.
                listener.onAdClose(true, rewardId, 1);
            }
        });
    }
}
