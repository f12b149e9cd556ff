/*
 * Drives the ironSource mediation SDK's rewarded video, whose state lives in static SDK calls, so
 * getInstance hands out one shared adapter rebound to the latest activity. load reports an already
 * available video at once as cached. Otherwise it marks a load pending and, only while the static
 * initialized flag is unset, sets consent and the listener and initialises the SDK with the app
 * key. Results then arrive only as availability changes in rewardedVideoListener.
 */
package com.up.ads.adapter.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.LogHelper;

public class IronsourceRewardVideoAdapter extends BaseRewardAdapter {
    private Activity activity;
    private LoadCallback loadCallback;
    /**
     * Once true, load never calls init or sets the listener again.
     */
    public static boolean initialized;
    /**
     * True while a fresh load awaits its first availability report; it decides whether an
     * unavailable report counts as a failure.
     */
    private boolean loading = false;

    /**
     * A non-Activity context throws ClassCastException here; getInstance checks the type first.
     */
    public IronsourceRewardVideoAdapter(Context context) {
        activity = (Activity)context;
    }

    private static IronsourceRewardVideoAdapter instance = null;
    /**
     * Returns null for a non-Activity context because the constructor casts the context to
     * Activity. Otherwise it always returns the one shared instance, bound to the given activity.
     */
    public static IronsourceRewardVideoAdapter getInstance(Context context) {
        if (!(context instanceof Activity)) {
            LogHelper.error("IronsourceRewardVideoAdapter newInstance: context is not activity", null);
            return null;
        }
        if (instance == null) {
            synchronized (IronsourceRewardVideoAdapter.class) {
                if (instance == null) {
                    instance = new IronsourceRewardVideoAdapter(context);
                }
            }
        }
        // Runs on every call, so the first load's init and consent use the activity from the
        // latest call.
        instance.activity = (Activity) context;
        return instance;
    }

    /**
     * No per-adapter SDK object exists, so there is nothing to release.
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
     * With a null affInfo or an empty appKey it only logs; the callback is not stored or called.
     */
    @Override
    public void load(LoadCallback callback) {
        if (affInfo == null) {
            LogHelper.warn("IronsourceRewardVideoAdapter mAffInfo == null");
        } else if (TextUtils.isEmpty(affInfo.appKey)) {
            LogHelper.warn("IronsourceRewardVideoAdapter 配置有错，请检查配置参数");
        } else {
            this.loadCallback = callback;
            if (isReady()) {
                // The cached path uses markCacheLoaded and reports onLoaded synchronously, without
                // starting a load.
                super.markCacheLoaded();
                if (callback != null)
                    callback.onLoaded(affInfo.getId());
            } else {
                loading = true;
                super.startLoading();
                if (initialized) {
                    // the SDK fetches the next video itself and reports its availability
                    LogHelper.warn("IronsourceRewardVideoAdapter 已经初始化，不需要重复调用");
                } else {
                    IronSource.setConsent(AccessPrivacyInfoManager.isPrivacyInfoAccepted(activity));
                    // The listener is set before init, so availability reports from the first
                    // fetch reach it.
                    IronSource.setRewardedVideoListener(rewardedVideoListener);
                    IronSource.init(activity, affInfo.appKey);
                    initialized = true;
                }
            }
        }
    }

    @Override
    public boolean isReady() {
        // Asks the SDK directly, so the answer reflects global SDK state rather than anything this
        // adapter loaded.
        return IronSource.isRewardedVideoAvailable();
    }

    @Override
    public void show() {
        if (isReady()) {
            IronSource.showRewardedVideo();
        }
    }

    @Override
    public String getType() {
        return AdPlatform.IRONSOURCE.getPlatformName();
    }

    RewardedVideoListener rewardedVideoListener = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            // Every available report counts as loaded, even with no load pending, so onLoaded can
            // fire again when the SDK fetches the next video. Example: a pending load gets false,
            // which sends onError and clears loading; a later true still sends onLoaded.
            if (available) {
                loading = false;
                IronsourceRewardVideoAdapter.super.markLoaded();
                if (loadCallback != null)
                    loadCallback.onLoaded(affInfo.getId());
            }
            if (loading && !available) {
                loading = false;
                if (loadCallback != null)
                    loadCallback.onError(affInfo.getId(), "IronsourceRewardVideoAdapter failed ");
            }
        }

        @Override
        public void onRewardedVideoAdOpened() {
            if (eventListener != null) {
                eventListener.onAdOpened();
            }
        }

        @Override
        public void onRewardedVideoAdClosed() {
            if (eventListener != null) {
                eventListener.onAdClosed();
            }
        }

        @Override
        public void onRewardedVideoAdStarted() {

        }

        @Override
        public void onRewardedVideoAdEnded() {

        }

        // Reward, start, end and show failure are not forwarded to eventListener.
        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {

        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {

        }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            if (eventListener != null) {
                eventListener.onAdClicked();
            }
        }
    };
}
