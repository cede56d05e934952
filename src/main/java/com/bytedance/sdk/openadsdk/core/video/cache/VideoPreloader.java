/*
 * Downloads a video into a cache file in the background, only when it is not cached already.
 * startDownload first checks the final cache file. Then, while holding the lock on the shared
 * static key set, it skips the work if DataSourceCache has an entry for the key or a download for
 * the key is already running. Otherwise it records the key and hands the work to TaskExecutor. The
 * task streams the response into a temp file; when it finishes it releases the key and either
 * renames the temp file into the final cache location or deletes it.
 */
package com.bytedance.sdk.openadsdk.core.video.cache;

import android.content.Context;

import com.bytedance.sdk.net.http.HttpClient;
import com.bytedance.sdk.net.http.HttpResponse;
import com.bytedance.sdk.net.http.Request2;
import com.bytedance.sdk.net.http.ResponseBody;
import com.bytedance.sdk.openadsdk.core.video.mediasource.DataSourceCache;
import com.bytedance.sdk.openadsdk.core.video.mediasource.cache.CacheFileUtils;
import com.bytedance.sdk.openadsdk.executor.PrioritizedTask;
import com.bytedance.sdk.openadsdk.executor.TaskExecutor;
import com.bytedance.sdk.openadsdk.utils.Logger2;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;

public class VideoPreloader {
   // Cache keys whose download is currently running.
   private static final HashSet<String> downloadingKeys = new HashSet();
   private Context context;
   private String url;
   private String cacheKey;
   /**
    * Appended to the value of the single header sent with the request.
    */
   private long totalSize;

   public VideoPreloader(Context context, String url, String cacheKey, long totalSize) {
      this.context = context;
      this.totalSize = totalSize;
      this.url = url;
      this.cacheKey = cacheKey;
   }

   /**
    * Only the final cache file counts, so a temp file still being written reports false.
    */
   public boolean isCached() {
      File cacheFile = CacheFileUtils.getCacheFile(this.context, this.cacheKey);
      return cacheFile.exists();
   }

   public void startDownload() {
      if (this.isCached()) {
         Logger2.log(StringDecoder.decode(""), StringDecoder.decode(""));
      } else {
         // The lookup and the add share one synchronized block, so two callers with the same key
         // cannot both pass the check and start duplicate downloads.
         synchronized(downloadingKeys) {
            if (DataSourceCache.get(this.cacheKey) != null || downloadingKeys.contains(this.cacheKey)) {
               Logger2.log(StringDecoder.decode(""), StringDecoder.decode(""));
               return;
            }

            downloadingKeys.add(this.cacheKey);
         }

         TaskExecutor.execute(new PrioritizedTask() {
            @Override
            public void run() {
                HttpClient client = new HttpClient();
                // The header value is a decoded prefix followed by totalSize in decimal.
                Request2 request = (new Request2.RequestBuilder()).addHeader(StringDecoder.decode(""), StringDecoder.decode("") + VideoPreloader.this.totalSize).url(VideoPreloader.this.url).get().build();
                HttpResponse response = null;
                ResponseBody body = null;
                InputStream inputStream = null;
                // Bytes go to a temp file, so a partial download never appears at the path
                // isCached checks.
                File cacheFile = CacheFileUtils.getTempCacheFile(VideoPreloader.this.context, VideoPreloader.this.cacheKey);
                FileOutputStream fileOutputStream = null;
                boolean complete = false;

               try {
                  response = client.newCall(request).execute();
                  // An early return still runs the finally block, which releases the key and
                  // deletes the temp file because complete stays false.
                  if (!response.isSuccessful()) {
                     return;
                  }

                  body = response.body();
                  inputStream = body.byteStream();
                  if (inputStream != null) {
                     // A temp file left from an earlier attempt is removed before writing starts.
                     if (cacheFile.exists()) {
                        cacheFile.delete();
                     }

                     fileOutputStream = new FileOutputStream(cacheFile);
                     byte[] buffer = new byte[16384];

                     int n;
                     // Copies up to 16384 bytes per read until read returns -1 at end of stream.
                     while((n = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, n);
                     }

                     fileOutputStream.flush();
                     // This is set only after the whole body is written and flushed, so any
                     // exception leaves the download marked incomplete.
                     complete = true;
                     return;
                  }
                  return;
               } catch (Throwable e) {
                  e.printStackTrace();
               } finally {
                  try {
                     if (fileOutputStream != null) {
                        fileOutputStream.close();
                     }

                     if (inputStream != null) {
                        inputStream.close();
                     }

                     if (body != null) {
                        body.close();
                     }

                     if (response != null) {
                        response.close();
                     }

                     // The key is removed so a later startDownload for the same key can run again.
                     synchronized(VideoPreloader.downloadingKeys) {
                        VideoPreloader.downloadingKeys.remove(VideoPreloader.this.cacheKey);
                     }

                     // Move a fully written temp file into the cache unless the data source is already cached.
                     if (complete && DataSourceCache.get(VideoPreloader.this.cacheKey) == null) {
                        // A failed rename deletes the temp file instead of leaving it behind; a
                        // successful rename leaves nothing at the temp path.
                        if (!cacheFile.renameTo(CacheFileUtils.getCacheFile(VideoPreloader.this.context, VideoPreloader.this.cacheKey))) {
                           cacheFile.delete();
                        }

                        Logger2.log(StringDecoder.decode(""), StringDecoder.decode("") + VideoPreloader.this.cacheKey);
                     } else {
                        cacheFile.delete();
                     }
                  } catch (IOException e) {
                     e.printStackTrace();
                  }

               }

            }
         });
      }

   }
}
