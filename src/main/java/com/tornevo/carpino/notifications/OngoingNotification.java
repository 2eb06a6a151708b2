package com.tornevo.carpino.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.tornevo.carpino.R;
import com.tornevo.carpino.activities.BillingActivity;
import com.tornevo.carpino.activities.OngoingActivity;
import com.tornevo.carpino.models.CancellationReason;
import com.tornevo.carpino.models.RideInfo;
import com.tornevo.carpino.models.TalkMessage;
import com.tornevo.carpino.utils.Functions;

import java.util.HashMap;
import java.util.Map;

/**
 * Every notification here shares one id, so each notify replaces the one shown and remove() clears
 * whichever is current.
 */
public class OngoingNotification
{
    public static final int NOTIFICATION_ID = 4444;
    /**
     * Raw resource URI with a fixed numeric id; it points at the right sound only while that
     * resource id stays the same.
     */
    private static final Uri SOUND_ONGOING = Uri.parse("android.resource://com.tornevo.carpino.driver/2131230726");

    /**
     * Maps alert actions to their title strings; notifyAlert reads it with a plain get, so an
     * action missing from it has no string id to look up.
     */
    public static Map<String, Integer> msg = new HashMap()
    {{
        put("com.tornevo.carpino.driver.intent.action.PICKUP_REMINDER", R.string.notify_title_ongoing_reminder);
        put("com.tornevo.carpino.driver.intent.action.CANCELLATION_ALERT", R.string.notify_title_ongoing_cancellation);
    }};

    // Method used to notify moving...
    public static void notify(Context context, RideInfo rideInfo)
    {
        notify(context, OngoingNotification.build(context, context.getResources().getString(R.string.activity_title_ongoing), null, rideInfo, null), false);
    }

    // Method used to build moving notification, creating the channel on Sdk >= 26
    public static Notification notifyOreo(Context context, RideInfo rideInfo, boolean sound)
    {
        // instantiating notification manager
        if(Build.VERSION.SDK_INT >= 26){
            String ChannelId = "carpino_channel_2018";

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(ChannelId, "Channel name", NotificationManager.IMPORTANCE_DEFAULT);

            // Configure the notification channel.
            channel.setDescription("Channel description");

            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            channel.enableVibration(true);

            notificationManager.createNotificationChannel(channel);
        }

        // Builds the notification without posting it, so the caller decides how it is shown.
        return OngoingNotification.build(context, rideInfo, sound);
    }
    // Method used to notify moving alert...
    public static void notifyAlert(Service context, String action, RideInfo rideInfo)
    {
        notify(context, OngoingNotification.build(context, context.getResources().getString(OngoingNotification.msg.get(action)), action, rideInfo, null), true);
    }

    // Method used to notify cancellation...
    public static void notifyCancellation(Service context, String action, CancellationReason cancellationReason, RideInfo rideInfo)
    {
        notify(context, OngoingNotification.build(context, Functions.getCancellationMessage(context, cancellationReason), action, rideInfo, null), true);
    }

    // Method used to notify cancellation...
    public static void notifyCancellation(Context context, String action, CancellationReason cancellationReason, RideInfo rideInfo)
    {
        notify(context, OngoingNotification.build(context, Functions.getCancellationMessage(context, cancellationReason), action, rideInfo, null), true);
    }

    // Method used to notify talk message...
    public static void notifyTalkMessage(Service context, TalkMessage talkMessage, RideInfo rideInfo)
    {
        Intent notificationIntent = new Intent(context, OngoingActivity.class)
                .putExtra("com.tornevo.carpino.intent.data.RIDE", rideInfo)
                .putExtra("com.tornevo.carpino.intent.data.MESSAGE", talkMessage.getMessageType())
                .addFlags(209715200)
                .addCategory("com.tornevo.carpino.driver.intent.action.TALK_MESSAGE");

        // The channel id must equal the one created in initChannels, or the notification is not
        // shown on API 26+.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "carpino_channel_2018")
                                                                   .setSmallIcon(R.drawable.ic_notification)
                                                                   .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                                                                   .setContentTitle(context.getResources().getString(R.string.application_name))
                                                                   .setStyle(new NotificationCompat.BigTextStyle().bigText(talkMessage.getMessage()))
                                                                   .setContentText(talkMessage.getMessage())
                                                                   .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                                                                   .setContentIntent(PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                                                                   .setLights(Color.YELLOW, 300, 1000)
                                                                   .setAutoCancel(false);
        OngoingNotification.notify(context, builder.build(), true);
    }

    // Method used to notify pickup message...
    public static void notifyPickup(Context context, RideInfo rideInfo)
    {
        Intent notificationIntent = new Intent(context, BillingActivity.class)
                .putExtra("com.tornevo.carpino.intent.data.RIDE", rideInfo)
                .addFlags(209715200);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "carpino_channel_2018")
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(context.getResources().getString(R.string.application_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(context.getResources().getString(R.string.toast_message_passenger_onboard)))
                .setContentText(context.getResources().getString(R.string.toast_message_passenger_onboard))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setLights(Color.YELLOW, 300, 1000)
                .setAutoCancel(false);
        OngoingNotification.notify(context, builder.build(), true);
    }

    // Common method to build Ongoing notification
    public static Notification build(Context context, RideInfo rideInfo, boolean sound)
    {
        // Sound is only attached when asked; otherwise the builder sets none.
        return OngoingNotification.build(context, context.getResources().getString(R.string.activity_title_ongoing), null, rideInfo, sound ? OngoingNotification.SOUND_ONGOING : null);
    }
    public static Notification build(Context context, String text, String category, RideInfo rideInfo, Uri sound)
    {
        Intent notificationIntent = new Intent(context, OngoingActivity.class)
                .putExtra("com.tornevo.carpino.intent.data.RIDE", rideInfo)
                .putExtra("com.tornevo.carpino.intent.data.MESSAGE", text)
                .addFlags(209715200);
        // Only alert and cancellation paths pass a category; a plain ongoing notification carries
        // none.
        if (category != null)
        {
            notificationIntent.addCategory(category);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "carpino_channel_2018")
                                                                   .setSmallIcon(R.drawable.ic_notification)
                                                                   .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                                                                   .setContentTitle(context.getResources().getString(R.string.application_name))
                                                                   .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                                                                   .setContentText(text)
                                                                   .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                                                                   .setContentIntent(PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                                                                   .setLights(Color.YELLOW, 300, 1000)
                                                                   .setAutoCancel(false);
        if (sound != null)
            builder.setSound(sound);
        return builder.build();
    }

    // Common method to notify notification
    private static void notify(Context context, Notification notification, boolean playSound)
    {
        if (playSound)
        {
            // Adds default sound and vibration on top of any sound set in build(), for alerts the
            // user should notice.
            notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        }

        // Runs before every post so the channel exists even when notifyOreo was never called;
        // recreating an existing channel with the same id does not add a second one.
        OngoingNotification.initChannels(context);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context); // Initiate notification manager
        // Reusing NOTIFICATION_ID updates the visible notification in place.
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    public static void remove(Context context)
    {
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID); // Get notification manager to remove it
    }

    private static void initChannels(Context context) {
        // instantiating notification manager
        if(Build.VERSION.SDK_INT >= 26){
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("carpino_channel_2018", "Channel name", NotificationManager.IMPORTANCE_DEFAULT);

            // Configure the notification channel.
            channel.setDescription("Channel description");

            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            channel.enableVibration(true);

            notificationManager.createNotificationChannel(channel);
        }
    }
}
