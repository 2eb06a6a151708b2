/*
 * Wakes the driver's ride matching service after a delay. post schedules a one-shot alarm; when it
 * fires, onReceive restarts the service by broadcast if it is paused, or starts it with stored
 * driver info if it is stopped. While the service runs, onReceive does nothing. remove cancels a
 * pending alarm.
 */
package com.teldania.nekso.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.teldania.nekso.managers.DriverProfileManager;
import com.teldania.nekso.models.DriverInfo;
import com.teldania.nekso.services.RideMatchingService;

public class BusyModeAlarm extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (RideMatchingService.isPaused()) {
            context.sendBroadcast(new Intent("com.teldania.nekso.driver.intent.action.START_SERVICE"));
        } else if (RideMatchingService.isStopped()) {
            // Blocks onReceive until the first driver info arrives, and a null result skips the
            // start.
            DriverInfo driverInfo = DriverProfileManager.getDriverInfo(context).toBlocking().first();
            if (driverInfo != null) RideMatchingService.startService(context, driverInfo);
        }
    }

    public static void post(Context context, long timeout) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // An elapsed-realtime wakeup counts time spent asleep and wakes the device; for example,
        // timeout 60000 fires one minute after posting. This PendingIntent is equal to the one
        // built in remove, so posting again replaces the earlier alarm.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + timeout, PendingIntent.getBroadcast(context, 0, new Intent(context, BusyModeAlarm.class), 0));
    }

    public static void remove(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(PendingIntent.getBroadcast(context, 0, new Intent(context, BusyModeAlarm.class), 0));
    }
}
