/*
 * Wraps service start, service binding, notification building and APK install so the same calls
 * work on both sides of the Android O and N behaviour changes. Most methods check both the running
 * SDK level and the app's targetSdkVersion, and use the newer API only when both reach O (or N in
 * installApk). notifyNotification builds through getNotification and then posts the result. When
 * startService fails to start TService, it hands the intent to AndroidOHandler, which re-sends it
 * as a broadcast inside the package. Every method is static and the class keeps no state.
 */
package com.daltedex.smartdialer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.lottery.R;
import com.daltedex.smartdialer.utils.PackageUtil;

import java.io.File;

public class AndroidOAdapter {

    /**
     * Binds TService and RService with BIND_AUTO_CREATE, which creates each service without a
     * startService call. Both bindings are made on the application context and never unbound.
     * Returns at once unless both the device level and the target SDK are O or higher.
     */
    public static void bindAllService(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || BaseUtil.getAppContext().getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.O) {
            return;
        }
        Context app_context = context.getApplicationContext();
        Log.d("AndroidOAdapter", "bindAllService...");

        Intent service = new Intent(app_context, TService.class);
        // The connection callbacks are empty: the binding only keeps the service created, and the
        // binder it delivers is never used.
        app_context.getApplicationContext().bindService(service, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);

        Intent rservice = new Intent(app_context, RService.class);
        app_context.getApplicationContext().bindService(rservice, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * Starts the service and swallows any failure; a null intent is ignored. The intent needs an
     * explicit component, because its class name is read for logging before the start.
     */
    public static void startService(Context context, Intent intent) {

        if (intent == null) {
            return;
        }

        Log.d("AndroidOAdapter", " startService:" + intent.getComponent().getClassName() + ", " + intent.getAction());

        try {
            context.startService(intent);
        } catch (Exception e) {
            Log.d("AndroidOAdapter", " startService Exception:" + e.getMessage());
            // Only a failed TService start is rerouted: its action and nested "intent" extra go
            // out as a package-local broadcast through AndroidOHandler. Other services are just
            // logged.
            if ("com.daltedex.smartdialer.TService".equals(intent.getComponent().getClassName())) {
                AndroidOHandler.getInst().sendBroadcastReceiver(intent);
            }
            e.printStackTrace();
        }
    }

    /**
     * Builds but does not post a notification from the params. With O on both the device and the
     * target, it creates the channel named in the params and uses the platform builder. Otherwise
     * it uses NotificationCompat with legacy defaults. A null notificationManager only skips
     * channel creation.
     */
    public static Notification getNotification(Context context, android.app.NotificationManager notificationManager, NotificationParams notificationParams) {
        Notification notification;
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                && TPApplication.getAppContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = null;

            int channelPropority = NotificationManager.IMPORTANCE_DEFAULT;
            // A flags value of 32 or more raises the channel to IMPORTANCE_HIGH: for example, 34
            // gives HIGH and 16 keeps DEFAULT. On this path flags are used only here and are not
            // copied onto the notification.
            if (notificationParams.flags >= 32) {
                channelPropority = NotificationManager.IMPORTANCE_HIGH;
            }
            mChannel = new NotificationChannel(notificationParams.channelID,
                    notificationParams.channelName,
                    channelPropority);

            mChannel.enableVibration(notificationParams.isVibrationOn);

            // With isRingOn false the channel is muted; otherwise it keeps the system default
            // sound.
            if (!notificationParams.isRingOn) {
                mChannel.setSound(null, null);
            }

            if (notificationManager != null) {
                // An IllegalArgumentException from channel creation is printed and ignored, so the
                // notification is still built against the channel ID.
                try {
                    notificationManager.createNotificationChannel(mChannel);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

            Notification.Builder builder = new Notification.Builder(context, notificationParams.channelID);
            builder.setTicker(notificationParams.ticker)
                    .setContentTitle(notificationParams.title)
                    .setContentText(notificationParams.content)
                    .setOngoing(notificationParams.ongoing)
                    .setAutoCancel(notificationParams.couldCancel);

            // Without a large icon a default drawable becomes the small icon, and a positive
            // smallIcon resource then overrides it. With a large icon and smallIcon 0, no small
            // icon is set.
            if (notificationParams.largeIcon != null) {
                builder.setLargeIcon(notificationParams.largeIcon);
            } else {
                builder.setSmallIcon(com.daltedex.lottery.R.drawable.shortcut_icon);
            }
            if (notificationParams.smallIcon > 0) {
                builder.setSmallIcon(notificationParams.smallIcon);
            }
            if (notificationParams.intent != null) {
                builder.setContentIntent(notificationParams.intent);
            }
            if (notificationParams.deleteIntent != null) {
                builder.setDeleteIntent(notificationParams.deleteIntent);
            }
            if (notificationParams.remoteViews != null) {
                builder.setCustomContentView(notificationParams.remoteViews);
            }
            // A when value of 0 or less keeps the builder's default timestamp.
            if (notificationParams.when > 0) {
                builder.setWhen(notificationParams.when);
            }
            notification = builder.build();
        } else {
            // Builds the legacy defaults mask. Vibration adds both vibrate and sound, and ring
            // adds sound, so either flag yields sound; both false gives 0.
            int defaults = 0;
            if (notificationParams.isVibrationOn) {
                defaults |= Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND;
            }
            if (notificationParams.isRingOn) {
                defaults |= Notification.DEFAULT_SOUND;
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setTicker(notificationParams.ticker)
                    .setContentTitle(notificationParams.title)
                    .setContentText(notificationParams.content)
                    .setOngoing(notificationParams.ongoing)
                    .setAutoCancel(notificationParams.couldCancel)
                    .setDefaults(defaults);

            if (notificationParams.largeIcon != null) {
                builder.setLargeIcon(notificationParams.largeIcon);
            } else {
                builder.setSmallIcon(R.drawable.icon_dialer);
            }
            if (notificationParams.smallIcon > 0) {
                builder.setSmallIcon(notificationParams.smallIcon);
            }
            if (notificationParams.intent != null) {
                builder.setContentIntent(notificationParams.intent);
            }
            if (notificationParams.deleteIntent != null) {
                builder.setDeleteIntent(notificationParams.deleteIntent);
            }
            if (notificationParams.remoteViews != null) {
                builder.setCustomContentView(notificationParams.remoteViews);
            }
            if (notificationParams.when > 0) {
                builder.setWhen(notificationParams.when);
            }
            notification = builder.build();
            // A positive flags value replaces the whole flags field, including the ongoing and
            // auto-cancel bits the builder set.
            if (notificationParams.flags > 0) {
                notification.flags = notificationParams.flags;
            }
        }

        return notification;
    }

    /**
     * Passes the same manager to getNotification, so the channel exists before notify runs. Posts
     * under notificationID, replacing any notification already shown with that ID. A missing
     * manager posts nothing, and a posting exception is logged.
     */
    public static void notifyNotification(Context appContext, NotificationParams notificationParams) {
        android.app.NotificationManager notificationManager = (android.app.NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = getNotification(appContext, notificationManager, notificationParams);

        if (notificationManager != null) {
            try {
                notificationManager.notify(notificationParams.notificationID, notification);
            } catch (Exception e) {
                TLog.printStackTrace(e);
            }
        }
    }

    /**
     * Opens the system installer for an existing APK. A null or missing file does nothing, and any
     * exception during the launch is logged. FLAG_ACTIVITY_NEW_TASK is needed because the activity
     * is started from the application context.
     */
    public static void installApk(File apk) {
        if (apk == null || !apk.exists()) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    && TPApplication.getAppContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
                Uri apkFileUri = FileProvider.getUriForFile(BaseUtil.getAppContext(),
                        PackageUtil.getPackageName(BaseUtil.getAppContext()) + ".fileprovider", apk);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkFileUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.parse("file://" + apk.toString()), "application/vnd.android.package-archive");
            }

            BaseUtil.getAppContext().startActivity(intent);
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
    }

}
