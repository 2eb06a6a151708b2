/*
 * Removes this app's push-notification registration off the main thread: startService queues an
 * intent, and the IntentService worker calls onHandleIntent, which ignores the intent's contents
 * and passes this service to PushNotificationHelper.unregister.
 */
package com.teldania.nekso.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.teldania.nekso.push.PushNotificationHelper;

public class GCMUnregister extends IntentService {

    // == Static Methods ==

    public static void startService(@NonNull Context context) {
        context.startService(new Intent(context, GCMUnregister.class));
    }

    // == Constructor ==

    public GCMUnregister() {
        // The name passed to the superclass labels the IntentService worker thread.
        super(GCMUnregister.class.getSimpleName());
    }

    // == Event Capturers ==

    @Override
    protected void onHandleIntent(Intent intent) {
        PushNotificationHelper.unregister(this);
    }
}
