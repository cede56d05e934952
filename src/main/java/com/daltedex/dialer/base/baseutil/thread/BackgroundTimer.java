/*
 * Runs repeating tasks one after another on a single daemon Timer thread, so a slow task delays
 * the rest.
 */
package com.daltedex.dialer.base.baseutil.thread;

import java.util.Timer;
import java.util.TimerTask;

/**
 * One background timer for the app's repeating tasks.
 */
public class BackgroundTimer {
    private static final Timer sTimer = new Timer("BackgroundTimer", true);

    public static void schedule(TimerTask task, long delay, long period) {
        sTimer.schedule(task, delay, period);
    }
}
