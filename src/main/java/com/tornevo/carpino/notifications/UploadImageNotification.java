/*
 * Builds the upload progress notification, with a bar showing how many of the pictures are done
 * out of the total. notify builds it, makes sure the channel exists and posts it under the fixed
 * id, so each call replaces the previous progress. notifyOreo runs the same channel step but hands
 * the notification back unposted. build and initChannels share only the channel id literal, which
 * must stay the same in both.
 */
package com.tornevo.carpino.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.tornevo.carpino.R;

/**
 * Progress of the picture upload. NOTIFICATION_ID is the id UploadImageService passes to
 * startForeground, so notify() updates the service's own notification in place.
 */
public class UploadImageNotification {

    public static final int NOTIFICATION_ID = 3333;

    public static void notify(Context context, int uploaded, int total) {
        Notification notification = build(context, uploaded, total);
        initChannels(context);
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, notification);
    }

    /**
     * Creates the channel on O and later, then returns the built notification without posting it,
     * for startForeground.
     */
    public static Notification notifyOreo(Context context, int uploaded, int total) {
        initChannels(context);
        return build(context, uploaded, total);
    }

    public static Notification build(Context context, int uploaded, int total) {
        String text = context.getResources().getString(R.string.notify_title_upload_image, uploaded, total);
        // setProgress(total, uploaded, false) draws a determinate bar, so 2 of 5 shows it 40%
        // full. setOnlyAlertOnce keeps repeated updates under the same id from alerting again, and
        // setOngoing keeps the user from swiping it away.
        return new NotificationCompat.Builder(context, "carpino_notification_channel_id")
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(context.getResources().getString(R.string.application_name))
                .setContentText(text)
                .setProgress(total, uploaded, false)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .build();
    }

    private static void initChannels(Context context) {
        // Channels exist only from API 26, so older versions skip creation and the builder's
        // channel id has no effect there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Re-creating an existing channel id does not change its importance, lights or vibration,
        // so edits to these values reach only devices where the channel does not exist yet.
        NotificationChannel mChannel = new NotificationChannel("carpino_notification_channel_id", "Channel name", NotificationManager.IMPORTANCE_DEFAULT);
        mChannel.setDescription("Channel description");
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.RED);
        mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
        mChannel.enableVibration(true);
        notificationManager.createNotificationChannel(mChannel);
    }
}
