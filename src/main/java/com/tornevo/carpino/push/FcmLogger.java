/*
 * Reports to Firebase Analytics which screen is showing, using the fixed screen names defined
 * here.
 */
package com.tornevo.carpino.push;

import android.app.Activity;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FcmLogger {

    public static String LOGIN_ACTIVITY = "Login";
    public static String VERIFY_ACTIVITY = "Verification";
    public static String LAUNCHER_ACTIVITY = "Launcher";

    public static void activityLog(FirebaseAnalytics mFirebaseAnalytics, Activity activity, String activityName) {
        // A null class override lets Firebase record the activity's own class name.
        mFirebaseAnalytics.setCurrentScreen(activity, activityName, null);
    }

}
