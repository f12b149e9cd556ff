/*
 * Connects a rewarded-video ad SDK to native code. initialize sets up the service for a slot.
 * setMobiUser records the user and starts a preload, and the load callback stores the ad in
 * _ctVideo for showMobiVideo to play. Outcomes go to native code through
 * nativeOnMobiVideoCompleted: true from the reward callback, and false from an error, a close or a
 * missing ad. _isPlaying stops a second show from starting while one is running.
 */
package norronia;

import android.app.Activity;
import android.util.Log;

import com.pridefen.ads.callback.VideoAdLoadListener;
import com.pridefen.ads.core.CTError;
import com.pridefen.ads.core.CTService;
import com.pridefen.ads.core.CTVideo;
import com.pridefen.videoads.core.CTServiceVideo;
import com.pridefen.videoads.core.VideoAdListener;

public class DWMobi {
    private static Activity _activity;
    private static String LOG_TAG = "norronia_mobi";
    private static String _slotId;
    private static String _userId;
    /**
     * Becomes true only when the SDK signals that playback has begun. A second show request made
     * between showRewardedVideo and videoPlayBegin is therefore not blocked.
     */
    private static boolean _isPlaying = false;
    /**
     * Stays null until the first onVideoAdLoaded, and each later load replaces it.
     */
    private static CTVideo _ctVideo;

    public static void initialize(Activity activity, String slotId) {
        Log.e(LOG_TAG, "initialize slotId : " + slotId);
        _activity = activity;
        _slotId = slotId;
        CTService.init(_activity, _slotId);
    }

    static void setMobiUser(String uid) {
        Log.e(LOG_TAG, "setMobiUser : " + uid);
        _userId = uid;
        CTServiceVideo.setUserId(_userId);
        preloadVideo();
    }

    static void showMobiVideo() {
        Log.e(LOG_TAG, "showMobiVideo");
        // A call made while a video plays returns without calling nativeOnMobiVideoCompleted, so
        // native code gets no result for that request.
        if(_isPlaying) {
            Log.e(LOG_TAG, "showMobiVideo : isPlaying");
        } else {
            // Depends on a preload having finished, because _ctVideo only holds an ad after
            // onVideoAdLoaded.
            boolean hasVideo = CTServiceVideo.isRewardedVideoAvailable(_ctVideo);
            if(hasVideo) {
                CTServiceVideo.showRewardedVideo(_ctVideo, new VideoAdListener(){
                    @Override
                    public void videoPlayBegin() {
                        Log.e(LOG_TAG, "videoPlayBegin: ");
                        _isPlaying = true;
                    }
                    @Override
                    public void videoPlayFinished() {
                        Log.e(LOG_TAG, "videoPlayFinished: ");
                        _isPlaying = false;
                    }
                    @Override
                    public void videoPlayError(Exception e) {
                        Log.e(LOG_TAG, "videoPlayError: ");
                        _isPlaying = false;
                        nativeOnMobiVideoCompleted(false);
                    }
                    @Override
                    public void videoClosed() {
                        Log.e(LOG_TAG, "videoClosed: ");
                        _isPlaying = false;
                        nativeOnMobiVideoCompleted(false);
                    }
                    @Override
                    public void onRewardedVideoAdRewarded(String rewardName, String rewardAmount) {
                        Log.e(LOG_TAG, "onRewardedVideoAdRewarded: ");
                        _isPlaying = false;
                        nativeOnMobiVideoCompleted(true);
                        // Requests the next ad at once so a later show has one ready. The error
                        // and close callbacks do not preload.
                        preloadVideo();
                    }
                });
            }
            else {
                Log.e(LOG_TAG, "showMobiVideo : videoEmpty");
                nativeOnMobiVideoCompleted(false);
                // Reports failure right away and asks for a new ad, so a retry may find one
                // loaded.
                preloadVideo();
            }//end of if(hasVideo) 
        }//end of if(isPlaying)
    }

    static void preloadVideo() {
        Log.e(LOG_TAG, "preloadVideo call");
        CTServiceVideo.preloadRewardedVideo(_activity, _slotId, new VideoAdLoadListener() {
            @Override
            public void onVideoAdLoaded(CTVideo video) {
                Log.e(LOG_TAG, "onVideoAdLoaded");
                _ctVideo = video;
            }

            @Override
            public void onVideoAdLoadFailed(CTError error) {
                // A failed load leaves _ctVideo unchanged, so any earlier ad is kept.
                Log.e(LOG_TAG, "onVideoAdLoadFailed: " + error.getMsg());
            }
        });
    }

    /**
     * Implemented in native code. Only onRewardedVideoAdRewarded passes true.
     */
    static native void nativeOnMobiVideoCompleted(boolean success);
}
