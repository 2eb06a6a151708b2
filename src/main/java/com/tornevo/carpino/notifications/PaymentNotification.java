package com.tornevo.carpino.notifications;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.tornevo.carpino.repository.LocalModel.RideInfo;

/**
 * A ride's payment notification uses NOTIFICATION_ID with the ride id as its tag.
 */
public class PaymentNotification {

    public static final int NOTIFICATION_ID = 6666;

    /**
     * Removes the payment notification of the given ride; with no ride only an untagged one goes.
     */
    public static void remove(Context context, RideInfo rideInfo) {
        // Tag and id must both match the posted ones, so a payment notification tagged with
        // another ride stays.
        NotificationManagerCompat.from(context).cancel(rideInfo != null ? rideInfo.getId() : null, NOTIFICATION_ID);
    }
}
