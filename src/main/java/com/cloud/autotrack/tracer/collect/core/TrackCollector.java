/*
 * Single collector per class load. track, trackAd and the aspects all end in record, which drops
 * everything until AutoTracker is initialized. It then adds the stamp keys, tells
 * DebugViewManager, and hands the record to the configured listener. mId is a random UUID made
 * once and sent with every event.
 */
package com.cloud.autotrack.tracer.collect.core;

import com.cloud.autotrack.debugView.core.DebugViewManager;
import com.cloud.autotrack.tracer.AutoTracker;
import com.cloud.autotrack.tracer.UsageRecordListener;
import com.cloud.typedef.TrackType;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Collects the tracer's events and hands each to the app's {@link UsageRecordListener}, stamped with
 * the session, time, device and this collector's id.
 */
public class TrackCollector {
    private static final TrackCollector sInstance = new TrackCollector();
    private final String mId = UUID.randomUUID().toString();

    public static TrackCollector getInstance() {
        return sInstance;
    }

    public String getId() {
        return mId;
    }

    public void track(String event) {
        // Plain events are filed under the "click" type, so the debug view shows them even in
        // CLICK mode.
        record(TrackType.CLICK, event, new HashMap<String, String>());
    }

    public void trackAd(TrackType.Ad ad, String event, String label, String value, Map<String, String> extra) {
        // extra is copied, so the caller's map never gets the ad or stamp keys. Keys named ad,
        // label or value in extra are overwritten; for example, extra {label=x} with label y ends
        // as label=y.
        Map<String, String> data = extra == null ? new HashMap<String, String>() : new HashMap<>(extra);
        data.put("ad", ad.name());
        data.put("label", label);
        data.put("value", value);
        record("ad", event, data);
    }

    /**
     * Mutates data in place, so the map must be mutable. Any session, time, device or collector
     * key the caller set is replaced.
     */
    public void record(String type, String action, Map<String, String> data) {
        if (!AutoTracker.isInitialized()) {
            return;
        }
        UsageRecordListener listener = AutoTracker.getConfig();
        data.put("session", listener.getSessionID());
        data.put("time", String.valueOf(listener.getTimeStamp()));
        data.put("device", AutoTracker.getInstance().getDeviceId());
        data.put("collector", mId);
        DebugViewManager.getInstance().onEvent(type, action);
        listener.onUsageRecord(type, action, data);
    }
}
