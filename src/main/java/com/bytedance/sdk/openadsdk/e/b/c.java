/*
 * Forwards a bridge call's JSON params to the controller's c(params) and sends no reply from this
 * method. When i.d().v() is true, the params are logged first. The controller is held weakly; if
 * it has been collected, an error is logged and c() is called instead of forwarding.
 */
package com.bytedance.sdk.openadsdk.e.b;

import android.support.annotation.NonNull;
import android.util.Log;

import com.bytedance.sdk.openadsdk.core.i;
import com.bytedance.sdk.openadsdk.core.x;
import com.bytedance.sdk.openadsdk.jsbridge.base.q;
import com.hunting.matrix_callershow.StringDecoder;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class c extends com.bytedance.sdk.openadsdk.e.a.d<JSONObject, JSONObject> {

    private WeakReference<x> a;

    public static void a(q registry, final x controller) {
        registry.a(StringDecoder.decode(""), new com.bytedance.sdk.openadsdk.e.a.d.b() {
            @Override
            public com.bytedance.sdk.openadsdk.e.a.d a() {
                return new c(controller);
            }
        });
    }

    public c(x controller) {
        a = new WeakReference<x>(controller);
    }

    @Override
    protected void a(@NonNull JSONObject params, @NonNull com.bytedance.sdk.openadsdk.e.a.f context) throws Exception {

        if (i.d().v()) {
            Log.d(StringDecoder.decode(""), StringDecoder.decode("") + (params != null ? params.toString() : ""));
        }
        // Taken into a local once so the null check and the call see the same object.
        final x controller = this.a.get();
        if (controller == null) {
            Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
            c();
            return;
        }
        controller.c(params);
    }
}
