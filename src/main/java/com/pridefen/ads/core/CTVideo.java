package com.pridefen.ads.core;

import com.pridefen.ads.vo.BaseVO;

/**
 * A preloaded rewarded video. It can be shown once: playing it to the end marks it played.
 */
public class CTVideo extends BaseVO {
    private final RequestHolder holder;
    private boolean played;

    /**
     * Created by its RequestHolder, which it points back to for the slot and the ad.
     */
    public CTVideo(RequestHolder holder) {
        this.holder = holder;
    }

    public RequestHolder getHolder() {
        return holder;
    }

    public boolean hasPlayed() {
        return played;
    }

    public void setPlayed() {
        played = true;
    }
}
