/*
 * Reads its context from Lamech, so it does nothing until Lamech.init has run.
 */
package com.daltedex.lamech.push;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.daltedex.lamech.common.Lamech;

/** Push helpers of the lamech library. */
public class LamechPush {

    /** On OPPO phones, where app notifications start switched off, asks the user to allow them. */
    public static void requestNotificationPermissionForOPPO() {
        Context context = Lamech.getContext();
        // Returns early unless all of these hold: Lamech has a context, the maker is OPPO,
        // notifications are off, and the API level is at least 26, where the per-app notification
        // settings screen exists.
        if (context == null || !"OPPO".equalsIgnoreCase(Build.MANUFACTURER)
                || NotificationManagerCompat.from(context).areNotificationsEnabled()
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
