/*
 * Wraps one analytics event as a string id plus a JSON payload, and converts that pair to and from
 * a JSON string so it can be stored and reloaded. The two factory methods give each event a random
 * UUID id and build the payload in one of two shapes: one uses a Context and a numeric label, the
 * other stores played time and duration. a() writes the id and payload under two decoded keys, and
 * a(String) reads them back. The i-interface getter b() returns the id, which the batching thread
 * uses to skip duplicate events.
 */
package com.bytedance.sdk.openadsdk.c;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.utils.x;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.Iterator;
import java.util.UUID;

import org.json.JSONObject;

public class a_2 implements i {

    /**
     * The store uses this as the row key, and g compares it through b() to avoid adding the same
     * event twice.
     */
    public final String a;//事件ID

    public final JSONObject b_3;//事件内容


    a_2(String id, JSONObject payload) {
        this.a = id;
        this.b_3 = payload;
    }

    /**
     * Each call draws a fresh random UUID, so two events built from identical arguments still get
     * distinct ids.
     */
    static a_2 a(Context context, String category, String tag, String label,
                                     JSONObject additional) {
        JSONObject fullPayload = b(context, category, tag, label, additional);
        return new a_2(UUID.randomUUID().toString(), fullPayload);
    }

    static a_2 a(String category, String tag, String label,
                                              long playedTime, long duration, JSONObject additional) {
        JSONObject payload = b(category, tag, label, playedTime, duration, additional);
        return new a_2(UUID.randomUUID().toString(), payload);
    }

    /**
     * The timestamp is taken when the payload is built, not when it is sent. putOpt skips null
     * values, so a null category or tag leaves that key out of the payload.
     */
    private static JSONObject b(Context context, String category, String tag, String label,
                                                  JSONObject additional) {
        JSONObject payload = new JSONObject();
        try {
            payload.put(StringDecoder.decode(""), System.currentTimeMillis());
            payload.putOpt(StringDecoder.decode(""), category);
            payload.putOpt(StringDecoder.decode(""), tag);
            payload.putOpt(StringDecoder.decode(""), StringDecoder.decode(""));
            // The label must parse as a long: "123" is stored as 123L, while "abc" or null throws
            // NumberFormatException and is stored as 0L.
            try {
                payload.putOpt(StringDecoder.decode(""), Long.parseLong(label));
            } catch (NumberFormatException e) {
                payload.putOpt(StringDecoder.decode(""), 0L);
            }
            payload.putOpt(StringDecoder.decode(""), StringDecoder.decode(""));
            payload.putOpt(StringDecoder.decode(""), x.c(context));
            payload.putOpt(StringDecoder.decode(""), com.bytedance.sdk.openadsdk.core.i.d().u());

            // Extra entries are copied last, so a key in additional that matches a key set above
            // overwrites the built-in value.
            if (additional != null) {
                Iterator<String> iterator = additional.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    payload.putOpt(key, additional.opt(key));
                }
            }
        } catch (Exception ignored) {
        }
        return payload;
    }

    /**
     * Follows the same pattern as the Context variant, but keeps the label as a string and stores
     * playedTime and duration as longs. The same merge rule applies: additional keys are copied
     * last and override.
     */
    private static JSONObject b(String category, String tag, String label,
                                                           long playedTime, long duration, JSONObject additional) {
        JSONObject payload = new JSONObject();
        try {
            payload.put(StringDecoder.decode(""), System.currentTimeMillis());
            payload.putOpt(StringDecoder.decode(""), tag);
            payload.putOpt(StringDecoder.decode(""), label);
            payload.putOpt(StringDecoder.decode(""), category);
            payload.putOpt(StringDecoder.decode(""), playedTime);
            payload.putOpt(StringDecoder.decode(""), StringDecoder.decode(""));
            payload.putOpt(StringDecoder.decode(""), duration);
            payload.putOpt(StringDecoder.decode(""), com.bytedance.sdk.openadsdk.core.i.d().u());

            if (additional != null) {
                Iterator<String> iterator = additional.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    payload.putOpt(key, additional.opt(key));
                }
            }
        } catch (Exception ignored) {
        }
        return payload;
    }

    /**
     * Inverse of a(). It returns null instead of throwing for empty input, malformed JSON, a
     * missing or empty id, or a payload that is absent or not an object.
     */
    public static a_2 a(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(json);
            String id = root.optString(StringDecoder.decode(""), null);
            JSONObject payload = root.optJSONObject(StringDecoder.decode(""));
            if (TextUtils.isEmpty(id) || payload == null) {
                return null;
            }
            return new a_2(id, payload);
        } catch (Throwable ignored) {
        }
        return null;
    }

    @Override
    public String b() {
        return a;
    }

    /**
     * Yields null unless both parts are present, so every non-null result can be parsed back by
     * a(String).
     */
    public String a() {
        if (TextUtils.isEmpty(a) || b_3 == null) {
            return null;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringDecoder.decode(""), this.a);
            jsonObject.put(StringDecoder.decode(""), this.b_3);
        } catch (Throwable ignored) {
        }
        return jsonObject.toString();
    }
}
