/*
 * Cancels one of this app's notifications by id through the application context; a notification
 * posted with a tag does not match.
 */
package com.daltedex.module_callershow.notification;

import android.support.v4.app.NotificationManagerCompat;

import com.daltedex.module_callershow.CallerEntry;

public class NotificationUtils {
    public static void clearNotification(int id) {
        NotificationManagerCompat.from(CallerEntry.getAppContext()).cancel(id);
    }
}
