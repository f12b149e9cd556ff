// Starts the game's main activity under Robolectric, with NativeGame playing the game's native
// side, and prints the app's log and what the game received. Run by the README's start command.
package norronia.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import norronia.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import pridefen.adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class GameStart {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        AdServer.start(RuntimeEnvironment.getApplication());
        // The shadow media player plays any video file as one second long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("The game received: " + NativeGame.calls);
    }
}
