// Stand-in for the Mobvista SDK's RewardVideoListener. Load and click events carry the unit id.
package com.mobvista.msdk.out;

public interface RewardVideoListener {
    void onAdShow();

    void onAdClose(boolean b, String s, float v);

    void onShowFail(String s);

    void onVideoLoadSuccess(String unitId);

    void onVideoLoadFail(String unitId);

    void onVideoAdClicked(String unitId);
}
