/*
 * Schedules a repeating wall-clock alarm that wakes the device and delivers a broadcast to this
 * receiver, whose handler only logs the event. post and remove build identical intents with
 * request code 0, so remove cancels the alarm that post set.
 */
package com.tornevo.carpino.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

public class KeepAvailableAlarm extends BroadcastReceiver
{
    private static String TAG = KeepAvailableAlarm.class.getName();

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.i(TAG, "FUNCTION : onReceive");
    }

    // Method to post a repeating alarm, starting now, every interval millis
    public static void post(Context context, long interval)
    {
        Log.i(TAG, "FUNCTION : post");
        // A zero or negative interval schedules nothing and leaves any earlier alarm in place.
        if (interval > 0)
        {
            AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            Intent intentAlarm = new Intent(context, KeepAvailableAlarm.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intentAlarm, 0);
            // The first trigger is the current time, so it fires at once and then every interval
            // millis. For example, 300000 repeats every five minutes.
            alarm.setRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis(), interval, pendingIntent);
        }
    }

    // Method to remove this alarm
    public static void remove(Context context)
    {
        Log.i(TAG, "FUNCTION : remove");
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intentAlarm = new Intent(context, KeepAvailableAlarm.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intentAlarm, 0);
        alarm.cancel(pendingIntent);
    }
}
