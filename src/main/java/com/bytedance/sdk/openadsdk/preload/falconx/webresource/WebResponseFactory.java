/*
 * Turns an input stream and an optional header map into a WebResourceResponse, with the MIME type
 * and encoding left null. When the headers carry a status marker (looked up under one key, then
 * under a fallback key) and the device runs API 21 or newer, the full constructor with status 200
 * and the headers is used. Otherwise the three-argument constructor is used, and the headers are
 * attached by setter on API 21+ or by reflection on older releases. Any failure is logged and
 * turns into a null return.
 */
package com.bytedance.sdk.openadsdk.preload.falconx.webresource;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceResponse;

import com.hunting.matrix_callershow.StringDecoder;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Offline response factory
 */
public class WebResponseFactory {

    public static WebResourceResponse buildResponse(InputStream is, Map<String, String> headers) {
        // A null stream returns null without logging.
        if (is == null) return null;

        try {
            if (headers == null) {
                // A missing map is replaced by an empty one, so the lookups and header attachment
                // below always have a map to work with.
                headers = new HashMap<>();
            }

            boolean hasStatusCode = false;
            String codeStr = headers.get(StringDecoder.decode(""));
            // The fallback key is tried only when the first key yields null or empty.
            if (TextUtils.isEmpty(codeStr)) {
                codeStr = headers.get(StringDecoder.decode(""));
            }
            if (codeStr != null && codeStr.contains(StringDecoder.decode(""))) {
                hasStatusCode = true;
            }

            final WebResourceResponse webResourceResponse;
            // The status-code constructor exists only from LOLLIPOP (API 21). Older devices always
            // take the else branch, even when a status is present.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && hasStatusCode) {
                final String reasonPhrase = StringDecoder.decode("");
                webResourceResponse = new WebResourceResponse(null, null, 200, reasonPhrase, headers, is);
            } else {
                webResourceResponse = new WebResourceResponse(null, null, is);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    webResourceResponse.setResponseHeaders(headers);
                } else {
                    // getField finds only public fields. The headers are written straight into the
                    // field because pre-21 releases have no header setter.
                    Field field = webResourceResponse.getClass().getField(StringDecoder.decode(""));
                    field.setAccessible(true);
                    field.set(webResourceResponse, headers);
                }
            }

            return webResourceResponse;
        } catch (Throwable t) {
            Log.e(StringDecoder.decode(""), StringDecoder.decode(""), t);
            return null;
        }
    }
}
