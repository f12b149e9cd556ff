// Stand-in for the Weibo share SDK's share handler. shareMessage starts the Weibo client's share
// screen with the message; the client answers with an intent back to the app, carrying EXTRA_RESULT.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String ACTION_SHARE = "com.sina.weibo.action.SHARE";
    public static final String EXTRA_APP_KEY = "app_key";
    public static final String EXTRA_TEXT = "text";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_ACTION_URL = "action_url";
    public static final String EXTRA_IMAGE = "image";
    public static final String EXTRA_RESULT = "share_result";
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_CANCEL = 1;
    public static final int RESULT_FAIL = 2;

    private final Activity activity;
    private String appKey;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        appKey = WbSdk.getAuthInfo() == null ? null : WbSdk.getAuthInfo().appKey;
        return appKey != null;
    }

    /**
     * The clientOnly argument is ignored here, and the intent always targets the Weibo client
     * package, so startActivity throws ActivityNotFoundException when that client is missing; the
     * Weibo SDK instead falls back to sharing through a web page when clientOnly is false.
     */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Intent intent = new Intent(ACTION_SHARE).setPackage(WEIBO_PACKAGE).putExtra(EXTRA_APP_KEY, appKey);
        if (message.textObject != null) {
            intent.putExtra(EXTRA_TEXT, message.textObject.text)
                    .putExtra(EXTRA_TITLE, message.textObject.title)
                    .putExtra(EXTRA_ACTION_URL, message.textObject.actionUrl);
        }
        if (message.imageObject != null) {
            intent.putExtra(EXTRA_IMAGE, message.imageObject.imageData);
        }
        Log.i("WbShareHandler", "shareMessage to " + WEIBO_PACKAGE);
        activity.startActivity(intent);
    }

    /**
     * Reads the Weibo client's answer. An intent without one is not the client's and is ignored.
     */
    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || !intent.hasExtra(EXTRA_RESULT)) {
            return;
        }
        switch (intent.getIntExtra(EXTRA_RESULT, RESULT_FAIL)) {
            case RESULT_SUCCESS:
                callback.onWbShareSuccess();
                break;
            case RESULT_CANCEL:
                callback.onWbShareCancel();
                break;
            default:
                callback.onWbShareFail();
        }
    }
}
