/*
 * Extends the shared event builder with a start and an end time, which are set by chained setters
 * and appended to the parent's JSON. If a put fails, the exception is dropped and the parent's
 * JSON is still returned.
 */
package com.bytedance.sdk.openadsdk.eventmodel;

import com.hunting.matrix_callershow.StringDecoder;

import org.json.JSONObject;

public class DurationEvent extends EventBuilder<DurationEvent> {

    private long startTime;
    private long endTime;

    public DurationEvent setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public DurationEvent setEndTime(long endTime) {
        this.endTime = endTime;
        return this;
    }

    @Override
    public JSONObject toJson() {
        // Calls the base serializer first so that every common field comes before the two time
        // values are added.
        JSONObject json = super.toJson();
        try {
            json.put(StringDecoder.decode(""), startTime);
            json.put(StringDecoder.decode(""), endTime);
        } catch (Exception ignored) {
        }
        return json;
    }
}
