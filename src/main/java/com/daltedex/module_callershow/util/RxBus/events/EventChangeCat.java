package com.daltedex.module_callershow.util.RxBus.events;

public class EventChangeCat {
    public int catId;

    public EventChangeCat(int catId) {
        this.catId = catId;
    }
}
