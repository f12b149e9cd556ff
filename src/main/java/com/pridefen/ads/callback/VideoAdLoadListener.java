package com.pridefen.ads.callback;

import com.pridefen.ads.core.CTError;
import com.pridefen.ads.core.CTVideo;
import com.pridefen.ads.vo.BaseVO;

/**
 * Answers a preload: a success carries the loaded video, an error its CTError.
 */
public abstract class VideoAdLoadListener extends ListenerImpl {

    @Override
    public void onSuccess(BaseVO data) {
        super.onSuccess(data);
        // A success must carry a CTVideo and an error a CTError; any other value throws
        // ClassCastException.
        onVideoAdLoaded((CTVideo) data);
    }

    @Override
    public void onError(BaseVO data) {
        super.onError(data);
        onVideoAdLoadFailed((CTError) data);
    }

    public abstract void onVideoAdLoaded(CTVideo video);

    public abstract void onVideoAdLoadFailed(CTError error);
}
