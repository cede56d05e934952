/*
 * The app-side sink for the tracer: it supplies the session id and timestamp that TrackCollector
 * stamps on each event, then receives the finished record.
 */
package com.cloud.autotrack.tracer;

import java.util.Map;

/**
 * Where the tracer hands its events: the app records them as usage stats.
 */
public interface UsageRecordListener {
    void onUsageRecord(String type, String action, Map<String, String> data);

    String getSessionID();

    long getTimeStamp();
}
