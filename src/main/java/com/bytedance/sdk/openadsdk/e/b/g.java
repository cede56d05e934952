/*
 * Lets a page turn touch-event blocking on or off for its SSWebView by passing a boolean from the
 * params to setIsPreventTouchEvent. The reply holds one boolean under a decoded key: true if the
 * weakly held view was still alive and updated, false if it was collected or the update threw.
 */
package com.bytedance.sdk.openadsdk.e.b;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.bytedance.sdk.openadsdk.core.widget.webview.SSWebView;
import com.bytedance.sdk.openadsdk.jsbridge.base.q;
import com.hunting.matrix_callershow.StringDecoder;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class g extends com.bytedance.sdk.openadsdk.e.a.e<JSONObject, JSONObject> {

    private WeakReference<SSWebView> a;

    public static void a(q registry, SSWebView view) {
        registry.a(StringDecoder.decode(""), new g(view));
    }

    public g(SSWebView target) {
        this.a = new WeakReference<SSWebView>(target);
    }

    @Nullable
    @Override
    public JSONObject a(@NonNull JSONObject params, @NonNull com.bytedance.sdk.openadsdk.e.a.f context) throws Exception {
        JSONObject output = new JSONObject();
        try {
            // optBoolean defaults to false, so an absent or unparsable value turns blocking off.
            boolean val = params.optBoolean(StringDecoder.decode(""), false);
            SSWebView view = a.get();
            if (view != null) {
                view.setIsPreventTouchEvent(val);
                output.put(StringDecoder.decode(""), true);
            } else {
                output.put(StringDecoder.decode(""), false);
            }

        } catch (Throwable t) {
            Log.e(StringDecoder.decode(""), StringDecoder.decode(""), t);
            // This put sits outside the try, so if it throws, the exception leaves the method.
            output.put(StringDecoder.decode(""), false);
        }

        return output;
    }
}
