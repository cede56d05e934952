/*
 * Sends payloads and string queries over HTTP through one shared instance of g, obtained with
 * a(Context). a(byte[], String, String) picks a URL from the payload type, attaches the parameter
 * map built by b(String), and reports success only on status 200. a(String) posts a one-field JSON
 * object and returns a field of the parsed k response.
 */
package com.huawei.hianalytics.f.f;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.hunting.matrix_callershow.StringDecoder;

final class i implements g {
    private static i a;
    private Context b_3;

    private i(Context context) {
        this.b_3 = context;
    }

    /**
     * The first context passed in is kept for the life of the process. Later calls return the same
     * instance and ignore their argument.
     */
    public static g a(Context context) {
        return b(context);
    }

    /**
     * Creation runs under the i.class lock, taken by both the synchronized static method and the
     * block, so concurrent first calls create only one instance.
     */
    private static synchronized g b(Context context) {
        g service;
        synchronized (i.class) {
            if (a == null) {
                a = new i(context);
            }
            service = a;
        }
        return service;
    }

    /**
     * Each call re-reads preferences and f's current value, so every request carries the latest
     * state. The stored id falls back to c.c.b when the preference is empty, and tag is echoed
     * back as one parameter.
     */
    private Map<String, String> b(String tag) {
        Map<String, String> params = new HashMap();
        params.put(StringDecoder.decode(""), com.huawei.hianalytics.a.b.e());
        String storedId = (String) com.huawei.hianalytics.f.g.e.b(com.huawei.hianalytics.f.g.e.b(this.b_3, StringDecoder.decode("")), StringDecoder.decode(""), "");
        if (TextUtils.isEmpty(storedId)) {
            storedId = com.huawei.hianalytics.c.c.b(this.b_3);
        }
        params.put(StringDecoder.decode(""), storedId);
        params.put(StringDecoder.decode(""), StringDecoder.decode(""));
        params.put(StringDecoder.decode(""), StringDecoder.decode(""));
        params.put(StringDecoder.decode(""), Build.MODEL);
        params.put(StringDecoder.decode(""), tag);
        String value = f.a().b().d();
        com.huawei.hianalytics.g.b.b(StringDecoder.decode(""), StringDecoder.decode(""), value);
        params.put(StringDecoder.decode(""), value);
        return params;
    }

    @Override
    public String a(String value) {
        // An empty input returns an empty string without any network call. A JSONException while
        // building the request also returns the empty string.
        String emptyResult = "";
        if (TextUtils.isEmpty(value)) {
            return emptyResult;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(StringDecoder.decode(""), value);
            com.huawei.hianalytics.h.e response = com.huawei.hianalytics.h.d.a(StringDecoder.decode("").replace(StringDecoder.decode(""), StringDecoder.decode("")), jsonObject.toString());
            com.huawei.hianalytics.f.b.k result = new com.huawei.hianalytics.f.b.k();
            result.a(response.b());
            com.huawei.hianalytics.g.b.b(StringDecoder.decode(""), StringDecoder.decode(""), result.a());
            // k.a parses the response body first; only result.b() is returned, while result.a() is
            // just logged.
            return result.b();
        } catch (JSONException e) {
            com.huawei.hianalytics.g.b.c(StringDecoder.decode(""), StringDecoder.decode(""));
            return emptyResult;
        }
    }

    @Override
    public boolean a(byte[] data, String type, String tag) {
        // The host is looked up for every type, but the first branch uses a.b.i() instead, so that
        // type fails only when a.b.i() is empty.
        String host = com.huawei.hianalytics.a.c.c(tag, type);
        String url = "";
        if (StringDecoder.decode("").equals(type)) {
            if (TextUtils.isEmpty(com.huawei.hianalytics.a.b.i())) {
                com.huawei.hianalytics.g.b.c(StringDecoder.decode(""), StringDecoder.decode(""), tag, type);
                return false;
            }
            url = StringDecoder.decode("").replace(StringDecoder.decode(""), com.huawei.hianalytics.a.b.i());
        } else if (TextUtils.isEmpty(host)) {
            com.huawei.hianalytics.g.b.c(StringDecoder.decode(""), StringDecoder.decode(""), tag, type);
            return false;
        } else if (StringDecoder.decode("").equals(type)) {
            url = StringDecoder.decode("").replace(StringDecoder.decode(""), host);
        } else if (StringDecoder.decode("").equals(type)) {
            url = StringDecoder.decode("").replace(StringDecoder.decode(""), host);
        } else if (StringDecoder.decode("").equals(type)) {
            url = StringDecoder.decode("").replace(StringDecoder.decode(""), host);
        }
        com.huawei.hianalytics.h.e response = com.huawei.hianalytics.h.d.a(url, data, b(tag));
        com.huawei.hianalytics.g.b.b(StringDecoder.decode(""), StringDecoder.decode(""), type, tag, Integer.valueOf(response.a()));
        // Only status 200 counts as success; for example, a 204 or any error code returns false.
        return response.a() == 200;
    }
}
