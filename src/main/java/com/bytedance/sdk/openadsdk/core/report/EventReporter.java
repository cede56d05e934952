/*
 * Builds a small JSON payload from an event name and a millisecond value and sends it through
 * request h, with nothing returned to the caller.
 */
package com.bytedance.sdk.openadsdk.core.report;

import android.content.Context;

import com.bytedance.sdk.adnet.image.h;
import com.bytedance.sdk.openadsdk.network.d;
import com.bytedance.sdk.openadsdk.utils.ai;
import com.hunting.matrix_callershow.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http请求方式上报事件
 */

public class EventReporter {

    /**
     * 上报事件
     */
    public static void reportEvent(Context context, String what, long millis) {
        JSONObject reportObj = buildPayload(what, millis);
        h request = new h(1, ai.b(StringDecoder.decode("")), reportObj, null);
        // The request is built immediately after the retry policy is set, so the payload cannot be
        // changed afterwards.
        request.setRetryPolicy(d.b().a(10000));
        request.build(d.a(context).d());
    }

    /**
     * Puts two fixed values plus the event name and the millisecond value; a JSONException is
     * swallowed, so the object is returned with whatever keys were added before the failure.
     */
    private static JSONObject buildPayload(String event, long millis) {
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder.decode(""), StringDecoder.decode(""));
            json.put(StringDecoder.decode(""), event);
            json.put(StringDecoder.decode(""), StringDecoder.decode(""));
            json.put(StringDecoder.decode(""), millis);
        }catch (JSONException e){}
        return json;
    }
}
