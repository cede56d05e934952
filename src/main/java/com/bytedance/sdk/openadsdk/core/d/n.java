/*
 * Wraps one string that is written to and read from JSON under a single decoded key; static a(l)
 * fetches it through the l's h() holder and returns null when the l or that holder is null.
 */
package com.bytedance.sdk.openadsdk.core.d;

import com.hunting.matrix_callershow.StringDecoder;

import org.json.JSONObject;

public class n {

    private String a;

    public static String a(l adInfo) {
        if (adInfo == null) {
            return null;
        }
        n extra = adInfo.h();
        if (extra == null) {
            return null;
        }
        return extra.a();
    }

    public String a() {
        return a;
    }

    public void a(String a) {
        this.a = a;
    }


    /**
     * A null string leaves the key absent, giving an empty object.
     */
    public JSONObject b() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringDecoder.decode(""), a());
        } catch (Exception ignored) {
        }
        return jsonObject;
    }


    public static n a(JSONObject jsonObject) {
        n extraInfo = new n();
        // A missing key yields the empty string rather than null.
        extraInfo.a(jsonObject.optString(StringDecoder.decode(""), ""));
        return extraInfo;
    }
}
