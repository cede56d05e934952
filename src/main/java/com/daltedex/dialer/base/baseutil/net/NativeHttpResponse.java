/*
 * Immutable pair of HTTP status code and body text; an absent body arrives as an empty string.
 */
package com.daltedex.dialer.base.baseutil.net;

/** What {@link HttpClientWrapper#send()} got back: the status code and the body text. */
public class NativeHttpResponse {
    public final int code;
    public final String body;

    public NativeHttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
