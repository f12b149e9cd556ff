/*
 * Shares text and images to Weibo and reports the outcome to native code. initialize installs the
 * SDK with the app key, registers a WbShareHandler and builds _shareCallback. The host activity
 * must pass new intents to onNewIntent, which hands the share result to that callback.
 * _isScreenShotShare is set to false by startWeiboPhoto and to true by startWeiboPhotoUrl. It
 * decides which native callback receives the result, so only one photo share should be pending at
 * a time.
 */
package norronia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.UUID;

public class DWWeibo {
    final static String LOG_TAG = "norronia_weibo";
    /**
     * Result codes for the native share callbacks. Success gives 0, and both cancel and failure
     * give 1.
     */
    final static int SHARE_SUCCESS = 0;
    final static int SHARE_FAILED = 1;

    final static String REDIRECT_URL="https://api.weibo.com/oauth2/default.html";
    /**
     * The permission list is passed to AuthInfo as one comma-separated string when the SDK is
     * installed.
     */
    final static String SCOPE = "email,direct_messages_read,direct_messages_write,"
            +"friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            +"follow_app_official_microblog,invitation_write";

    private static WbShareHandler _shareHandler;
    /**
     * startWeiboMessage leaves this flag untouched. A text-only share result therefore goes to
     * whichever callback the last photo share selected.
     */
    private static boolean _isScreenShotShare = false;
    private static Activity _activity;
    public static void initialize(Activity activity, String appKey) {
        Log.i(LOG_TAG, "DWWeibo initialize");
		_activity = activity ;

        WbSdk.install(_activity,
                new AuthInfo(_activity, appKey, REDIRECT_URL, SCOPE));

        _shareHandler = new WbShareHandler(_activity);
        _shareHandler.registerApp();

        // Each result is routed by the value of _isScreenShotShare when the result arrives, not by
        // its value when the share started.
        _shareCallback = new WbShareCallback() {
            @Override
            public void onWbShareSuccess() {
                Log.i(LOG_TAG, "DWWeibo onWbShareSuccess");
                if(_isScreenShotShare) {
                    onWeiboSharePhotoUrlCallback( SHARE_SUCCESS );
                } else {
                    onWeiboSharePhotoCallback( SHARE_SUCCESS );
                }
            }

            @Override
            public void onWbShareCancel() {
                Log.i(LOG_TAG, "DWWeibo onWbShareCancel");
                if(_isScreenShotShare) {
                    onWeiboSharePhotoUrlCallback( SHARE_FAILED );
                } else {
                    onWeiboSharePhotoCallback( SHARE_FAILED );
                }
            }

            @Override
            public void onWbShareFail() {
                Log.i(LOG_TAG, "DWWeibo onWbShareFail");
                if(_isScreenShotShare) {
                    onWeiboSharePhotoUrlCallback( SHARE_FAILED );
                } else {
                    onWeiboSharePhotoCallback( SHARE_FAILED );
                }
            }
        };
    }
    
    public static void onNewIntent(Intent intent){
        Log.i(LOG_TAG, "onNewIntent");
        // Relies on initialize having set both _shareHandler and _shareCallback.
        _shareHandler.doResultIntent(intent, _shareCallback);
    }

    /**
     * Shares text only. The title and action URL are fixed values, and only the message text
     * varies.
     */
    static void startWeiboMessage(String message) {
        Log.d(LOG_TAG, "startWeiboMessage : "+message);  
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        textObject.text = message;
        textObject.title = "test" ;
        textObject.actionUrl = "http://www.google.com" ;
        weiboMessage.textObject = textObject;
        _shareHandler.shareMessage(weiboMessage, false);
    }

    static void startWeiboPhoto(String message, String path, String albumName) {
        Log.d(LOG_TAG, "startWeiboPhoto : "+message+", path:" + path);
        try {
            _isScreenShotShare = false;
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            Log.d(LOG_TAG, "startWeiboPhoto new weiboMessage");
            TextObject textObject = new TextObject();
            textObject.text = message;
            textObject.title = "test";
            textObject.actionUrl = "http://www.google.com";
            Log.d(LOG_TAG, "startWeiboPhoto new textObject");


            // The album folder sits under the public Pictures directory. mkdirs leaves an existing
            // folder as it is, and its return value is ignored.
            File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES+"/"+albumName);
            sdCard.mkdirs();

            // A random UUID file name keeps each copy from overwriting an earlier one, for example
            // Pictures/albumName/<uuid>.png.
            File dst = new File(sdCard + "/" + UUID.randomUUID().toString() + ".png");
            Platform.copy(new File(path), dst);
            Uri imageUri = Uri.fromFile(dst);

            ImageObject imageObject = new ImageObject();
            // The copy is read back through the content resolver and decoded into the Bitmap that
            // the SDK sends.
            imageObject.setImageObject(decodeUriToBitmap(_activity, imageUri));
            Log.d(LOG_TAG, "startWeiboPhoto new ImageObject");
            weiboMessage.textObject = textObject;
            weiboMessage.imageObject = imageObject;
            _shareHandler.shareMessage(weiboMessage, false);
            Log.d(LOG_TAG, "startWeiboPhoto shareMessage");
        } catch (IOException ex) {
            Log.d(LOG_TAG, "startWeiboPhoto : SHARE_FAILED");
            ex.printStackTrace();
            onWeiboSharePhotoCallback( SHARE_FAILED );
        }
    }

    static void startWeiboPhotoUrl(String message, String urlStr) {
        Log.d(LOG_TAG, "startWeiboPhotoUrl : "+message+", url : " + urlStr);  
        URL url = ConvertToUrl(urlStr);
        // null means ConvertToUrl could not parse the string. The failure is reported before
        // _isScreenShotShare changes.
        if (url == null) {
            onWeiboSharePhotoUrlCallback( SHARE_FAILED );
            return;
        }

        try {
            // Set before the download so that both a later SDK result and the catch below report
            // to onWeiboSharePhotoUrlCallback.
            _isScreenShotShare = true;
            // Downloads and decodes the whole image on the calling thread before the share starts.
            InputStream imageStream = url.openConnection().getInputStream();
            Bitmap imageBitmap = BitmapFactory.decodeStream(imageStream);
            imageStream.close();
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            TextObject textObject = new TextObject();
            textObject.text = message;
            textObject.title = "test";
            textObject.actionUrl = "http://www.google.com";

            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(imageBitmap);
            weiboMessage.textObject = textObject;
            weiboMessage.imageObject = imageObject;
            _shareHandler.shareMessage(weiboMessage, false);
        } catch (IOException ex) {
            Log.d(LOG_TAG, "startWeiboPhotoUrl : SHARE_FAILED");
            ex.printStackTrace();
            onWeiboSharePhotoUrlCallback( SHARE_FAILED );
        }
    }

    static URL ConvertToUrl(String path)
    {
        URL url = null;
        try
        {
            URL tempUrl = new URL(path);
            URI uri = new URI(
                    tempUrl.getProtocol(), 
                    tempUrl.getUserInfo(), 
                    tempUrl.getHost(), 
                    tempUrl.getPort(), 
                    tempUrl.getPath(), 
                    tempUrl.getQuery(), 
                    tempUrl.getRef());
            url = uri.toURL();
        }
        catch (Exception ex)
        {
            Log.d(LOG_TAG, "ConvertToUrl Exception");
            ex.printStackTrace();
        }
        return url;
    }
    /**
     * Encodes the bitmap as PNG into a memory buffer, then inserts it into the MediaStore image
     * collection. It parses the string that insertImage returns into a Uri.
     */
    static Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }
    /**
     * Returns null when the stream cannot be opened or decoded. The stream is closed once decoded.
     */
    static Bitmap decodeUriToBitmap(Context mContext, Uri sendUri) {
        Bitmap bitmap = null;
        try {
            InputStream image_stream;
            try {
                image_stream = mContext.getContentResolver().openInputStream(sendUri);
                bitmap = BitmapFactory.decodeStream(image_stream);
                image_stream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Created in initialize and used by onNewIntent to receive share results.
     */
    public static WbShareCallback _shareCallback;
    /**
     * Implemented in native code. The two share callbacks receive SHARE_SUCCESS or SHARE_FAILED.
     */
    native static void onWeiboLoginCallback(boolean successed, String token);
    public native static void onWeiboSharePhotoCallback(int success);
    public native static void onWeiboSharePhotoUrlCallback(int success);

    public static boolean isWeiboAppInstalled(){
        try {
            Log.i(LOG_TAG, "isWeiboAppInstalled call");
            // Looking up the Weibo client's package info succeeds only when it is installed.
            // NameNotFoundException means it is absent.
            _activity.getPackageManager().getPackageInfo("com.sina.weibo", PackageManager.GET_ACTIVITIES);
            Log.i(LOG_TAG, "isWeiboAppInstalled return true");
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(LOG_TAG, "isWeiboAppInstalled return false");
            return false;
        }
    }    

    public static boolean getScreenShotShareState()
    {
        // true means the most recent photo share was URL based.
        return _isScreenShotShare;
    }
}
