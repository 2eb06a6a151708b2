/*
 * Builds and posts the notifications of an ongoing ride. Most paths go through the five-argument
 * build, which makes a tap open OngoingActivity with the ride and the text as extras. They then go
 * through the private notify, which optionally adds default sound and vibration, makes sure the
 * "carpino_channel_2018" channel exists, and posts under NOTIFICATION_ID. notifyPickup and
 * notifyTalkMessage build their own notifications with other targets and extras but post them the
 * same way. notifyPublicMessage alone posts under ALERT_NOTIFICATION_ID.
 */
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

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.tornevo.carpino.R;
import com.tornevo.carpino.repository.LocalModel.CancellationReason;
import com.tornevo.carpino.repository.LocalModel.RideInfo;
import com.tornevo.carpino.repository.LocalModel.TalkMessage;
import com.tornevo.carpino.tools.Functions;
import com.tornevo.carpino.ui.activities.BillingActivity;
import com.tornevo.carpino.ui.activities.OngoingActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The ride notifications share one id, so each notify replaces the one shown and remove() clears
 * whichever is current. Alerts shown while no screen is visible use ALERT_NOTIFICATION_ID, which
 * the screens clear through cancelNotifications.
 */
public class OngoingServiceNotifications
{
    public static final int NOTIFICATION_ID = 4444;
    /**
     * Also the PendingIntent request code when build is given no ride. Alert taps therefore get a
     * PendingIntent separate from the ride notification's, which uses request code 0.
     */
    public static final int ALERT_NOTIFICATION_ID = 555;
    /**
     * Used only by build(context, rideInfo, true); every other path passes no explicit sound URI.
     */
    private static final Uri SOUND_ONGOING = Uri.parse("android.resource://com.tornevo.carpino.driver/2131230726");

    /**
     * Maps each alert action to its title string for notifyAlert. Only the two actions listed are
     * valid there: any other action yields null, and unboxing that null for getString throws a
     * NullPointerException.
     */
    public static Map<String, Integer> msg = new HashMap()
    {{
        put("com.tornevo.carpino.carpino.intent.action.PICKUP_REMINDER", R.string.notify_title_ongoing_reminder);
        put("com.tornevo.carpino.carpino.intent.action.CANCELLATION_ALERT", R.string.notify_title_ongoing_cancellation);
    }};

    // Method used to notify moving...
    public static void notify(Context context, RideInfo rideInfo)
    {
        // Plain ride status with no category and no sound flags; it replaces whichever ride
        // notification is shown.
        notify(context, OngoingServiceNotifications.build(context, context.getResources().getString(R.string.activity_title_ongoing), null, rideInfo, null), false);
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

            // Channel creation is harmless when the channel already exists. This path returns
            // without posting, so it never reaches initChannels, which is why the channel is
            // created here with identical settings.
            notificationManager.createNotificationChannel(channel);
        }

        return OngoingServiceNotifications.build(context, rideInfo, sound);
    }

    // Method used to build the notification the ongoing service runs in the foreground with
    public static Notification createNotification(Context context, RideInfo rideInfo)
    {
        // Built without sound.
        return OngoingServiceNotifications.notifyOreo(context, rideInfo, false);
    }

    // Method used to notify the driver's arrival at the pickup...
    public static void notifyDriverArrived(Context context, RideInfo rideInfo)
    {
        // Same as notify(context, rideInfo) but with the arrived title; no category and no sound
        // flags.
        notify(context, OngoingServiceNotifications.build(context, context.getResources().getString(R.string.notify_title_ongoing_driver_arrived), null, rideInfo, null), false);
    }

    // Methods used to alert the driver while no screen of the app is visible...
    public static void notifyNewMessageFromPassenger(Context context)
    {
        notifyPublicMessage(context, context.getResources().getString(R.string.notify_title_ongoing_new_message));
    }

    public static void notifyPassengerCanceledRide(Context context)
    {
        notifyPublicMessage(context, context.getResources().getString(R.string.notify_title_ongoing_cancellation));
    }

    public static void notifyPublicMessage(Context context, String message)
    {
        // With no ride and no category, build picks ALERT_NOTIFICATION_ID (555) as the request
        // code instead of 0.
        Notification notification = OngoingServiceNotifications.build(context, message, null, null, null);
        // Always loud, unlike the private notify, where sound is a parameter.
        notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        OngoingServiceNotifications.initChannels(context);
        // A separate id, so the alert sits beside the ride notification instead of replacing it.
        NotificationManagerCompat.from(context).notify(ALERT_NOTIFICATION_ID, notification);
    }

    // Method used to notify moving alert...
    public static void notifyAlert(Service context, String action, RideInfo rideInfo)
    {
        // The action is both the key for the title and the intent's category, and the notification
        // is posted with sound.
        notify(context, OngoingServiceNotifications.build(context, context.getResources().getString(OngoingServiceNotifications.msg.get(action)), action, rideInfo, null), true);
    }

    // Method used to notify cancellation...
    public static void notifyCancellation(Service context, String action, CancellationReason cancellationReason, RideInfo rideInfo)
    {
        // The title comes from Functions.getCancellationMessage; the category is the given action,
        // and sound is on.
        notify(context, OngoingServiceNotifications.build(context, Functions.getCancellationMessage(context, cancellationReason), action, rideInfo, null), true);
    }

    // Method used to notify cancellation...
    public static void notifyCancellation(Context context, String action, CancellationReason cancellationReason, RideInfo rideInfo)
    {
        // Same body as the Service overload. Java picks the Service overload whenever the
        // argument's static type is Service.
        notify(context, OngoingServiceNotifications.build(context, Functions.getCancellationMessage(context, cancellationReason), action, rideInfo, null), true);
    }

    // Method used to notify talk message...
    public static void notifyTalkMessage(Service context, TalkMessage talkMessage, RideInfo rideInfo)
    {
        // The MESSAGE extra carries the message type here, whereas build() puts the display text
        // under the same key. The TALK_MESSAGE category also sets this intent apart.
        Intent notificationIntent = new Intent(context, OngoingActivity.class)
                .putExtra("com.tornevo.carpino.intent.data.RIDE", rideInfo)
                .putExtra("com.tornevo.carpino.intent.data.MESSAGE", talkMessage.getMessageType())
                .addFlags(209715200)
                .addCategory("com.tornevo.carpino.driver.intent.action.TALK_MESSAGE");

        // Request code 0 with FLAG_UPDATE_CURRENT would share a PendingIntent with build()'s only
        // if the intents matched in action, data, class and categories. The TALK_MESSAGE category
        // differs, so the two stay separate.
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
        // Posted under NOTIFICATION_ID, so it replaces the ride notification until the next status
        // notify replaces it in turn.
        OngoingServiceNotifications.notify(context, builder.build(), true);
    }

    // Method used to notify pickup message...
    public static void notifyPickup(Context context, RideInfo rideInfo)
    {
        // A tap opens billing with the ride, not the ongoing screen. The different target class
        // keeps this PendingIntent apart even though its request code is also 0.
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
        // Always posted with sound and vibration.
        OngoingServiceNotifications.notify(context, builder.build(), true);
    }

    // Common method to build Ongoing notification
    public static Notification build(Context context, RideInfo rideInfo, boolean sound)
    {
        // With sound true the builder gets SOUND_ONGOING; with false it gets null and build skips
        // setSound.
        return OngoingServiceNotifications.build(context, context.getResources().getString(R.string.activity_title_ongoing), null, rideInfo, sound ? OngoingServiceNotifications.SOUND_ONGOING : null);
    }
    public static Notification build(Context context, String text, String category, RideInfo rideInfo, Uri sound)
    {
        // Every notification built here carries the ride, possibly null, and the text as extras.
        Intent notificationIntent = new Intent(context, OngoingActivity.class)
                .putExtra("com.tornevo.carpino.intent.data.RIDE", rideInfo)
                .putExtra("com.tornevo.carpino.intent.data.MESSAGE", text)
                .addFlags(209715200);
        // A null category adds none. All uncategorised notifications with a ride therefore resolve
        // to one PendingIntent with request code 0, and FLAG_UPDATE_CURRENT refreshes its extras
        // with the latest text.
        if (category != null)
        {
            notificationIntent.addCategory(category);
        }

        // Request code: a null ride gives 555, otherwise 0. Auto-cancel is off, so a tap leaves
        // the notification shown until remove() or a replacing post.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "carpino_channel_2018")
                                                                   .setSmallIcon(R.drawable.ic_notification)
                                                                   .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                                                                   .setContentTitle(context.getResources().getString(R.string.application_name))
                                                                   .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                                                                   .setContentText(text)
                                                                   .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                                                                   .setContentIntent(PendingIntent.getActivity(context, rideInfo == null ? ALERT_NOTIFICATION_ID : 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                                                                   .setLights(Color.YELLOW, 300, 1000)
                                                                   .setAutoCancel(false);
        // On Android 8 and later the channel's sound governs, and this builder sound is ignored.
        if (sound != null)
            builder.setSound(sound);
        return builder.build();
    }

    // Common method to notify notification
    private static void notify(Context context, Notification notification, boolean playSound)
    {
        // The default sound and vibration bits are ORed onto the built notification only when
        // asked.
        if (playSound)
        {
            notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        }

        // Makes sure the channel exists before every post; creating it again changes nothing.
        OngoingServiceNotifications.initChannels(context);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context); // Initiate notification manager
        // The same id every time, so each post replaces the previous ride notification.
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    public static void remove(Context context)
    {
        // Clears only the ride notification; an alert under ALERT_NOTIFICATION_ID stays until
        // cancelNotifications is called with that id.
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID); // Get notification manager to remove it
    }

    public static void cancelNotifications(Context context, int notificationId)
    {
        // Cancels the untagged notification with the given id.
        NotificationManagerCompat.from(context).cancel(notificationId);
    }

    /**
     * Same channel id and settings as notifyOreo. Whichever runs first fixes the lights and
     * vibration for the app, since later creations of an existing channel do not change them.
     */
    private static void initChannels(Context context) {
        // instantiating notification manager
        if(Build.VERSION.SDK_INT >= 26){
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("carpino_channel_2018", "Channel name", NotificationManager.IMPORTANCE_DEFAULT);

            // Configure the notification channel.
            channel.setDescription("Channel description");

            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            // Pattern in milliseconds: start at once, vibrate 1000, pause 500, vibrate 1000.
            channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            channel.enableVibration(true);

            notificationManager.createNotificationChannel(channel);
        }
    }
}
