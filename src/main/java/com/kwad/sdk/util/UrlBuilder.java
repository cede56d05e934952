/*
 * Appends every map entry with a non-null value to a URL, writing each as key, separator, value
 * and a trailing separator. The joiner between the URL and the parameters depends on whether the
 * URL already contains a decoded marker.
 */
package com.kwad.sdk.util;

import android.support.annotation.NonNull;

import com.hunting.matrix_callershow.StringDecoder;

import java.util.Map;

/**
 * 给url增加query参数
 */
public final class UrlBuilder {

    public static String appendParams(@NonNull String url, Map<String, String> params) {
        if (params != null && params.size() > 0) {
            StringBuilder sb = new StringBuilder();
            // Entries with null values are skipped. If every value is null, sb stays empty and the
            // URL is returned unchanged.
            for (String key : params.keySet()) {
                if (params.get(key) != null) {
                    sb.append(key);
                    sb.append(StringDecoder.decode(""));
                    sb.append(params.get(key));
                    sb.append(StringDecoder.decode(""));
                }
            }
            if (sb.length() == 0) {
                return url;
            }

            String params1 = sb.toString();
            // Trims the final character left by the separator appended after each pair.
            params1 = params1.substring(0, params1.length() - 1);
            url = url.contains(StringDecoder.decode("")) ?
                    url + StringDecoder.decode("") + params1 : url + StringDecoder.decode("") + params1;
        }
        return url;
    }
}
