/*
 * Gives native code plain-text clipboard access. initialize caches the system ClipboardManager
 * from the Activity, and both copy and paste go through that cached manager, so initialize must
 * run first.
 */
package norronia;

import android.app.Activity;
import android.content.Context;
import android.text.ClipboardManager;
import android.util.Log;

public class DWClipboard {

    private static final String LOG_TAG = "NorroNiaClipboard";
	private static Activity _activity;
    private static ClipboardManager _clipboardManager;

    public static void initialize(Activity activity) {
        Log.i(LOG_TAG, "initialize start");
		_activity = activity ;
		_clipboardManager = (ClipboardManager)_activity.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static boolean copyToClipboard(String text){		
		Log.i(LOG_TAG, "copyToClipboard start");
		_clipboardManager.setText(text);
		// Returns true whenever setText returns without throwing.
		return true;
    }

    public static String pasteToClipboard(){
		Log.i(LOG_TAG, "pasteToClipboard start");
		CharSequence clip_text = _clipboardManager.getText();
		// getText yields null when the clipboard holds no text. That case becomes an empty string,
		// so callers never receive null.
		if(clip_text != null)
			return clip_text.toString();
		return "";
    }
}
