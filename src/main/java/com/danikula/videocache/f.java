/*
 * Serves one requested byte range of a media source over a socket, answering from a local cache,
 * from a remote source or from both, and growing the cache as it goes. The public entry writes a
 * header built from the source's length and mime type, then copies the body. When the request
 * starts at or past the cached end, the source is read. When the cache holds the start, the cache
 * is read first and the source fills the rest. Otherwise the cache alone answers. Source bytes are
 * appended to the cache, a per-second throughput sample is kept in the inherited field a, and a
 * registered listener can be told when the range is fully cached.
 */
package com.danikula.videocache;

import android.text.TextUtils;
import android.util.Log;

import com.hunting.matrix_callershow.StringDecoder;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds one source, one cache and an optional throttle. The cache field d may be replaced during a
 * copy, so a(int) reports from whichever instance is current.
 */
class f extends m_2 {

    private static final Logger b_4 =
            LoggerFactory.getLogger(StringDecoder.decode(""));
    /**
     * Remote source, read for the length, mime type and reporting keys; each body copy opens a
     * separate h built from it.
     */
    private final h c_4;
    /**
     * Cache that the body is read from and appended to; a partly cached range swaps a new instance
     * into this field.
     */
    private com.danikula.videocache.a.b d;
    /**
     * Listener, null until a(b_2) is called; while it is null, a(int) does nothing.
     */
    private b_2 e;
    /**
     * Throttle helper, left null when no config is given; its b field holds the copy start time
     * until the first byte arrives.
     */
    private p h;
    /**
     * Debug logging flag, fixed at construction from the platform log level for this class's
     * simple name.
     */
    private boolean f = Log.isLoggable(this.getClass().getSimpleName(), Log.DEBUG);

    /**
     * Set once a range has been answered wholly from cache, and passed on to the listener; nothing
     * here clears it.
     */
    private boolean g = false;

    public f(h source, com.danikula.videocache.a.b cache, o throttleConfig) {
        super(source, cache);
        this.d = cache;
        this.c_4 = source;
        if (throttleConfig != null) {
            this.h = new p(throttleConfig);
        }
    }

    /**
     * Returns the inherited sample: bytes counted during the latest window of just over one
     * second.
     */
    public long a() {
        return a;
    }

    public void a(b_2 cacheListener) {
        this.e = cacheListener;
    }

    /**
     * Returns true only when the body copy completes. Any exception, including the
     * IllegalArgumentException from header building, is printed and yields false.
     */
    public boolean a(d request, Socket socket) {
        long startTime = System.currentTimeMillis();
        OutputStream out = null;
        boolean result = false;
        try {
            out = new BufferedOutputStream(socket.getOutputStream());
            String responseHeaders = a(request);
            if (f) {
                b_4.warn(" \n\n" +
                        request.a +
                        "\n" +
                        responseHeaders);
            }
            // The header goes into the same buffered stream before the body, so the body copy's
            // flush sends both.
            out.write(responseHeaders.getBytes(StringDecoder.decode("")));
            result = a(out, request);
            return result;
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Timing is logged only for requests whose f flag is clear, and only when debug
            // logging is on.
            if (!request.f) {
                if (f) {
                    b_4.warn(StringDecoder.decode("") +
                            result +
                            StringDecoder.decode("") +
                            (System.currentTimeMillis() - startTime) +
                            StringDecoder.decode("") +
                            (f ? request.a : "") +
                            " " +
                            request);
                } else if (f && request.e) {
                    b_4.warn(StringDecoder.decode("") +
                            result +
                            StringDecoder.decode("") +
                            (System.currentTimeMillis() - startTime) +
                            StringDecoder.decode("") +
                            (f ? request.a : "") +
                            " " +
                            request);
                }

            }


        }
        return false;
    }

    /**
     * Builds the header text. It may rewrite the request's end c_3, so the body copy sees the
     * resolved end.
     */
    private String a(d httpResponseInfo) throws IOException,
            ProxyCacheException {
        if (f) {
            b_4.warn("\n" + c_4);
        }
        String mime = c_4.c();
        boolean mimeKnown = !TextUtils.isEmpty(mime);
        long length = c_4.a();
        boolean lengthKnown = length >= 0;
        // An end at or past the source length is rejected; length 1000 allows ends up to 999.
        if (lengthKnown && httpResponseInfo.c_3 >= length) {
            throw new IllegalArgumentException(
                    StringDecoder.decode("") + httpResponseInfo.c_3 + StringDecoder
                            .decode("") + length);
        }
        // An open-ended request with request.d set, whose end is -1, is resolved to the last byte:
        // length 1000 gives end 999.
        if (lengthKnown && httpResponseInfo.d && httpResponseInfo.c_3 == -1) {
            httpResponseInfo.c_3 = length - 1;
        }
        // Inclusive size: start 100 and end 199 give 100 bytes.
        long contentResponseLength = (httpResponseInfo.c_3 - httpResponseInfo.b_3 + 1);
        StringBuilder headers = new StringBuilder();
        // Fragments are picked by request.d and by whether the length and mime type are known. The
        // length fragment gets the response size, the range fragment gets start, end and total,
        // and a final newline closes the header.
        headers.append(StringDecoder.decode(httpResponseInfo.d ? "" : ""))
                .append(StringDecoder.decode(""))
                .append(lengthKnown ? a(StringDecoder.decode(""),
                        contentResponseLength) : "")
                .append(lengthKnown && httpResponseInfo.d ? a
                        (StringDecoder.decode("")
                                , httpResponseInfo.b_3, httpResponseInfo.c_3, length)
                        : "")
                .append(mimeKnown ? a(StringDecoder
                        .decode(""), mime) : "")
                .append("\n");
        return headers.toString();

    }

    /**
     * Copies the range b_3..c_3 and returns true when the cache ends exactly at rangeEnd + 1, or
     * when the cache was not meant to be extended. Bytes reach out only when request.f is set;
     * otherwise the copy just fills the cache.
     */
    private boolean a(OutputStream out, d request) {
        h httpDataSource = new h(c_4);
        try {
            boolean completed = false;
            boolean responseWritten = false;
            byte[] buffer = new byte[8192];
            long offset = request.b_3;

            long currOffset = offset;
            long rangeEnd = request.c_3;
            boolean chunked = request.f;
            long sourceTotalBytes = c_4.a();
            long cachedBytes = d.c();
            long limitNumberInMS = 0;
            long limitNumber = 0;
            // Distance from the cache end to the requested start; it is negative when the start is
            // already cached.
            long cacheDiffer = offset - cachedBytes;
            // the cache is only extended when the request starts at most 1024 bytes past its end
            final boolean cacheChecked = !(cacheDiffer > 1024L);

            if (f) {
                b_4.warn(StringDecoder.decode("") + offset + StringDecoder.decode("")
                        + rangeEnd + StringDecoder.decode("") + cachedBytes
                        + StringDecoder.decode("") + chunked + StringDecoder.decode("") + request);
            }

            if (h != null) {
                // Start time for the first-byte report made on the first successful read below.
                h.b = System.currentTimeMillis();
            }

            // The request begins at or beyond the cached end, so everything comes from the source.
            if (offset >= cachedBytes) {
                // A small gap makes the read start at the cache end so the cache stays contiguous.
                // With 1000 bytes cached, offset 1500 reads from 1000; a 1500-byte gap would read
                // from 1500 and skip caching.
                currOffset = cacheChecked ? cachedBytes : offset;
                if (f) {
                    b_4.warn(StringDecoder.decode("") + currOffset +
                            StringDecoder.decode("") + cacheChecked + " " + request);
                }
                // The length reaches rangeEnd inclusive: from 1000 through 4999 is 4000 bytes.
                httpDataSource.a(currOffset, rangeEnd - currOffset + 1);

                long startCopy = System.currentTimeMillis();
                int readBytesHttp = 0;
                while ((readBytesHttp = httpDataSource.a(buffer)) > 0) {
                    // Reports time to first byte once, then clears the start time so later reads
                    // skip the report.
                    if (h != null && h.b != 0) {
                        h.a.a(c_4.d(), true
                                , (System.currentTimeMillis() - h.b));
                        h.b = 0L;
                    }
                    currOffset += readBytesHttp;
                    if (currOffset > offset) {
                        if (currOffset - readBytesHttp < offset) { // 如果当前读取到的数据已经超过请求的offset，则直接获取部分数据
                            if (request.f) {
                                // Sends only the tail past offset. With currOffset 1000 and offset
                                // 1500, a read of 800 ends at 1800, so 300 bytes from buffer index
                                // 500 go out.
                                out.write(buffer, (int) (readBytesHttp - (currOffset - offset)), (int) (currOffset - offset));
                            }
                            limitNumber += currOffset - offset;
                        } else {
                            if (request.f) {
                                out.write(buffer, 0, readBytesHttp);
                            }
                            limitNumber += readBytesHttp;
                        }
                    }
                    // Bytes before offset are still appended, which is why the read began at the
                    // cache end. The first append failure stops further appends for this copy.
                    if (cacheChecked && !responseWritten) {
                        try {
                            d.a(buffer, readBytesHttp);
                        } catch (ProxyCacheException e) {

                            responseWritten = true;
                        }
                    }
                    // After more than a second, a becomes the bytes counted since the last sample
                    // and the window restarts.
                    if (System.currentTimeMillis() - startCopy > 1000L) {
                        a = limitNumber - limitNumberInMS;
                        startCopy = System.currentTimeMillis();
                        limitNumberInMS = limitNumber;
                    }
                }
            } else if (cachedBytes < rangeEnd && cachedBytes > offset) {
                // the cache holds the start of the range: send that part, then fetch the rest from the source

                d.a();
                // The replacement is stored in the field, so the reads, appends and final size
                // checks below use it.
                d = new com.danikula.videocache.a.b(d.f(), d.b());
                if (f) {
                    b_4.warn(StringDecoder.decode("") + cachedBytes + " " + request);
                }

                int readBytes = 0;
                // Cache reads start at offset and run until the cache returns no data, normally
                // stopping at cachedBytes.
                while ((readBytes = d.a(buffer, currOffset, buffer.length)) > 0) {
                    if (h != null && h.b != 0) {
                        h.a.a(c_4.d(), true
                                , (System.currentTimeMillis() - h.b));
                        h.b = 0L;
                    }
                    currOffset += readBytes;
                    if (request.f) {
                        out.write(buffer, 0, readBytes);
                    }

                }
                // A mismatch is only logged; the source still opens at wherever the cache read
                // stopped.
                if (currOffset != cachedBytes) {
                    b_4.warn(StringDecoder.decode("") + currOffset +
                            StringDecoder.decode("") + cachedBytes + " " +
                            request);
                }


                httpDataSource.a(currOffset, rangeEnd - currOffset + 1);

                long startCopy = System.currentTimeMillis();
                long limitNumberInMS2 = 0;
                long limitNumber2 = 0;
                int fillHttpBytes = 0;
                while ((fillHttpBytes = httpDataSource.a(buffer)) > 0) {
                    limitNumber2 += fillHttpBytes;

                    if (request.f) {
                        out.write(buffer, 0, fillHttpBytes);
                    }

                    // Appends here skip the cacheChecked test; it always holds on this path,
                    // because the start lies inside the cache.
                    if (!responseWritten) {
                        try {
                            d.a(buffer, fillHttpBytes);
                        } catch (ProxyCacheException e) {

                            responseWritten = true;
                        }
                    }
                    if (System.currentTimeMillis() - startCopy > 1000L) {
                        // Same one-second sample, counting only bytes fetched from the source.
                        a = limitNumber2 - limitNumberInMS2;
                        startCopy = System.currentTimeMillis();
                        limitNumberInMS2 = limitNumber2;
                    }

                }

            } else {

                // The range ends inside the cache, so it is served from the cache alone, and only
                // when the request wants output.
                if (request.f) {
                    if (f) {
                        b_4.warn(StringDecoder.decode("") + request);
                    }
                    g = true;
                    int readBytes = 0;
                    while ((readBytes = d.a(buffer, currOffset, buffer.length)) > 0) {

                        // The last read is clipped at rangeEnd: currOffset 4096, rangeEnd 5000 and
                        // an 8192-byte read send 905 bytes.
                        if (currOffset + readBytes > rangeEnd) {
                            out.write(buffer, 0, (int) (rangeEnd - currOffset + 1));
                            break;
                        } else {
                            out.write(buffer, 0, readBytes);
                            currOffset += readBytes;
                        }

                    }
                }

            }

            out.flush();

            long currentCachedBytes = d.c();
            if (f) {
                b_4.warn(StringDecoder.decode("") + currentCachedBytes + " " + request);
            }
            // When the cache was meant to cover the range, a final size other than rangeEnd + 1 is
            // logged, d.g() is called and false is returned.
            if (cacheChecked && currentCachedBytes != rangeEnd + 1) {
                b_4.warn(StringDecoder.decode("") + currentCachedBytes +
                        StringDecoder.decode("") + (rangeEnd + 1) + " " +
                        request);
                d.g();
            } else {
                // Full availability is reported only for requests with f clear whose range ends at
                // the cache end.
                if (!chunked && currentCachedBytes == rangeEnd + 1) {
                    a(100);
                }
                // The cache matching the source's total length triggers d.d(); an unknown length
                // is negative and never matches.
                if (currentCachedBytes == sourceTotalBytes) {
                    d.d();
                }

                completed = true;
            }
            return completed;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // The separate source is released whether the copy returned or threw.
                httpDataSource.b();
            } catch (ProxyCacheException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * Locale.US keeps the digits in the header ASCII, whatever the device locale.
     */
    private String a(String pattern, Object... args) {
        return String.format(Locale.US, pattern, args);
    }


    /**
     * Forwards the percentage with the source keys, the cache's b_3 and the cache-served flag g.
     */
    @Override
    protected void a(int percentsAvailable) {
        b_2 listener = e;
        if (listener != null) {
            listener.onCacheAvailable(c_4.e(), d.b_3,
                    c_4.d(), percentsAvailable, g);
        }

    }
}
