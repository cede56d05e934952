/*
 * Shows and removes an ongoing notification that reports the remaining wheel count.
 * startNotification fills a custom RemoteViews layout, wires a tap on the root view to
 * FortuneWheelActivity and a tap on the setting view to FortuneWheelSetting through PendingIntents
 * from the two private helpers, then posts it under NOTIFY_ID; cancelNotification removes it by
 * that same id. Every call takes the application from CommercialManager.CommercialWrapper as its
 * context.
 */
package com.daltedex.dialer.commercial.fortune.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.commercial.CommercialManager;
import com.daltedex.dialer.commercial.R;
import com.daltedex.dialer.commercial.fortune.FortuneWheelActivity;
import com.daltedex.dialer.commercial.fortune.FortuneWheelSetting;
import com.hunting.matrix_callershow.StringDecoder;

public class FortuneWheelNotifyAction {

    /**
     * Fixed id shared by posting and cancelling, so each new startNotification call replaces the
     * earlier notification instead of stacking another.
     */
    private static final int NOTIFY_ID = 731;

    /**
     * Group key for the notification, which is also marked as the summary of its group.
     */
    private static final String GROUP = StringDecoder.decode("");

    public static void showRefreshNotification() {
    }

    public static void startNotification(int remainedNum) {
        RemoteViews remoteViews =
                new RemoteViews(CommercialManager.CommercialWrapper.getApplication().getPackageName(),
                        R.layout.module_fortunewheel_notify_layout);
        remoteViews.setTextViewText(R.id.remain_num, StringDecoder.decode("") + remainedNum + StringDecoder.decode(""));

        PendingIntent pendingSetIntent = getSettingIntent(CommercialManager.CommercialWrapper.getApplication());
        PendingIntent pendingClickIntent = getFortuneWheelIntent(CommercialManager.CommercialWrapper.getApplication());
        // Either helper returns null when adding its extra throws, and the notification is then
        // not posted at all.
        if (pendingSetIntent == null || pendingClickIntent == null) {
            return;
        }
        remoteViews.setOnClickPendingIntent(R.id.root_view, pendingClickIntent);
        remoteViews.setOnClickPendingIntent(R.id.setting, pendingSetIntent);

        // setOngoing(true) stops the user from swiping the notification away, so it stays until
        // cancelNotification runs.
        Notification build = new NotificationCompat.Builder(CommercialManager.CommercialWrapper.getApplication())
                .setContent(remoteViews)
                .setSmallIcon(R.drawable.icon_dialer)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentTitle(StringDecoder.decode(""))
                .setOngoing(true)
                .setGroup(GROUP)
                .setGroupSummary(true)
                .build();

        // Failures while looking up the service or posting are logged and swallowed, so this step
        // throws nothing back to the caller.
        try {
            final NotificationManager nm = (NotificationManager) CommercialManager.CommercialWrapper.getApplication().getSystemService(StringDecoder.decode(""));
            if (nm != null) {
                nm.notify(NOTIFY_ID, build);
            }
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
    }

    public static void cancelNotification() {
        try {
            final NotificationManager nm = (NotificationManager) CommercialManager.CommercialWrapper.getApplication().getSystemService(StringDecoder.decode(""));
            if (nm != null) {
                nm.cancel(NOTIFY_ID);
            }
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
    }

    private static PendingIntent getSettingIntent(Context context) {
        Intent intent = new Intent(context, FortuneWheelSetting.class);
        try {
            intent.putExtra(StringDecoder.decode(""), true);
        } catch (Exception e) {
            return null;
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means a later call matching an existing
        // PendingIntent replaces its extras rather than creating a new one.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static PendingIntent getFortuneWheelIntent(Context context) {
        Intent intent = new Intent(context, FortuneWheelActivity.class);
        try {
            intent.putExtra(StringDecoder.decode(""), true);
        } catch (Exception e) {
            return null;
        }
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
