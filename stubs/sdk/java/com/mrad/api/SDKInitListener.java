// Stand-in for the MobPower SDK's SDKInitListener: the outcome of SDK.init.
package com.mrad.api;

public interface SDKInitListener {
    void initFail(String message);

    void initSuccess();
}
