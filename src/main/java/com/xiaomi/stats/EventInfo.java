/*
 * An event record that adds the event name, code, timestamp and content to the base JSON fields.
 */
package com.xiaomi.stats;

import org.json.JSONException;
import org.json.JSONObject;

import com.xiaomi.log.Logger2;
import com.hunting.matrix_callershow.StringDecoder;

/**
 * 统计事件数据模型类
 */
public class EventInfo extends BaseInfo {
    public int code;
    public String eventName;
    public String content;
    public long timestamp;

    @Override
    public JSONObject toJson() {
        try {
            JSONObject obj = super.toJson();
            // A null from the base means a put already failed. Returning null keeps toJsonString
            // empty.
            if (obj == null) return null;

            obj.put(StringDecoder.decode(""), this.eventName);
            obj.put(StringDecoder.decode(""), this.code);
            obj.put(StringDecoder.decode(""), this.timestamp);
            obj.put(StringDecoder.decode(""), this.content);

            return obj;

        } catch (JSONException e) {
            Logger2.logError(e);
        }
        return null;
    }

    @Override
    public String toJsonString() {
        // The base toJsonString calls the overridden toJson, so the added fields appear in its
        // output.
        return super.toJsonString();
    }
}
