/*
 * Thin overloads in front of StatRecorder: the ones without a path forward to their path-taking
 * twins with PATH_LOTTERY.
 */
package com.daltedex.lottery.usage;

import com.daltedex.dialer.base.stat.StatRecorder;

import java.util.HashMap;
import java.util.Map;

/**
 * Usage records of the lottery and coins module, handed to {@link StatRecorder}. Records without a
 * path go to the module's own path.
 */
public class LotteryStatRecorder {
    public static final String PATH_LOTTERY = "path_lottery";
    private static final String KEY_EVENT = "event";

    public static void record(String key, Object value) {
        record(PATH_LOTTERY, key, value);
    }

    public static void record(String path, String key, Object value) {
        StatRecorder.record(path, key, value);
    }

    public static void recordEvent(String event) {
        recordEvent(PATH_LOTTERY, event);
    }

    public static void recordEvent(String path, String event) {
        StatRecorder.recordEvent(path, event);
    }

    public static void recordEvent(String event, Map<String, Object> values) {
        recordEvent(PATH_LOTTERY, event, values);
    }

    public static void recordEvent(String path, String event, Map<String, Object> values) {
        // The values are copied, so the caller's map is never changed, and null gives a map that
        // holds only the event.
        Map<String, Object> map = values == null ? new HashMap<>() : new HashMap<>(values);
        // Put last, so an "event" entry in values is overwritten; for example, {"event":"x","n":1}
        // with event "y" records {"event":"y","n":1}.
        map.put(KEY_EVENT, event);
        StatRecorder.record(path, map);
    }
}
