// Stand-in for Facebook's bidding kit's bid response. notifyWin/notifyLoss tell Facebook how its
// bid fared; here they are logged and kept in `notices`.
package com.facebook.bidding;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FBAdBidResponse {
    /** "win" or "loss" for each bid that was told its result, in order. */
    public static final List<String> notices = new CopyOnWriteArrayList<>();

    private final boolean success;
    private final double price;
    private final String placementId;
    private final String payload;

    FBAdBidResponse(boolean success, double price, String placementId, String payload) {
        this.success = success;
        this.price = price;
        this.placementId = placementId;
        this.payload = payload;
    }

    public boolean isSuccess() {
        return success;
    }

    public double getPrice() {
        return price;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getPayload() {
        return payload;
    }

    public void notifyWin() {
        tell("win");
    }

    public void notifyLoss() {
        tell("loss");
    }

    private void tell(String result) {
        Log.i("FBAdBidResponse", result + " for " + payload);
        notices.add(result);
    }
}
