/*
 * Starts the game's bridge classes from onCreate, handing each this activity, and forwards to them
 * the activity results, new intents and permission answers they handle.
 */
package norronia;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The game's main activity. It hands itself to every bridge and forwards the activity events that
 * the bridges wait for.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bridges start in this order on each create. Two of them take keys from the manifest
        // through setting, which throws if the app's own package info cannot be read.
        Platform.initialize(this);
        DWClipboard.initialize(this);
        CRAdbrix.initialize(this);
        Instagram.initialize(this);
        DWWeibo.initialize(this, setting("weibo_app_key"));
        // The only bridge that is given the saved instance state.
        GooglePlay.initialize(this, savedInstanceState);
        DWMobi.initialize(this, setting("mobi_slot_id"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both bridges see every result, whatever its request code.
        GooglePlay.onActivityResult(requestCode, resultCode, data);
        Instagram.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents delivered to the running activity reach only this bridge.
        DWWeibo.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Platform.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Reads a setting from the manifest's meta-data.
     */
    private String setting(String name) {
        try {
            // getString returns null for an absent key, and metaData itself is null when the
            // manifest declares no meta-data at all.
            return getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the running app's own package is not expected to fail, so the checked
            // exception is rethrown unchecked and callers need no handler.
            throw new IllegalStateException(e);
        }
    }
}
