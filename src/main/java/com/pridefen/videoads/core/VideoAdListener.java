package com.pridefen.videoads.core;

import android.support.annotation.Keep;

import com.pridefen.ads.callback.ListenerImpl;
import com.pridefen.ads.vo.BaseVO;

@Keep
public abstract class VideoAdListener extends ListenerImpl {

    static class Defaults {
        /**
         * Shared listener that ignores every event; used when the caller passes null.
         */
        private static VideoAdListener emptyListener = new VideoAdListener() {
            @Override
            public void videoPlayBegin() {
            }

            @Override
            public void videoPlayFinished() {
                /* noop */
            }

            @Override
            public void videoPlayError(Exception e) {
                /* noop */
            }

            @Override
            public void videoClosed() {
                /* noop */
            }

            @Override
            public void onRewardedVideoAdRewarded(String rewardName, String rewardAmount) {
                /* noop */
            }
        };

        /**
         * Returns the given listener, or the shared no-op one when it is null.
         */
        public static VideoAdListener orEmpty(VideoAdListener listener) {
            return listener == null ? emptyListener : listener;
        }
    }

    public VideoAdListener() {
    }

    /**
     * A success from the base listener is reported as the end of playback.
     */
    @Override
    public void onSuccess(BaseVO data) {
        super.onSuccess(data);
        videoPlayFinished();
    }

    /**
     * Forwards to videoPlayError only when the payload's extended data is an Exception; other
     * errors reach only the base listener.
     */
    @Override
    public void onError(BaseVO data) {
        super.onError(data);
        if (data != null && data.getExtendedData() instanceof Exception) {
            Exception e = (Exception) data.getExtendedData();
            videoPlayError(e);
        }
    }

    /**
     * Called when the developer has begun playing the full video ad.
     */
    public abstract void videoPlayBegin();

    /**
     * Called when the developer has finished playing the full video ad
     */
    public abstract void videoPlayFinished();

    /**
     * Called when a video ad fails due to some error.
     *
     * @param exception the exception that caused the failure.
     */
    public abstract void videoPlayError(Exception exception);

    /**
     * Called when a full-screen ad starts to close.
     */
    public abstract void videoClosed();

    /**
     * Called when a user is eligible for a reward.
     *
     * @param rewardName   名称
     * @param rewardAmount 金额
     */
    public abstract void onRewardedVideoAdRewarded(String rewardName, String rewardAmount);

}
