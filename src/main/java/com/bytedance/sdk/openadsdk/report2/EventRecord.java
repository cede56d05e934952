/*
 * Pairs an event code and message with a category taken from TaskExecutor when the record is
 * built. toJson writes the three values as one JSON object, or returns null if a put throws.
 */
package com.bytedance.sdk.openadsdk.report2;

import com.bytedance.sdk.openadsdk.executor.TaskExecutor;

import com.hunting.matrix_callershow.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单条事件记录，可转换为JSON
 */
public class EventRecord {

    /**
     * 事件类别
     */
    private int category = TaskExecutor.eventCategory;
    private int code = 0;
    private String message = "";

    public EventRecord(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Builds a new object on each call, so later changes to the record never reach a JSON object
     * that was already returned.
     */
    public JSONObject toJson() {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringDecoder.decode(""), category);
            jsonObject.put(StringDecoder.decode(""), code);
            jsonObject.put(StringDecoder.decode(""), message);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
