/*
 * Writes a request's id, a JSON body made of that id plus the extras, the URL, the method and the
 * request body to a file under the cache path. After that it posts the start of an AdDownloader
 * for the same params and callback to the main thread.
 */
package com.daltedex.ads.naga.internal;

import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadLogWriter implements Runnable {
    public RequestParams info;
    public AdDownloader.AdDownloadListener callback;

    public DownloadLogWriter(RequestParams info, AdDownloader.AdDownloadListener callback) {
        this.info = info;
        this.callback = callback;
    }

    @Override
    public void run() {
        FileOutputStream fos = null;
        try {
            File file = SystemInfo.getCacheFile();
            if (!file.exists()) {
                // The cache path is created as a directory, and the log file is written inside it.
                file.mkdirs();
            }

            ConcurrentHashMap body = new ConcurrentHashMap();
            body.put(StringDecoder.decode(""), this.info.id);
            // ConcurrentHashMap rejects null keys and values, so a null in extras throws here.
            body.putAll(this.info.extras);

            fos = new FileOutputStream(new File(file, StringDecoder.decode("")));
            fos.write((StringDecoder.decode("") + this.info.id + "\n").getBytes());
            fos.write((StringDecoder.decode("") + JsonUtils.toJson(body).toString() + "\n").getBytes());
            fos.write((StringDecoder.decode("") + this.info.request.url + "\n").getBytes());
            fos.write((StringDecoder.decode("") + this.info.request.method + "\n").getBytes());
            fos.write(("\n" + this.info.request.body).getBytes());

            // The download starts only after the whole file is written. Any exception before this
            // point is swallowed, and then no download starts.
            MainThreadPoster.post(new Runnable() {
                @Override
                public void run() {
                    new AdDownloader(info, callback).startDownload();
                }
            });
        } catch (Exception ignored) {
        } finally {
            // Close errors are ignored, since the download has already been posted or abandoned.
            try {
                if (null != fos) {
                    fos.close();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
