package com.daltedex.module_callershow.util.RxBus.events;

public class EventMarkedChanged {
    private final int showId;
    private final boolean stillMarked;

    public EventMarkedChanged(int showId, boolean stillMarked) {
        this.showId = showId;
        this.stillMarked = stillMarked;
    }

    public int getShowId() {
        return showId;
    }

    public boolean isStillMarked() {
        return stillMarked;
    }
}
