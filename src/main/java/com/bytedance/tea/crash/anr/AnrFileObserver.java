/*
 * Watches a path for finished writes and reports a matching one to an AnrListener as an ANR event,
 * then ignores further events for five seconds. The volatile ready flag is shared between the
 * observer's callback thread and a short-lived ResetThread that sleeps and then sets it back.
 */
package com.bytedance.tea.crash.anr;

import android.os.FileObserver;
import android.os.SystemClock;
import android.text.TextUtils;

import com.hunting.matrix_callershow.StringDecoder;

/**
 * Anr 事件监听
 */
public class AnrFileObserver extends FileObserver {
    private final int timeoutMs = 5000;//两次Anr的日志产生时间大于 5s
    private volatile boolean ready = true;
    final private AnrListener listener;
    /**
     * Sleeps delayMs on its own thread so the observer callback is not blocked, then reopens the
     * gate.
     */
    private final class ResetThread extends Thread {
        private int delayMs;
        ResetThread(int delay) {
            delayMs = delay;
        }
        @Override
        public void run() {
            SystemClock.sleep(delayMs);
            ready = true;
        }
    }
    public AnrFileObserver(AnrListener listener, String file, int mask) {
        super(file, mask);
        if (listener == null || TextUtils.isEmpty(file)) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        this.listener = listener;
    }

    @Override
    public void onEvent(int event, String path) {
        // Only CLOSE_WRITE events with a non-empty path get through, and only while ready is true.
        // The path must also contain a fixed marker.
        if (!ready || event != FileObserver.CLOSE_WRITE || TextUtils.isEmpty(path)) {
            return;
        }
        if (!path.contains(StringDecoder.decode(""))) {
            return;
        }
        if (listener != null) {
            // The gate closes before the callback, so events during the callback and the following
            // 5000 ms are dropped.
            ready = false;
            listener.onAnr(200, StringDecoder.decode("") + path, 80);
            // 5 秒内不触发回调，避免重复产生
            new ResetThread(timeoutMs).start();
        }
    }
}
