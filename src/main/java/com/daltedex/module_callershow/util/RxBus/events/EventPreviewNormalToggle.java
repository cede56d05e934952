package com.daltedex.module_callershow.util.RxBus.events;

public class EventPreviewNormalToggle {
    private final boolean inPreviewMode;

    public EventPreviewNormalToggle(boolean inPreviewMode) {
        this.inPreviewMode = inPreviewMode;
    }

    public boolean isInPreviewMode() {
        return inPreviewMode;
    }
}
