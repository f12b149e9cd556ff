// Stand-in for the MobPower SDK's VideoAd. It fills any placement while the device has a network,
// and fails with "Network Error" otherwise. Callbacks arrive on the main looper. playVideoAd()
// starts the video; the user then plays through click() and close() on the ad that is shown.
package com.mobpower.video.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.mrad.api.AdError;

public class VideoAd {
    /** The ad on screen, if any. */
    public static VideoAd shown;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private VideoAdListener listener;
    private volatile boolean ready;

    public VideoAd(Context context, String placementId) {
        this.context = context;
    }

    public void setConfig(VideoConfig config) {
    }

    public void setListener(VideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                listener.onAdError(new AdError("Network Error"));
            } else {
                ready = true;
                listener.onAdLoaded();
            }
        });
    }

    public boolean isVideoAdReady() {
        return ready;
    }

    public void playVideoAd() {
        ready = false;
        shown = this;
        handler.post(() -> listener.onAdVideoStart());
    }

    public void click() {
        handler.post(() -> listener.onAdClicked());
    }

    public void close() {
        shown = null;
        handler.post(() -> {
            listener.onAdVideoComplete();
            listener.onADS2SCallback(true);
            listener.onAdClose(new VideoAdResult());
        });
    }
}
