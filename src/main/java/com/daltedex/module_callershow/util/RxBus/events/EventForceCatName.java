package com.daltedex.module_callershow.util.RxBus.events;

public class EventForceCatName {
    private final String forceCatName;

    public EventForceCatName(String forceCatName) {
        this.forceCatName = forceCatName;
    }

    public String getForceCatName() {
        return forceCatName;
    }
}
