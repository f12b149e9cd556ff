/*
 * Runs the DWMobi rewarded-video bridge against an AdServer started on the application and checks
 * the whole cycle. Creative files are synced into CreativeCache, a video is preloaded, shown in
 * CTInterstitialActivity, reported to the game and preloaded again. DWMobi's private static
 * _ctVideo and _isPlaying are reset by reflection before each test so every test starts with no
 * video and nothing playing, and the same reflection lets videoLoaded and play inspect them. Every
 * media source is reported as 1000 ms long, so idling the main looper for a second plays a video
 * to its end. Answers to the game appear in NativeGame.calls as nativeOnMobiVideoCompleted(true)
 * or (false).
 */
package norronia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.pridefen.videoads.cache.CreativeCache;
import com.pridefen.videoads.core.CTServiceVideo;
import com.pridefen.videoads.nativead.NativeAdViewBuilder;
import com.pridefen.videoads.view.CTInterstitialActivity;

import norronia.game.NativeGame;
import pridefen.adserver.AdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DWMobiTest {
    private Application app;

    @Before
    public void launch() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AdServer.start(app);
        // MediaInfo(1000, 0) means a duration of 1000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        field("_ctVideo").set(null, null);
        field("_isPlaying").set(null, false);
        // The tests rely on launching MainActivity to start the creative sync. Setup waits until
        // the cache holds both creatives, then clears the calls made during launch.
        Robolectric.buildActivity(MainActivity.class).setup();
        Waits.until(() -> CreativeCache.getInstance(app).getCreatives().size() == 2);
        NativeGame.calls.clear();
    }

    /**
     * Opens a private static DWMobi field. Callers pass null as the instance for get and set.
     */
    private static Field field(String name) throws Exception {
        Field field = DWMobi.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static boolean videoLoaded() {
        try {
            // Asks CTServiceVideo whether the video held in _ctVideo is ready. Reflection failures
            // become an AssertionError, so the method fits a BooleanSupplier.
            return CTServiceVideo.isRewardedVideoAvailable((com.pridefen.ads.core.CTVideo) field("_ctVideo").get(null));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the video activity that the last show asked for and lets the player begin. */
    private CTInterstitialActivity play() throws Exception {
        // Takes the intent the last showMobiVideo started on the application and builds that
        // activity from it. It then idles the main looper so playback begins and _isPlaying turns
        // true.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CTInterstitialActivity.class.getName(), intent.getComponent().getClassName());
        CTInterstitialActivity activity = Robolectric.buildActivity(CTInterstitialActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue((Boolean) field("_isPlaying").get(null));
        return activity;
    }

    @Test
    public void initSyncsCreativeFilesIntoCache() throws Exception {
        // The first sync asks for the norronia_reward slot with an empty cids list and caches
        // video-1001 and cover-2001. The regex drops each entry's parenthesised part before
        // comparing, and the cached video must match the served file byte for byte.
        assertTrue(AdServer.requests.contains("/creatives?slot_id=norronia_reward&cids="));
        assertEquals("[video-1001, cover-2001]", CreativeCache.getInstance(app).getCreatives().toString().replaceAll("\\(.*?\\)", ""));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/adserver/files/video-1001.mp4")),
                Files.readAllBytes(CreativeCache.getInstance(app).getFile("video-1001").toPath()));
    }

    @Test
    public void preloadShowRewardCloseForThreeRounds() throws Exception {
        int adRequests = AdServer.requests.size();
        // The user id set here must reach the server's ad request, which is checked after the
        // rounds.
        DWMobi.setMobiUser("player-7");
        for (int round = 1; round <= 3; round++) {
            Waits.until(DWMobiTest::videoLoaded);
            NativeGame.calls.clear();
            DWMobi.showMobiVideo();
            CTInterstitialActivity activity = play();
            // One second covers the 1000 ms video, so completion answers true before any click.
            // The details button then opens the landing URL, and close adds a false answer and
            // finishes the activity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(List.of("nativeOnMobiVideoCompleted(true)"), NativeGame.calls);
            activity.findViewById(NativeAdViewBuilder.detailsButtonId).performClick();
            assertEquals("http://127.0.0.1:18404/landing", shadowOf(app).getNextStartedActivity().getDataString());
            activity.findViewById(NativeAdViewBuilder.closeButtonId).performClick();
            assertEquals(List.of("nativeOnMobiVideoCompleted(true)", "nativeOnMobiVideoCompleted(false)"), NativeGame.calls);
            assertTrue(activity.isFinishing());
        }
        // After three rounds, another video is still preloaded.
        Waits.until(DWMobiTest::videoLoaded);
        assertTrue(AdServer.requests.contains("/ad?slot_id=norronia_reward&user_id=player-7"));
    }

    @Test
    public void showBeforeLoadAnswersFalseAndPreloadsThenRefusesShowWhilePlaying() throws Exception {
        // With nothing loaded yet, show answers false at once, yet a video is still loaded
        // afterwards.
        DWMobi.showMobiVideo();
        assertEquals(List.of("nativeOnMobiVideoCompleted(false)"), NativeGame.calls);
        Waits.until(DWMobiTest::videoLoaded);
        NativeGame.calls.clear();
        DWMobi.showMobiVideo();
        play();
        // While one video plays, another show starts no activity and answers nothing.
        DWMobi.showMobiVideo();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(NativeGame.calls.isEmpty());
    }

    @Test
    public void backDuringTheVideoAnswersFalseAndTheVideoShowsAgain() throws Exception {
        DWMobi.setMobiUser("probe-1");
        Waits.until(DWMobiTest::videoLoaded);
        DWMobi.showMobiVideo();
        CTInterstitialActivity activity = play();
        // Back during playback answers false and finishes the activity. A later show then starts
        // the player again.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("nativeOnMobiVideoCompleted(false)"), NativeGame.calls);
        assertTrue(activity.isFinishing());
        DWMobi.showMobiVideo();
        play();
    }

    @Test
    public void playbackErrorAnswersFalse() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 0);
            // A playback error at 500 ms, before the 1000 ms end, answers false and finishes the
            // activity.
            info.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return info;
        });
        DWMobi.setMobiUser("player-7");
        Waits.until(DWMobiTest::videoLoaded);
        DWMobi.showMobiVideo();
        CTInterstitialActivity activity = play();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("nativeOnMobiVideoCompleted(false)"), NativeGame.calls);
        assertTrue(activity.isFinishing());
    }
}
