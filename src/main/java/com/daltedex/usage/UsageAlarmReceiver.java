/*
 * Each alarm broadcast calls UsageRecorder.send(false), which returns at once when no assist or
 * server host is set.
 */
package com.daltedex.usage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The usage alarm ("com.daltedex.usage.alarm_operation"): uploads the pending records. */
public class UsageAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        UsageRecorder.send(false);
    }
}
