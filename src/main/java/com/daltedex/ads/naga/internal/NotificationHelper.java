/*
 * Builds and posts the ongoing, low-priority notifications used for downloads. The constructor
 * looks up the NotificationManager by a decoded service name. createBuilder returns a preset
 * builder that callers fill in. notifyWithChannel creates the channel on Android O and later and
 * then posts the notification. The builder's channel id and the created channel's id are both
 * decoded strings, and on O and later the notification shows only if they match.
 */
package com.daltedex.ads.naga.internal;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

import com.daltedex.ads.naga.R;
import com.hunting.matrix_callershow.StringDecoder;

public abstract class NotificationHelper {

    public NotificationManager notificationManager;
    public Context context;

    public NotificationHelper(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(StringDecoder.decode(""));
    }

    @NonNull
    public NotificationCompat.Builder createBuilder() {
        // Title, text, content intent and style start as null for callers to set. Ongoing with
        // auto-cancel off keeps the notification from being swiped or tapped away. Only-alert-once
        // limits the default sound to the first post, not each progress update. Secret visibility
        // hides it on a secure lock screen.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, StringDecoder.decode(""))
                .setContentTitle(null)
                .setContentText(null)
                .setContentIntent(null)
                .setSmallIcon(R.drawable.__naga__small_icon_download)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setTicker(context.getString(R.string.naga_download_notification_ticker))
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setCategory(StringDecoder.decode(""))
                .setAutoCancel(false)
                .setVisibility(Notification.VISIBILITY_SECRET)
                .setStyle(null);

        return builder;
    }

    public void notifyWithChannel(Notification notification, int progress) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = context.getString(R.string.naga_download_notification_name);
            String id = StringDecoder.decode("");
            int importance = NotificationManager.IMPORTANCE_LOW;
            // Creating a channel that already exists with the same values does nothing, so this
            // step can run on every call.
            NotificationChannel channel = new NotificationChannel(id, name, importance);
            channel.setDescription(context.getString(R.string.naga_download_notification_desc));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        // progress is used as the notification id. Calls with the same value replace one
        // notification, while different values post separate ones.
        notificationManager.notify(progress, notification);
    }
}
