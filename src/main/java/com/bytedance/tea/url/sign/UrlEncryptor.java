/*
 * Rewrites a URL so that selected query parameters travel in encrypted form. encryptUrl parses the
 * query into an ordered map and takes five named keys into a side list. It joins them unencoded,
 * encrypts the bytes with TTEncryptUtils and Base64-encodes the result. It then rebuilds the URL
 * with the encrypted value as one parameter, followed by the remaining parameters, all
 * URL-encoded. The static EncryptConfig decides whether the encrypted parameter is added, whether
 * it is handed to the caller's collector, and whether the extracted keys stay in the plain query.
 */
package com.bytedance.tea.url.sign;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.bytedance.embedapplog.util.TTEncryptUtils;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 对指定 URL 进行加密 Url 参数处理，返回加密后URL
 */

public class UrlEncryptor {
    /**
     * While config is null or disabled is true, encryptUrl returns its input unchanged.
     */
    private static boolean disabled;
    private static EncryptConfig config;

    /**
     * Three switches. The first adds the encrypted parameter to the rebuilt URL. The second also
     * passes it out through the collector list. The third leaves extracted parameters in the plain
     * query as well.
     */
    public interface EncryptConfig {
        boolean isEncodedParamEnabled();

        boolean isCollectEnabled();

        boolean isKeepOriginal();
    }

    public static String encryptUrl(String url, List<Pair<String, String>> collector) {
        // result starts as the input, so every early return and any caught exception yield the
        // original URL.
        String result = url;
        if (TextUtils.isEmpty(url)) {
            return result;
        }
        if (config == null) {
            return url;
        }
        if (disabled) {
            return url;
        }
        LinkedList<Pair<String, List<String>>> pairs;
        String query;
        // 使用LinkedHashMap，保持参数在Url中的顺序
        Map<String, List<String>> queries = new LinkedHashMap<>();
        try {
            Uri original = Uri.parse(url);
            parseQuery(original, queries);
            // extract the params to encrypt
            LinkedList<Pair<String, List<String>>> enQueries = new LinkedList<>();
            // Keys are taken in this fixed order, which becomes their order inside the encrypted
            // text, and a key absent from the URL adds nothing. With keep-original off, a URL
            // a=1&b=2 where a is one of these keys leaves only b in queries.
            extractParam(queries, enQueries, StringDecoder.decode(""));
            extractParam(queries, enQueries, StringDecoder.decode(""));
            extractParam(queries, enQueries, StringDecoder.decode(""));
            extractParam(queries, enQueries, StringDecoder.decode(""));
            extractParam(queries, enQueries, StringDecoder.decode(""));
            // Joined without URL encoding. If none of the keys were present, the string is empty
            // and the URL comes back untouched.
            query = buildQuery(enQueries, false, StringDecoder.decode(""));
            if (TextUtils.isEmpty(query)) {
                return result;
            }
            // encrypt the extracted query
            byte[] bytes = query.getBytes();
            byte[] enBytes = TTEncryptUtils.a(bytes, bytes.length);
            if (enBytes == null) {
                return result;
            }
            // NO_WRAP keeps the Base64 output on one line so it can sit in a single query value.
            String enc = Base64.encodeToString(enBytes, Base64.NO_WRAP);
            pairs = new LinkedList<>();
            if (config.isEncodedParamEnabled()) {
                List<String> value = new LinkedList<>();
                value.add(enc);
                pairs.add(new Pair<String, List<String>>(StringDecoder.decode(""), value));
            }
            // The collector receives the Base64 text already URL-encoded. The copy in pairs is
            // encoded later by buildQuery, so each is encoded exactly once.
            if (config.isCollectEnabled() && collector != null) {
                collector.add(new Pair<>(StringDecoder.decode(""), urlEncode(enc, StringDecoder.decode(""))));
            }
            // Remaining entries follow the LinkedHashMap's insertion order. So the plain
            // parameters come after the encrypted one, in their original URL order.
            if (!queries.isEmpty()) {
                Iterator<Map.Entry<String, List<String>>> iterator = queries.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, List<String>> entry = iterator.next();
                    if (entry == null) {
                        continue;
                    }
                    pairs.add(new Pair<String, List<String>>(entry.getKey(), entry.getValue()));
                }
            }
            // This pass URL-encodes keys and values and turns null values into empty strings. If
            // nothing is left to add, query is empty and the rebuilt URL ends in a bare question
            // mark.
            query = buildQuery(pairs, true, StringDecoder.decode(""));
            result = buildUri(original.getScheme(), original.getHost(), original.getPort(),
                    original.getPath(), query, original.getFragment()).toString();
            return result;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns false without touching either collection for an empty key or null params. For a
     * present key, the whole value list moves under that key, so k=1&k=2 travels together. queries
     * is the caller's map, so the removal also drops the key from the rebuilt plain query.
     */
    private static boolean extractParam(Map<String, List<String>> queries,
                                        List<Pair<String, List<String>>> params,
                                        String key)
            throws UnsupportedEncodingException {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if (params == null) {
            return false;
        }
        if (queries.containsKey(key)) {
            params.add(new Pair(key, queries.get(key)));
            if (!config.isKeepOriginal()) {
                queries.remove(key);
            }
            return true;
        }
        return false;
    }

    /**
     * Splits the raw query into parts, and each part at its first separator, decoding key and
     * value. A part without a separator becomes a key with an empty-string value. Repeated keys
     * collect in one list in order, so x=1&x=2 gives x mapped to [1, 2]. A null query leaves the
     * map as it was, and any failure is rethrown as IOException.
     */
    public static void parseQuery(Uri uri, Map<String, List<String>> queries)
            throws IOException {
        if (uri == null) {
            throw new IOException(StringDecoder.decode(""));
        }
        if (queries == null) {
            return;
        }
        try {
            String queryValue = uri.getQuery();
            if (queryValue != null) {
                String queryValues[] = queryValue.split(StringDecoder.decode(""));
                int equalIndex;
                for (String query : queryValues) {
                    equalIndex = query.indexOf(StringDecoder.decode(""));
                    if (equalIndex >= 0) {
                        String key = URLDecoder.decode(query.substring(0, equalIndex), StringDecoder.decode(""));
                        List<String> values = queries.get(key);
                        if (values == null) {
                            values = new LinkedList<String>();
                        }
                        values.add(URLDecoder.decode(query.substring(equalIndex + 1), StringDecoder.decode("")));
                        queries.put(key, values);
                    } else {
                        String key = URLDecoder.decode(query, StringDecoder.decode(""));
                        List<String> values = queries.get(key);
                        if (values == null) {
                            values = new LinkedList<String>();
                        }
                        values.add("");
                        queries.put(key, values);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            throw new IOException(StringDecoder.decode(""));
        }
    }

    /**
     * Scheme, host and port are written only when a host exists, and the port only when positive,
     * so Uri's -1 for no port is left out. A slash is added when the path is null or lacks the
     * expected leading prefix, so a URL with no path still gets a slash after the host.
     */
    private static Uri buildUri(String scheme, String host, int port,
                                String path, String query, String fragment) {
        StringBuilder writer = new StringBuilder();
        if (host != null) {
            if (scheme != null) {
                writer.append(scheme).append(StringDecoder.decode(""));
            }
            writer.append(host);
            if (port > 0) {
                writer.append(':').append(port);
            }
        }
        if (path == null || !path.startsWith(StringDecoder.decode(""))) {
            writer.append('/');
        }
        if (path != null) {
            writer.append(path);
        }
        if (query != null) {
            writer.append('?').append(query);
        }
        if (fragment != null) {
            writer.append('#').append(fragment);
        }
        return Uri.parse(writer.toString());
    }

    /**
     * Writes one key-value item per value, so a key with two values appears twice. Keys with null
     * or empty value lists are skipped. The separator goes only between items. Without useEncode,
     * a null value is appended as the text null.
     */
    private static String buildQuery(List<Pair<String, List<String>>> list,
                                     boolean useEncode, String charset) {
        StringBuilder query = new StringBuilder();
        String key;
        String value;
        for (Pair<String, List<String>> queryPair : list) {
            key = queryPair.first;
            if (useEncode) {
                key = urlEncode(queryPair.first, charset);
            }
            List<String> values = queryPair.second;
            if (values != null && values.size() > 0) {
                for (String valueItem : values) {
                    value = valueItem;
                    if (useEncode) {
                        if (value != null) {
                            value = urlEncode(value, charset);
                        } else {
                            value = "";
                        }
                    }
                    if (query.length() > 0) {
                        query.append(StringDecoder.decode(""));
                    }
                    query.append(key);
                    query.append(StringDecoder.decode(""));
                    query.append(value);
                }
            }
        }
        return query.toString();
    }

    /**
     * A null charset falls back to a default name. An unsupported charset is rethrown as
     * IllegalArgumentException, which encryptUrl's catch turns into returning the original URL.
     */
    private static String urlEncode(String key, String charset) {
        try {
            return URLEncoder.encode(key, (charset == null) ? StringDecoder.decode("") : charset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

}
