/*
 * Loads one Facebook rewarded video per adapter, either straight from the configured placement key
 * or through a header bid. load checks the key and derives an app id from it. If online config
 * enables bidding, it requests a bid on the work thread pool; otherwise it loads directly. A
 * successful bid is priced into a server auction, and a win loads the ad from the bid payload,
 * while a failed bid, a failed auction call or a thrown exception falls back to the direct load.
 * Both load paths share adListener, and the bidding flag ties runAuction to the prepareLoad
 * override.
 */
package com.up.ads.adapter.reward;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.bidding.FBAdBidFormat;
import com.facebook.bidding.FBAdBidRequest;
import com.facebook.bidding.FBAdBidResponse;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.manager.config.OnlineConfig;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.request.RequestHelper;
import com.up.ads.request.callback.Callback;
import com.up.ads.tool.Helper;
import com.up.ads.tool.LogHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookRewardAdapter extends BaseRewardAdapter {
    private Context context;
    /**
     * Replaced on each load attempt and read by isReady, getAd and show; destroy sets it back to
     * null.
     */
    private RewardedVideoAd rewardedVideoAd;
    private LoadCallback loadCallback;
    /**
     * True only from when the auction request is built until its answer or failure; prepareLoad
     * reads it.
     */
    private boolean bidding;
    /**
     * Set only when the key contains '_'; otherwise it keeps whatever an earlier load left, null
     * at first.
     */
    private String appId;
    private String affKey;

    private FacebookRewardAdapter(Context context) {
        this.context = context;
    }

    public static FacebookRewardAdapter newInstance(Context context) {
        return new FacebookRewardAdapter(context);
    }

    /**
     * Loads with affInfo.key as the placement on the Helper single-thread queue. The result
     * arrives through adListener, and a throwable raised while creating or starting the ad becomes
     * loadCallback.onError instead of escaping the runnable.
     */
    private void loadWithoutBid() {
        Helper.addToSingleThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs before the ad object is created, so it happens even when creation
                    // throws.
                    FacebookRewardAdapter.super.startLoading();
                    rewardedVideoAd = new RewardedVideoAd(context, affInfo.key);
                    rewardedVideoAd.setAdListener(adListener);
                    rewardedVideoAd.loadAd();
                } catch (Throwable throwable) {
                    if (loadCallback != null) {
                        loadCallback.onError(affInfo.getId(), "FacebookRewardAdapter failed with throwable: " + throwable.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Asks Facebook's bidding library for a rewarded-video bid on a worker thread. A null or
     * unsuccessful response, or any throwable while building or sending the request, falls back to
     * loadWithoutBid, so a bid problem never ends the load by itself.
     */
    private void requestBid() {
        Helper.runInWorkThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    FBAdBidRequest bidRequest = new FBAdBidRequest(UPAdsSdk.getContext(), appId, affKey, FBAdBidFormat.REWARDED_VIDEO);
                    bidRequest.withPlatformId(appId).getFBBid(new FBAdBidRequest.BidResponseCallback() {
                        @Override
                        public void handleBidResponse(FBAdBidResponse response) {
                            LogHelper.info("FacebookRewardAdapter bid return " + (response != null && response.isSuccess()));
                            if (response == null || !response.isSuccess()) {
                                loadWithoutBid();
                            } else {
                                runAuction(response);
                            }
                        }
                    });
                } catch (Throwable ex) {
                    loadWithoutBid();
                }
            }
        });
    }

    /**
     * Sends the bid price to the auction server as JSON; for request id "abc" and price 1.25 the
     * body is {"d":[{"req_id":"abc","f":1.25}]}. Any throwable before the call is made, such as
     * while reading the price or building the JSON, clears bidding and falls back to a direct
     * load.
     */
    public void runAuction(final FBAdBidResponse response) {
        try {
            final double price = response.getPrice();
            super.prepareLoad();
            // Until the auction answers, the prepareLoad override below skips the base call on this
            // adapter, so the request id sent stays this load's.
            bidding = true;
            JSONArray jsonArray = new JSONArray();
            JSONObject order = new JSONObject();
            order.put("req_id", getRequestId());
            order.put("f", price);
            jsonArray.put(order);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("d", jsonArray);
            RequestHelper.callAuction(UPAdsSdk.getContext(), jsonObject.toString(), new Callback() {
                @Override
                public void onFailed(Exception e) {
                    // Clearing the flag lets the next prepareLoad reach the base again; onResult
                    // does the same for any answer, win or lose.
                    bidding = false;
                    LogHelper.info("FacebookRewardAdapter bid callauction failed ");
                    loadWithoutBid();
                }

                @Override
                public void onSuccess(Object result) {
                    onResult((String) result);
                }

                // Not part of Callback; only onSuccess calls it, after casting the result to
                // String.
                public void onResult(String result) {
                    bidding = false;
                    LogHelper.info("FacebookRewardAdapter bid callauction return " + result);
                    // Only the exact string "win" counts as a win, and it loads the bid payload
                    // before notifying the bidder. Any other result notifies the loss, loads no ad
                    // and fails the load.
                    if (result.equals("win")) {
                        loadFromBid(response);
                        response.notifyWin();
                    } else {
                        response.notifyLoss();
                        if (loadCallback != null) {
                            loadCallback.onError(affInfo.getId(), "FacebookRewardAdapter lost the auction: " + result);
                        }
                    }
                }
            });
        } catch (Throwable ex) {
            bidding = false;
            loadWithoutBid();
        }
    }

    /**
     * Loads the ad that won the auction using the SDK application context, the placement id
     * carried in the bid response and the bid payload, rather than affInfo.key. Errors are
     * reported the same way as in loadWithoutBid.
     */
    public void loadFromBid(final FBAdBidResponse response) {
        Helper.addToSingleThread(new Runnable() {
            @Override
            public void run() {
                try {
                    FacebookRewardAdapter.super.startLoading();
                    rewardedVideoAd = new RewardedVideoAd(UPAdsSdk.getContext(), response.getPlacementId());
                    rewardedVideoAd.setAdListener(adListener);
                    rewardedVideoAd.loadAdFromBid(response.getPayload());
                } catch (Throwable throwable) {
                    if (loadCallback != null) {
                        loadCallback.onError(affInfo.getId(), "FacebookRewardAdapter failed with throwable: " + throwable.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void prepareLoad() {
        // the auction has already prepared the load when bidding
        if (!bidding) {
            super.prepareLoad();
        }
    }

    /**
     * Releases the Facebook ad and drops the reference, so hasAd, getAd and isReady all report no
     * ad afterwards; a second call does nothing.
     */
    @Override
    public void destroy() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    /**
     * True as soon as an ad object exists, even before it finishes loading; isReady also requires
     * the SDK to report it loaded.
     */
    @Override
    public boolean hasAd() {
        return getAd() != null;
    }

    @Override
    public Object getAd() {
        return rewardedVideoAd;
    }

    /**
     * With a null affInfo or an empty key it only logs: the callback is neither stored nor called,
     * so the caller gets no load result.
     */
    @Override
    public void load(LoadCallback callback) {
        if (affInfo == null) {
            LogHelper.warn("FacebookRewardAdapter mAffInfo == null");
        } else if (TextUtils.isEmpty(affInfo.key)) {
            LogHelper.warn("FacebookRewardAdapter 配置有错，请检查配置参数");
        } else {
            this.loadCallback = callback;
            // For a key such as "123_456", appId becomes "123" and the full key is sent as the bid
            // placement. A key without '_' leaves appId unset.
            affKey = affInfo.key;
            if (!TextUtils.isEmpty(affKey) && affKey.contains("_")) {
                // the app id is the part of the key before the first '_'
                appId = affKey.substring(0, affKey.indexOf("_"));
            }
            LogHelper.info("FacebookRewardAdapter mAppId is " + appId + " mAffKey is " + affKey);
            // Read on every load, so a config change takes effect at the next load.
            if (OnlineConfig.getInstance().bidEnabled) {
                requestBid();
            } else {
                loadWithoutBid();
            }
        }
    }

    @Override
    public boolean isReady() {
        return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded();
    }

    /**
     * When no loaded ad exists this does nothing and reports nothing.
     */
    @Override
    public void show() {
        if (isReady()) {
            rewardedVideoAd.show();
        }
    }

    @Override
    public String getType() {
        return AdPlatform.FACEBOOK.getPlatformName();
    }

    /**
     * Load outcomes go to loadCallback and display events to eventListener; each forward is
     * skipped while its target is null.
     */
    RewardedVideoAdListener adListener = new RewardedVideoAdListener() {
        @Override
        public void onAdLoaded(Ad ad) {
            // The base state is marked loaded before the callback hears of it.
            FacebookRewardAdapter.super.markLoaded();
            if (loadCallback != null) {
                loadCallback.onLoaded(affInfo.getId());
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            if (eventListener != null) {
                eventListener.onAdClicked();
            }
        }

        @Override
        public void onRewardedVideoClosed() {
            if (eventListener != null) {
                eventListener.onAdClosed();
            }
        }

        @Override
        public void onError(Ad ad, AdError error) {
            if (loadCallback != null) {
                loadCallback.onError(affInfo.getId(), "FacebookRewardAdapter failed with message: " + error.getErrorMessage());
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            if (eventListener != null) {
                eventListener.onAdOpened();
            }
        }

        // Completion raises no event, so this listener forwards no reward.
        @Override
        public void onRewardedVideoCompleted() {

        }
    };
}
