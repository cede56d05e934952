/*
 * Base for Runnables that an Android Handler runs on its own thread. Subclasses supply run() and
 * can repost themselves with scheduleAfter, using the stored interval as the gap between retries.
 */
package com.bytedance.tea.crash.schedule;

import android.os.Handler;

public abstract class DelayedTask implements Runnable {

    private final long delayMillis;

    private final long intervalMillis;

    private Handler handler;

    DelayedTask(Handler handler, long delayMillis, long intervalMillis) {
        this.handler = handler;
        this.delayMillis = delayMillis;
        this.intervalMillis = intervalMillis;
    }

    /**
     * Uses the delay given to the constructor; zero or a negative delay posts the task to run as
     * soon as the handler's queue reaches it.
     */
    void schedule() {
        if (getDelayMillis() > 0) {
            handler.postDelayed(this, getDelayMillis());
        } else {
            handler.post(this);
        }
    }

    void scheduleAfter(long delay) {
        if (delay > 0) {
            handler.postDelayed(this, delay);
        } else {
            handler.post(this);
        }
    }

    long getDelayMillis() {
        return delayMillis;
    }

    long getIntervalMillis() {
        return intervalMillis;
    }
}
