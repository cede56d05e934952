/*
 * Opens HTTP connections for the download library and wraps a successful one in the library's i
 * response type. The private a(url, headers) sets two fixed request properties plus the caller's
 * headers and connects. It follows 3xx replies itself by calling itself again with the location
 * read from a header. The public a() copies the headers into a map and returns the wrapper only
 * for a 2xx code, or null otherwise. The wrapper keeps the connection open until d() disconnects
 * it.
 */
package com.bytedance.sdk.openadsdk.downloadnew.a.a;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.hunting.matrix_callershow.StringDecoder;
import com.ss.android.socialbase.downloader.i.i;
import com.ss.android.socialbase.downloader.i.j;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * A small HTTP fetcher used by the download library.
 *
 * @see j
 */
public class f implements j {

    /**
     * Protected and held weakly; not read by the code here.
     */
    protected final WeakReference<Context> a;

    public f(Context context) {
        a = new WeakReference<>(context);
    }

    @Override
    public i a(final int downloadId, String url, List<com.ss.android.socialbase.downloader.g.e> extraHeaders) throws IOException {

        final HttpURLConnection connection2 = a(url, extraHeaders);
        if (connection2 == null) {
            return null;
        }

        // The response code is read again here, after the helper has already connected and checked
        // it.
        final int responseCode = connection2.getResponseCode();

        // Only codes 200 to 299 count as success. Any other connection handed back by the helper
        // leads to null.
        if (responseCode >= HttpURLConnection.HTTP_OK && responseCode < HttpURLConnection.HTTP_MULT_CHOICE) {
            final Map<String, String> responseHeaders = a(connection2);

            InputStream stream = connection2.getInputStream();
            final String encoding = connection2.getContentEncoding();

            // When the content encoding contains the checked token, the stream is wrapped in
            // GZIPInputStream so callers read decoded bytes.
            if (!TextUtils.isEmpty(encoding) && encoding.contains(StringDecoder.decode(""))) {
                stream = new GZIPInputStream(stream);
            }

            final InputStream finalStream = stream;
            return new i() {
                @Override
                public InputStream a() {
                    return finalStream;
                }

                // c() does nothing; the connection is released only through d().
                @Override
                public void c() {

                }

                @Override
                public String a(String key) {
                    // Lookups are exact-match on the keys copied when the wrapper was made.
                    return responseHeaders.get(key);
                }

                @Override
                public int b() {
                    return responseCode;
                }

                @Override
                public void d() {
                    try {
                        connection2.disconnect();
                    } catch (Exception ignored) {
                    }
                }
            };
        } else {
            return null;
        }
    }

    private Map<String, String> a(HttpURLConnection connection2) {
        final Map<String, String> map = new HashMap<>();

        // Copies header keys and values by index. On HttpURLConnection, entry 0 may have a null
        // key for the status line.
        for (int i = 0; i < connection2.getHeaderFields().size(); i++) {
            map.put(connection2.getHeaderFieldKey(i), connection2.getHeaderField(i));
        }

        return map;
    }

    @Nullable
    private HttpURLConnection a(String url, List<com.ss.android.socialbase.downloader.g.e> list) {

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        URL url2;
        HttpURLConnection connection2 = null;

        try {
            url2 = new URL(url);
            connection2 = (HttpURLConnection) url2.openConnection();
            // Automatic redirects are off, so the 3xx handling below is done by recursion, with
            // the same headers sent to the new location.
            connection2.setInstanceFollowRedirects(false);

            connection2.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));
            connection2.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));
            if (list != null && !list.isEmpty()) {
                for (com.ss.android.socialbase.downloader.g.e m : list) {
                    connection2.setRequestProperty(m.a(), m.b());
                }
            }

            connection2.connect();

            int code = connection2.getResponseCode();
            if (code >= HttpURLConnection.HTTP_OK && code < HttpURLConnection.HTTP_MULT_CHOICE) {
                // 2xx: use this connection.
                return connection2;
            } else if (code >= HttpURLConnection.HTTP_MULT_CHOICE && code < HttpURLConnection.HTTP_BAD_REQUEST) {
                // 3xx: open the URL given in the response header.
                final String newLocation = connection2.getHeaderField(StringDecoder.decode(""));
                // An empty or missing location makes the recursive call return null.
                return a(newLocation, list);
            }
        } catch (Exception ignored) {
        }
        // Codes of 400 and above, and any exception after the connection was opened, return the
        // connection as it is (null if opening failed). The caller then rejects any code outside
        // 2xx.
        return connection2;
    }
}
