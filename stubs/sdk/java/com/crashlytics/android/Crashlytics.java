// Stand-in for the Crashlytics crash reporter: writes each line to the log under the tag "Crashlytics".
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void log(String msg) {
        Log.i("Crashlytics", msg);
    }
}
