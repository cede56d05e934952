/*
 * Checks the active network on every broadcast it gets; only a connected network triggers
 * UsageRecorder.send(false), which uploads on a thread of its own.
 */
package com.daltedex.usage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Uploads the pending usage records when the device gets a connection. */
public class InternetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // With no active network the manager gives null, hence the check before isConnected.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            UsageRecorder.send(false);
        }
    }
}
