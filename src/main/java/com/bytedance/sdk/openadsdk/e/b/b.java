/*
 * Handles a bridge call that hands its JSON params to the controller's a(params, callback) and
 * replies through the callback instead of a return value. In the callback, a true flag turns the
 * list into a JSONArray via x.b and stores it under one key, while a false flag sends the object
 * with no keys. Params and replies are logged only when i.d().v() is true. A collected controller
 * is logged as an error and the call is ended with c().
 */
package com.bytedance.sdk.openadsdk.e.b;

import android.support.annotation.NonNull;
import android.util.Log;

import com.bytedance.sdk.openadsdk.core.model.l;
import com.bytedance.sdk.openadsdk.core.i;
import com.bytedance.sdk.openadsdk.core.x;
import com.bytedance.sdk.openadsdk.jsbridge.base.q;
import com.hunting.matrix_callershow.StringDecoder;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class b extends com.bytedance.sdk.openadsdk.e.a.d<JSONObject, JSONObject> {

    private WeakReference<x> a;

    public static void a(q registry, final x controller) {
        registry.a(StringDecoder.decode(""), new com.bytedance.sdk.openadsdk.e.a.d.b() {
            @Override
            public com.bytedance.sdk.openadsdk.e.a.d a() {
                return new b(controller);
            }
        });
    }

    public b(x controller) {
        a = new WeakReference<x>(controller);
    }

    @Override
    protected void a(@NonNull JSONObject params, @NonNull com.bytedance.sdk.openadsdk.e.a.f context) throws Exception {
        if (i.d().v()) {
            Log.d(StringDecoder.decode(""), StringDecoder.decode("") + (params != null ? params.toString() : ""));
        }
        // Read once into a local so the reference cannot be cleared between the null check and the
        // call.
        final x controller = this.a.get();
        if (controller == null) {
            Log.e(StringDecoder.decode(""), StringDecoder.decode(""));

            c();
            return;
        }

        controller.a(params, new com.bytedance.sdk.openadsdk.f.c() {
            @Override
            public void a(boolean ret, List<l> list) {
                // Anything thrown while building or sending the reply is caught and logged, so it
                // never reaches the code that invoked the callback.
                try {
                    JSONObject result = new JSONObject();
                    if (ret) {
                        JSONArray data = x.b(list);
                        result.put(StringDecoder.decode(""), data);
                        b.this.a(result);
                    } else {
                        b.this.a(result);
                    }
                    if (i.d().v()) {
                        Log.d(StringDecoder.decode(""), StringDecoder.decode("") + result.toString());
                    }
                } catch (Throwable t) {
                    Log.e(StringDecoder.decode(""), StringDecoder.decode(""), t);
                }
            }
        });
    }
}
