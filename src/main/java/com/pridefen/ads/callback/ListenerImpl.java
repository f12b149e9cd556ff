package com.pridefen.ads.callback;

import com.pridefen.ads.vo.BaseVO;

/**
 * Base of the SDK's listeners: every result arrives as a success or an error carrying a value.
 */
public abstract class ListenerImpl {

    /**
     * Both callbacks do nothing here, so a subclass overrides only the ones it needs.
     */
    public void onSuccess(BaseVO data) {
    }

    public void onError(BaseVO data) {
    }
}
