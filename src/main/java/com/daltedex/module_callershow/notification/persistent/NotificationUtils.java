/*
 * Builds and posts a persistent status-bar notification that shows the caller show in use, using a
 * custom layout. Its click area opens either MyCallerShowActivity or a category screen, and its
 * body opens a main screen. updateOngoingNotification checks a stored switch and a
 * manufacturer/Android 8.x condition, builds the notification with generateOngoingNotification,
 * marks it ongoing and non-clearable, and posts it. Every post and cancel uses ONGOING_NOTI_ID, so
 * at most one of these notifications exists at a time. refreshNoti cancels that id and then posts
 * again.
 */
package com.daltedex.module_callershow.notification.persistent;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.constants.NewStatRecorder;
import com.daltedex.module_callershow.incomingcall.CallerShowUtil;
import com.daltedex.module_callershow.mycallershow.MyCallerShowActivity;
import com.hunting.matrix_callershow.StringDecoder;

public class NotificationUtils {
    private static final String TAG = StringDecoder.decrypt("");
    /**
     * Shared by notify and cancel, and also used as the request code of the main-screen
     * PendingIntent.
     */
    private static final int ONGOING_NOTI_ID = 443;
    private static final int TYPE_WITHOUT_LOGO = 1;
    private static final int TYPE_WITH_LOGO = 2;

    /**
     * The old notification is removed first, even when updateOngoingNotification then returns
     * early, so a refresh with the switch off leaves no notification.
     */
    public static void refreshNoti(Context context) {
        cancelNoti(context);
        updateOngoingNotification(context);
    }

    public static void updateOngoingNotification(Context context) {
        if (null == context) {
            return;
        }
        // The stored switch defaults to true when it was never set, so the notification is posted
        // unless it has been turned off.
        if (!PrefUtil.getKeyBoolean(StringDecoder.decrypt(""), true)) {
            return;
        }
        // Posting is skipped for one manufacturer when the OS is exactly API 26 or API 27.
        if (StringDecoder.decrypt("").equals(Build.MANUFACTURER)
                && (Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1)) {
            TLog.i(TAG, StringDecoder.decrypt(""));
            return;
        }
        TLog.i(TAG, StringDecoder.decrypt(""));
        NewStatRecorder.recordNotificationEvent(StringDecoder.decrypt(""), null);
        Notification notification = generateOngoingNotification(context);
        // These flags are added on top of setOngoing(true), so swipe and clear-all cannot dismiss
        // the notification.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;
        NotificationManagerCompat.from(context.getApplicationContext()).notify(ONGOING_NOTI_ID, notification);
    }

    /**
     * Precondition: context is non-null. CallerShowUtil.getCurrentShow() is called up to twice and
     * its result is used without a null check.
     */
    public static Notification generateOngoingNotification(Context context) {
        Notification notification;
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.cs_ongoing_notification_with_logo);

        String title = CallerShowUtil.getCurrentShow().getTitle();
        // Fallback category for a show with no title. catId 0 opens MyCallerShowActivity, and any
        // other value opens the category screen with catId as an extra. For example, an untitled
        // show gives 13 and goes to the category screen.
        int catId = 13;

        // With no title, placeholder texts fill the name and click views and the show-name view is
        // hidden.
        if (TextUtils.isEmpty(title)) {
            remoteViews.setTextViewText(R.id.tv_noti_name, StringDecoder.decrypt(""));
            remoteViews.setTextViewText(R.id.noti_click, StringDecoder.decrypt(""));
            remoteViews.setViewVisibility(R.id.tv_show_name, View.GONE);
        } else {
            catId = CallerShowUtil.getCurrentShow().getCatId();
            remoteViews.setTextViewText(R.id.tv_show_name, title);
        }

        // A missing timestamp reads as 0, which DateUtils.isToday never matches, so the "new"
        // badge shows until a timestamp from today is stored.
        long date = PrefUtil.getKeyLong(StringDecoder.decrypt(""), 0L);

        if (!DateUtils.isToday(date)) {
            remoteViews.setViewVisibility(R.id.fl_noti_new, View.VISIBLE);
        }

        Intent intentPage = new Intent();
        if (catId == 0) {
            TLog.i(TAG, StringDecoder.decrypt(""));
            intentPage.setClassName(StringDecoder.decrypt(""), MyCallerShowActivity.class.getName());
        } else {
            intentPage.setClassName(StringDecoder.decrypt(""),
                    StringDecoder.decrypt(""));
            intentPage.putExtra(StringDecoder.decrypt(""), catId);
        }

        // Request code 421 differs from the main intent's ONGOING_NOTI_ID, so the two
        // PendingIntents stay separate. FLAG_UPDATE_CURRENT replaces the stored catId extra on
        // each rebuild.
        PendingIntent pendingIntentPage = PendingIntent.getActivity(context, 421, intentPage, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.noti_click, pendingIntentPage);

        Intent intentMain = new Intent();
        intentMain.setClassName(StringDecoder.decrypt(""),
                StringDecoder.decrypt(""));
        intentMain.putExtra(StringDecoder.decrypt(""), true);
        PendingIntent pendingIntentMain = PendingIntent.getActivity(context, ONGOING_NOTI_ID, intentMain, PendingIntent.FLAG_UPDATE_CURRENT);

        // Returns null below API 26, where NotificationCompat.Builder ignores the channel id.
        String channelId = createNotificationChannel(context, TYPE_WITH_LOGO);
        notification = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.shortcut_icon)
                .setAutoCancel(false)
                .setContentIntent(pendingIntentMain)
                .setShowWhen(false)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setCustomContentView(remoteViews)
                .build();


        return notification;
    }

    public static void cancelNoti(Context context) {
        NotificationManagerCompat.from(context.getApplicationContext()).cancel(ONGOING_NOTI_ID);
    }

    /**
     * Registers a low-importance channel with no sound or vibration that shows publicly on the
     * lock screen, and returns its id. The type argument is not read. Re-registering an existing
     * id is allowed by Android and does not lower a user's changed settings.
     */
    private static String createNotificationChannel(Context context, int type) {
        // Notification channels exist only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = StringDecoder.decrypt("");
            CharSequence name = StringDecoder.decrypt("");
            String description = StringDecoder.decrypt("");
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(description);
            channel.enableVibration(false);
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(StringDecoder.decrypt(""));
            notificationManager.createNotificationChannel(channel);
            return channelId;
        }
        return null;
    }


}
