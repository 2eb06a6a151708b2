package com.tornevo.carpino.notifications;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * General push messages (profile and account status) are posted under NOTIFICATION_ID, so
 * cancel() clears whichever is shown.
 */
public class PushNotification {

    public static final int NOTIFICATION_ID = 8888;

    public static void cancel(Context context) {
        // Removes only an untagged notification with this id.
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID);
    }
}
