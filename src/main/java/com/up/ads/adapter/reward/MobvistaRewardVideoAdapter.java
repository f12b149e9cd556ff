/*
 * Loads Mobvista rewarded video for one unit id through an MVRewardVideoHandler that each adapter
 * creates lazily and reuses across loads. load checks three config fields and then, on the Helper
 * single-thread queue, either reports a ready video as cached or starts a load. It initialises the
 * SDK first while the static initialized flag is unset. The handler's listener counts load and
 * click reports only when their unit id matches the configured one. destroy detaches the listener
 * and drops the handler, so the next load builds a new one.
 */
package com.up.ads.adapter.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.MVRewardVideoHandler;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.RewardVideoListener;
import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.Helper;
import com.up.ads.tool.LogHelper;

public class MobvistaRewardVideoAdapter extends BaseRewardAdapter {
    /**
     * Needed for SDK init and for building the handler; newInstance guarantees it is an Activity.
     */
    private Activity activity;
    private LoadCallback loadCallback;
    private MVRewardVideoHandler rewardVideoHandler;
    /**
     * Static, so the SDK is initialised by the first adapter to load and skipped by the rest.
     */
    public static boolean initialized = false;

    private MobvistaRewardVideoAdapter(Context context) {
        activity = (Activity)context;
    }

    /**
     * Returns null for a non-Activity context, since the constructor casts it to Activity.
     */
    public static MobvistaRewardVideoAdapter newInstance(Context context) {
        if (!(context instanceof Activity)) {
            LogHelper.error("MobvistaRewardVideoAdapter newInstance: context is not activity", null);
            return null;
        }
        return new MobvistaRewardVideoAdapter(context);
    }

    @Override
    public void destroy() {
        if (rewardVideoHandler != null) {
            rewardVideoHandler.setRewardVideoListener(null);
            rewardVideoHandler = null;
        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    /**
     * Always true, whatever the load state; isReady is what reflects a loaded video.
     */
    @Override
    public boolean hasAd() {
        return true;
    }

    /**
     * With a null affInfo or an empty appId, key or unitId it only logs; the callback is neither
     * stored nor called.
     */
    @Override
    public void load(final LoadCallback callback) {
        if (affInfo == null) {
            LogHelper.warn("MobvistaRewardVideoAdapter mAffInfo == null");
        } else if (TextUtils.isEmpty(affInfo.appId) || TextUtils.isEmpty(affInfo.key) || TextUtils.isEmpty(affInfo.unitId)) {
            LogHelper.warn("MobvistaRewardVideoAdapter 配置有错，请检查配置参数");
        } else {
            loadCallback = callback;
            Helper.addToSingleThread(new Runnable() {
                @Override
                public void run() {
                    // A ready handler is reported as a cache hit, and the listener is attached
                    // again so later events reach this adapter.
                    if (isReady()) {
                        MobvistaRewardVideoAdapter.super.markCacheLoaded();
                        rewardVideoHandler.setRewardVideoListener(rewardVideoListener);
                        if (loadCallback != null) {
                            loadCallback.onLoaded(affInfo.getId());
                        }
                    } else {
                        // A throwable from init or the handler is reported as a load error.
                        try {
                            MobvistaRewardVideoAdapter.super.startLoading();
                            loadAd();
                        } catch (Throwable throwable) {
                            if (loadCallback != null) {
                                loadCallback.onError(affInfo.getId(), "MobvistaRewardVideoAdapter failed with throwable: " + throwable.getMessage());
                            }
                        }
                    }
                }
            });
        }
    }

    private void loadAd() {
        if (!initialized) {
            MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
            // Privacy acceptance maps to 1, otherwise 0.
            sdk.setUserPrivateInfoType(activity, "authority_all_info", AccessPrivacyInfoManager.isPrivacyInfoAccepted(activity) ? 1 : 0);
            sdk.init(sdk.getMVConfigurationMap(affInfo.appId, affInfo.key), activity.getApplicationContext());
            // Set only after init returns, so if init throws, the next load tries it again.
            initialized = true;
        }
        if (rewardVideoHandler == null) {
            rewardVideoHandler = new MVRewardVideoHandler(activity, affInfo.unitId);
        }
        // Attached on every load, including to a reused handler, before load starts.
        rewardVideoHandler.setRewardVideoListener(rewardVideoListener);
        rewardVideoHandler.load();
    }

    @Override
    public boolean isReady() {
        return rewardVideoHandler != null && rewardVideoHandler.isReady();
    }

    @Override
    public void show() {
        if (isReady()) {
            // The configured rewardId is passed with the show.
            rewardVideoHandler.show(affInfo.rewardId);
        }
    }

    @Override
    public String getType() {
        return AdPlatform.MOBVISTA.getPlatformName();
    }

    RewardVideoListener rewardVideoListener = new RewardVideoListener() {
        @Override
        public void onAdShow() {
            if (eventListener != null) {
                eventListener.onAdOpened();
            }
        }

        // The close arguments are not used.
        @Override
        public void onAdClose(boolean b, String s, float v) {
            if (eventListener != null) {
                eventListener.onAdClosed();
            }
        }

        // A show failure is not forwarded.
        @Override
        public void onShowFail(String s) {

        }

        @Override
        public void onVideoLoadSuccess(String unitId) {
            // Reports for other unit ids are ignored.
            if (unitId.equals(affInfo.unitId)) {
                MobvistaRewardVideoAdapter.super.markLoaded();
                if (loadCallback != null)
                    loadCallback.onLoaded(affInfo.getId());
            }
        }

        @Override
        public void onVideoLoadFail(String unitId) {
            if (unitId.equals(affInfo.unitId)) {
                if (loadCallback != null)
                    loadCallback.onError(affInfo.getId(), "MobvistaRewardVideoAdapter failed ");
            }
        }

        @Override
        public void onVideoAdClicked(String unitId) {
            if (unitId.equals(affInfo.unitId)) {
                if (eventListener != null) {
                    eventListener.onAdClicked();
                }
            }
        }
    };
}
