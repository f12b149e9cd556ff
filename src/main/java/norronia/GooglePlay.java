/*
 * Passes the activity's creation and its activity results to native code, each time with the
 * Activity stored by initialize.
 */
package norronia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class GooglePlay {
	private static Activity _activity;
	
	public static void initialize(Activity activity, Bundle savedInstanceState) {
		_activity = activity;		
		nativeOnActivityCreated(_activity, savedInstanceState); // call native code
    }
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Uses the Activity that initialize stored, so initialize must run before results are
		// forwarded.
		nativeOnActivityResult(_activity, requestCode, resultCode, data); // call native code
	}

	public native static void nativeOnActivityCreated(Activity _activity, Bundle savedInstanceState);
	public native static void nativeOnActivityResult(Activity _activity, int requestCode, int resultCode, Intent data);
}
