/*
 * Shows one rewarded video full screen and then its end card. start stores the video and listener
 * in static fields and launches the activity, and onCreate copies them into instance fields, so
 * each launch needs its own start call just before it. onCreate plays the video's cached file
 * through a MediaPlayer drawn on a SurfaceView. Preparation starts playback, completion leads to
 * onVideoCompleted, and any error leads to onPlayError. Every exit path goes through
 * releasePlayer, which nulls the player so later calls and surface callbacks find nothing to
 * release.
 */
package com.pridefen.videoads.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.pridefen.ads.core.CTError;
import com.pridefen.ads.core.CTServiceInternal;
import com.pridefen.ads.core.CTVideo;
import com.pridefen.ads.enums.VideoLoadType;
import com.pridefen.videoads.cache.CreativeCache;
import com.pridefen.videoads.core.VideoAdListener;
import com.pridefen.videoads.nativead.NativeAdViewBuilder;
import com.pridefen.videoads.vo.AdItem;

import java.io.IOException;

/**
 * Plays a rewarded video from the creative cache full screen, then shows the ad's end card. The
 * video and its listener are handed over by start(), one shown video at a time.
 */
public class CTInterstitialActivity extends Activity {
    /**
     * Hand-off slots between start and onCreate: onCreate reads whatever the most recent start
     * stored.
     */
    private static CTVideo nextVideo;
    private static VideoAdListener nextListener;

    private CTVideo video;
    private VideoAdListener listener;
    private AdItem adItem;
    private MediaPlayer player;

    public static void start(Context context, CTVideo video, VideoAdListener listener) {
        nextVideo = video;
        nextListener = listener;
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity, such as the application
        // context, start this screen.
        context.startActivity(new Intent(context, CTInterstitialActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        video = nextVideo;
        listener = nextListener;
        // The holder's ads object must be an AdItem, or this cast throws before anything is shown.
        adItem = (AdItem) video.getHolder().getAdsVO();
        SurfaceView surface = new SurfaceView(this);
        setContentView(surface);

        player = new MediaPlayer();
        // The display can be attached only once the surface exists. The null check covers a
        // surface that is created after an error or completion has already released the player.
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (player != null) {
                    player.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        // prepareAsync returns at once, so playback and the videoPlayBegin report happen here,
        // once the player is prepared.
        player.setOnPreparedListener(mp -> {
            mp.start();
            listener.videoPlayBegin();
        });
        player.setOnCompletionListener(mp -> onVideoCompleted());
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener and grant the reward.
        player.setOnErrorListener((mp, what, extra) -> {
            onPlayError(new IOException("MediaPlayer error " + what + ", " + extra));
            return true;
        });
        if (adItem.getContent().isMute()) {
            player.setVolume(0, 0);
        }
        try {
            // The file is looked up in the creative cache by the video's cid, so the video must be
            // cached before start. An IOException from setDataSource goes to the same error path
            // as a playback error.
            player.setDataSource(CreativeCache.getInstance(this).getFile(adItem.getContent().getVideo().getCid()).getPath());
            player.prepareAsync();
        } catch (IOException e) {
            onPlayError(e);
        }
    }

    /**
     * Reports the end and the reward, marks the video played, syncs the creative list and shows
     * the end card.
     */
    private void onVideoCompleted() {
        // The player is freed before the callbacks run and before the surface is replaced by the
        // end card.
        releasePlayer();
        listener.onSuccess(video);
        listener.onRewardedVideoAdRewarded(adItem.getContent().getRewardName(), adItem.getContent().getRewardAmount());
        video.setPlayed();
        CTServiceInternal.syncCreatives(video.getHolder().getSlotId(), VideoLoadType.COMPLETE);

        // The orientation picks the end-card layout, and the third argument tells the builder
        // whether an image creative exists.
        boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        RelativeLayout endCard = NativeAdViewBuilder.createAdView(adItem, portrait, adItem.getContent().getImg() != null);
        endCard.findViewById(NativeAdViewBuilder.closeButtonId).setOnClickListener(v -> onBackPressed());
        // The details button opens the ad's click url in whichever app handles ACTION_VIEW, and
        // leaves this screen open behind it.
        endCard.findViewById(NativeAdViewBuilder.detailsButtonId).setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adItem.clickUrl))));
        setContentView(endCard);
    }

    private void onPlayError(Exception e) {
        releasePlayer();
        // Error code "022" is passed as given, with the cause attached as extended data for the
        // listener.
        CTError error = new CTError("022", "Video play error");
        error.setExtendedData(e);
        listener.onError(error);
        finish();
    }

    private void releasePlayer() {
        // The null check makes repeat calls no-ops: after completion or an error, back and
        // onDestroy call this again.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** Back and the end card's close icon close the ad; a video cut short stays unplayed. */
    @Override
    public void onBackPressed() {
        releasePlayer();
        listener.videoClosed();
        finish();
    }

    @Override
    protected void onDestroy() {
        // This covers the activity going away without back, completion or an error, so the player
        // is not left holding resources.
        releasePlayer();
        super.onDestroy();
    }
}
