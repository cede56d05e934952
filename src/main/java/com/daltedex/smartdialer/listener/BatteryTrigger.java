/*
 * On its set-up action the receiver registers itself at runtime, on the application context, for
 * charger connect and disconnect. Those later broadcasts start RService through AndroidOAdapter.
 */
package com.daltedex.smartdialer.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.daltedex.smartdialer.AndroidOAdapter;
import com.daltedex.smartdialer.RService;

/**
 * Keep-alive on power events: "set_up" starts listening for the charger, and plugging or
 * unplugging it starts RService again.
 */
public class BatteryTrigger extends BroadcastReceiver {
    /**
     * Guards against registering the same instance twice. The flag lives only in this object, so a
     * new receiver instance starts with it false.
     */
    private boolean mListening;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.daltedex.smartdialer.listener.batterytrigger.set_up".equals(action)) {
            if (!mListening) {
                mListening = true;
                IntentFilter filter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
                filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
                // Registering on the application context keeps the registration alive beyond the
                // context handed to onReceive.
                context.getApplicationContext().registerReceiver(this, filter);
            }
        } else if (Intent.ACTION_POWER_CONNECTED.equals(action) || Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            AndroidOAdapter.startService(context, new Intent(context, RService.class));
        }
    }
}
