/*
 * Stores and reads one string value through the AdNet config provider, keyed by an integer type
 * code where only type 1 maps to a storage key. Both methods swallow every exception, so a failed
 * write is silently dropped and a failed read falls back to an empty string.
 */
package com.bytedance.sdk.adnet.util;

import android.content.Context;

import com.bytedance.sdk.adnet.AdNet;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdStorage {

    /**
     * 存储字段
     * @param context 上下文
     * @param type id type
     * @param value  值
     */public static void saveValue(Context context, int type, String value) {
        try {
            Map<String, Object> data_map = new LinkedHashMap<>();
            // For any type other than 1 the map stays empty, and that empty map is still passed to
            // saveValues.
            if (type == 1) {
                data_map.put(StringDecoder.decode(""), value);
            }
            Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + value);
            AdNet.getConfigProvider().saveValues(context, data_map);
        } catch (Exception e) {
        }
    }

    /**
     * 读取字段
     * @param context 上下文
     * @param type id type
     * @return 读取值
     */
    public static String readValue(Context context, int type) {
        Object data;
        data = "";
        try {
            if (type == 1) {
                data = AdNet.getConfigProvider().getValue(context, StringDecoder.decode(""), "");
            }
        } catch (Exception e) {

        }
        // A stored value that is null or not a String reads back as an empty string.
        return data instanceof String ? String.valueOf(data) : "";
    }
}
