/*
 * Public entry point for rewarded video. A preload first checks the network and refreshes the
 * creative cache, then hands off to CTServiceInternal. Showing launches CTInterstitialActivity
 * with a preloaded CTVideo, gated by isRewardedVideoAvailable, so a video shows only while its
 * holder carries an ad and it has not played yet.
 */
package com.pridefen.videoads.core;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.Log;

import com.pridefen.ads.callback.VideoAdLoadListener;
import com.pridefen.ads.core.CTError;
import com.pridefen.ads.core.CTServiceInternal;
import com.pridefen.ads.core.CTVideo;
import com.pridefen.ads.utils.ContextHolder;
import com.pridefen.ads.utils.Utils;
import com.pridefen.videoads.cache.CreativeCache;
import com.pridefen.videoads.view.CTInterstitialActivity;

/**
 * 视频广告
 */
@Keep
public class CTServiceVideo {

    private final static String TAG = CTServiceVideo.class.getSimpleName();

    public static void setUserId(String userId) {
        CTServiceInternal.setUserId(userId);
    }

    /**
     * 预加载视频广告
     *
     * @param context  上下文
     * @param pkgName  包名
     * @param listener 加载广告回调
     */
    public static void preloadRewardedVideo(Context context, String pkgName, VideoAdLoadListener listener) {
        // Without a network the preload fails at once through the listener with code 022, and no
        // request is made.
        if (!Utils.isNetEnable(context)) {
            if (listener != null) {
                listener.onError(new CTError("022", "Network Unavailable"));
            }
            return;
        }
        CreativeCache.getInstance(context).refresh();
        CTServiceInternal.preloadRewardedVideo(context, pkgName, listener);
    }

    /**
     * 展示预加载的视频广告
     *
     * @param video    预加载的视频
     * @param listener 播放回调
     */
    public static void showRewardedVideo(CTVideo video, VideoAdListener listener) {
        if (!isRewardedVideoAvailable(video)) {
            Log.w(TAG, "Ad is not ready or has been played.");
            return;
        }

        // A null listener is swapped for a shared no-op one, so the activity always receives a
        // non-null listener.
        listener = VideoAdListener.Defaults.orEmpty(listener);
        CTInterstitialActivity.start(ContextHolder.getGlobalAppContext(), video, listener);
    }

    public static boolean isRewardedVideoAvailable(CTVideo video) {
        return video != null
                && video.getHolder().getAdsVO() != null
                && !video.hasPlayed();
    }
}
