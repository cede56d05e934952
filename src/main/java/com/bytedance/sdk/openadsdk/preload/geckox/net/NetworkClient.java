/*
 * HTTP transport for the update flow. request posts a text body and returns the headers, body and
 * status as an HttpResponse. download streams a GET body into a BufferSink. Each instance builds
 * two clients: one for short API calls and one with 30-second read and write timeouts for package
 * bodies.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.net;

import com.bytedance.sdk.net.http.Headers;
import com.bytedance.sdk.net.http.HttpClient;
import com.bytedance.sdk.net.http.MediaType;
import com.bytedance.sdk.net.http.Request;
import com.bytedance.sdk.net.http.RequestBody;
import com.bytedance.sdk.net.http.Response;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.stream.BufferSink;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.IoUtils;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.BufferedInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class NetworkClient implements CacheStrategy {
    protected HttpClient client;
    protected HttpClient downloadClient;

    public NetworkClient() {
        client = new HttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();

        downloadClient = new HttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    @Override
    public HttpResponse request(String requestUrl, String params) throws Exception {
        RequestBody requestBody = RequestBody.create(MediaType.parse(StringDecoder.decode("")), params);
        Request request = new Request.RequestBuilder()
            .url(requestUrl)
            .post(requestBody)
            .build();

        Response response = client.newCall(request).execute();

        // The body is read only for a 200. Any other code still returns normally, with a null body
        // next to the code and message, so callers must check the status.
        HttpResponse res = new HttpResponse(headersToMap(response.headers()),
                response.code() == 200 ? response.body().string() : null,
                response.code(), response.message());
        return res;
    }

    @Override
    public void download(String url, long start, BufferSink sink) throws Exception {
        BufferedInputStream inputStream = null;
        byte[] data = new byte[2048];
        int count = -1;
        int httpCode = 0;
        try {
            Request request = new Request.RequestBuilder().get().url(url).build();
            Response response = downloadClient.newCall(request).execute();
            httpCode = response.code();

            inputStream = new BufferedInputStream(response.body().byteStream());
            // Copies in 2048-byte chunks. count is the number of bytes actually read, so a short
            // final read of 700 bytes writes only those 700.
            while ((count = inputStream.read(data, 0, data.length)) != -1) {
                sink.write(data, 0, count);
            }
        } catch (Exception e) {
            // Every failure is rethrown as a RuntimeException that carries the status, the URL and
            // the cause's message. The status stays 0 when the call fails before a response
            // arrives.
            throw new RuntimeException(StringDecoder.decode("")
                    + httpCode + StringDecoder.decode("") + url
                    + StringDecoder.decode("") + e.getMessage(), e);
        } finally {
            IoUtils.close(inputStream);
        }
    }

    /**
     * Returns null for null headers. Each name maps to the single value headers.get returns, so a
     * repeated header gives one entry.
     */
    private Map<String, String> headersToMap(Headers headers) {
        if (headers == null) {
            return null;
        }

        Map<String, String> map = new HashMap<>();
        for (String name : headers.names()) {
            map.put(name, headers.get(name));
        }

        return map;
    }
}
