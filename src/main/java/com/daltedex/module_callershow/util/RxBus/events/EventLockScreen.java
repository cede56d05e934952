package com.daltedex.module_callershow.util.RxBus.events;

import android.app.Activity;

public class EventLockScreen {
    public final Activity activity;

    public EventLockScreen(Activity activity) {
        this.activity = activity;
    }
}
