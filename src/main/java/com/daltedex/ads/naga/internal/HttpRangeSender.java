/*
 * Serves a download as an HTTP response over a raw socket, reading from a file cache that fills
 * while the source is fetched. writeResponse first writes a status line and headers. When
 * hasMaxAge is set, cacheControl.maxAge is used as the requested start offset. The body is then
 * streamed either from the growing cache or, when the offset lies far past the cached bytes, from
 * a fresh copy of the source opened at that offset. Percentages are sent to progressListener when
 * one is set.
 */
package com.daltedex.ads.naga.internal;

import android.text.TextUtils;

import com.hunting.matrix_callershow.StringDecoder;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Locale;

public class HttpRangeSender extends SourceCache {
  public final DownloadFile range;
  public final HttpDataSource source;

  public ProgressCallback progressListener;

  public HttpRangeSender(HttpDataSource source, DownloadFile range) {
    super(source, range);
    this.range = range;
    this.source = source;
  }

  public void writeResponse(CacheControl cacheControl, Socket socket) throws IOException, AdException2 {
    OutputStream out = new BufferedOutputStream(socket.getOutputStream());
    String mime = source.getContentType2();
    boolean hasMime = !TextUtils.isEmpty(mime);
    // The total is the cache's length once the cache is complete, and otherwise the source's
    // reported length. A negative total means unknown and leaves out the length and range headers.
    long contentLength = range.isComplete() ? range.length2() : source.getLength();
    boolean hasContentLength = (contentLength >= 0);
    // A start offset shortens the body. For example, a total of 1000 with offset 300 gives a
    // length of 700 and a range line naming bytes 300 to 999 of 1000.
    long responseLength = cacheControl.hasMaxAge ? contentLength - cacheControl.maxAge : contentLength;
    boolean hasSeekFrom = (hasContentLength && cacheControl.hasMaxAge);
    StringBuilder builder = new StringBuilder();
    builder.append(StringDecoder.decode(cacheControl.hasMaxAge ? "" : ""));
    builder.append(StringDecoder.decode(""));
    builder.append(hasContentLength ? String.format(Locale.US, StringDecoder.decode(""), responseLength) : "");
    builder.append(hasSeekFrom ? String.format(Locale.US, StringDecoder.decode(""), cacheControl.maxAge, contentLength - 1, contentLength) : "");
    builder.append(hasMime ? String.format(Locale.US, StringDecoder.decode(""), mime) : "");
    builder.append("\n");
    String headers = builder.toString();
    out.write(headers.getBytes(StringDecoder.decode("")));
    long offset = cacheControl.maxAge;
    long sourceLength = source.getLength();
    boolean hasLength = sourceLength > 0;
    long cachedLength = range.length2();
    // Read from the cache unless the requested offset lies more than 20% of the
    // source length beyond the cached data.
    boolean serveFromCache = (hasLength && cacheControl.hasMaxAge)
            ? (cacheControl.maxAge <= cachedLength + sourceLength * 0.2f) : true;
    // For example, with a source of 1000 bytes and 300 cached, offsets up to 500 are read from the
    // cache and offset 501 goes straight to the source.
    if (serveFromCache) {
      byte[] buf = new byte[8192];
      for (int readBytes; ; ) {
        FileUtils2.checkRange(buf, offset, buf.length);
        if (offset >= lastPosition) {
          lastPosition = offset;
          // This blocks until the cache holds the whole next buffer, is complete, or is stopped. A
          // pending error count of 1 or more is reset to 0 and thrown as AdException2.
          while (!cache.isComplete() && cache.length2() < offset + buf.length && !stopped) {
            waitForData();
            updateProgress();

            int error = pendingError.get();
            if (error >= 1) {
              pendingError.set(0);
              throw new AdException2(StringDecoder.decode("") + error + StringDecoder.decode(""));
            }
          }
          readBytes = cache.read(buf, offset, buf.length);
          // Progress 100 is reported only once, the first time the cache is seen complete.
          if (cache.isComplete() && lastProgress != 100) {
            lastProgress = 100;
            onProgress(100);
          }
        } else {
          readBytes = 0;
        }
        if (readBytes != -1) {
          out.write(buf, 0, readBytes);
          offset += readBytes;
        } else {
          break;
        }
      }
      out.flush();
    } else {
      // The requested offset is far beyond the cached data: stream directly from the source.
      HttpDataSource delegate = new HttpDataSource(source);
      long startPos = (int) offset;
      try {
        delegate.open(startPos);
        byte[] buf = new byte[8192];
        for (int readBytes; ; ) {
          readBytes = delegate.read(buf);
          if (readBytes != -1) {
            out.write(buf, 0, readBytes);
          } else {
            break;
          }
        }
        out.flush();
      } finally {
        // The direct source copy is closed even when a read or a write throws.
        delegate.close();
      }
    }
  }

  @Override
  public void onProgress(int percent) {
    if (progressListener != null) {
      progressListener.onProgress(range.file, source.meta.url, percent);
    }
  }
}
