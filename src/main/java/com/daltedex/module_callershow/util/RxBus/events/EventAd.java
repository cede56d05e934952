package com.daltedex.module_callershow.util.RxBus.events;

import android.view.View;

import com.daltedex.ads.platform.AD;

public class EventAd {
    public final int type;
    public final AD ad;
    public final View view;

    public EventAd(int type, AD ad, View view) {
        this.type = type;
        this.ad = ad;
        this.view = view;
    }
}
