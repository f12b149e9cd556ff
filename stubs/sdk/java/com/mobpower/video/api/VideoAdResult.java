// Stand-in for the MobPower SDK's VideoAdResult: how a shown video ended. Nothing here reads it.
package com.mobpower.video.api;

public class VideoAdResult {
}
