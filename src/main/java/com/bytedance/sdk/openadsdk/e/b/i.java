/*
 * Bridge handler that reads an integer action from the call's parameters and drives a controller:
 * 1 calls j, 2 calls i, and any other value does nothing. The static method registers a factory
 * whose instances each hold the controller through a weak reference, so a handler never keeps it
 * alive.
 */
package com.bytedance.sdk.openadsdk.e.b;

import android.support.annotation.NonNull;

import com.bytedance.sdk.openadsdk.core.x;
import com.bytedance.sdk.openadsdk.jsbridge.base.d;
import com.bytedance.sdk.openadsdk.jsbridge.base.f;
import com.bytedance.sdk.openadsdk.jsbridge.base.q;
import com.bytedance.sdk.openadsdk.utils.u;
import com.hunting.matrix_callershow.StringDecoder;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class i extends d<JSONObject, JSONObject> {

    private WeakReference<x> a;

    public static void a(final q jsBridge, final x controller) {
        jsBridge.a(StringDecoder.decode(""), new d.b() {
            @Override
            public d a() {
                return new i(controller);
            }
        });
    }

    public i(x controller) {
        a = new WeakReference<>(controller);
    }

    @Override
    protected void a(@NonNull JSONObject param, @NonNull f context) throws Exception {
        if (com.bytedance.sdk.openadsdk.core.i.d().v()) {
            u.b(StringDecoder.decode(""), StringDecoder.decode("") + (param != null ? param.toString() : ""));
        }

        if (a == null) {
            return;
        }

        x controller = a.get();
        if (controller == null) {
            // Once the controller has been collected, c() is called and the action is dropped.
            c();
            return;
        }

        if (param == null) {
            return;
        }

        // A missing key reads as 0, which matches no branch.
        int action = param.optInt(StringDecoder.decode(""));
        if (action == 1) {
            controller.j();
            u.b(StringDecoder.decode(""), StringDecoder.decode(""));
        } else if (action == 2) {
            controller.i();
            u.b(StringDecoder.decode(""), StringDecoder.decode(""));
        }
    }
}
