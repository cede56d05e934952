/*
 * Builds the widget's views from the show set now. It applies them both on the standard update
 * broadcast and on the hourly refresh action the manager schedules; KsDtWidgetProvider reuses this
 * by overriding buildViews.
 */
package com.daltedex.module_callershow.dtplugin;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.incomingcall.CallerShowUtil;

/** The caller-show desktop widget: the name of the show set now; a tap opens the app. */
public class CallerShowDtWidgetProvider extends AppWidgetProvider {
    static final String ACTION_REFRESH = "com.daltedex.module_callershow.dtplugin.REFRESH";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The refresh action is handled here and not passed to super, which only dispatches the
        // standard widget broadcasts.
        if (ACTION_REFRESH.equals(intent.getAction())) {
            refresh(context);
            return;
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        appWidgetManager.updateAppWidget(appWidgetIds, buildViews(context));
    }

    void refresh(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Updating by component name covers every placed widget of this class, so no widget ids
        // are needed.
        manager.updateAppWidget(new ComponentName(context, getClass()), buildViews(context));
    }

    RemoteViews buildViews(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.cs_dt_widget);
        String title = CallerShowUtil.getCurrentShow().getTitle();
        // With no show set the title is empty, so the widget shows the default caller-show text.
        views.setTextViewText(R.id.dt_widget_title, TextUtils.isEmpty(title) ? context.getString(R.string.cs_dt_widget_callershow) : title);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // When the package has no launch activity, the widget gets no tap action.
        if (launch != null) {
            views.setOnClickPendingIntent(R.id.dt_widget_root,
                    PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        return views;
    }
}
