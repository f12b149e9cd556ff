// Stand-in for the MobPower SDK's AdError: why an ad failed to load.
package com.mrad.api;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
