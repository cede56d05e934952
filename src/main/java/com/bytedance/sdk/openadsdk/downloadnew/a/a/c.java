/*
 * Carries the download engine's HTTP calls over to the ad network request class j. One call builds
 * a form request from a parameter map; the other sends a raw body with a content type the caller
 * sets. Both build the request with the object from h.d.a(...).d() and read the result from the
 * future straight after queueing. They then pass the o<String> response to the private a(response,
 * callback), which delivers the body on success or an Exception otherwise.
 */
package com.bytedance.sdk.openadsdk.downloadnew.a.a;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.adnet.image.i;
import com.bytedance.sdk.adnet.image.j;
import com.bytedance.sdk.adnet.core.o;
import com.hunting.matrix_callershow.StringDecoder;
import com.ss.android.a.a.a.g;
import com.ss.android.a.a.a.p;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Http bridge for the underlying download engine.
 *
 * @see com.ss.android.a.a.a.g
 */
public class c implements g {

    /**
     * Held weakly and not read by any method shown here.
     */
    private final WeakReference<Context> a;

    public c(Context context) {
        a = new WeakReference<>(context);
    }


    @Override
    public void a(String method, String url, Map<String, Object> params, final p callback) {

        // map the method name to the request method code
        int hashCode = method.hashCode();
        int methodIndex;
        // The hash comparison is a quick pre-check, and equals() confirms the name. A name with a
        // colliding hash but different text still gets index -1.
        if (hashCode != 70454) {
            if (hashCode == 2461856 && method.equals(StringDecoder.decode(""))) {
                methodIndex = 1;
            } else {
                methodIndex = -1;
            }
        } else if (method.equals(StringDecoder.decode(""))) {
            methodIndex = 0;
        } else {
            methodIndex = -1;
        }
        int requestMethod;
        // Index 0 or 1 maps to method code 0 or 1. An unrecognised name defaults to code 0 rather
        // than failing.
        switch (methodIndex) {
            case 0:
                requestMethod = 0;
                break;
            case 1:
                requestMethod = 1;
                break;
            default:
                requestMethod = 0;
                break;
        }

        i future = i.a();
        j apiRequest = new j(requestMethod, url, future) {
            @Override
            protected Map<String, String> c() throws com.bytedance.sdk.adnet.err.a_2 {

                // Every value is turned into text with String.valueOf, so a null value is sent as
                // the text null.
                Map<String, String> stringParams = new HashMap<>();

                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    stringParams.put(entry.getKey(), String.valueOf(entry.getValue()));
                }

                return stringParams;
            }
        };

        apiRequest.build(com.bytedance.sdk.openadsdk.h.d.a(com.bytedance.sdk.openadsdk.core.p.a()).d());

        o<String> response = null;
        try {
            // Any failure while waiting is swallowed and leaves response null. The handler then
            // reports an Exception with an empty message.
            response = (o<String>) future.b();
        } catch (Throwable ignored) {
        }

        a(response, callback);
    }

    @Override
    public void a(String url, byte[] postBody, String postBodyMimeType, int timeoutSec, p callback) {
        i future = i.a();
        // Method code 1 is fixed here, and the body and content type are returned exactly as
        // given.
        j apiRequest = new j(1, url, future) {
            @Override
            public byte[] getBody() throws com.bytedance.sdk.adnet.err.a_2 {
                return postBody;
            }

            @Override
            public String getBodyContentType() {
                return postBodyMimeType;
            }
        };


        apiRequest.build(com.bytedance.sdk.openadsdk.h.d.a(com.bytedance.sdk.openadsdk.core.p.a()).d());

        o<String> response = null;
        try {
            response = (o<String>) future.b();
        } catch (Throwable ignored) {
        }

        a(response, callback);
    }

    private void a(o<String> response, p callback) {
        // Success needs a non-null response whose a() is true. Its body a is then passed on.
        if (response != null && response.a()) {
            if (callback != null) {
                callback.a(response.a);
            }
        } else {
            // The error text prefers the message of exception c, then the value h as text. A null
            // callback simply drops the result.
            boolean hasErrorMessage = !TextUtils.isEmpty(
                    response != null && response.c != null ? response.c.getMessage() : null);

            if (callback != null) {
                String extraMsg = hasErrorMessage ? response.c.getMessage()
                        : response != null ? String.valueOf(response.h) : "";

                callback.a(new Exception(extraMsg));
            }
        }
    }


}
