package com.daltedex.dialer.base.baseutil.net;

import com.daltedex.base.tplog.TLog;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * One HTTPS request put together step by step: host, port, api path and a message that is the
 * query of a GET (method 0, the default) or the body of a POST (any other method). {@link #send()}
 * blocks; it gives null when the server can't be reached.
 */
public class HttpClientWrapper {
    private static final String TAG = "HttpClientWrapper";
    private final OkHttpClient.Builder mClient = new OkHttpClient.Builder();
    private final Request.Builder mRequest = new Request.Builder();
    private String mHost = "";
    private int mPort = 443;
    private String mApi = "";
    private String mMessage = "";
    private int mMethod;

    /** @param id the caller's request id (-1: none); kept for the log. */
    public HttpClientWrapper(int id) {
    }

    public HttpClientWrapper host(String host) {
        mHost = host;
        return this;
    }

    public HttpClientWrapper port(int port) {
        mPort = port;
        return this;
    }

    public HttpClientWrapper api(String api) {
        mApi = api;
        return this;
    }

    public HttpClientWrapper requestMethod(int method) {
        mMethod = method;
        return this;
    }

    public HttpClientWrapper message(String message) {
        mMessage = message == null ? "" : message;
        return this;
    }

    public HttpClientWrapper connectTimeOut(long timeout, TimeUnit unit) {
        mClient.connectTimeout(timeout, unit);
        return this;
    }

    public HttpClientWrapper readTimeOut(long timeout, TimeUnit unit) {
        mClient.readTimeout(timeout, unit);
        return this;
    }

    public HttpClientWrapper addRequestHeader(String name, String value) {
        mRequest.header(name, value);
        return this;
    }

    /** Logs each request and answer's headers on the wire when the log may be written. */
    public HttpClientWrapper addNetworkInterceptor() {
        if (NetHandler.canOutputLog()) {
            mClient.addNetworkInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.HEADERS));
        }
        return this;
    }

    public NativeHttpResponse send() {
        String url = "https://" + mHost + ":" + mPort + mApi;
        if (mMethod == 0) {
            mRequest.url(url + mMessage).get();
        } else {
            mRequest.url(url).post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), mMessage));
        }
        try (Response response = mClient.build().newCall(mRequest.build()).execute()) {
            return new NativeHttpResponse(response.code(), response.body() == null ? "" : response.body().string());
        } catch (IOException | IllegalArgumentException e) {
            TLog.e(TAG, "send failed: " + e);
            return null;
        }
    }
}
