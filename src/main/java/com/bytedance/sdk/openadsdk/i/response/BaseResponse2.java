/*
 * Base type for proxy HTTP responses. Subclasses supply the status, headers, body and content
 * type. This class keeps the request that produced the response and the parsed header list. It
 * also gives subclasses a header lookup and a table that turns a status code into a message.
 */
package com.bytedance.sdk.openadsdk.i.response;

import com.bytedance.sdk.openadsdk.proxy.ProxyRequest;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.InputStream;
import java.util.List;

/**
 * Base
 */
public abstract class BaseResponse2 {

    /**
     * The original Request object
     */
    HttpRequest source;

    /**
     * Http status code
     */
    public abstract int getStatusCode();

    /**
     * The http request is successful
     */
    public abstract boolean isSuccessful();

    /**
     * Value of the named header, or the default value when it is absent
     */
    public abstract String getHeaderValue(String name, String defaultValue);

    /**
     * Header list
     */
    public abstract List<ProxyRequest.HeaderLine> getHeaders();

    public abstract InputStream getBody();

    /**
     * ContentType header
     */
    public abstract String getContentType();

    /**
     * Status message
     */
    public abstract String getStatusMessage();

    /**
     * Request originally sent
     */
    public HttpRequest getSource() {
        // Set by the subclass constructor; null if a subclass never assigns it.
        return source;
    }

    /**
     * Parsed header lines
     */
    List<ProxyRequest.HeaderLine> headers;

    /**
     * Finding the specified Header
     *
     * @param name The name of the header to find
     */
    protected ProxyRequest.HeaderLine findHeader(String name) {
        // A null name, or a null or empty header list, gives null rather than an exception.
        if (name == null) return null;
        if (headers == null || headers.size() <= 0) return null;
        for (ProxyRequest.HeaderLine line : headers) {
            // Case-sensitive: with headers "Content-Length" and "content-length", looking up
            // "content-length" returns only the second. With duplicate names, the first one in the
            // list is returned.
            if (name.equals(line.name)) {
                return line;
            }
        }
        return null;
    }

    protected String describeStatus(int status) {
        // Starts empty, so a code with no case still returns an empty string, never null.
        String msg = "";
        switch (status) {
            /**
             * 2XX
             */
            case 200:
                msg = StringDecoder.decode("");
                break;
            case 201:
                msg = StringDecoder.decode("");
                break;
            case 202:
                msg = StringDecoder.decode("");
                break;
            case 203:
                msg = StringDecoder.decode("");
                break;
            case 204:
                msg = StringDecoder.decode("");
                break;
            case 205:
                msg = StringDecoder.decode("");
                break;
            case 206:
                msg = StringDecoder.decode("");
                break;
            /**
             * 3XX
             */
            case 300:
                msg = StringDecoder.decode("");
                break;
            case 301:
                msg = StringDecoder.decode("");
                break;
            case 302:
                msg = StringDecoder.decode("");
                break;
            case 303:
                msg = StringDecoder.decode("");
                break;
            case 304:
                msg = StringDecoder.decode("");
                break;
            case 305:
                msg = StringDecoder.decode("");
                break;
            /**
             * 4XX
             */
            case 400:
                msg = StringDecoder.decode("");
                break;
            case 401:
                msg = StringDecoder.decode("");
                break;
            case 402:
                msg = StringDecoder.decode("");
                break;
            case 403:
                msg = StringDecoder.decode("");
                break;
            case 404:
                msg = StringDecoder.decode("");
                break;
            case 405:
                msg = StringDecoder.decode("");
                break;
            case 406:
                msg = StringDecoder.decode("");
                break;
            case 407:
                msg = StringDecoder.decode("");
                break;
            case 408:
                msg = StringDecoder.decode("");
                break;
            case 409:
                msg = StringDecoder.decode("");
                break;
            case 410:
                msg = StringDecoder.decode("");
                break;
            case 411:
                msg = StringDecoder.decode("");
                break;
            case 412:
                msg = StringDecoder.decode("");
                break;
            case 413:
                msg = StringDecoder.decode("");
                break;
            case 414:
                msg = StringDecoder.decode("");
                break;
            case 415:
                msg = StringDecoder.decode("");
                break;
            /**
             * 5XX
             */
            case 500:
                msg = StringDecoder.decode("");
                break;
            case 501:
                msg = StringDecoder.decode("");
                break;
            case 502:
                msg = StringDecoder.decode("");
                break;
            case 503:
                msg = StringDecoder.decode("");
                break;
            case 504:
                msg = StringDecoder.decode("");
                break;
            case 505:
                msg = StringDecoder.decode("");
                break;
            // Codes outside the listed sets end up here and give an empty string.
            default:
                msg = "";
                break;
        }

        return msg;
    }
}
