/*
 * Keeps one instance built from the application context, so the static field holds no activity.
 */
package com.daltedex.module_callershow.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

/** The app's notifications that a swipe can clear (every one but the ongoing ones). */
public class SwipeNotificationManager {
    private static SwipeNotificationManager sInstance;
    private final NotificationManager mNotificationManager;

    private SwipeNotificationManager(Context context) {
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * synchronized, so two first calls on different threads cannot build two instances.
     */
    public static synchronized SwipeNotificationManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SwipeNotificationManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public void removeAllNotification() {
        for (StatusBarNotification sbn : mNotificationManager.getActiveNotifications()) {
            // Notifications flagged as ongoing are skipped.
            if ((sbn.getNotification().flags & Notification.FLAG_ONGOING_EVENT) == 0) {
                // Cancels with both tag and id, since a notification posted with a tag is found
                // only by that pair.
                mNotificationManager.cancel(sbn.getTag(), sbn.getId());
            }
        }
    }
}
