/*
 * Handles both notification buttons in one receiver. The run action starts a viewer for the
 * intent's data and type. Every received intent, whatever its action, then cancels the
 * notification whose id is in the extra.
 */
package com.daltedex.smartdialer.net.android;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The buttons of a download notification: "run" opens the downloaded file the intent names,
 * "cancel" takes the notification away.
 */
public class DownloadReceiver extends BroadcastReceiver {
    static final String ACTION_RUN = "com.daltedex.smartdialer.action.download_notification.run";
    static final String ACTION_CANCEL = "com.daltedex.smartdialer.action.download_notification.cancel";
    static final String EXTRA_NOTIFICATION_ID = "notification_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_RUN.equals(intent.getAction()) && intent.getData() != null) {
            // NEW_TASK is required to start an activity from a receiver's context, and the read
            // grant lets the viewer open a content URI that this app holds.
            Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(intent.getData(), intent.getType())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(view);
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0));
    }
}
