// Stand-in for Facebook's bidding kit's bid request. Facebook bids `price` (USD) for the placement;
// at a price of 0 or below it makes no bid and the response is unsuccessful. The response arrives
// on the main looper; its payload is good for that placement only.
package com.facebook.bidding;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class FBAdBidRequest {
    public interface BidResponseCallback {
        void handleBidResponse(FBAdBidResponse response);
    }

    /** Facebook's bid for every request. */
    public static volatile double price = 1.0;

    private final String placementId;

    public FBAdBidRequest(Context context, String appId, String placementId, FBAdBidFormat format) {
        this.placementId = placementId;
    }

    public FBAdBidRequest withPlatformId(String platformId) {
        return this;
    }

    public void getFBBid(final BidResponseCallback callback) {
        final double bid = price;
        new Handler(Looper.getMainLooper()).post(() -> callback.handleBidResponse(
                new FBAdBidResponse(bid > 0, bid, placementId, placementId + ":" + UUID.randomUUID())));
    }
}
