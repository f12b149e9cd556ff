package com.up.ads.manager.load;

/**
 * Handed to an adapter's load by the loader. Each call carries the id of the placement settings
 * that the adapter was given.
 */
public interface LoadCallback {
    /**
     * The id is the one from the adapter's AffInfo.getId().
     */
    void onLoaded(String id);

    void onError(String id, String message);
}
