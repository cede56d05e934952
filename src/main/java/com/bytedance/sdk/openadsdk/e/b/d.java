/*
 * Answers a bridge call directly with the JSONObject from the controller's k(), logging it through
 * u.b before returning it. One instance is registered rather than a factory, and it holds the
 * controller weakly.
 */
package com.bytedance.sdk.openadsdk.e.b;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bytedance.sdk.openadsdk.core.x;
import com.bytedance.sdk.openadsdk.jsbridge.base.q;
import com.bytedance.sdk.openadsdk.utils.u;
import com.hunting.matrix_callershow.StringDecoder;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class d extends com.bytedance.sdk.openadsdk.e.a.e<JSONObject, JSONObject> {

    private WeakReference<x> a;

    public static void a(q registry, final x controller) {
        registry.a(StringDecoder.decode(""), new d(controller));
    }

    public d(x controller) {
        this.a = new WeakReference<x>(controller);
    }

    @Nullable
    @Override
    public JSONObject a(@NonNull JSONObject params, @NonNull com.bytedance.sdk.openadsdk.e.a.f context) throws Exception {
        return a(params);
    }

    public JSONObject a(JSONObject params) {
        JSONObject ret = new JSONObject();
        try {
            // A missing reference or a collected controller returns the fresh empty object. An
            // exception from k() does too, because ret is only replaced once k() returns.
            if (a == null) return ret;
            final x controller = this.a.get();
            if (controller == null) return ret;
            ret = controller.k();
            u.b(StringDecoder.decode(""), StringDecoder.decode("") + ret.toString());

        } catch (Throwable t) {
        }
        return ret;
    }
}
