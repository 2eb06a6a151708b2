// Stand-in for Fabric Answers (com.crashlytics.android.answers) Answers: no analytics service; logs the events it is
// given; not the real library
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final String TAG = "Answers";
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.i(TAG, "logCustom: " + event);
    }
}
