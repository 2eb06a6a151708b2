package com.tornevo.carpino.notifications;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * The rating notification is posted under NOTIFICATION_ID, so remove() clears whichever is shown.
 */
public class RatingNotification {

    public static final int NOTIFICATION_ID = 7777;

    public static void remove(Context context) {
        // Removes only an untagged notification with this id.
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID);
    }
}
