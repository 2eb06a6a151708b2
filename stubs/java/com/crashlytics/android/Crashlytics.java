// Stand-in for Fabric Crashlytics (com.crashlytics.android) Crashlytics: no crash reporting service; keeps and logs the
// user identifier it is given; not the real library
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";
    private static String userIdentifier;

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
        Log.i(TAG, "setUserIdentifier: " + identifier);
    }
}
