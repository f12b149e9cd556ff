/*
 * Shares images through the system share chooser and reports results to native code through
 * onInstagramSharePhotoCallback. sendInstagramPhoto copies a local file into a public album, and
 * sendInstagramPhotoUrl downloads an image and writes it to Downloads. Both start the chooser on
 * the UI thread with INSTAGRAM_SHARE_PHOTO_RESULT. The host activity must pass results to
 * onActivityResult, which turns that request code into a success report. initialize must run
 * before the share and check methods, which use the stored Activity.
 */
package norronia;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class Instagram {
    /**
     * Ties the chooser result back to onActivityResult. It must differ from other request codes
     * the host activity uses, or their results would be reported as shares.
     */
    private static final int INSTAGRAM_SHARE_PHOTO_RESULT = 78602;
    private static final String LOG_TAG = "DWINSTARGRAM";
    final static int SHARE_SUCCESS = 0;
    final static int SHARE_FAILED = 1;

	private static Activity _activity;
    /**
     * Written each time sendInstagramPhotoUrl runs, so only the most recent load is held.
     */
    private static Target _target;
    public static void initialize(Activity activity) {
        Log.i(LOG_TAG, "initialize call");
		_activity = activity ;
    }
	
    public static boolean canOpenInstagram() {
        try {
            // getApplicationInfo throws NameNotFoundException for a package that is not installed,
            // so the result is true only when the app is present.
            _activity.getPackageManager().getApplicationInfo("com.instagram.android", 0 );
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
 
    public static void sendInstagramPhoto(final String path, final String albumName) {
        Log.i(LOG_TAG, "sendInstagramPhoto call");
        
		// Posted to the UI thread because it starts an activity. The caller returns before the
		// copy happens.
		_activity.runOnUiThread(new Runnable() {
			public void run() 
			{
				Intent share = new Intent(Intent.ACTION_SEND);
				try {
					File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES+"/"+albumName);
					sdCard.mkdirs();

					// A random UUID name means repeated shares of the same file never overwrite
					// each other.
					File dst = new File(sdCard + "/" + UUID.randomUUID().toString() + ".png");
					Platform.copy(new File(path), dst);

					// Adds the copy to the media library. The empty listener means nothing waits
					// for the scan to finish.
					MediaScannerConnection.scanFile(_activity, new String[] {dst.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {
						}
					});
					Uri uri = Uri.fromFile(dst);
					share.putExtra(Intent.EXTRA_STREAM, uri);
					share.setType("image/png");
					// The chooser lists every app that accepts image/png, not only Instagram.
					// Success is reported later from onActivityResult.
					_activity.startActivityForResult(Intent.createChooser(share, "Share to"), INSTAGRAM_SHARE_PHOTO_RESULT);
				} catch (IOException exception) {
					Log.i(LOG_TAG, "onInstagramSharePhotoCallback failed.");
					// A failed copy reports SHARE_FAILED at once and opens no chooser.
					onInstagramSharePhotoCallback(SHARE_FAILED);
				}
			}});
    }

	public static void sendInstagramPhotoUrl(final String urlStr) {
        Log.i(LOG_TAG, "sendInstagramPhotoUrl call");
		_activity.runOnUiThread(new Runnable() {
			public void run() 
			{
				// Picasso loads the image asynchronously. The Target fires once the bitmap is
				// ready or the load has failed.
				// Picasso holds its target weakly, so _target keeps it until it fires.
				Picasso.with(_activity)
				.load(urlStr)
				.into(_target = new Target() {
                    @Override public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/*");
                        // Writes the bitmap to Downloads. null means the write failed, so no
                        // chooser opens.
                        Uri uri = getLocalBitmapUri(bitmap);
                        if (uri == null) {
                            onInstagramSharePhotoCallback( SHARE_FAILED );
                            return;
                        }
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        _activity.startActivityForResult(Intent.createChooser(share, "Share image"), INSTAGRAM_SHARE_PHOTO_RESULT);
                    }               
                    @Override public void onBitmapFailed(Drawable errorDrawable) {
                        Log.i(LOG_TAG, "onBitmapFailed errorDrawable. : " + errorDrawable);
                        onInstagramSharePhotoCallback( SHARE_FAILED );
                    }               
                    // onPrepareLoad runs before the load finishes, so native code hears nothing
                    // here and waits for the outcome.
                    @Override public void onPrepareLoad(Drawable placeHolderDrawable) {
                        Log.i(LOG_TAG, "onPrepareLoad placeHolderDrawable. : " + placeHolderDrawable);
                    }       
                });
			}});
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are not read, so a chooser the user dismissed also reports
        // SHARE_SUCCESS.
        if ( requestCode == INSTAGRAM_SHARE_PHOTO_RESULT ) {
            Log.i(LOG_TAG, "onInstagramSharePhotoCallback success.");
            onInstagramSharePhotoCallback( SHARE_SUCCESS );
      }
    }

    /**
     * Saves the bitmap as a full-quality PNG in the public Downloads folder. It returns a file
     * URI, or null if an IOException occurs. The millisecond timestamp in the name keeps files
     * apart unless two shares land in the same millisecond.
     */
    public static Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            File file =  new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), "share_image_" + System.currentTimeMillis() + ".png");
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**
     * Implemented in native code. It receives SHARE_SUCCESS or SHARE_FAILED.
     */
    public native static void onInstagramSharePhotoCallback(int share);
}
