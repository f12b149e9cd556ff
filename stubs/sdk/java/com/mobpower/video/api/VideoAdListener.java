// Stand-in for the MobPower SDK's VideoAdListener: what the SDK tells the app about a video ad.
package com.mobpower.video.api;

import com.mrad.api.AdError;

public interface VideoAdListener {
    void onAdLoaded();

    void onAdVideoStart();

    void onAdError(AdError adError);

    void onAdClicked();

    void onAdClose(VideoAdResult videoAdResult);

    void onAdVideoComplete();

    void onVideoPause();

    void onVideoResume();

    void onADS2SCallback(boolean b);
}
