/*
 * Repeatedly reports the current user as available to the server. post starts a repeating wakeup
 * alarm, and each firing makes a blocking keepAvailable call for the session's user id. remove
 * cancels the alarm by building an equal PendingIntent.
 */
package com.teldania.nekso.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teldania.nekso.Constants;
import com.teldania.nekso.managers.SessionManager;

import java.util.Calendar;

public class KeepAvailableAlarm extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Any failure of the blocking call is swallowed, so one failed ping doesn't crash the
            // receiver, and the next firing simply tries again.
            Constants.BUSINESS_DELEGATE.getDriversBI().keepAvailable(SessionManager.getUserId(context)).toBlocking().first();
        } catch (Throwable e) {
            // ignore any error
        }
    }

    public static void post(Context context, long timeout) {
        // A zero or negative interval schedules nothing and leaves any existing alarm in place.
        // Otherwise the first firing is due at once, because the start time is the current
        // wall-clock time, and it then repeats every timeout milliseconds.
        if (timeout > 0) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis(), timeout, PendingIntent.getBroadcast(context, 0, new Intent(context, KeepAvailableAlarm.class), 0));
        }
    }

    public static void remove(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(PendingIntent.getBroadcast(context, 0, new Intent(context, KeepAvailableAlarm.class), 0));
    }
}
