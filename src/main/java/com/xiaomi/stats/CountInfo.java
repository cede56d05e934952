/*
 * A count record that adds count, start time and end time to the base JSON. startTime and endTime
 * stay -1 unless the caller sets them.
 */
package com.xiaomi.stats;

import org.json.JSONException;
import org.json.JSONObject;

import com.xiaomi.log.Logger2;
import com.hunting.matrix_callershow.StringDecoder;

/**
 * 统计计数数据模型类
 */
public class CountInfo extends BaseInfo {
    public int count;
    public long startTime = -1;
    public long endTime = -1;

    public static CountInfo create() {
        return new CountInfo();
    }

    @Override
    public JSONObject toJson() {
        try {
            JSONObject obj = super.toJson();
            // Stopping here when the base serialization failed means toJsonString yields an empty
            // string, not partial data.
            if (obj == null) return null;

            obj.put(StringDecoder.decode(""), this.count);
            obj.put(StringDecoder.decode(""), this.startTime);
            obj.put(StringDecoder.decode(""), this.endTime);

            return obj;

        } catch (JSONException e) {
            Logger2.logError(e);
        }
        return null;
    }

    @Override
    public String toJsonString() {
        // This delegates to the base method, which calls this class's overridden toJson through
        // dynamic dispatch.
        return super.toJsonString();
    }
}
