package com.pridefen.ads.enums;

/**
 * INIT and COMPLETE sync the creative list (at init and after a video played to the end); PRELOAD
 * asks for an ad.
 */
public enum VideoLoadType {
    /**
     * Only PRELOAD carries a listener; the two sync types report nothing back.
     */
    INIT,
    PRELOAD,
    COMPLETE
}
