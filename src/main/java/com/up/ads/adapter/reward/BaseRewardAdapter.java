package com.up.ads.adapter.reward;

import com.up.ads.manager.load.LoadCallback;

import java.util.UUID;

/**
 * Base of the rewarded video adapters. The mediation SDK's loader creates an adapter, hands it its
 * placement settings and event listener through init, then calls prepareLoad and load, and show
 * once isReady. The adapters move the load state as their network answers.
 */
public abstract class BaseRewardAdapter {
    /** The settings of one placement on one network. Each network reads the fields it needs. */
    public static class AffInfo {
        /**
         * This is final because it is the id each LoadCallback call reports back.
         */
        private final String id;
        public String key;
        public String appKey;
        public String appId;
        public String placementId;
        public String unitId;
        public String rewardId;

        public AffInfo(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    /** What the app hears about a shown ad. */
    public interface EventListener {
        void onAdOpened();

        void onAdClicked();

        void onAdClosed();

        void onAdRewarded();
    }

    public enum LoadState {
        IDLE, LOADING, LOADED, CACHE_LOADED
    }

    protected AffInfo affInfo;
    protected EventListener eventListener;
    /**
     * Both fields are volatile because they are written and read on different threads.
     */
    private volatile LoadState loadState = LoadState.IDLE;
    private volatile String requestId;

    public void init(AffInfo affInfo, EventListener eventListener) {
        this.affInfo = affInfo;
        this.eventListener = eventListener;
    }

    /** Starts a new load request: a fresh request id, and nothing loaded yet. */
    public void prepareLoad() {
        // Every load gets its own id, so answers to an earlier request can be told apart.
        requestId = UUID.randomUUID().toString();
        // The state goes back to IDLE even when the previous ad was still LOADED.
        loadState = LoadState.IDLE;
    }

    public String getRequestId() {
        return requestId;
    }

    public LoadState getLoadState() {
        return loadState;
    }

    protected void startLoading() {
        loadState = LoadState.LOADING;
    }

    protected void markLoaded() {
        loadState = LoadState.LOADED;
    }

    /** Loaded from an ad that the network already held, without a new request. */
    protected void markCacheLoaded() {
        loadState = LoadState.CACHE_LOADED;
    }

    public boolean hasAd() {
        // By default, having an ad means being ready to show. Subclasses may override this.
        return isReady();
    }

    public Object getAd() {
        // By default, the adapter exposes no ad object.
        return null;
    }

    public abstract void load(LoadCallback callback);

    public abstract boolean isReady();

    public abstract void show();

    public abstract String getType();

    public abstract void destroy();

    /** Called when the loader keeps the adapter aside for a later preload. */
    public abstract void recycleForPreload();

    /** Called when the loader takes a kept adapter back into use. */
    public abstract void restoreForPreload();
}
