/*
 * Holds device attributes that callers fill in one by one through setters, and serializes them
 * into a JSONObject. Alongside the stored fields it adds values read directly from
 * android.os.Build and two fixed values from StringDecoder.
 */
package com.huawei.hianalytics.model;

import android.os.Build;

import com.huawei.hianalytics.log.HiLog;
import com.hunting.matrix_callershow.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    private String brand;
    private String country;
    private String deviceId;
    private String language;
    private String osVersion;
    private String platform;
    private String serial;

    /**
     * Builds a new JSONObject on each call. Fields never set stay null, and org.json treats a put
     * with a null value as removing the key, so unset attributes are simply absent from the
     * output.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // Display build and model come straight from android.os.Build rather than from fields,
            // so they describe the running device even if no setter was called.
            json.put(StringDecoder.get(""), Build.DISPLAY);
            json.put(StringDecoder.get(""), this.deviceId);
            json.put(StringDecoder.get(""), Build.MODEL);
            json.put(StringDecoder.get(""), this.platform);
            json.put(StringDecoder.get(""), this.osVersion);
            json.put(StringDecoder.get(""), this.serial);
            json.put(StringDecoder.get(""), this.brand);
            json.put(StringDecoder.get(""), StringDecoder.get(""));
            json.put(StringDecoder.get(""), this.language);
            json.put(StringDecoder.get(""), StringDecoder.get(""));
            json.put(StringDecoder.get(""), this.country);
        } catch (JSONException e) {
            HiLog.e(StringDecoder.get(""), StringDecoder.get(""));
        }
        return json;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }
}
