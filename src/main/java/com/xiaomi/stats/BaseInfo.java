/*
 * Holds the record fields common to stats entries; the device id and region code are read from
 * SystemInfo and RegionUtil when the object is created. toJson writes the seven fields into a
 * JSONObject, and subclasses add theirs to that object. On a JSONException it logs the error and
 * returns null, which toJsonString turns into an empty string.
 */
package com.xiaomi.stats;

import com.xiaomi.log.Logger2;
import com.xiaomi.push.RegionUtil;
import com.xiaomi.push.SystemInfo;
import com.hunting.matrix_callershow.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件信息基类，主要管理事件的版本、类型等属性
 */
public class BaseInfo {

    private String sessionId;
    public int eventType;
    public int version;
    public String pkgName;
    private String deviceId = SystemInfo.getDeviceId();
    private String regionCode = RegionUtil.getRegionCode();
    private String extra;

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put(StringDecoder.decode(""), this.eventType);
            obj.put(StringDecoder.decode(""), this.version);
            obj.put(StringDecoder.decode(""), this.pkgName);
            obj.put(StringDecoder.decode(""), this.deviceId);
            obj.put(StringDecoder.decode(""), this.regionCode);
            obj.put(StringDecoder.decode(""), this.sessionId);
            obj.put(StringDecoder.decode(""), this.extra);

            return obj;

        } catch (JSONException e) {
            Logger2.logError(e);
        }
        // Reached only after a put has failed; subclass toJson methods check for this null.
        return null;
    }

    public void setSessionId(String value) {
        this.sessionId = value;
    }

    public String toJsonString() {
        JSONObject obj = this.toJson();
        return (obj == null) ? "" : obj.toString();
    }


    public void setExtra(String value) {
        this.extra = value;
    }
}
