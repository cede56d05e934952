/*
 * Builds a signature string for a URL. stripPrefix trims the leading part of the URL, and the rest
 * is split at the first '?' into a base path and a QueryParams set. A canonical string is
 * assembled from fixed parts, the path, the key-sorted query, the timestamp and one required
 * parameter, and MacSigner signs it with the access key. That parameter and the signature are
 * formatted into the result, and null is returned without signing when the parameter is missing.
 */
package com.huawei.hianalytics.log.url;

import android.text.TextUtils;

import com.huawei.hianalytics.logging.HiLog;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;

/**
 * Url signer:
 *      offer signature method to build signed url, see {@link #buildSignedUrl(String, String, String)}
 */
public final class UrlSigner {
    /**
     * The URL is cut only when it starts with one of the two prefixes: first past the first
     * occurrence of head, then from the first occurrence of a further marker onward. Any other URL
     * is returned unchanged.
     */
    private static String stripPrefix(String originUrl) {
        String head = StringDecoder.decode("");
        String stripped = originUrl;
        if (stripped.startsWith(StringDecoder.decode("")) || stripped.startsWith(StringDecoder.decode(""))) {
            stripped = stripped.substring(stripped.indexOf(head) + head.length());
            stripped = stripped.substring(stripped.indexOf(StringDecoder.decode("")));
        }
        return stripped;
    }

    /**
     * Build Signed Url.
     *
     * @param base Url base
     * @param timestamp Timestamp
     * @param ak AccessKey
     * @return Formatted signature result, null if the required query parameter is missing.
     * @throws UnsupportedEncodingException
     *             thrown by {@link QueryParams#get(String)} if the encoding is not supported.
     */
    public static String buildSignedUrl(String base, String timestamp, String ak)
        throws UnsupportedEncodingException {
        StringBuffer url = new StringBuffer(512);
        String originUrl = stripPrefix(base);
        String baseUrl;
        QueryParams queryParams;

        if (originUrl.contains(StringDecoder.decode(""))) {
            baseUrl = originUrl.substring(0, originUrl.indexOf('?'));
            // A length above 1 means at least one character follows the separator; a URL ending in
            // the bare separator gets empty params, the same as a URL with no query.
            if (originUrl.substring(originUrl.indexOf(StringDecoder.decode(""))).length() > 1) {
                queryParams = new QueryParams(originUrl.substring(originUrl.indexOf(StringDecoder.decode("")) + 1));
            } else {
                queryParams = new QueryParams(null);
            }
        } else {
            queryParams = new QueryParams(null);
            baseUrl = originUrl;
        }

        url.append(StringDecoder.decode("")).append(StringDecoder.decode(""));
        // get URL-decodes the stored value; a missing key gives null, which TextUtils.isEmpty
        // treats like an empty value, so both abort below.
        String requiredParam = queryParams.get(StringDecoder.decode(""));
        if (TextUtils.isEmpty(requiredParam)) {
            HiLog.error(StringDecoder.decode(""), StringDecoder.decode(""));
            return null;
        }
        // The path is taken from the first occurrence of a marker in the base URL, and the query
        // is re-encoded in key order so that equal parameter sets always produce the same signed
        // string.
        url.append(baseUrl.substring(baseUrl.indexOf(StringDecoder.decode(""))))
                .append(StringDecoder.decode("")).append(queryParams.encode())
                .append(StringDecoder.decode("")).append(timestamp)
                .append(StringDecoder.decode("")).append(requiredParam);
        String signatureStr = MacSigner.sign(url.toString(), ak);
        return MessageFormat.format(StringDecoder.decode(""), requiredParam, signatureStr);
    }
}
