/*
 * Public current and limit, set together by the constructor and freely writable afterwards.
 */
package com.daltedex.lottery.model.bean;

/**
 * A task's progress as the coins tab records it on leaving.
 */
public class TaskRecordBean {
    public int current;
    public int limit;

    public TaskRecordBean(int current, int limit) {
        this.current = current;
        this.limit = limit;
    }
}
