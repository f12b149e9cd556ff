// Stand-in for the Avidly playable ads SDK's PlayableRewardListener: what the SDK tells the app
// about a rewarded playable ad.
package com.avidly.playablead.app;

public interface PlayableRewardListener {
    void onAdLoaded();

    void onAdLoadFailed();

    void onAdDisplayed();

    void onAdReward();

    void onAdNoReward(String reason);

    void onAdClicked();

    void onAdClosed();
}
