package com.daltedex.module_callershow.util.RxBus.events;

public class EventCurrentUsingChanged {
    private final int currentUsingItemId;

    public EventCurrentUsingChanged(int currentUsingItemId) {
        this.currentUsingItemId = currentUsingItemId;
    }

    public int getCurrentUsingItemId() {
        return currentUsingItemId;
    }
}
