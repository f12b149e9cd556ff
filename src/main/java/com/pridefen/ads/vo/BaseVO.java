package com.pridefen.ads.vo;

/**
 * Base of every value handed to a listener. The extended data carries extra detail, such as the
 * exception behind a playback error.
 */
public class BaseVO {
    /**
     * Null unless the producer sets it; callers cast it to the type they expect.
     */
    private Object extendedData;

    public Object getExtendedData() {
        return extendedData;
    }

    public void setExtendedData(Object extendedData) {
        this.extendedData = extendedData;
    }
}
