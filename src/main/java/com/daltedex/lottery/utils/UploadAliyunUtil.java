/*
 * Builds upload URLs by appending a file name to a fixed folder, and PUTs a file there as an
 * image/jpeg body whose writing emits each chunk's size; the HTTP status then decides completion
 * or error.
 */
package com.daltedex.lottery.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import rx.Observable;

/**
 * Uploads feedback pictures to the object store with an HTTP PUT, reporting each chunk sent.
 */
public class UploadAliyunUtil {
    /** Folder of the object store that feedback pictures go to (the real store is not known here). */
    static String sUploadHost = "https://feedback.service.example/feedback/";

    public static String getAliyunUploadUrl(String fileName) {
        return sUploadHost + fileName;
    }

    /** Emits the byte count of each chunk sent, then completes when the store accepted the file. */
    public static Observable<Long> uploadFile(File file, String url) {
        // The request runs with a blocking execute() on whichever thread subscribes, so callers
        // must subscribe off the main thread, where Android forbids network calls.
        return Observable.unsafeCreate(subscriber -> {
            RequestBody body = new RequestBody() {
                @Override
                public MediaType contentType() {
                    return MediaType.parse("image/jpeg");
                }

                @Override
                public long contentLength() {
                    // Giving the file length lets OkHttp send a Content-Length header instead of a
                    // chunked body.
                    return file.length();
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    try (InputStream in = new FileInputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int count;
                        while ((count = in.read(buffer)) > 0) {
                            sink.write(buffer, 0, count);
                            // Counts are per chunk, not running totals: a 20000-byte file
                            // typically emits 8192, 8192 and 3616, so a progress display must add
                            // them up.
                            subscriber.onNext((long) count);
                        }
                    }
                }
            };
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).put(body).build()).execute()) {
                // Any non-2xx status ends in onError with the code in the message, and a transport
                // failure passes its IOException through.
                if (response.isSuccessful()) {
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new IOException("upload failed: " + response.code()));
                }
            } catch (IOException e) {
                subscriber.onError(e);
            }
        });
    }
}
