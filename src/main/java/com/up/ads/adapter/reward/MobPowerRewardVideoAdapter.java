/*
 * Loads a MobPower video ad in two asynchronous steps. On every load the SDK is initialised with
 * the app id and key, and only its success callback creates and loads a VideoAd for the placement.
 * The upload data level is set from privacy acceptance before init. Load outcomes reach
 * loadCallback from either the init failure or videoAdListener, and display events go to
 * eventListener.
 */
package com.up.ads.adapter.reward;

import android.content.Context;
import android.text.TextUtils;

import com.mobpower.video.api.VideoAd;
import com.mobpower.video.api.VideoAdListener;
import com.mobpower.video.api.VideoAdResult;
import com.mobpower.video.api.VideoConfig;
import com.mrad.api.AdError;
import com.mrad.api.SDK;
import com.mrad.api.SDKInitListener;
import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.LogHelper;

public class MobPowerRewardVideoAdapter extends BaseRewardAdapter {
    private Context context;
    private LoadCallback loadCallback;
    private VideoAd videoAd;

    private MobPowerRewardVideoAdapter(Context context) {
        this.context = context;
    }

    public static MobPowerRewardVideoAdapter newInstance(Context context) {
        return new MobPowerRewardVideoAdapter(context);
    }

    /**
     * The VideoAd reference is kept, so isReady can still report a ready ad after destroy.
     */
    @Override
    public void destroy() {

    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    /**
     * appKey, appId and placementId must all be non-empty; otherwise it only logs, and the
     * callback is neither stored nor called.
     */
    @Override
    public void load(LoadCallback callback) {
        if (affInfo == null) {
            LogHelper.warn("MobPowerRewardVideoAdapter mAffInfo == null");
        } else if (TextUtils.isEmpty(affInfo.appKey) || TextUtils.isEmpty(affInfo.appId) || TextUtils.isEmpty(affInfo.placementId)) {
            LogHelper.warn("MobPowerRewardVideoAdapter 配置有错，请检查配置参数");
        } else {
            // Accepted privacy gives level 1, otherwise level 3.
            int dataLevel = AccessPrivacyInfoManager.isPrivacyInfoAccepted(context) ? 1 : 3;
            this.loadCallback = callback;
            SDK.setUploadDataLevel(context, dataLevel);
            // An init failure fails the load.
            SDK.init(context, affInfo.appId, affInfo.appKey, new SDKInitListener() {
                @Override
                public void initFail(String message) {
                    LogHelper.warn("MobPowerRewardVideoAdapter 初始化失败");
                    if (loadCallback != null) {
                        loadCallback.onError(affInfo.getId(), "MobPowerRewardVideoAdapter init failed: " + message);
                    }
                }

                @Override
                public void initSuccess() {
                    loadAd();
                }
            });
        }
    }

    /**
     * Builds a new VideoAd on each successful init, replacing the previous reference; the outcome
     * is reported through videoAdListener.
     */
    private void loadAd() {
        videoAd = new VideoAd(context, affInfo.placementId);
        VideoConfig videoConfig = new VideoConfig();
        videoConfig.setShowMode(0);
        videoAd.setConfig(videoConfig);
        videoAd.setListener(videoAdListener);
        videoAd.loadAd();
    }

    @Override
    public boolean isReady() {
        // False until init has succeeded and a VideoAd exists.
        return videoAd != null && videoAd.isVideoAdReady();
    }

    @Override
    public void show() {
        // Does nothing and reports nothing when no video is ready.
        if (isReady()) {
            videoAd.playVideoAd();
        }
    }

    @Override
    public String getType() {
        return AdPlatform.MOBPOWER.getPlatformName();
    }

    /**
     * Video start is reported as opened and close as closed. Completion, pause, resume and the
     * server-to-server callback are ignored, so no reward event is sent.
     */
    VideoAdListener videoAdListener = new VideoAdListener() {
        @Override
        public void onAdLoaded() {
            MobPowerRewardVideoAdapter.super.markLoaded();
            if (loadCallback != null) {
                loadCallback.onLoaded(affInfo.getId());
            }
        }

        @Override
        public void onAdVideoStart() {
            if (eventListener != null) {
                eventListener.onAdOpened();
            }
        }

        @Override
        public void onAdError(AdError adError) {
            if (loadCallback != null) {
                loadCallback.onError(affInfo.getId(), "MobPowerRewardVideoAdapter failed with message: " + adError.getMessage());
            }
        }

        @Override
        public void onAdClicked() {
            if (eventListener != null) {
                eventListener.onAdClicked();
            }
        }

        @Override
        public void onAdClose(VideoAdResult videoAdResult) {
            if (eventListener != null) {
                eventListener.onAdClosed();
            }
        }

        @Override
        public void onAdVideoComplete() {

        }

        @Override
        public void onVideoPause() {

        }

        @Override
        public void onVideoResume() {

        }

        @Override
        public void onADS2SCallback(boolean b) {

        }
    };
}
