package com.daltedex.module_callershow.util.RxBus.events;

public class TpdTabChangeEvent {
    private final int targetIndex;

    public TpdTabChangeEvent(int targetIndex) {
        this.targetIndex = targetIndex;
    }

    public int getTargetIndex() {
        return targetIndex;
    }
}
