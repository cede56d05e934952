package com.huawei.hianalytics.log.url;

import android.text.TextUtils;

import com.huawei.hianalytics.logging.HiLog;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Query params handler:
 *      used for sub method of UrlSigner {@link UrlSigner#buildSignedUrl(String, String, String)},
 *      includes method to get decoded params and encoding to recreate query string obtain the lexicographic order
 */
public class QueryParams {
    private SortedMap<String, String> params = new TreeMap<String, String>();

    /**
     * Constructor for {@link QueryParams}, see {@link #parse(String)}.
     *
     * @param query Query string
     */
    public QueryParams(String query) {
        parse(query);
    }

    private void parse(String query) {
        String key;
        String value;

        if (TextUtils.isEmpty(query)) {
            return;
        }

        for (String pair : query.split(StringDecoder.decode(""))) {
            int separatorIndex = pair.indexOf(StringDecoder.decode(""));
            key = separatorIndex < 0 ? pair : pair.substring(0, separatorIndex);
            value = separatorIndex < 0 ? "" : pair.substring(separatorIndex + 1);
            params.put(key, value);
        }
    }

    /**
     * Rebuild the query string in the lexicographic order of the keys:
     * keys are URL-encoded, values are URL-decoded.
     *
     * @return Query string
     */
    public String encode() {
        StringBuilder builder = new StringBuilder(512);

        try {
            Iterator<Map.Entry<String, String>> iterator = this.params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String name = entry.getKey();
                String valueEncoded = "";

                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                name = URLEncoder.encode(name, StringDecoder.decode(""));
                if (builder.length() > 0) {
                    builder.append(StringDecoder.decode(""));
                }
                String value = entry.getValue();
                if (!TextUtils.isEmpty(value)) {
                    valueEncoded = URLDecoder.decode(value, StringDecoder.decode(""));
                }
                builder.append(name);
                builder.append(StringDecoder.decode(""));
                builder.append(valueEncoded);
            }
            return builder.toString();
        } catch (UnsupportedEncodingException e) {
            HiLog.warn(StringDecoder.decode(""), StringDecoder.decode(""));
            return "";
        }
    }

    /**
     * Get param value by name.
     *
     * @param name Param name
     * @return Param value
     * @throws UnsupportedEncodingException
     *             if the encoding used by URLEncoder or URLDecoder is not supported.
     */
    public String get(String name) throws UnsupportedEncodingException {
        name = URLEncoder.encode(name, StringDecoder.decode(""));
        String value = this.params.get(name);
        if (!TextUtils.isEmpty(value)) {
            value = URLDecoder.decode(value, StringDecoder.decode(""));
        }
        return value;
    }
}
