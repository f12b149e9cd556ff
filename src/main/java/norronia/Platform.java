/*
 * Provides device helpers for native code: ids, locale, vibration, crash logging, saving images to
 * a public album and storage permission checks. Results that arrive later reach native code
 * through onSaveAlbumCallback and onCheckPermissionCallback. initialize must run first because
 * most helpers use the stored Activity. copy is also used by the Weibo and Instagram share code.
 */
package norronia;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.UUID;

public class Platform {
	private static Activity _activity;

	public static void initialize(Activity activity) {
		_activity = activity;
	}
	
	static String getDeviceId() {
		// Reads ANDROID_ID from Settings.Secure, which stays the same across calls. getUUID, by
		// contrast, returns a new random value on every call.
		return Settings.Secure.getString(_activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	static String getUUID() {
		return UUID.randomUUID().toString();
	}

	static String getPlatformCountry() {
		// Both locale helpers read the default locale each time they are called. For example,
		// en_US gives "US" here and "en" below.
		return Locale.getDefault().getCountry();
	}

	static String getPlatformLanguage() {
		return Locale.getDefault().getLanguage();
	}

	static void vibrate() {
		Vibrator v = (Vibrator) _activity.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates for 500 milliseconds.
		v.vibrate(500);
	}

	static void logCrashlytics(String log) {
		Crashlytics.log(log);
	}

    /**
     * Copies the file in 1024-byte chunks. read returns -1 at end of file, which stops the loop.
     * The streams are closed on an exception too.
     */
    public static void copy(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

	static void saveFileToAlbum(final String path, final String albumName) {
		// Runs on the UI thread, so the callback fires there after the copy. The callback does not
		// wait for the media scan to finish.
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					Log.i("PLATFORM", "START");
					File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES+"/"+albumName);
					sdCard.mkdirs();

					// The UUID plus "a.png" gives each save its own file name.
					File dst = new File(sdCard + "/" + UUID.randomUUID().toString() + "a.png");
					copy(new File(path), dst);

					MediaScannerConnection.scanFile(_activity, new String[] {dst.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {
						}
					});
					Log.i("PLATFORM", "END");
					onSaveAlbumCallback(true);
				} catch (IOException exception) {
					// Any IOException from copy reports false, though the album folder may already
					// have been created.
					onSaveAlbumCallback(false);
				}
			}
		});
	}

	// To check if the permission is granted.
    public static void checkPermission(int type) {
        Log.i("PLATFORM", "checkPermission");
        String pms = "";

        switch(type)
        {
            // Type 1 selects read storage permission and type 2 selects write storage permission.
            case 1: { // Read 
                        pms = Manifest.permission.READ_EXTERNAL_STORAGE; 
                        break;
                    }
            case 2: { // Write
                        pms = Manifest.permission.WRITE_EXTERNAL_STORAGE; 
                        break;
                    }
            default:
                    break;
        }

        // If the permission is already granted, native code hears at once. Otherwise the answer
        // comes later through onRequestPermissionsResult, which the host activity must forward.
        if (ContextCompat.checkSelfPermission(_activity, pms) != PackageManager.PERMISSION_GRANTED) {
            Log.i("PLATFORM", "requestPermissions call");

            // Request code 1 is the value that onRequestPermissionsResult checks for.
            ActivityCompat.requestPermissions(_activity, new String[]{pms}, 1);
        }
        else
        {
            Log.i("PLATFORM", "onCheckPermissionCallback true");
            onCheckPermissionCallback(true);
        }
    }

    // After requesting a permission.
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        Log.i("PLATFORM", "onRequestPermissionsResult : " + requestCode);
        // Results with any other request code are ignored, so native code gets no callback for
        // them.
        if(requestCode == 1)
        {
            // If request is cancelled, the result arrays are empty.
            Log.i("PLATFORM", "onRequestPermissionsResult grantResults : " + grantResults);
            // Only the first entry is read, because checkPermission requests one permission at a
            // time.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Log.i("PLATFORM", "onCheckPermissionCallback true : " + permissions.toString());
                onCheckPermissionCallback(true);
            }
            else {
                Log.i("PLATFORM", "onCheckPermissionCallback false : " + permissions.toString());
                onCheckPermissionCallback(false);
            }
        }
    }
	
	/**
	 * Implemented in native code. It is called with true after a successful save and false after a
	 * failed copy.
	 */
	static native void onSaveAlbumCallback(boolean result);
	
	static native void onCheckPermissionCallback(boolean granted);
}
