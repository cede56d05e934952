/*
 * Downloads a URL into a file on a background thread and posts its results to the main thread,
 * resuming when the file already holds bytes. For a resume it requests the remainder with a range
 * header and reads the total size from the partial-content reply. If no total can be found, it
 * starts over from zero. Progress, throttled updates, completion and failure are each wrapped in a
 * task and posted through MainThreadPoster, and only while the cancelled flag is unset.
 */
package com.daltedex.ads.naga.internal;

import android.os.SystemClock;

import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask3 implements Runnable {
  public String url;
  public String cacheKey;
  public File file;
  public ProgressListener listener;
  /**
   * The flag is volatile so that a cancel set from another thread is seen by the read loop and by
   * each post check.
   */
  public volatile boolean cancelled = false;

  public DownloadTask3(String url, File file, String cacheKey) {
    this.url = url;
    this.file = file;
    this.cacheKey = cacheKey;
  }

  @Override
  public void run() {
    // The current file size is the resume point, and zero means a fresh download with no range
    // header.
    long currentLength = FileHashUtils.sizeOf(file);
    Request.Builder builder = new Request.Builder().url(url).get();
    if (currentLength != 0) {
      builder.addHeader(StringDecoder.decode(""), String.format(Locale.US, StringDecoder.decode(""), currentLength));
    }
    Request request = builder.build();
    Call call = HttpClients.client.newCall(request);
    Response response = null;
    long expected = -1;
    okio.e source = null;
    okio.d sink = null;
    try {
      response = call.execute();
      if (currentLength != 0 && response.code() == HttpURLConnection.HTTP_PARTIAL) {
        // For a partial response, the total length follows the last '/' of the header value.
        String range = response.header(StringDecoder.decode(""));
        if (range != null) {
          try {
            int pos = range.lastIndexOf('/');
            if (pos != -1) {
              expected = Long.parseLong(range.substring(pos + 1));
            }
          } catch (NumberFormatException ignored) {
          }
        }
      }
      if (expected == -1) {
        // unable to retrieve the expected content length.
        if (currentLength != 0) {
          // discard all previous download progress.
          call.cancel();
          builder.removeHeader(StringDecoder.decode(""));
          request = builder.build();
          call = HttpClients.client.newCall(request);
          // The file is deleted only after the new request returns. If the restart throws, the
          // partial file is kept for a later attempt.
          response = call.execute();
          FileHashUtils.deleteQuietly(file);
          currentLength = 0;
        }
        // OkHttp reports -1 here when the body length is unknown.
        expected = response.body().contentLength();
      }
      // With no known total, the download fails before anything is written, and the failure task
      // reports 0 for both sizes.
      if (expected == -1) {
        final Exception exception = new RuntimeException(StringDecoder.decode(""));
        DownloadFailureTask task = new DownloadFailureTask(this, exception, 0, 0);
        if (!cancelled) {
          MainThreadPoster.post(task);
        }
        return;
      }
      // The first progress report carries the total and the bytes already on disk, for example a
      // total of 1000 with 400 bytes resumed.
      DownloadProgressTask task = new DownloadProgressTask(this, expected, currentLength);
      if (!cancelled) {
        MainThreadPoster.post(task);
      }
      source = response.body().source();
      sink = okio.m_2.a(okio.m_2.c(file));
      long lastMillis = SystemClock.elapsedRealtime();
      long lastPercent = -1;
      while (true) {
        if (cancelled) {
          break;
        }
        // Each pass reads up to 4096 bytes, and -1 marks the end of the body.
        long length = source.read(sink.b(), 4096L);
        if (length == -1) {
          break;
        }
        sink.e();
        currentLength += length;

        int percent = NagaUtils.computePercentLong(expected, currentLength);
        long now = SystemClock.elapsedRealtime();
        // Updates are throttled. One is posted only when the integer percent has risen and more
        // than 800 ms have passed since the last post. For example, reaching 42% after 900 ms
        // posts an update, while another read still at 42% does not.
        if (percent > lastPercent && now - lastMillis > 800) {
          TrackingUpdateTask task2 = new TrackingUpdateTask(this, expected, currentLength);
          if (!cancelled) {
            MainThreadPoster.post(task2);
          }
          lastPercent = percent;
          lastMillis = SystemClock.elapsedRealtime();
        }
        sink.flush();
      }
      // This is posted once the loop ends. A cancelled download also leaves the loop but posts
      // nothing.
      CleanupTask cleanup = new CleanupTask(this, expected);
      if (!cancelled) {
        MainThreadPoster.post(cleanup);
      }
    } catch (IOException e) {
      // On an I/O failure, a final update with the bytes written so far is posted before the
      // failure task.
      TrackingUpdateTask update = new TrackingUpdateTask(this, expected, currentLength);
      if (!cancelled) {
        MainThreadPoster.post(update);
      }
      final Exception exception = e;
      DownloadFailureTask task = new DownloadFailureTask(this, exception, expected, currentLength);
      if (!cancelled) {
        MainThreadPoster.post(task);
      }
    } finally {
      // The sink is flushed and closed before the source, and errors from closing are ignored.
      try {
        if (sink != null) {
          sink.flush();
          sink.close();
        }
        if (source != null) {
          source.close();
        }
      } catch (IOException ignored) {
      }
    }
  }

  public interface ProgressListener {
  }
}
