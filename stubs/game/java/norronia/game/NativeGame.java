// Stand-in for the game's native code (engine and game), which is not rebuilt here: Robolectric
// shadows of the `native` callbacks in package norronia. Each call is printed and recorded as the
// game receives it.
package norronia.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import norronia.DWMobi;
import norronia.DWWeibo;
import norronia.GooglePlay;
import norronia.Instagram;
import norronia.Platform;

public class NativeGame {
    /** Every call that reached the game, in order, as "name(arguments)". */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    static void receive(String call) {
        System.out.println("[game] " + call);
        calls.add(call);
    }

    private static String name(Activity activity) {
        return activity == null ? "null" : activity.getClass().getSimpleName();
    }

    @Implements(Platform.class)
    public static class ShadowPlatform {
        @Implementation
        protected static void onSaveAlbumCallback(boolean result) {
            receive("onSaveAlbumCallback(" + result + ")");
        }

        @Implementation
        protected static void onCheckPermissionCallback(boolean granted) {
            receive("onCheckPermissionCallback(" + granted + ")");
        }
    }

    @Implements(GooglePlay.class)
    public static class ShadowGooglePlay {
        @Implementation
        protected static void nativeOnActivityCreated(Activity activity, Bundle savedInstanceState) {
            receive("nativeOnActivityCreated(" + name(activity) + ")");
        }

        @Implementation
        protected static void nativeOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            receive("nativeOnActivityResult(" + name(activity) + ", " + requestCode + ", " + resultCode + ")");
        }
    }

    @Implements(Instagram.class)
    public static class ShadowInstagram {
        @Implementation
        protected static void onInstagramSharePhotoCallback(int share) {
            receive("onInstagramSharePhotoCallback(" + share + ")");
        }
    }

    @Implements(DWWeibo.class)
    public static class ShadowDWWeibo {
        @Implementation
        protected static void onWeiboSharePhotoCallback(int success) {
            receive("onWeiboSharePhotoCallback(" + success + ")");
        }

        @Implementation
        protected static void onWeiboSharePhotoUrlCallback(int success) {
            receive("onWeiboSharePhotoUrlCallback(" + success + ")");
        }
    }

    @Implements(DWMobi.class)
    public static class ShadowDWMobi {
        @Implementation
        protected static void nativeOnMobiVideoCompleted(boolean success) {
            receive("nativeOnMobiVideoCompleted(" + success + ")");
        }
    }
}
