/*
 * A static logger shared across the process: each call compares its level with the current
 * threshold and, if it is at or above it, passes the text to the current LogSink. The sink starts
 * as a LogcatSink and setSink can replace it. A separate timer facility runs only when the
 * threshold is 1 or lower. It records a start time for each id and writes the elapsed milliseconds
 * when endTimer gets that id.
 */
package com.xiaomi.log;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.hunting.matrix_callershow.StringDecoder;

public abstract class Logger2 {

    /**
     * This is the threshold. The default 2 drops logVerbose (0) and logDebug (1), and it also
     * switches the timers off.
     */
    private static int level = 2;
    private static LogSink sink = new LogcatSink();

    public static int getLevel() {
        return level;
    }

    public static void setLevel(int level) {
        // 此时log级别还没有设置
        if (level < 0 || level > 5)
            log(2, StringDecoder.decode("") + level);
        Logger2.level = level;
    }

    public static void log(int level, String content) {
        // The comparison is inclusive: with threshold 2, level 2 is written and level 1 is not.
        if (level >= getLevel()) {
            sink.write(content);
        }
    }

    public static void logWithCause(int level, String content, Throwable cause) {
        if (level >= getLevel()) {
            sink.write(content, cause);
        }
    }

    public static void logThrowable(int level, Throwable throwable) {
        if (level >= getLevel()) {
            sink.write("", throwable);
        }
    }

    public static void setSink(LogSink sink) {
        Logger2.sink = sink;
    }

    private static final HashMap<Integer, Long> timerStarts = new HashMap<Integer, Long>();
    private static final HashMap<Integer, String> timerNames = new HashMap<Integer, String>();
    /**
     * startTimer returns this when timing is off. endTimer finds no entry for it and does nothing.
     */
    private static final Integer NO_TIMER = -1;
    private static AtomicInteger timerIds = new AtomicInteger(1);

    /**
     * 多线程获取Timer id必须原子化
     *
     * @param name 耗时操作的描述或tag
     * @return timer id
     */
    public static Integer startTimer(String name) {
        if (getLevel() <= 1) {
            // The counter starts at 1, so the first id is 2. The atomic increment keeps ids unique
            // across threads.
            Integer timerId = timerIds.incrementAndGet();
            long intervalMillis = System.currentTimeMillis();
            timerStarts.put(timerId, intervalMillis);
            timerNames.put(timerId, name);
            sink.write(name + StringDecoder.decode(""));
            return timerId;
        }
        return NO_TIMER;
    }

    /**
     * 结束定时器时，释放并回收已保存的相关变量
     *
     * @param timerId 由{@link #startTimer(String)} 返回的值
     */
    public static void endTimer(Integer timerId) {
        if (getLevel() <= 1) {
            // Unknown or already-ended ids, NO_TIMER among them, return here. The removes below
            // free both entries, so a second endTimer with the same id does nothing.
            if (!timerStarts.containsKey(timerId)) {
                return;
            }
            long timerStart = timerStarts.remove(timerId);
            String name = timerNames.remove(timerId);
            // Example: started at 1000 ms and ended at 1250 ms, this writes 250.
            long intervalMillis = System.currentTimeMillis() - timerStart;
            sink.write(name + StringDecoder.decode("") + intervalMillis + StringDecoder.decode(""));
        }
    }

    public static void logWithThread(String log) {
        log(2, StringDecoder.decode("") + Thread.currentThread().getId() + StringDecoder.decode("") + log);
    }

    public static void logError(String log, Throwable th) {
        logWithCause(4, log, th);
    }

    public static void logError(Throwable th) {
        logThrowable(4, th);
    }

    public static void logVerbose(String log) {
        log(0, log);
    }

    public static void logDebug(String log) {
        log(1, StringDecoder.decode("") + Thread.currentThread().getId() + StringDecoder.decode("") + log);
    }

    public static void logError(String log) {
        log(4, log);
    }

}
