// Stand-in for Facebook's bidding kit: the ad formats one can bid for.
package com.facebook.bidding;

public enum FBAdBidFormat {
    REWARDED_VIDEO
}
