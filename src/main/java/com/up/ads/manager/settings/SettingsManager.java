package com.up.ads.manager.settings;

/**
 * Local settings of the SDK. A debug level above zero turns on the networks' debug output.
 */
public class SettingsManager {
    private static final SettingsManager instance = new SettingsManager();

    /**
     * The level starts at zero, so the networks' debug output is off unless it is set.
     */
    private long debugLevel;

    public static SettingsManager getInstance() {
        return instance;
    }

    public long getDebugLevel() {
        return debugLevel;
    }
}
