/*
 * Converts bridge values to and from JSON. JSONObject and JSONArray values are handled directly,
 * and every other type goes to the wrapped BridgeTarget. Every string in or out is checked for its
 * leading and trailing delimiters, and a mismatch is passed to BridgeLog.rethrowIfEnabled.
 */
package com.bytedance.sdk.openadsdk.jsbridge.base;

import android.support.annotation.NonNull;

import com.hunting.matrix_callershow.StringDecoder;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * Wraps a BridgeTarget and converts JSONObject values directly.
 */
class JsonConverter {
    private BridgeTarget delegate;

    static JsonConverter create(BridgeTarget target) {
        return new JsonConverter(target);
    }

    private JsonConverter(BridgeTarget target) {
        this.delegate = target;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    <T> T fromJson(@NonNull String data, @NonNull Type type) throws JSONException {
        validateJson(data);
        // Covers JSONObject and its subclasses when the target is a plain Class. Generic types
        // always go to the delegate.
        if (type.equals(JSONObject.class) || (type instanceof Class
            && JSONObject.class.isAssignableFrom((Class) type))
        ) {
            return (T) new JSONObject(data);
        }
        return delegate.fromJson(data, type);
    }

    @NonNull
    <T> String toJson(T data) {
        if (data == null) {
            // A null value becomes a fixed string and skips validation.
            return StringDecoder.decode("");
        }
        String result =
                (data instanceof JSONObject || data instanceof JSONArray)
                        ? data.toString()
                        : delegate.toJson(data);
        validateJson(result);
        return result;
    }

    private static void validateJson(String json) {
        // Reports only through rethrowIfEnabled. When that does not throw, conversion continues
        // with the unchecked string.
        if (!json.startsWith(StringDecoder.decode("")) || !json.endsWith(StringDecoder.decode(""))) {
            BridgeLog.rethrowIfEnabled(new IllegalArgumentException(
                    StringDecoder.decode("") + json));
        }
    }
}
