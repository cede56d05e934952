/*
 * Streams an HTTP resource and keeps its length and MIME type in a TimedEntry, which is shared
 * through an AdCacheStore keyed by URL. The constructor seeds the entry from the cache or, on a
 * miss, with an unknown-length marker. open(offset) connects, with a Range header when the offset
 * is positive, and writes the real length and type back to the cache; read then drains the
 * buffered stream and close disconnects. getLength and getContentType2 fill in missing metadata
 * with a separate header-only request. openConnection3 applies headers, range and timeouts, and
 * follows redirects for both paths.
 */
package com.daltedex.ads.naga.internal;

import android.text.TextUtils;

import com.hunting.matrix_callershow.StringDecoder;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpDataSource implements DataSource {
    public HttpURLConnection connection;
    public final AdCacheStore cacheStore;
    public final HeaderProvider headerProvider;
    /**
     * Its key is the URL, time holds the content length and value holds the MIME type.
     */
    public TimedEntry meta;
    public InputStream stream;

    public HttpDataSource(String url, AdCacheStore cache) {
        this(url, cache, new DefaultHeaderProvider());
    }

    public HttpDataSource(String url, AdCacheStore cache, HeaderProvider headers) {
        this.cacheStore = NagaUtils.requireNonNull(cache);
        this.headerProvider = NagaUtils.requireNonNull(headers);
        TimedEntry storedMeta = cache.get(url);
        if (storedMeta == null) {
            // -2147483648L marks the length as not yet known; getLength checks for exactly this
            // value.
            this.meta = new TimedEntry(url, -2147483648L, FileUtils2.getMimeType(url));
        } else {
            this.meta = storedMeta;
        }
    }

    /**
     * Shares the metadata, cache and header provider, but has no connection or stream of its own,
     * so open must be called before read.
     */
    public HttpDataSource(HttpDataSource source) {
        this.meta = source.meta;
        this.cacheStore = source.cacheStore;
        this.headerProvider = source.headerProvider;
    }

    @Override // com.daltedex.ads.naga.internal.DataSource
    public void open(long offset) throws AdException2 {
        try {
            // A timeout of -1 leaves the connection's default timeouts in place, because
            // openConnection3 applies only positive values.
            this.connection = openConnection3(offset, -1);
            String mime = this.connection.getContentType();
            this.stream = new BufferedInputStream(this.connection.getInputStream(), 8192);
            int responseCode = this.connection.getResponseCode();
            String contentLength = this.connection.getHeaderField(StringDecoder.decode(""));
            // A missing Content-Length header gives -1.
            long length = contentLength == null ? -1L : Long.parseLong(contentLength);
            // For 200 the header value is the full length; for 206 the offset is added back, so
            // offset 1000 with a length of 4000 gives 5000; any other code keeps the previous
            // length.
            if (responseCode != 200) {
                if (responseCode == 206) {
                    length += offset;
                } else {
                    length = this.meta.time;
                }
            }
            this.meta = new TimedEntry(this.meta.key, length, mime);
            this.cacheStore.put(this.meta.key, this.meta);
        } catch (IOException e) {
            String str = StringDecoder.decode("") + this.meta.key;
            throw new AdException2(str + StringDecoder.decode("") + offset, e);
        }
    }

    @Override // com.daltedex.ads.naga.internal.DataSource
    public int read(byte[] buffer) throws AdException2 {
        // read before a successful open always fails.
        if (this.stream == null) {
            throw new AdException2(StringDecoder.decode("") + this.meta.key + StringDecoder.decode(""));
        }
        try {
            // Returns the stream's count, which is -1 at the end of the stream.
            return this.stream.read(buffer, 0, buffer.length);
        } catch (InterruptedIOException e) {
            throw new TimeoutException2(StringDecoder.decode("") + this.meta.key + StringDecoder.decode(""), e);
        } catch (IOException e2) {
            throw new AdException2(StringDecoder.decode("") + this.meta.key, e2);
        }
    }

    @Override // com.daltedex.ads.naga.internal.DataSource
    public void close() {
        if (this.connection != null) {
            try {
                this.connection.disconnect();
            } catch (ArrayIndexOutOfBoundsException e) {
                String str = StringDecoder.decode("") + e;
            } catch (IllegalArgumentException | NullPointerException e2) {
                throw new RuntimeException(StringDecoder.decode(""), e2);
            }
        }
    }

    @Override // com.daltedex.ads.naga.internal.DataSource
    public synchronized long getLength() throws AdException2 {
        if (this.meta.time == -2147483648L) {
            fetchMetadata();
        }
        return this.meta.time;
    }

    public synchronized String getContentType2() throws AdException2 {
        if (TextUtils.isEmpty(this.meta.value)) {
            fetchMetadata();
        }
        return this.meta.value;
    }

    @Override
    public String toString() {
        return StringDecoder.decode("") + this.meta + StringDecoder.decode("");
    }

    /**
     * Opens from offset 0 with 10-second timeouts, reads only the headers, then closes the
     * connection. An IOException is swallowed and leaves the metadata unchanged, but a redirect
     * overflow from openConnection3 still propagates.
     */
    public final void fetchMetadata() throws AdException2 {
        String str = StringDecoder.decode("") + this.meta.key;
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = openConnection3(0L, 10000);
            String contentLengthS = conn.getHeaderField(StringDecoder.decode(""));
            long length = contentLengthS == null ? -1L : Long.parseLong(contentLengthS);
            String mime = conn.getContentType();
            in = conn.getInputStream();
            this.meta = new TimedEntry(this.meta.key, length, mime);
            this.cacheStore.put(this.meta.key, this.meta);
            String str2 = StringDecoder.decode("") + this.meta;
        } catch (IOException e) {
            String str3 = StringDecoder.decode("") + this.meta.key;
        } finally {
            FileUtils2.closeQuietly(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Each pass opens a new connection to the current URL, with that URL's provider headers, a
     * Range header when offset is positive, and timeouts when timeout is positive.
     */
    public final HttpURLConnection openConnection3(long offset, int timeout) throws AdException2, IOException {
        String url = this.meta.key;
        int redirects = 0;
        HttpURLConnection conn;
        boolean redirected;
        // Follows 301/302/303 redirects by hand, giving up after five.
        do {
            String str = StringDecoder.decode("") + (offset > 0L ? StringDecoder.decode("") + offset : "")
                    + StringDecoder.decode("") + url;
            conn = (HttpURLConnection) new URL(url).openConnection();
            for (Map.Entry<String, String> entry : this.headerProvider.getHeaders(url).entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
            if (offset > 0L) {
                String range = StringDecoder.decode("") + offset + StringDecoder.decode("");
                conn.setRequestProperty(StringDecoder.decode(""), range);
            }
            if (timeout > 0) {
                conn.setConnectTimeout(timeout);
                conn.setReadTimeout(timeout);
            }
            int responseCode = conn.getResponseCode();
            redirected = responseCode == 301 || responseCode == 302 || responseCode == 303;
            if (redirected) {
                url = conn.getHeaderField(StringDecoder.decode(""));
                redirects++;
                // The redirected connection is closed before the loop opens one to the new
                // location.
                conn.disconnect();
            }
            // A chain of five redirects followed by a 200 returns normally; a sixth redirect
            // throws.
            if (redirects > 5) {
                throw new AdException2(StringDecoder.decode("") + redirects);
            }
        } while (redirected);
        return conn;
    }
}
