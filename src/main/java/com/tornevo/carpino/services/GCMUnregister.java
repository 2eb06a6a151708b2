/*
 * Runs push-notification unregistration off the main thread: startService queues an intent for
 * this IntentService, and its worker thread calls PushNotificationHelper.unregister with the
 * service as context.
 */
package com.tornevo.carpino.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.tornevo.carpino.push.PushNotificationHelper;

public class GCMUnregister extends IntentService {

    public static void startService(@NonNull Context context) {
        context.startService(new Intent(context, GCMUnregister.class));
    }

    public GCMUnregister() {
        super(GCMUnregister.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        PushNotificationHelper.unregister(this);
    }
}
