/*
 * Schedules a one-shot wake-up broadcast. When it fires, the receiver resumes or restarts the ride
 * matching service, depending on that service's state. post and remove build the same explicit
 * intent with request code 0, so remove cancels the alarm that post set.
 */
package com.tornevo.carpino.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.tornevo.carpino.managers.DriverProfileManager;
import com.tornevo.carpino.models.DriverInfo;
import com.tornevo.carpino.services.RideMatchingService;

public class BusyModeAlarm extends BroadcastReceiver
{
    private static String TAG = BusyModeAlarm.class.getName();

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.i(TAG, "FUNCTION : onReceive");

        if (RideMatchingService.isPaused())
        {
            // A paused service is resumed through an implicit broadcast rather than a direct
            // start. A service that is neither paused nor stopped is left alone.
            context.sendBroadcast(new Intent("com.tornevo.carpino.driver.intent.action.START_SERVICE"));
        }
        else if (RideMatchingService.isStopped())
        {
            // Blocks the receiver thread until the profile observable emits its first item. A null
            // driver means nothing is started.
            DriverInfo driverInfo = DriverProfileManager.getDriverInfo(context).toBlocking().first();
            if (driverInfo != null)
                RideMatchingService.startService(context, driverInfo);
        }
    }

    // Method to post alarm after a period of time in millis
    public static void post(Context context, long interval)
    {
        Log.i(TAG, "FUNCTION : post");
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intentAlarm = new Intent(context, BusyModeAlarm.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intentAlarm, 0);
        // The elapsed-realtime clock ignores wall-clock changes and wakes the device. For example,
        // an interval of 60000 fires one minute after this call.
        alarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval, pendingIntent);
    }

    // Method to remove this alarm
    public static void remove(Context context)
    {
        Log.i(TAG, "FUNCTION : remove");
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intentAlarm = new Intent(context, BusyModeAlarm.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intentAlarm, 0);
        alarm.cancel(pendingIntent);
    }
}
