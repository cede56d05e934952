/*
 * Accumulates query parameters, letting one name hold several values, and joins them into a
 * URL-encoded query string that is appended to an optional base URL. Names keep their
 * first-insertion order and values keep the order they were added. toString returns the same
 * result as buildQueryUrl.
 */
package com.bytedance.sdk.adnet.util;

import com.hunting.matrix_callershow.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class UrlBuilder {

    /**
     * Maps each name to its values in the order they were added.
     */
    private final Map<String, List<String>> params = new LinkedHashMap<>();

    private String baseUrl = null;

    public UrlBuilder() {
    }

    public UrlBuilder(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * The put re-stores an existing list unchanged and is needed only when a new list was created.
     */
    public void addParam(String name, int value) {
        List<String> list = params.get(name);
        if (list == null) {
            list = new LinkedList<>();
        }
        list.add(String.valueOf(value));
        params.put(name, list);
    }

    public void addParam(String name, double value) {
        List<String> list = params.get(name);
        if (list == null) {
            list = new LinkedList<>();
        }
        list.add(String.valueOf(value));
        params.put(name, list);
    }

    public void addParam(String name, String value) {
        List<String> list = params.get(name);
        if (list == null) {
            list = new LinkedList<>();
        }
        // String.valueOf turns a null value into the literal text "null", so the name is still
        // emitted with that text as its value.
        list.add(String.valueOf(value));
        params.put(name, list);
    }

    public String buildQueryUrl() {
        // With no parameters the base URL is returned unchanged, even if it is null.
        if (params.isEmpty()) {
            return baseUrl;
        }

        StringBuilder url = new StringBuilder();
        String query = joinEncodedParams(params, StringDecoder.decode(""));
        if (baseUrl != null && baseUrl.length() != 0) {
            url.append(baseUrl);
            // The separator depends on whether the base already carries a '?'.
            if (baseUrl.indexOf('?') >= 0) {
                url.append(StringDecoder.decode(""));
            } else {
                url.append(StringDecoder.decode(""));
            }
            url.append(query);
            return url.toString();
        }

        // A null or empty base yields only the query string.
        return query;
    }

    public String joinEncodedParams(final Map<String, List<String>> params,
                                    final String paramsEncoding) {
        final StringBuilder encodedParams = new StringBuilder();

        for (final Map.Entry<String, List<String>> entry : params.entrySet()) {
            final String encodedName = urlEncode(entry.getKey(), paramsEncoding);
            final List<String> list = entry.getValue();
            // A name whose list is null or empty contributes nothing to the output.
            if (list != null && list.size() > 0) {
                for (final String value : list) {
                    String encodedValue = "";
                    if (value != null) {
                        encodedValue = urlEncode(value, paramsEncoding);
                    }
                    // The pair separator goes only between pairs, never before the first one.
                    if (encodedParams.length() > 0) {
                        encodedParams.append(StringDecoder.decode(""));
                    }

                    encodedParams.append(encodedName);
                    // An empty value emits the bare name: addParam("a", "") yields just "a".
                    if (!encodedValue.isEmpty()) {
                        encodedParams.append(StringDecoder.decode("")).append(encodedValue);
                    }

                }
            }
        }

        return encodedParams.toString();
    }

    /**
     * A null encoding falls back to a fixed default; an unsupported encoding becomes an unchecked
     * IllegalArgumentException.
     */
    private String urlEncode(String input, final String enc) {
        try {
            if (enc == null) {
                input = URLEncoder.encode(input, StringDecoder.decode(""));
            } else {
                input = URLEncoder.encode(input, enc);
            }
            return input;
        } catch (final UnsupportedEncodingException uee) {
            throw new IllegalArgumentException(uee);
        }
    }

    @Override
    public String toString() {
        return buildQueryUrl();
    }
}
