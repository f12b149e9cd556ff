package com.up.ads.request.callback;

/**
 * The answer to a request to the mediation server: the reply, or why the request failed.
 */
public interface Callback {
    void onFailed(Exception e);

    /**
     * From callAuction, the result is the reply's text as a String.
     */
    void onSuccess(Object result);
}
