/*
 * Registers a bridge handler under a decoded name through a factory that returns a new a_2 each
 * time it is asked, each instance holding the given controller only weakly. When invoked, it
 * ignores its params and calls b() on the controller, and nothing is sent back from here.
 */
package com.bytedance.sdk.openadsdk.e.b;

import android.support.annotation.NonNull;

import com.bytedance.sdk.openadsdk.core.x;
import com.bytedance.sdk.openadsdk.jsbridge.base.q;
import com.hunting.matrix_callershow.StringDecoder;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class a_2 extends com.bytedance.sdk.openadsdk.e.a.d<JSONObject, JSONObject> {

    /**
     * The handler reaches the controller only through this weak reference, so get() may return
     * null at call time.
     */
    private WeakReference<x> a;

    public static void a(q registry, final x controller) {
        registry.a(StringDecoder.decode(""), new com.bytedance.sdk.openadsdk.e.a.d.b() {
            @Override
            public com.bytedance.sdk.openadsdk.e.a.d a() {
                return new a_2(controller);
            }
        });
    }

    public a_2(x controller) {
        a = new WeakReference<x>(controller);
    }

    @Override
    protected void a(@NonNull JSONObject params, @NonNull com.bytedance.sdk.openadsdk.e.a.f context) throws Exception {
        if (this.a == null || this.a.get() == null) {
            return;
        }

        final x controller = this.a.get();
        if (controller == null) {
            // The controller is gone: end the call without a result.
            c();
            return;
        }
        controller.b();
    }
}
