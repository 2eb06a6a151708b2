/*
 * Posts a single notification under its own fixed id. notify builds it, optionally adds the
 * default sound and vibration, makes sure the channel exists, then hands it to the notification
 * manager. build() returns the notification without posting it. It targets the channel that
 * initChannels creates, and on Android 8 and later a notification posted to a channel that does
 * not exist is not shown.
 */
package com.tornevo.carpino.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.tornevo.carpino.R;
import com.tornevo.carpino.ui.activities.LauncherActivity;

/**
 * Tells the driver that the server ended the ride on its own (auto cancel or auto complete). The
 * ongoing service stops right after, so the notification has its own id and outlives the
 * service's notification; a tap opens the launcher, which routes by the driver's state.
 */
public class AutoCompleteNotification {

    /**
     * Posting again under this id replaces the shown notification instead of adding a second one.
     */
    public static final int NOTIFICATION_ID = 9999;

    public static void notify(Context context, String text, boolean sound) {
        Notification notification = build(context, text);
        if (sound) {
            // The sound and vibration bits are ORed in only on request; any default flags already
            // set stay.
            notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        }
        // Runs before every post, so the channel exists on Android 8 and later even on the first
        // call.
        initChannels(context);
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, notification);
    }

    public static Notification build(Context context, String text) {
        // With CLEAR_TOP and NEW_TASK, a launcher already in the task is brought forward with the
        // screens above it closed, instead of a second launcher being stacked.
        Intent intent = new Intent(context, LauncherActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The channel id must match the one in initChannels. Request code 0 with
        // FLAG_UPDATE_CURRENT means a later build reuses the same PendingIntent and overwrites its
        // extras.
        return new NotificationCompat.Builder(context, "carpino_notification_channel_id")
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(context.getResources().getString(R.string.application_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setLights(Color.YELLOW, 300, 1000)
                .setAutoCancel(true)
                .build();
    }

    /**
     * Same channel as RideMatchingNotification; creating an existing channel changes nothing.
     */
    private static void initChannels(Context context) {
        // Channels exist only from Android 8 (O); earlier versions use the builder's own settings.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel mChannel = new NotificationChannel("carpino_notification_channel_id", "Channel name", NotificationManager.IMPORTANCE_DEFAULT);
        mChannel.setDescription("Channel description");
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.RED);
        // Pattern in milliseconds: start at once, vibrate 1000, pause 500, vibrate 1000.
        mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
        mChannel.enableVibration(true);
        notificationManager.createNotificationChannel(mChannel);
    }
}
