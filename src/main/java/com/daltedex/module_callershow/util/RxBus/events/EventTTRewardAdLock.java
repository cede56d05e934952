package com.daltedex.module_callershow.util.RxBus.events;

public class EventTTRewardAdLock {
    private final boolean showDisplay;

    public EventTTRewardAdLock(boolean showDisplay) {
        this.showDisplay = showDisplay;
    }

    public boolean shouldShowDisplay() {
        return showDisplay;
    }
}
