package com.pridefen.ads.enums;

/**
 * Steps of a preload, sent as messages by their ordinal.
 */
public enum CTMsgEnum {
    /**
     * Order matters: reordering changes the ordinals sent as message ids.
     */
    MSG_ID_VIDEO_START,
    MSG_ID_VIDEO_VAST_START,
    MSG_ID_VIDEO_PRELOAD_SUCCESS,
    MSG_ID_VIDEO_PRELOAD_FAILED
}
