package com.pridefen.videoads.nativead;

import com.pridefen.ads.utils.ContextHolder;

public class DpUtils {

    /**
     * dp to pixels at the screen's density, rounded.
     */
    public static int toPx(int dp) {
        float density = ContextHolder.getGlobalAppContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds, e.g. 10 dp at density 1.5 gives 15 px.
        return (int) (dp * density + 0.5f);
    }
}
