/*
 * Reuses the parent's update and refresh handling with its own fixed title, and turns a tap into a
 * broadcast back to itself. It also announces the first placed widget on CsBus.
 */
package com.daltedex.module_callershow.dtplugin;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.util.RxBus.CsBus;

/** The Kuaishou desktop widget: a tap opens the app's Kuaishou tab. */
public class KsDtWidgetProvider extends CallerShowDtWidgetProvider {
    private static final String ACTION_OPEN_KS = "com.daltedex.module_callershow.dtplugin.OPEN_KS";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The tap broadcast is consumed here; other actions, including refresh, go on to the
        // parent.
        if (ACTION_OPEN_KS.equals(intent.getAction())) {
            CallerEntry.goToKsTab();
            return;
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onEnabled(Context context) {
        // The system calls onEnabled only when the first widget of this provider is placed, not
        // for later copies.
        CsBus.getIns().post(new EventKsWidget());
    }

    @Override
    RemoteViews buildViews(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.cs_dt_widget);
        views.setTextViewText(R.id.dt_widget_title, context.getString(R.string.cs_dt_widget_ks));
        Intent open = new Intent(context, KsDtWidgetProvider.class).setAction(ACTION_OPEN_KS);
        views.setOnClickPendingIntent(R.id.dt_widget_root,
                PendingIntent.getBroadcast(context, 0, open, PendingIntent.FLAG_IMMUTABLE));
        return views;
    }
}
