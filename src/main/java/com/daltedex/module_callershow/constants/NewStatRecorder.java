/*
 * Builds statistics events and passes them to StatRecorder.record. Every method puts two fields
 * into a map: the session UUID from CallerEntry.getSessionUUID and a UUID generated fresh for that
 * call. It also stores the caller's key under EVENT, then records the map under a target name. The
 * three-argument recordEvent takes that target name from the caller. Methods that accept a map
 * write into that same map, so the caller sees the added entries after the call returns.
 */
package com.daltedex.module_callershow.constants;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.model.ShowItem;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class NewStatRecorder {
    /**
     * Map key under which every method stores the caller's event key; it is decoded once when the
     * class is initialised and shared by all methods.
     */
    private static final String EVENT = StringDecoder.decode("");

    public static void recordNetCallerShowEvent(String key) {
        Map<String, Object> map = new HashMap<>();
        map.put(StringDecoder.decode(""), CallerEntry.getSessionUUID());
        // A new random UUID is made on each call, so two events with the same key in the same
        // session still carry different values in this field.
        map.put(StringDecoder.decode(""), UUID.randomUUID().toString());
        map.put(EVENT, key);
        StatRecorder.record(StringDecoder.decode(""), map);
    }

    /**
     * The map must be non-null: unlike recordEvent, this method does not replace it, so null
     * throws NullPointerException at the first put. Any entries the caller already placed under
     * these keys are overwritten.
     */
    public static void recordNetCallerShowEvent(String key, Map<String, Object> map) {
        map.put(EVENT, key);
        map.put(StringDecoder.decode(""), CallerEntry.getSessionUUID());
        map.put(StringDecoder.decode(""), UUID.randomUUID().toString());
        StatRecorder.record(StringDecoder.decode(""), map);
    }

    /**
     * Same contract as the map variant of recordNetCallerShowEvent: a null map is not replaced and
     * fails at the first put.
     */
    public static void recordTransparentEvent(String key, Map<String, Object> map) {
        map.put(EVENT, key);
        map.put(StringDecoder.decode(""), CallerEntry.getSessionUUID());
        map.put(StringDecoder.decode(""), UUID.randomUUID().toString());
        StatRecorder.record(StringDecoder.decode(""), map);
    }

    public static void recordCallershowUploadEvent(String key) {
        Map<String, Object> map = new HashMap<>();
        map.put(StringDecoder.decode(""), CallerEntry.getSessionUUID());
        map.put(StringDecoder.decode(""), UUID.randomUUID().toString());
        map.put(EVENT, key);
        StatRecorder.record(StringDecoder.decode(""), map);
    }

    /**
     * showItem must be non-null, because its id, category id and title are read straight away.
     * Null results from those getters are stored as null values, which HashMap accepts.
     */
    public static void recordCallershowShareEvent(String key, ShowItem showItem) {
        Map<String, Object> map = new HashMap<>();
        map.put(StringDecoder.decode(""), showItem.getShowId());
        map.put(StringDecoder.decode(""), showItem.getCatId());
        map.put(StringDecoder.decode(""), showItem.getTitle());
        map.put(StringDecoder.decode(""), CallerEntry.getSessionUUID());
        map.put(StringDecoder.decode(""), UUID.randomUUID().toString());
        map.put(EVENT, key);
        StatRecorder.record(StringDecoder.decode(""), map);
    }

    public static void recordCallPageEvent(String key) {
        Map<String, Object> map = new HashMap<>();
        map.put(StringDecoder.decode(""), CallerEntry.getSessionUUID());
        map.put(StringDecoder.decode(""), UUID.randomUUID().toString());
        map.put(EVENT, key);
        StatRecorder.record(StringDecoder.decode(""), map);

    }

    public static void recordTabMyEvent(String key) {
        Map<String, Object> map = new HashMap<>();
        map.put(StringDecoder.decode(""), CallerEntry.getSessionUUID());
        map.put(StringDecoder.decode(""), UUID.randomUUID().toString());
        map.put(EVENT, key);
        StatRecorder.record(StringDecoder.decode(""), map);

    }

    public static void recordEvent(String key) {
        Map<String, Object> map = new HashMap<>();
        map.put(StringDecoder.decode(""), CallerEntry.getSessionUUID());
        map.put(StringDecoder.decode(""), UUID.randomUUID().toString());
        map.put(EVENT, key);
        StatRecorder.record(StringDecoder.decode(""), map);
    }

    public static void recordEvent(String key, Map<String, Object> map) {
        // A null map is replaced by a fresh HashMap, so callers with no extra fields may pass
        // null; a non-null map is filled in place.
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(EVENT, key);
        map.put(StringDecoder.decode(""), CallerEntry.getSessionUUID());
        map.put(StringDecoder.decode(""), UUID.randomUUID().toString());
        StatRecorder.record(StringDecoder.decode(""), map);
    }

    public static void recordCallerShowMainEvent(String key, Map<String, Object> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(EVENT, key);
        // The session UUID is read on every call rather than cached, so events follow whatever
        // session CallerEntry reports at that moment.
        map.put(StringDecoder.decode(""), CallerEntry.getSessionUUID());
        map.put(StringDecoder.decode(""), UUID.randomUUID().toString());
        StatRecorder.record(StringDecoder.decode(""), map);
    }

    public static void recordCallerShowEvent(String key, Map<String, Object> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(EVENT, key);
        map.put(StringDecoder.decode(""), CallerEntry.getSessionUUID());
        map.put(StringDecoder.decode(""), UUID.randomUUID().toString());
        StatRecorder.record(StringDecoder.decode(""), map);
    }

    public static void recordCallerShowImpression(String key, Map<String, Object> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(EVENT, key);
        map.put(StringDecoder.decode(""), CallerEntry.getSessionUUID());
        map.put(StringDecoder.decode(""), UUID.randomUUID().toString());
        StatRecorder.record(StringDecoder.decode(""), map);
    }

    public static void recordNotificationEvent(String key, Map<String, Object> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(EVENT, key);
        map.put(StringDecoder.decode(""), CallerEntry.getSessionUUID());
        map.put(StringDecoder.decode(""), UUID.randomUUID().toString());
        StatRecorder.record(StringDecoder.decode(""), map);
    }

    /**
     * Same as recordEvent(key, map), except that the record target is dataID rather than a fixed
     * decoded name, so callers choose where the event is recorded.
     */
    public static void recordEvent(String dataID, String key, Map<String, Object> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(EVENT, key);
        map.put(StringDecoder.decode(""), CallerEntry.getSessionUUID());
        map.put(StringDecoder.decode(""), UUID.randomUUID().toString());
        StatRecorder.record(dataID, map);
    }

    public static void recordRingToneCore(String key) {
        Map<String, Object> map = new HashMap<>();
        map.put(StringDecoder.decode(""), CallerEntry.getSessionUUID());
        map.put(StringDecoder.decode(""), UUID.randomUUID().toString());
        map.put(EVENT, key);
        StatRecorder.record(StringDecoder.decode(""), map);
    }

    /**
     * Like the other map variants that have no null check, this one needs a non-null map.
     */
    public static void recordRingToneCore(String key, Map<String, Object> map) {
        map.put(EVENT, key);
        map.put(StringDecoder.decode(""), CallerEntry.getSessionUUID());
        map.put(StringDecoder.decode(""), UUID.randomUUID().toString());
        StatRecorder.record(StringDecoder.decode(""), map);
    }
}
