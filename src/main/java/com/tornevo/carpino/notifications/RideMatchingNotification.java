/*
 * Builds and posts the single status notification for RideMatchingService, and removes it again.
 * Every notification targets the channel id "carpino_notification_channel_id", and notify,
 * notifyOreo and initChannels each create that channel on Android O and later, because a
 * notification posted to a channel that does not exist is not shown there. The build overloads
 * assemble the text, a tap action that opens the target activity with an optional category and
 * RideRequest extra, and an optional sound. Posting and cancel share NOTIFICATION_ID, so each new
 * notification replaces the previous one.
 */
package com.tornevo.carpino.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;

import com.tornevo.carpino.R;
import com.tornevo.carpino.repository.LocalModel.RideRequest;
import com.tornevo.carpino.services.RideMatchingService;
import com.tornevo.carpino.ui.activities.MainMapActivity;

public class RideMatchingNotification {

    /**
     * Id used for every post and cancel in this class; reusing it makes the system update one
     * notification in place rather than stacking several.
     */
    public static final int NOTIFICATION_ID = 3333;
    public static final int RIDE_REQUEST_NOTIF = 500;

    /**
     * Posts the default notification chosen by build(RideMatchingService) under NOTIFICATION_ID,
     * creating the channel first on O and later.
     */
    public static void notify( RideMatchingService context ) {
        Notification notification = build( context );
        notify( context, notification );
    }

    /**
     * Makes sure the channel exists, then returns the default notification without posting it,
     * leaving the caller to show it. Below O no channel is created and only the build runs.
     */
    public static Notification notifyOreo(RideMatchingService context ){
        if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O ) {
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel( "carpino_notification_channel_id", "Channel name", importance );
                mChannel.setDescription( "Channel description" );
                mChannel.enableLights( true );
                mChannel.setLightColor( Color.RED );
                mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                mChannel.enableVibration( true );
                // Creating a channel whose id already exists keeps the existing channel rather
                // than adding a second one, so repeated calls are harmless.
                mNotificationManager.createNotificationChannel( mChannel );
        }
        return build( context );


    }
    /**
     * Posts a notification with the waiting text that, when tapped, opens targetActivity carrying
     * the request and the WAITING_FOR_PASSENGER category, replacing whatever was shown under
     * NOTIFICATION_ID.
     */
    public static void notifyPassengerSelected( RideMatchingService context, RideRequest request, Class<?> targetActivity ) {
        Resources resources = context.getResources();
        String message = resources.getString( R.string.notify_title_waiting );
        Notification notification = build( context, message, targetActivity, "com.tornevo.carpino.carpino.intent.data.WAITING_FOR_PASSENGER", request, null );
        notify( context, notification );
    }

    /**
     * Chooses the default notification from the service's static status; a null status would throw
     * from the String switch. The START_SERVICE case and the default both build the 'available'
     * text aimed at MainMapActivity, so every status gives the same notification.
     */
    public static Notification build( RideMatchingService context ) {
        Resources resources = context.getResources();
        String status = RideMatchingService.getStatus();
        switch ( status ) {
            case "com.tornevo.carpino.carpino.intent.action.START_SERVICE":
                return build( context, resources.getString( R.string.notify_title_available ), MainMapActivity.class, null, null, null );
            default:
                return build( context, resources.getString( R.string.notify_title_available ), MainMapActivity.class, null, null, null );
        }
    }

    /**
     * Assembles a notification for the service: app name as title, text shown both collapsed and
     * expanded, a tap action opening targetActivity, and uri as the notification sound when given.
     * Tapping does not dismiss it because auto-cancel is off. On O and later the channel's own
     * settings govern sound, lights and vibration, so setSound and setLights here take effect
     * mainly on older versions.
     */
    public static Notification build( RideMatchingService context, String text, Class<?> targetActivity, String category, RideRequest request, Uri uri) {

        Intent intent = new Intent(context,targetActivity);

        // The category is part of the intent's identity, so a PendingIntent built with a category
        // is kept apart from one built without it.
        if ( category != null )
            intent.addCategory( category );
        if ( request != null )
            intent.putExtra( "com.tornevo.carpino.intent.data.RIDE_REQUEST", request );

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder( context, "carpino_notification_channel_id")
                        .setSmallIcon( R.drawable.ic_notification)
                        .setLargeIcon( BitmapFactory.decodeResource( context.getResources(), R.mipmap.ic_launcher ) )
                        .setContentTitle( context.getResources().getString( R.string.application_name ) )
                        .setStyle( new NotificationCompat.BigTextStyle().bigText( text ) )
                        .setContentText( text );

        builder.setPriority( Notification.PRIORITY_DEFAULT )
                .setLights( Color.YELLOW, 300, 1000 )
                .setAutoCancel( false );

        // On API 16 and later the tap starts targetActivity on top of its declared parent
        // activities, so Back walks up that chain instead of leaving the app.
        if ( android.os.Build.VERSION.SDK_INT >= 16 ) {
            TaskStackBuilder stackBuilder = TaskStackBuilder.create( context );
            stackBuilder.addNextIntentWithParentStack( intent );
            // Request code 0 is shared by every notification built here; with FLAG_UPDATE_CURRENT
            // an existing PendingIntent for an equal intent (same component and category) has its
            // extras, such as the ride request, replaced by the newer ones.
            builder.setContentIntent( stackBuilder.getPendingIntent( 0, PendingIntent.FLAG_UPDATE_CURRENT ) );
        }
        else
            builder.setContentIntent(
                    PendingIntent.getActivity(
                            context,
                            0,
                            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP ),
                            PendingIntent.FLAG_UPDATE_CURRENT
                    )
            );

        if ( uri != null ) {
            builder.setSound( uri );
        }

        return builder.build();
    }


    /**
     * Same notification as the service overload but for any Context, and uri is handled
     * differently: the ringtone at uri plays at once while the notification is being built, not
     * attached to it, so it sounds even if the result is never posted.
     */
    public static Notification build(Context context, String text, Class<?> targetActivity, String category, RideRequest request, Uri uri ) {

        Intent intent = new Intent(context,targetActivity);

        if ( category != null )
            intent.addCategory( category );
        if ( request != null )
            intent.putExtra( "com.tornevo.carpino.intent.data.RIDE_REQUEST", request );

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder( context, "carpino_notification_channel_id")
                        .setSmallIcon( R.drawable.ic_notification)
                        .setLargeIcon( BitmapFactory.decodeResource( context.getResources(), R.mipmap.ic_launcher ) )
                        .setContentTitle( context.getResources().getString( R.string.application_name ) )
                        .setStyle( new NotificationCompat.BigTextStyle().bigText( text ) )
                        .setContentText( text );

        builder.setPriority( Notification.PRIORITY_DEFAULT )
                .setLights( Color.YELLOW, 300, 1000 )
                .setAutoCancel( false );

        if ( android.os.Build.VERSION.SDK_INT >= 16 ) {
            TaskStackBuilder stackBuilder = TaskStackBuilder.create( context );
            stackBuilder.addNextIntentWithParentStack( intent );
            builder.setContentIntent( stackBuilder.getPendingIntent( 0, PendingIntent.FLAG_UPDATE_CURRENT ) );
        }
        else
            builder.setContentIntent(
                    PendingIntent.getActivity(
                            context,
                            0,
                            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP ),
                            PendingIntent.FLAG_UPDATE_CURRENT
                    )
            );

        if ( uri != null )
        {
            // Any failure to load or play the ringtone, including getRingtone returning null for
            // an unusable uri, is caught and printed so the notification is still returned.
            try {
                RingtoneManager.getRingtone(context, uri).play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return builder.build();
    }

    /**
     * Removes the notification posted under NOTIFICATION_ID; nothing happens if none is showing.
     */
    public static void cancel( RideMatchingService context ) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from( context );
        notificationManager.cancel( RideMatchingNotification.NOTIFICATION_ID );
    }

    /**
     * Shared posting step for the public notify methods: creates the channel on O and later, then
     * posts under NOTIFICATION_ID. The channel has to exist before notify, or on O the post is
     * dropped.
     */
    private static void notify(Context context, Notification notification ) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );
        if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O ) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel( "carpino_notification_channel_id", "Channel name", importance );
            mChannel.setDescription( "Channel description" );
            mChannel.enableLights( true );
            mChannel.setLightColor( Color.RED );
            mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            mChannel.enableVibration( true );
            notificationManager.createNotificationChannel( mChannel );
        }

        notificationManager.notify( RideMatchingNotification.NOTIFICATION_ID, notification );
    }

    /**
     * Creates the same channel as notify and notifyOreo, returning early below O where channels do
     * not exist.
     */
    private static void initChannels(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );
        NotificationChannel mChannel = new NotificationChannel( "carpino_notification_channel_id", "Channel name", NotificationManager.IMPORTANCE_DEFAULT );
        mChannel.setDescription( "Channel description" );
        mChannel.enableLights( true );
        mChannel.setLightColor( Color.RED );
        mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
        mChannel.enableVibration( true );
        notificationManager.createNotificationChannel( mChannel );
    }
}
