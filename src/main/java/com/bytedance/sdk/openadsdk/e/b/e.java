/*
 * Answers a stateless bridge call by reading one string field from the params and returning
 * whatever com.bytedance.sdk.openadsdk.d.a_2.a_3.a builds from it, with the input and output
 * logged through u.b. Null params or an empty field yield a status object instead, and an
 * exception in the try yields an empty object.
 */
package com.bytedance.sdk.openadsdk.e.b;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.jsbridge.base.q;
import com.bytedance.sdk.openadsdk.utils.u;
import com.hunting.matrix_callershow.StringDecoder;

import org.json.JSONObject;

public class e extends com.bytedance.sdk.openadsdk.e.a.e<JSONObject, JSONObject> {

    public static void a(q registry) {
        registry.a(StringDecoder.decode(""), new e());
    }

    @Nullable
    @Override
    public JSONObject a(@NonNull JSONObject params, @NonNull com.bytedance.sdk.openadsdk.e.a.f context) throws Exception {
        return a(params);
    }

    public static JSONObject a(JSONObject params) {
        JSONObject ret = new JSONObject();
        if (params == null) {
            a(ret, 1, StringDecoder.decode(""), 1, 1);
            return ret;
        }

        try {
            // optString gives an empty string for a missing key, so the check below covers both an
            // absent field and an empty one.
            String json = params.optString(StringDecoder.decode(""));
            if (TextUtils.isEmpty(json)) {
                a(ret, 1, StringDecoder.decode(""), 1, 1);
                return ret;
            }
            u.b(StringDecoder.decode(""), StringDecoder.decode("") + json);
            JSONObject output = com.bytedance.sdk.openadsdk.d.a_2.a_3.a(json);
            u.b(StringDecoder.decode(""), StringDecoder.decode("") + output.toString());
            return output;
        } catch (Throwable t) {
        }
        return ret;
    }

    /**
     * Writes the code, the message and two counters under four keys. If a put throws, only the
     * message is logged, and target keeps the keys written so far.
     */
    private static void a(JSONObject target, int ret, String msg, int showCnt, int clicked) {
        if (target == null) return;
        try {
            target.put(StringDecoder.decode(""), ret);
            target.put(StringDecoder.decode(""), msg);
            target.put(StringDecoder.decode(""), showCnt);
            target.put(StringDecoder.decode(""), clicked);
        } catch (Exception e) {
            u.b(StringDecoder.decode(""), msg);
        }
    }
}
