// Stand-in for Facebook Audience Network's RewardedVideoAd. It fills any placement while the device
// has a network, and fails with "Network Error" otherwise. A bid payload is only good for the
// placement it was bid for. Callbacks arrive on the main looper. show() logs the impression; the
// user then plays through click() and close() on the ad that is shown.
package com.facebook.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd implements Ad {
    /** The ad on screen, if any. */
    public static RewardedVideoAd shown;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String placementId;
    private RewardedVideoAdListener listener;
    private volatile boolean loaded;
    /** The bid payload that the ad was loaded from, or null for a direct load. */
    public String bidPayload;

    public RewardedVideoAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                listener.onError(this, new AdError("Network Error"));
            } else {
                loaded = true;
                listener.onAdLoaded(this);
            }
        });
    }

    public void loadAdFromBid(String payload) {
        if (!payload.startsWith(placementId + ":")) {
            handler.post(() -> listener.onError(this, new AdError("Invalid bid payload")));
            return;
        }
        bidPayload = payload;
        loadAd();
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        shown = this;
        handler.post(() -> listener.onLoggingImpression(this));
        return true;
    }

    public void click() {
        handler.post(() -> listener.onAdClicked(this));
    }

    public void close() {
        shown = null;
        handler.post(() -> {
            listener.onRewardedVideoCompleted();
            listener.onRewardedVideoClosed();
        });
    }

    public void destroy() {
        loaded = false;
        handler.removeCallbacksAndMessages(null);
    }
}
