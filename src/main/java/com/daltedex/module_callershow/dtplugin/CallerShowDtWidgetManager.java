/*
 * Decides whether to offer desktop widgets and asks the launcher to pin the caller-show or Ks
 * widget. It also schedules an hourly broadcast that makes the caller-show widget rebuild its
 * views.
 */
package com.daltedex.module_callershow.dtplugin;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.daltedex.module_callershow.CallerEntry;

/** The desktop widgets ("plug-ins"): whether to offer them, adding them, and refreshing them hourly. */
public class CallerShowDtWidgetManager {
    private static final String CONTROLLER_KEY_PLUGIN_GUIDE = "callershow_dt_plugin_guide";

    /** The host's controller switches the widget guide on. */
    public static boolean isPlunginGuideEnable() {
        // parseBoolean is true only for the text true, in any case, so a missing controller value
        // reads as false.
        return Boolean.parseBoolean(CallerEntry.getControllerValue(CONTROLLER_KEY_PLUGIN_GUIDE));
    }

    /** The launcher can add a widget at the app's request. */
    public static boolean isDestWidgetAutoAddEnable(Context context) {
        // Pinning needs API 26 or later and a launcher that supports it; below 26 the manager call
        // is never reached.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && AppWidgetManager.getInstance(context).isRequestPinAppWidgetSupported();
    }

    public static void addDestWidget(Activity activity) {
        requestPin(activity, CallerShowDtWidgetProvider.class);
    }

    public static void addKsDestWidget(Activity activity) {
        requestPin(activity, KsDtWidgetProvider.class);
    }

    private static void requestPin(Activity activity, Class<?> provider) {
        if (activity != null && isDestWidgetAutoAddEnable(activity)) {
            // When the activity is null or pinning is unsupported, nothing is requested.
            AppWidgetManager.getInstance(activity).requestPinAppWidget(new ComponentName(activity, provider), null, null);
        }
    }

    public static void startWidgetTimer(Context context) {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarm == null) {
            return;
        }
        Intent refresh = new Intent(context, CallerShowDtWidgetProvider.class)
                .setAction(CallerShowDtWidgetProvider.ACTION_REFRESH);
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every call, so
        // scheduling again replaces the earlier alarm instead of adding a second one.
        PendingIntent operation = PendingIntent.getBroadcast(context, 0, refresh,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // RTC alarms don't wake the device, and inexact repeating lets the system batch them; the
        // first one fires an hour from now.
        alarm.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR,
                AlarmManager.INTERVAL_HOUR, operation);
    }

    public static void updateKsWidget(Context context) {
        // A bare provider instance is enough, because refresh targets the component of its own
        // class. This rebuilds every placed Ks widget with the Ks views.
        new KsDtWidgetProvider().refresh(context);
    }
}
