// Stand-in for the Avidly playable ads SDK's rewarded playable ad. It fills while the device has a
// network, and fails otherwise. Callbacks arrive on the main looper. show() displays the ad; the
// user then plays through click() and close() on the ad that is shown: closing after play() grants
// the reward, closing before it does not.
package com.avidly.playablead.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AvidlyPlayableRewardAd {
    /** The ad on screen, if any. */
    public static AvidlyPlayableRewardAd shown;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private PlayableRewardListener listener;
    private volatile boolean ready;
    private boolean played;
    private boolean debug;

    private AvidlyPlayableRewardAd(Context context) {
        this.context = context;
    }

    public static AvidlyPlayableRewardAd getInstance(Context context, String appKey, boolean ipForeign) {
        Log.i("AvidlyPlayable", "app key " + appKey + (ipForeign ? ", foreign servers" : ", China servers"));
        return new AvidlyPlayableRewardAd(context);
    }

    public void setAdListener(PlayableRewardListener listener) {
        this.listener = listener;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void load() {
        handler.post(() -> {
            NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            ready = network != null && network.isConnected();
            if (debug) {
                Log.d("AvidlyPlayable", "load " + (ready ? "filled" : "failed"));
            }
            if (ready) {
                listener.onAdLoaded();
            } else {
                listener.onAdLoadFailed();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        ready = false;
        played = false;
        shown = this;
        handler.post(() -> listener.onAdDisplayed());
    }

    public void click() {
        handler.post(() -> listener.onAdClicked());
    }

    public void play() {
        played = true;
    }

    public void close() {
        shown = null;
        final boolean rewarded = played;
        handler.post(() -> {
            if (rewarded) {
                listener.onAdReward();
            } else {
                listener.onAdNoReward("closed before the end");
            }
            listener.onAdClosed();
        });
    }

    public void destroy() {
        ready = false;
        handler.removeCallbacksAndMessages(null);
    }
}
