package com.daltedex.module_callershow.util.RxBus.events;

public class EventForceCatId {
    private final int forceCatId;

    public EventForceCatId(int forceCatId) {
        this.forceCatId = forceCatId;
    }

    public int getForceCatId() {
        return forceCatId;
    }
}
