// Stand-in for the MobPower SDK's VideoConfig: how a video ad is shown. The stand-in shows every
// video the same way.
package com.mobpower.video.api;

public class VideoConfig {
    public void setShowMode(int showMode) {
    }
}
