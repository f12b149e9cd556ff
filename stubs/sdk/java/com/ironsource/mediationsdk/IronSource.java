// Stand-in for IronSource's static API for rewarded videos. init fetches a video: it becomes
// available while the device has a network, and stays unavailable otherwise. Showing uses the
// video up; after closing, the next one is fetched. Callbacks arrive on the main looper. The user
// plays a shown video through click() and close().
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
    private static final Placement DEFAULT_PLACEMENT = new Placement();
    private static Handler handler;
    private static Context context;
    private static RewardedVideoListener listener;
    private static volatile boolean available;
    private static boolean consent;

    public static void setConsent(boolean consent) {
        IronSource.consent = consent;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        IronSource.listener = listener;
    }

    public static void init(Activity activity, String appKey) {
        Log.i("IronSource", "init " + appKey + " consent=" + consent);
        context = activity.getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
        fetch();
    }

    private static void fetch() {
        handler.post(() -> {
            NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            setAvailable(network != null && network.isConnected());
        });
    }

    private static void setAvailable(boolean available) {
        IronSource.available = available;
        listener.onRewardedVideoAvailabilityChanged(available);
    }

    public static boolean isRewardedVideoAvailable() {
        return available;
    }

    public static void showRewardedVideo() {
        handler.post(() -> {
            setAvailable(false);
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoAdStarted();
        });
    }

    public static void click() {
        handler.post(() -> listener.onRewardedVideoAdClicked(DEFAULT_PLACEMENT));
    }

    public static void close() {
        handler.post(() -> {
            listener.onRewardedVideoAdEnded();
            // The reward here always comes just before the close; in the IronSource SDK these two
            // callbacks may arrive in either order.
            listener.onRewardedVideoAdRewarded(DEFAULT_PLACEMENT);
            listener.onRewardedVideoAdClosed();
        });
        fetch();
    }
}
