/*
 * Builds a JSON payload from two required strings and an optional string map: a() writes both
 * strings under decoded keys and nests every map entry in a child object under a third key.
 */
package com.bytedance.sdk.openadsdk.core.d;

import android.text.TextUtils;

import com.hunting.matrix_callershow.StringDecoder;

import java.util.Map;

import org.json.JSONObject;

public class d {

    private Map<String, String> c;
    private String a;
    private String b_3;


    public void a(String a) {
        this.a = a;
    }

    public void b(String b_3) {
        this.b_3 = b_3;
    }


    public void a(Map<String, String> c) {
        this.c = c;
    }

    public JSONObject a() {
        JSONObject jsonObject = new JSONObject();
        // Both strings must be non-null and non-empty; otherwise the result has no entries at all,
        // not even the child object.
        if (TextUtils.isEmpty(a) || TextUtils.isEmpty(b_3)) {
            return jsonObject;
        }
        try {
            jsonObject.put(StringDecoder.decode(""), a);
            jsonObject.put(StringDecoder.decode(""), b_3);
            JSONObject param = new JSONObject();
            // A null or empty map still yields an empty child object.
            if (c != null && c.size() > 0) {
                for (Map.Entry<String, String> entry : c.entrySet()) {
                    param.put(entry.getKey(), entry.getValue());
                }
            }
            jsonObject.put(StringDecoder.decode(""), param);
        } catch (Exception ignored) {

        }
        return jsonObject;
    }
}
