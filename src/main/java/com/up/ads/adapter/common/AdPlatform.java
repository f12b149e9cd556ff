package com.up.ads.adapter.common;

/**
 * The ad networks that the mediation SDK has adapters for, with the name each adapter reports as
 * its type.
 */
public enum AdPlatform {
    /**
     * These strings are what adapters return from getType. Renaming one changes what the adapter
     * reports.
     */
    FACEBOOK("facebook"),
    IRONSOURCE("ironsource"),
    MOBPOWER("mobpower"),
    MOBVISTA("mobvista"),
    PLAYABLEADS("playableads");

    private final String platformName;

    AdPlatform(String platformName) {
        this.platformName = platformName;
    }

    public String getPlatformName() {
        return platformName;
    }
}
