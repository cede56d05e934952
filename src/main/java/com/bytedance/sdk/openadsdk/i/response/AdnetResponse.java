/*
 * Adapts an adnet HttpResponse to BaseResponse2. Headers are copied into HeaderLine objects once,
 * at construction. Status code and body are read from the wrapped response on each call.
 */
package com.bytedance.sdk.openadsdk.i.response;

import com.bytedance.sdk.adnet.core.Header;
import com.bytedance.sdk.adnet.core.HttpResponse;
import com.bytedance.sdk.openadsdk.proxy.ProxyRequest;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Adnet response
 */
public class AdnetResponse extends BaseResponse2 {
    private HttpResponse response;

    public AdnetResponse(HttpResponse response, HttpRequest source) {
        this.response = response;

        headers = new ArrayList<ProxyRequest.HeaderLine>();
        // Null header entries are skipped. Later lookups use this copy, not the wrapped response.
        for (int index = 0; index < this.response.getHeaders().size(); index++) {
            Header line = (Header) (this.response.getHeaders().get(index));
            if (line != null)
                headers.add(new ProxyRequest.HeaderLine(line.getName(), line.getValue()));
        }
        this.source = source;
    }

    @Override
    public int getStatusCode() {
        return response.getStatusCode();
    }

    @Override
    public boolean isSuccessful() {
        // Any 2xx code is a success: 204 gives true, 304 and 199 give false.
        return response.getStatusCode() >= 200 && response.getStatusCode() < 300;
    }

    @Override
    public String getHeaderValue(String name, String defaultValue) {
        // Calls findHeader twice; the match is exact and case-sensitive, and the first matching
        // header wins.
        if (findHeader(name) != null)
            return findHeader(name).value;

        return defaultValue;
    }

    @Override
    public List<ProxyRequest.HeaderLine> getHeaders() {
        return headers;
    }

    @Override
    public InputStream getBody() {
        // The wrapped response's stream is returned as is, with no buffering.
        return response.getContent();
    }

    @Override
    public String getContentType() {
        return StringDecoder.decode("");
    }

    @Override
    public String getStatusMessage() {
        // Codes that describeStatus does not list give an empty string.
        return describeStatus(response.getStatusCode());
    }

}
