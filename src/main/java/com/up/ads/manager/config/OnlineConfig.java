package com.up.ads.manager.config;

/**
 * Configuration that the mediation server sends to the SDK. bidEnabled makes bidding adapters bid
 * and go through the server's auction before loading.
 */
public class OnlineConfig {
    /**
     * There is one shared instance. bidEnabled stays false until something sets it.
     */
    private static final OnlineConfig instance = new OnlineConfig();

    public boolean bidEnabled;

    public static OnlineConfig getInstance() {
        return instance;
    }
}
