/*
 * Loads an Avidly playable rewarded ad obtained from AvidlyPlayableRewardAd.getInstance with the
 * app key and UPAdsSdk.sIsIpForeign. Each load fetches the ad object again, attaches the listener,
 * sets debug mode and starts loading. The listener sends the load result to loadCallback, and
 * display and reward events to eventListener.
 */
package com.up.ads.adapter.reward;

import android.content.Context;
import android.text.TextUtils;

import com.avidly.playablead.app.AvidlyPlayableRewardAd;
import com.avidly.playablead.app.PlayableRewardListener;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.manager.settings.SettingsManager;
import com.up.ads.tool.LogHelper;

public class PlayableAdsRewardAdapter extends BaseRewardAdapter {
    private Context context;
    private AvidlyPlayableRewardAd playableRewardAd;
    private LoadCallback loadCallback;

    private PlayableAdsRewardAdapter(Context context) {
        this.context = context;
    }

    public static PlayableAdsRewardAdapter newInstance(Context context) {
        return new PlayableAdsRewardAdapter(context);
    }

    /**
     * Releases the ad and clears the reference, so isReady reports false until the next load.
     */
    @Override
    public void destroy() {
        if (playableRewardAd != null) {
            playableRewardAd.destroy();
            playableRewardAd = null;
        }
    }

    /**
     * With a null affInfo or an empty appKey it only logs; the callback is neither stored nor
     * called.
     */
    @Override
    public void load(LoadCallback callback) {
        if (affInfo == null) {
            LogHelper.warn("PlayableAdsRewardAdapter mAffInfo == null");
        } else if (TextUtils.isEmpty(affInfo.appKey)) {
            LogHelper.warn("PlayableAdsRewardAdapter 配置有错，请检查配置参数");
        } else {
            loadCallback = callback;
            playableRewardAd = AvidlyPlayableRewardAd.getInstance(context, affInfo.appKey, UPAdsSdk.sIsIpForeign);
            playableRewardAd.setAdListener(listener);
            // A debug level of 0 turns debug off; any level above 0, such as 1, turns it on.
            playableRewardAd.setDebug(SettingsManager.getInstance().getDebugLevel() > 0);
            // The listener and debug mode are set before load, so the load's callbacks reach this
            // adapter.
            super.startLoading();
            playableRewardAd.load();
        }
    }

    @Override
    public boolean isReady() {
        return playableRewardAd != null && playableRewardAd.isReady();
    }

    @Override
    public void show() {
        // Any throwable from show is swallowed, so a failed show reports nothing.
        if (isReady()) {
            try {
                playableRewardAd.show();
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public String getType() {
        return AdPlatform.PLAYABLEADS.getPlatformName();
    }

    PlayableRewardListener listener = new PlayableRewardListener() {
        @Override
        public void onAdLoaded() {
            PlayableAdsRewardAdapter.super.markLoaded();
            if (loadCallback != null) {
                loadCallback.onLoaded(affInfo.getId());
            }
        }

        @Override
        public void onAdLoadFailed() {
            if (loadCallback != null) {
                loadCallback.onError(affInfo.getId(), "PlayableAdsRewardAdapter failed ");
            }
        }

        @Override
        public void onAdDisplayed() {
            if (eventListener != null) {
                eventListener.onAdOpened();
            }
        }

        // A granted reward is forwarded as onAdRewarded.
        @Override
        public void onAdReward() {
            if (eventListener != null) {
                eventListener.onAdRewarded();
            }
        }

        // The no-reward reason is dropped without an event.
        @Override
        public void onAdNoReward(String reason) {

        }

        @Override
        public void onAdClicked() {
            if (eventListener != null) {
                eventListener.onAdClicked();
            }
        }

        @Override
        public void onAdClosed() {
            if (eventListener != null) {
                eventListener.onAdClosed();
            }
        }
    };

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }
}
