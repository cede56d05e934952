/*
 * Maps a batch of bridge names onto one generic handler: each registration pairs a decoded name
 * with a new f carrying its own decoded label, and all of them share the one controller. A call is
 * forwarded synchronously by packing a fixed decoded value, the label and the raw params into an
 * x.a_2 request. That request goes to the controller's a(req, 3), and the returned JSONObject is
 * passed back unchanged. The controller sees the label, not the registration name, so the two
 * strings on each registration line travel together. The result is logged only when i.d().v() is
 * true.
 */
package com.bytedance.sdk.openadsdk.e.b;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.bytedance.sdk.openadsdk.core.i;
import com.bytedance.sdk.openadsdk.core.x;
import com.bytedance.sdk.openadsdk.jsbridge.base.q;
import com.hunting.matrix_callershow.StringDecoder;

import org.json.JSONObject;

public class f extends com.bytedance.sdk.openadsdk.e.a.e<JSONObject, JSONObject> {

    /**
     * Held strongly, unlike the weak references in the sibling controller handlers, so each f
     * keeps the controller reachable for as long as the f itself is.
     */
    private x b_3;
    /**
     * Label copied into each request's c field; fixed at construction.
     */
    private String a;

    public f(String name, x controller) {
        this.b_3 = controller;
        this.a = name;
    }

    /**
     * Registers 29 handlers; adding one needs both a bridge name and a label.
     */
    public static void a(q registry, final x controller) {
        registry.a(StringDecoder.decode(""), new f(StringDecoder.decode(""), controller));
        registry.a(StringDecoder.decode(""), new f(StringDecoder.decode(""), controller));
        registry.a(StringDecoder.decode(""), new f(StringDecoder.decode(""), controller));
        registry.a(StringDecoder.decode(""), new f(StringDecoder.decode(""), controller));
        registry.a(StringDecoder.decode(""), new f(StringDecoder.decode(""), controller));
        registry.a(StringDecoder.decode(""), new f(StringDecoder.decode(""), controller));
        registry.a(StringDecoder.decode(""), new f(StringDecoder.decode(""), controller));
        registry.a(StringDecoder.decode(""), new f(StringDecoder.decode(""), controller));
        registry.a(StringDecoder.decode(""), new f(StringDecoder.decode(""), controller));
        registry.a(StringDecoder.decode(""), new f(StringDecoder.decode(""), controller));
        registry.a(StringDecoder.decode(""), new f(StringDecoder.decode(""), controller));
        registry.a(StringDecoder.decode(""), new f(StringDecoder.decode(""), controller));
        registry.a(StringDecoder.decode(""), new f(StringDecoder.decode(""), controller));
        registry.a(StringDecoder.decode(""), new f(StringDecoder.decode(""), controller));
        registry.a(StringDecoder.decode(""), new f(StringDecoder.decode(""), controller));
        registry.a(StringDecoder.decode(""), new f(StringDecoder.decode(""), controller));
        registry.a(StringDecoder.decode(""), new f(StringDecoder.decode(""), controller));
        registry.a(StringDecoder.decode(""), new f(StringDecoder.decode(""), controller));
        registry.a(StringDecoder.decode(""), new f(StringDecoder.decode(""), controller));
        registry.a(StringDecoder.decode(""), new f(StringDecoder.decode(""), controller));
        registry.a(StringDecoder.decode(""), new f(StringDecoder.decode(""), controller));
        registry.a(StringDecoder.decode(""), new f(StringDecoder.decode(""), controller));
        registry.a(StringDecoder.decode(""), new f(StringDecoder.decode(""), controller));
        registry.a(StringDecoder.decode(""), new f(StringDecoder.decode(""), controller));
        registry.a(StringDecoder.decode(""), new f(StringDecoder.decode(""), controller));
        registry.a(StringDecoder.decode(""), new f(StringDecoder.decode(""), controller));
        registry.a(StringDecoder.decode(""), new f(StringDecoder.decode(""), controller));
        registry.a(StringDecoder.decode(""), new f(StringDecoder.decode(""), controller));
        registry.a(StringDecoder.decode(""), new f(StringDecoder.decode(""), controller));
    }

    @Nullable
    @Override
    public JSONObject a(@NonNull JSONObject params, @NonNull com.bytedance.sdk.openadsdk.e.a.f context) throws Exception {
        // Wrap the call with this handler's name and pass it on to the controller.
        x.a_2 req = new x.a_2();
        // Same decoded value on every request from this class; only the label and the params
        // change.
        req.a = StringDecoder.decode("");
        req.c = this.a;
        req.d = params;
        // The call runs synchronously, and its result is passed back without checks.
        JSONObject ret = this.b_3.a(req, 3);
        if (i.d().v()) {
            Log.d(StringDecoder.decode(""), StringDecoder.decode("") + ret.toString());
        }
        return ret;
    }
}
