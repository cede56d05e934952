/*
 * Defines the app's notification IDs and posts a simple notification through generalNotification,
 * using the application context. Each ID is one notification slot: posting again with the same ID
 * replaces the notification already shown under it.
 */
package com.daltedex.dialer.commercial.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.commercial.CommercialManager;
import com.daltedex.dialer.commercial.R;
import com.hunting.matrix_callershow.StringDecoder;

public class NotificationCenter {
    private static final String TAG = "NotificationCenter";

    // 消息通知id定义

    public static final int WEBSEARCH_ID = 701;

    public static final int USER_DEFINED_ID = 702;

    public static final int FEEDS_GUIDE_ID = 901;

    public static final int WEIXIN_BACKGROUND_NOTIFICATION_ID = 717;

    public static final int STATUS_BAR_NOTIFICATION_ID = 719;

    public static final int MISSED_CALL_NOTI_ID = 720;
    
    public static final int PRIVATE_MISSED_CALL_NOTI_ID = 727;

    public static final int NEARBY_PUSH_ID = 728;

    public static final int OPERATION_PUSH_ID = 729;
    
    public static final int HOMETOWN_PUSH_ID = 730;
    
    public static final int FORTUNE_WHEEL_PUSH_ID = 731;
    
    public static final int FORTUNE_WHEEL_REFRESH_ID = 732;
    
    public static int BLOCK_SHORTCUT_ID = 711;

    /**
     * Any RuntimeException from notify is logged and swallowed, so callers get no sign that
     * posting failed.
     */
    public static void generalNotification(int notificationId, String tickerText, String title, String content, Intent intent, boolean isAutoCancel) {
        NotificationManager mNotificationManager = (NotificationManager) CommercialManager.CommercialWrapper.getApplication().getSystemService(StringDecoder.decode(""));
        NotificationCompat.Builder b = new NotificationCompat.Builder(CommercialManager.CommercialWrapper.getApplication());
        b.setTicker(tickerText);
        b.setSmallIcon(R.drawable.shortcut_icon);
        b.setContentTitle(title);
        b.setContentText(content);
        b.setAutoCancel(isAutoCancel);
        if (intent != null) {
            // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK. It
            // is OR-ed in so the caller's other flags are kept, and the caller's own Intent object
            // is changed.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | intent.getFlags());
            // Every call uses request code 0, so with FLAG_UPDATE_CURRENT a later intent that
            // matches an earlier one under filterEquals rewrites the extras of the earlier pending
            // intent.
            b.setContentIntent(PendingIntent.getActivity(CommercialManager.CommercialWrapper.getApplication(), 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT));
        }
        Notification n = b.build();
        try {
            mNotificationManager.notify(notificationId, n);
        } catch (RuntimeException e) {
            TLog.printStackTrace(e);
        }
    }
}
