/*
 * Turns a tag and a map of values into usage records and hands them to UsageRecorder, with static
 * state shared by every caller. initialize must run first: until it sets the channel flag, record,
 * recordWithType and realTimeSend throw IllegalArgumentException, and once the flag is true they
 * drop everything silently. On the record paths the map gets a fresh TIMESTAMP, may be logged,
 * gets the SDK level and any available AutoTracker values, and is then passed to UsageRecorder.
 * recordActive and recordRADU skip the channel check and use their own usage-type fields, which
 * this class sets only at load.
 */
package com.daltedex.dialer.base.stat;

import android.os.Build;

import com.cloud.autotrack.tracer.AutoTracker;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.ubt.TracerWrapper;
import com.daltedex.usage.AbsUsageAssist;
import com.daltedex.usage.UsageRecorder;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class StatRecorder {

    public static final String COST = StringDecoder.decode("");
    public static final String TYPE = StringDecoder.decode("");
    public static final String FROM = StringDecoder.decode("");
    public static final String SOURCE = StringDecoder.decode("");
    public static final String NAME = StringDecoder.decode("");
    public static final String STATUS = StringDecoder.decode("");
    public static final String UNIQUE = StringDecoder.decode("");
    public static final String TIMESTAMP = StringDecoder.decode("");
    public static final String EVENT = StringDecoder.decode("");
    public static final String PATH_APP_KEEP_PAGE_ACTIVE = StringDecoder.decode("");
    public static final String PATH_TECH = StringDecoder.decode("");

    private static final String TAG = StringDecoder.decode("");

    /**
     * Stays null until initialize runs; the Boolean wrapper lets the unset state be told apart
     * from false.
     */
    private static Boolean sIsGoogleChannel = null;
    private static String mUsageType = StringDecoder.decode("");
    private static String mEdenUsageType = StringDecoder.decode("");
    private static String mRADUUsageType = StringDecoder.decode("");


    /**
     * Tags for which record(tag, key, value) writes a second record; filled once by the static
     * block below.
     */
    private static Set<String> sBlockListPath = new HashSet<>(0);

    static {
        sBlockListPath.add(StringDecoder.decode(""));
        sBlockListPath.add(StringDecoder.decode(""));
        sBlockListPath.add(StringDecoder.decode(""));
        sBlockListPath.add(StringDecoder.decode(""));
    }

    /**
     * Must run before record, recordWithType or realTimeSend; it sets only mUsageType, not
     * mEdenUsageType or mRADUUsageType.
     */
    public static void initialize(String usageType, AbsUsageAssist usageAssist, boolean isGoogleChannel) {
        UsageRecorder.initialize(usageAssist);
        sIsGoogleChannel = isGoogleChannel;
        mUsageType = usageType;
    }


    public static void recordEvent(String tag, String action) {
        Map<String, Object> map = new HashMap<>();
        map.put(EVENT, action);

        record(tag, map);
    }

    /**
     * Writes into the caller's map (timestamp and extra values), so an unmodifiable map makes put
     * throw UnsupportedOperationException.
     */
    public static void record(String tag, Map<String, Object> map) {
        if (sIsGoogleChannel == null) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }

        if (sIsGoogleChannel) {
            return;
        }

        // Overwrites any TIMESTAMP the caller supplied with the current wall-clock time.
        map.put(TIMESTAMP, System.currentTimeMillis());
        if (BaseUtil.getAdapter().isStrictDebugMode()) {
            TLog.i(TAG, String.format(StringDecoder.decode(""), tag, map));
        }

        // Because TIMESTAMP was just added, this runs at least once, and it logs the tag again for
        // every key: a caller map with two entries gives three keys and six log lines.
        for (String key : map.keySet()) {
            TLog.i(TAG, StringDecoder.decode("") + tag);
            TLog.i(TAG, StringDecoder.decode(""), key, map.get(key));
        }

        // Added after logging, so the SDK and tracker values never appear in the log lines above.
        putAdditionalValue(map);

        UsageRecorder.record(mUsageType, tag, map);
    }

    /**
     * Has no channel check, so it records even before initialize and on the Google channel.
     */
    public static void recordActive(String tag, Map<String, Object> map) {
        map.put(TIMESTAMP, System.currentTimeMillis());
        if (BaseUtil.getAdapter().isStrictDebugMode()) {
            TLog.i(TAG, String.format(StringDecoder.decode(""), tag, map));
        }
        UsageRecorder.record(mEdenUsageType, tag, map);
    }

    public static void recordActive(String tag, String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        recordActive(tag, map);
    }

    public static void recordCustomEvent(String event, Map<String, Object> map) {
        record(event, map);
    }

    /**
     * No channel check and no logging; only the timestamp is added before recording.
     */
    public static void recordRADU(String tag, Map<String, Object> map) {
        map.put(TIMESTAMP, System.currentTimeMillis());
        UsageRecorder.record(mRADUUsageType, tag, map);
    }

    public static void record(String tag, String key, Object value) {
        Map map = new HashMap<String, Object>();
        map.put(key, value);
        // Same map object is reused below, so the second record carries the entries this call
        // added, with TIMESTAMP refreshed.
        record(tag, map);
        // paths in the block list are additionally recorded under a key-specific path
        if (sBlockListPath.contains(tag)) {
            TLog.i(TAG, StringDecoder.decode(""));
            // The second record's tag is a fixed prefix followed by the key.
            record(StringDecoder.decode("") + key, map);
        }
    }

    public static void recordEventUnique(String tag, String action) {
        Map<String, Object> map = new HashMap<>();
        map.put(EVENT, action);
        // A random UUID makes every call a distinct record even when tag and action repeat.
        map.put(UNIQUE, UUID.randomUUID().toString());

        record(tag, map);
    }


    /**
     * Like record, but the caller picks the usage type and nothing is logged.
     */
    public static void recordWithType(String type, String tag, Map<String, Object> map) {
        if (sIsGoogleChannel == null) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }

        if (sIsGoogleChannel) {
            return;
        }

        map.put(TIMESTAMP, System.currentTimeMillis());
        putAdditionalValue(map);
        UsageRecorder.record(type, tag, map);
    }

    /**
     * Follows the same channel gate as record before asking UsageRecorder to send at once.
     */
    public static void realTimeSend() {
        if (sIsGoogleChannel == null) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }

        if (sIsGoogleChannel) {
            return;
        }

        UsageRecorder.send(true);
    }


    /**
     * The SDK level is stored as a string; the tracker values are added only when AutoTracker is
     * initialized and the map lacks the checked key. Any exception is swallowed, and entries put
     * before it stay in the map.
     */
    private static void putAdditionalValue(Map<String, Object> map) {
        map.put(StringDecoder.decode(""), "" + Build.VERSION.SDK_INT);

        try {
            if (!map.containsKey(StringDecoder.decode("")) && AutoTracker.isInitialized()) {
                map.put(StringDecoder.decode(""), String.valueOf(AutoTracker.getInstance().getLaunchCount()));
                map.put(StringDecoder.decode(""), String.valueOf(AutoTracker.getInstance().getCollectorId()));
                map.put(StringDecoder.decode(""), TracerWrapper.getAppSession());
            }
        } catch (Exception ignore) {
        }
    }
}
