/*
 * A receiver with two roles. On the set-up action it schedules a repeating broadcast of the
 * wake-up action, addressed to this app's package, every fifteen minutes. On each wake-up it
 * starts RService through AndroidOAdapter.
 */
package com.daltedex.smartdialer.listener;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.daltedex.smartdialer.AndroidOAdapter;
import com.daltedex.smartdialer.RService;

/**
 * Keep-alive alarm: "set_up" arms a repeating alarm, each "wake_up" starts RService again.
 */
public class AlarmTrigger extends BroadcastReceiver {
    static final String ACTION_SET_UP = "com.daltedex.smartdialer.listener.alarmtrigger.set_up";
    static final String ACTION_WAKE_UP = "com.daltedex.smartdialer.listener.alarmtrigger.wake_up";
    private static final long INTERVAL = AlarmManager.INTERVAL_FIFTEEN_MINUTES;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_SET_UP.equals(intent.getAction())) {
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent wakeUp = new Intent(ACTION_WAKE_UP).setPackage(context.getPackageName());
            // Request code 0 with FLAG_UPDATE_CURRENT makes every set-up reuse the same
            // PendingIntent, so setRepeating replaces the earlier alarm instead of adding a second
            // one. FLAG_IMMUTABLE stops others from filling in the intent's extras.
            PendingIntent operation = PendingIntent.getBroadcast(context, 0, wakeUp,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // ELAPSED_REALTIME counts from boot and does not wake a sleeping device, so a firing
            // may wait until the device wakes. The first firing comes one interval after set-up,
            // and since API 19 repeating alarms are inexact.
            manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + INTERVAL,
                    INTERVAL, operation);
        } else if (ACTION_WAKE_UP.equals(intent.getAction())) {
            AndroidOAdapter.startService(context, new Intent(context, RService.class));
        }
    }
}
