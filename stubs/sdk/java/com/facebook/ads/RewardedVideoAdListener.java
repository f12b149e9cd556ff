// Stand-in for Facebook Audience Network's RewardedVideoAdListener: what the SDK tells the app
// about a rewarded video.
package com.facebook.ads;

public interface RewardedVideoAdListener {
    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onRewardedVideoClosed();

    void onError(Ad ad, AdError error);

    void onLoggingImpression(Ad ad);

    void onRewardedVideoCompleted();
}
