package com.daltedex.module_callershow.util.RxBus.events;

public class EventCoinTask {
    private final String taskId;

    public EventCoinTask(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }
}
