/*
 * Gathers SDK and app identity values from SdkInfoHelper, plus a fixed three-element string array,
 * into one flat JSON object. It keeps no state, so each toJson call queries the helper again and
 * builds a fresh object.
 */
package com.bytedance.sdk.openadsdk.core.dynamic.data;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.info.SdkInfoHelper;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceInfoBuilder {

    private List<String> getListValues() {
        return Arrays.asList(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
    }

    public JSONObject toJson() {
        JSONObject deviceInfo = new JSONObject();
        // The array is filled outside the try block, so it is complete when it is stored under its
        // key.
        JSONArray listValues = new JSONArray();
        for (String value : getListValues()) {
            listValues.put(value);
        }
        // If any put throws, the keys written before it stay in the object and the rest are
        // dropped. The caller gets no error.
        try {
            deviceInfo.put(StringDecoder.decode(""), SdkInfoHelper.getSdkName());
            deviceInfo.put(StringDecoder.decode(""), SdkInfoHelper.getSettingsValue());
            deviceInfo.put(StringDecoder.decode(""), SdkInfoHelper.getSdkVersionName());
            deviceInfo.put(StringDecoder.decode(""), SdkInfoHelper.getChannel());
            deviceInfo.put(StringDecoder.decode(""), SdkInfoHelper.getAppVersion());
            deviceInfo.put(StringDecoder.decode(""), SdkInfoHelper.getHashedDeviceId());
            deviceInfo.put(StringDecoder.decode(""), listValues);
            deviceInfo.put(StringDecoder.decode(""), SdkInfoHelper.getProcessName(AppContextHolder.getContext()));
        } catch (Exception e) {
        }
        return deviceInfo;
    }
}
