/*
 * Declares the hooks the commercial code calls on its host app. They supply the auth token,
 * controller values, control-server data per traffic unit, the application context, time checks
 * and the fortune wheel's traffic units.
 */
package com.daltedex.dialer.commercial;

import android.app.Activity;
import android.content.Context;

import com.daltedex.dialer.commercial.fortune.model.FortuneAdTuModel;

import rx.Observable;

/**
 * What the commercial code needs from the app that hosts it.
 */
public abstract class AbsCommercialWrapper {
    public abstract void openAssetCenter(Activity activity, String eventSource);

    public abstract String getAuthToken();

    public abstract String getControlResult(String controlName);

    /** Emits the control-server data of a traffic unit. */
    public abstract Observable getControlData(int tu);

    /**
     * The NetworkUtil classes get the connectivity service through this context.
     */
    public abstract Context getApplication();

    public abstract boolean isTimeValid(String time);

    public abstract void setTime(String time);

    public abstract FortuneAdTuModel getTuModel();

    /** The app name VIP is sold under; none unless the app says so. */
    public String getVIPAppName() {
        // Callers must handle null unless a subclass overrides this.
        return null;
    }
}
