/*
 * Converts between header lists and case-insensitive header maps, and turns a NetworkResponse's
 * headers into a Cache.Entry with soft and hard expiry times. parseCacheEntry looks up a date
 * header, a directive header split into tokens, an expiry header, a last-modified header and an
 * entity tag, then derives the expiry times from them. Dates go through parseHttpDate, which
 * builds a fresh formatter with a fixed US locale and time zone on each call. A date that fails to
 * parse becomes 0, which the expiry logic treats as absent.
 */
package com.bytedance.sdk.adnet.util;

import com.bytedance.sdk.adnet.cache.Cache;
import com.bytedance.sdk.adnet.core.ErrorLogger;
import com.bytedance.sdk.adnet.core.Header;
import com.bytedance.sdk.adnet.core.NetworkResponse;
import com.hunting.matrix_callershow.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

public class HttpHeaderUtils {

    public static Map<String, String> toCaseInsensitiveMap(List<Header> headers) {
        // Keys differing only in case collapse into one entry, and the later header in the list
        // wins; a null list gives an empty map.
        Map<String, String> headerMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (headers != null) {
            for (Header header : headers) {
                headerMap.put(header.getName(), header.getValue());
            }
        }
        return headerMap;
    }

    /**
     * A null map gives an empty list, and the list follows the map's iteration order.
     */
    public static List<Header> toHeaderList(Map<String, String> headerMap) {
        if (headerMap == null) {
            return new ArrayList<>();
        }
        List<Header> headers = new ArrayList<>(headerMap.size());
        for (Map.Entry<String, String> entry : headerMap.entrySet()) {
            headers.add(new Header(entry.getKey(), entry.getValue()));
        }
        return headers;
    }

    // Builds a cache entry from the response headers; returns null when the response must not be cached.
    public static Cache.Entry parseCacheEntry(NetworkResponse networkResponse) {
        // Captured once so that both expiry times are measured from the same instant.
        long now = System.currentTimeMillis();
        Map<String, String> headers = networkResponse.headers;
        // Zero means "not present"; any header that is missing leaves its field at 0 in the entry.
        long serverDate = 0;
        long lastModified = 0;
        long serverExpires = 0;
        long softExpire = 0;
        long finalExpire = 0;
        long maxAge = 0;
        long staleWhileRevalidate = 0;
        boolean hasCacheControl = false;
        boolean mustRevalidate = false;

        String serverEtag;
        String headerValue;

        headerValue = headers.get(StringDecoder.decode(""));
        if (headerValue != null) {
            serverDate = parseHttpDate(headerValue);
        }

        headerValue = headers.get(StringDecoder.decode(""));

        if (headerValue != null) {
            hasCacheControl = true;
            // A split limit of 0 drops trailing empty tokens, so a trailing separator adds no
            // token.
            String[] tokens = headerValue.split(StringDecoder.decode(""), 0);

            for (int i = 0; i < tokens.length; i++) {
                String token = tokens[i].trim();
                // Either of these two tokens makes the whole response uncachable, and null is
                // returned at once, regardless of tokens already read.
                if (token.equals(StringDecoder.decode("")) || token.equals(StringDecoder.decode(""))) {
                    return null;
                } else if (token.startsWith(StringDecoder.decode(""))) {
                    try {
                        // The number after the 8-character prefix is in seconds; a malformed
                        // number leaves maxAge at 0.
                        maxAge = Long.parseLong(token.substring(8));
                    } catch (Exception ignored) {
                    }
                } else if (token.startsWith(StringDecoder.decode(""))) {
                    try {
                        // Same parsing after a 23-character prefix; a malformed number leaves
                        // staleWhileRevalidate at 0.
                        staleWhileRevalidate = Long.parseLong(token.substring(23));
                    } catch (Exception ignored) {
                    }
                } else if (token.equals(StringDecoder.decode("")) || token.equals(StringDecoder.decode(""))) {
                    mustRevalidate = true;
                }
            }
        }

        headerValue = headers.get(StringDecoder.decode(""));
        if (headerValue != null) {
            serverExpires = parseHttpDate(headerValue);
        }

        headerValue = headers.get(StringDecoder.decode(""));
        if (headerValue != null) {
            lastModified = parseHttpDate(headerValue);
        }

        serverEtag = headers.get(StringDecoder.decode(""));

        // Once the directive header is present it takes precedence over the date and expiry pair,
        // even with no max-age token, in which case softExpire equals now. With maxAge 60,
        // staleWhileRevalidate 30 and now T, soft is T+60000 and final is T+90000; with
        // mustRevalidate, final is also T+60000.
        if (hasCacheControl) {
            softExpire = now + maxAge * 1000;
            finalExpire = mustRevalidate
                    ? softExpire
                    : softExpire + staleWhileRevalidate * 1000;
        } else if (serverDate > 0 && serverExpires >= serverDate) {
            softExpire = now + (serverExpires - serverDate);
            finalExpire = softExpire;
        }

        // lastModified and the etag are only copied into the entry and play no part in the expiry
        // times.
        Cache.Entry cacheEntry = new Cache.Entry();
        cacheEntry.statusCode = networkResponse.statusCode;
        cacheEntry.data = networkResponse.data;
        cacheEntry.etag = serverEtag;
        cacheEntry.softTtl = softExpire;
        cacheEntry.ttl = finalExpire;
        cacheEntry.serverDate = serverDate;
        cacheEntry.lastModified = lastModified;
        cacheEntry.responseHeaders = headers;
        cacheEntry.allResponseHeaders = networkResponse.allHeaders;

        return cacheEntry;
    }

    /**
     * Returns epoch milliseconds; any failure is logged with the input string and yields 0.
     */
    public static long parseHttpDate(String dateString) {
        try {
            return newDateFormat().parse(dateString).getTime();
        } catch (Throwable e) {
            ErrorLogger.error(e, StringDecoder.decode(""), dateString);
            return 0;
        }
    }

    /**
     * Formats with the same pattern and zone that parseHttpDate reads.
     */
    public static String formatHttpDate(long timeMs) {
        return newDateFormat().format(new Date(timeMs));
    }

    /**
     * A new instance on each call, because SimpleDateFormat is not thread-safe and cannot be
     * shared.
     */
    private static SimpleDateFormat newDateFormat() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder.decode(""), Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone(StringDecoder.decode("")));
        return dateFormat;
    }

    // Returns the value of a key/value parameter found after the header's first segment, or defaultValue.
    public static String getHeaderParam(Map<String, String> headers, String defaultValue) {
        String headerValue = headers.get(StringDecoder.decode(""));
        if (headerValue != null) {
            String[] parts = headerValue.split(StringDecoder.decode(""), 0);
            // Starts at 1, so the first segment is never treated as a parameter.
            for (int i = 1; i < parts.length; i++) {
                String[] valuePair = parts[i].trim().split(StringDecoder.decode(""), 0);
                // Only a segment that splits into exactly two pieces with the expected key counts;
                // the first match wins.
                if (valuePair.length == 2 && valuePair[0].equals(StringDecoder.decode(""))) {
                    return valuePair[1];
                }
            }
        }
        return defaultValue;
    }

    /**
     * Same lookup with a fixed default value.
     */
    public static String getDefaultHeaderParam(Map<String, String> headers) {
        return getHeaderParam(headers, StringDecoder.decode(""));
    }
}
