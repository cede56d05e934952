/*
 * Downloads one cache key into its cache file, resuming from the file's current length and moving
 * through host candidates until a request succeeds or a fatal error stops it. run() retains the
 * key on the source and calls tryDownload(), which calls downloadChunk() for each candidate. run()
 * then records the elapsed time, releases the key and notifies the CompletionListener whatever the
 * outcome. For tasks with info, each write is followed by notifyAll on lock, so threads waiting
 * for new bytes can continue. Cache-file and length-mismatch errors are kept for the caller to
 * read after the task ends.
 */
package com.bytedance.sdk.openadsdk.proxy;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.adnet.err.AdNetError;
import com.bytedance.sdk.adnet.err.VAdError;
import com.bytedance.sdk.openadsdk.cache4.HttpUtils;
import com.bytedance.sdk.openadsdk.config.CacheEntry;
import com.bytedance.sdk.openadsdk.config.CacheStore;
import com.bytedance.sdk.openadsdk.proxy.exception.CancelledException;
import com.bytedance.sdk.openadsdk.proxy.exception.ContentException;
import com.bytedance.sdk.openadsdk.proxy.exception.LengthMismatchException;
import com.bytedance.sdk.openadsdk.i.response.BaseResponse2;
import com.bytedance.sdk.openadsdk.net.cache.Cache;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.List;

class FileDownloadTask extends AbstractDownloadTask {

    /**
     * Byte limit for the file; 0 or less means no limit, since every check requires maxSize > 0.
     */
    private final int maxSize;
    private final CompletionListener listener;

    /**
     * 有新数据写入时在这个锁上 notifyAll。
     */
    final Object lock;

    final Object tag;
    /**
     * Set when a candidate fails with a cache-file error; read through getHttpError() after the
     * task ends.
     */
    private volatile CacheFile.CacheFileException httpError;
    private volatile LengthMismatchException mismatchError;

    FileDownloadTask(Builder builder) {
        super(builder.source, builder.fileCache);
        this.maxSize = builder.maxSize;
        this.listener = builder.listener;
        // The lock is the task itself, so waiters must synchronize on this task object to receive
        // notifyAll.
        this.lock = this;
        // 同步 Builder 的成员到父类
        this.url = builder.url;
        this.cacheKey = builder.cacheKey;
        this.headers = builder.headers;
        this.chunkQueue = builder.chunkQueue;
        this.info = builder.info;
        this.tag = builder.tag;
    }

    @Override
    public void run() {
        // The key stays retained for the whole download and is released below on every outcome,
        // because every exception is caught before the release.
        source.retain(cacheKey);
        long start = SystemClock.elapsedRealtime();
        try {
            tryDownload();
        } catch (CancelledException e) {
            if (CacheSettings.DEBUG) {
                Log.w(StringDecoder.decode(""), Log.getStackTraceString(e));
            }
        } catch (AdNetError e) {
            e.printStackTrace();
        } catch (VAdError e) {
            e.printStackTrace();
        } catch (Throwable e) {
            if (CacheSettings.DEBUG) {
                Log.e(StringDecoder.decode(""), Log.getStackTraceString(e));
            }
        }

        // Elapsed time covers all candidate attempts, including the failed ones.
        elapsedMillis.set(SystemClock.elapsedRealtime() - start);
        source.release(cacheKey);
        CompletionListener listener = this.listener;
        if (listener != null) {
            listener.onFinished(this);
        }
    }

    CacheFile.CacheFileException getHttpError() {
        return httpError;
    }

    LengthMismatchException getMismatchError() {
        return mismatchError;
    }

    /**
     * Returns true on the first candidate whose downloadChunk() returns normally. That includes
     * the early returns for an already complete file and for a skipped request.
     */
    private boolean tryDownload() throws CancelledException, VAdError {
        while (chunkQueue.hasMore()) {
            checkCancelled();
            HostRotator.HostCandidate candidate = chunkQueue.next();
            try {
                downloadChunk(candidate);
                return true;
            } catch (ContentException e) {
                candidate.markFailed();
                onError(isLocal(), url, e);
            } catch (IOException e) {
                // A timeout only marks the candidate slow, not failed; other IO errors leave the
                // candidate unmarked.
                if (e instanceof SocketTimeoutException) {
                    candidate.markSlow();
                }
                // When the task is already cancelled, the error is only logged, and the next pass
                // of the loop, if any, throws CancelledException at checkCancelled().
                if (!isCancelled()) {
                    onError(isLocal(), url, e);
                } else if (CacheSettings.DEBUG) {
                    if (StringDecoder.decode("").equalsIgnoreCase(e.getMessage())) {
                        Log.w(StringDecoder.decode(""), StringDecoder.decode(""));
                    } else {
                        Log.e(StringDecoder.decode(""), Log.getStackTraceString(e));
                    }
                }
            } catch (CacheFile.CacheFileException e) {
                // Cache-file and length-mismatch errors end the loop: the error is stored for the
                // caller and the remaining candidates are not tried.
                httpError = e;
                onError(isLocal(), url, e);
                return false;
            } catch (LengthMismatchException e) {
                mismatchError = e;
                if (CacheSettings.DEBUG) {
                    Log.e(StringDecoder.decode(""), Log.getStackTraceString(e));
                }
                return false;
            } catch (Throwable e) {
                if (CacheSettings.DEBUG) {
                    Log.e(StringDecoder.decode(""), Log.getStackTraceString(e));
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Resumes from the current file length. For example, with 4000 bytes on disk the range starts
     * at 4000, and an 8192-byte read raises downloaded to 12192. Any exit other than end of
     * stream, including the maxSize stop and thrown errors, leaves shouldCancel true, so the
     * finally block cancels the task.
     */
    private void downloadChunk(HostRotator.HostCandidate candidate) throws IOException, CacheFile.CacheFileException, CancelledException, LengthMismatchException, VAdError {
        File file = source.getFile(cacheKey);
        long offset = file.length();
        // Nothing to fetch when the file has already reached the size limit.
        if (maxSize > 0 && offset >= maxSize) {
            if (CacheSettings.DEBUG) {
                Log.i(StringDecoder.decode(""), StringDecoder.decode("") + cacheKey + StringDecoder.decode("") + offset + StringDecoder.decode("") + maxSize);
            }
            return;
        }

        int type = getType();
        CacheEntry entry = fileCache.load(cacheKey, type);
        // A stored entry whose total length the file already covers means the resource is
        // complete.
        if (entry != null && offset >= entry.totalLength) {
            if (CacheSettings.DEBUG) {
                Log.i(StringDecoder.decode(""), StringDecoder.decode("") + cacheKey);
            }
            return;
        }

        checkCancelled();
        // The offset is narrowed to int for the request and for the running byte count.
        int downloaded = (int) offset;
        BaseResponse2 response = request(candidate, downloaded, maxSize, StringDecoder.decode(""));
        // A null response comes only from the skipped flag in request(); returning normally makes
        // tryDownload() count this as success.
        if (response == null) {
            return;
        }

        CacheFile cacheFile = null;
        boolean shouldCancel = true;
        try {
            checkCancelled();
            // The second argument is true only for preload tasks when CacheSettings.allowMobile is
            // set; a non-null result means the response is rejected.
            String validationError = HttpUtils.validateResponse(response, info == null && CacheSettings.allowMobile, true);
            if (validationError != null) {
                throw new ContentException(validationError + StringDecoder.decode("") + url + StringDecoder.decode("") + candidate);
            }

            int totalLength = HttpUtils.getTotalLength(response);
            // A total length that differs from the stored entry means the remote resource no
            // longer matches the bytes already on disk, so appending to them is refused.
            if (entry != null && entry.totalLength != totalLength) {
                if (CacheSettings.DEBUG) {
                    Log.e(StringDecoder.decode(""), StringDecoder.decode("") + entry.totalLength + StringDecoder.decode("") + totalLength + StringDecoder.decode("") + cacheKey);
                }
                throw new LengthMismatchException(StringDecoder.decode("") + entry.totalLength + StringDecoder.decode("") + totalLength + StringDecoder.decode("") + url + StringDecoder.decode("") + candidate + StringDecoder.decode("") + entry.url);
            }

            // The entry is reloaded after getOrCreateCache(), so progress uses the stored total.
            // With no entry the total is 0, and updateProgress() ignores every call.
            HttpUtils.getOrCreateCache(response, fileCache, cacheKey, type);
            CacheEntry freshEntry = fileCache.load(cacheKey, type);
            int progressTotal = freshEntry == null ? 0 : freshEntry.totalLength;

            InputStream stream = response.getBody();
            // The mode string given to CacheFile depends on CacheSettings.enabled.
            cacheFile = new CacheFile(file, StringDecoder.decode(CacheSettings.enabled ? "" : ""));
            cacheFile.preallocate(offset);
            if (CacheSettings.DEBUG) {
                Log.i(StringDecoder.decode(""), StringDecoder.decode("") + offset);
            }

            byte[] buffer = new byte[8192];
            int read;

            // A zero-length read writes nothing but still runs the size and cancel checks; a
            // negative return ends the loop.
            while ((read = stream.read(buffer)) >= 0) {
                checkCancelled();
                if (read > 0) {
                    cacheFile.write(buffer, 0, read);
                    downloaded += read;
                    // Only tasks with info notify the threads waiting on lock.
                    if (info != null) {
                        synchronized (lock) {
                            lock.notifyAll();
                        }
                    }
                    // bytesRead counts only the bytes fetched in this run, while downloaded also
                    // includes the resumed offset and drives progress.
                    bytesRead.addAndGet(read);
                    updateProgress(progressTotal, downloaded);
                }

                // Stopping at maxSize returns before markFinished(), so the finally block cancels
                // the task.
                if (maxSize > 0 && downloaded >= maxSize) {
                    if (CacheSettings.DEBUG) {
                        Log.w(StringDecoder.decode(""), StringDecoder.decode("") + downloaded + StringDecoder.decode("") + maxSize);
                    }
                    return;
                }

                checkCancelled();
            }

            // Reached only at end of stream; cancellation during the loop has already thrown, so
            // markFinished() moves the state from running.
            shouldCancel = false;
            markFinished();
            if (CacheSettings.DEBUG) {
                Log.i(StringDecoder.decode(""), StringDecoder.decode(""));
            }
        } finally {
            // Body and file are closed on every path. After that, an unfinished download is
            // cancelled, so tryDownload() stops at its next checkCancelled().
            HttpUtils.closeQuietly(response.getBody());
            if (cacheFile != null) {
                cacheFile.close();
            }
            if (shouldCancel) {
                cancel();
                if (CacheSettings.DEBUG) {
                    Log.w(StringDecoder.decode(""), StringDecoder.decode(""));
                }
            }
        }
    }

    public interface CompletionListener {
        void onFinished(FileDownloadTask task);
    }

    /**
     * Collects task settings: url, cacheKey, chunkQueue, source and fileCache are required, while
     * headers, maxSize, listener, info and tag are optional.
     */
    static final class Builder {

        String url;
        String cacheKey;
        HostRotator chunkQueue;
        int maxSize;
        ProxyRequest info;
        Object tag;
        Cache source;
        CacheStore fileCache;
        List<ProxyRequest.HeaderLine> headers;
        CompletionListener listener;

        /**
         * Required setters reject empty or null values at once with IllegalArgumentException.
         */
        Builder setUrl(String url) {
            if (TextUtils.isEmpty(url)) {
                throw new IllegalArgumentException(StringDecoder.decode(""));
            }
            this.url = url;
            return this;
        }

        Builder setCacheKey(String cacheKey) {
            if (TextUtils.isEmpty(cacheKey)) {
                throw new IllegalArgumentException(StringDecoder.decode(""));
            }
            this.cacheKey = cacheKey;
            return this;
        }

        Builder setChunkQueue(HostRotator chunkQueue) {
            if (chunkQueue == null) {
                throw new IllegalArgumentException(StringDecoder.decode(""));
            }
            this.chunkQueue = chunkQueue;
            return this;
        }

        Builder setSource(Cache source) {
            if (source == null) {
                throw new IllegalArgumentException(StringDecoder.decode(""));
            }
            this.source = source;
            return this;
        }

        Builder setFileCache(CacheStore fileCache) {
            if (fileCache == null) {
                throw new IllegalArgumentException(StringDecoder.decode(""));
            }
            this.fileCache = fileCache;
            return this;
        }

        Builder setHeaders(List<ProxyRequest.HeaderLine> headers) {
            this.headers = headers;
            return this;
        }

        Builder setMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        Builder setListener(CompletionListener listener) {
            this.listener = listener;
            return this;
        }

        Builder setInfo(ProxyRequest info) {
            this.info = info;
            return this;
        }

        Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        FileDownloadTask build() {
            // Checks the required fields again, because their validating setters may never have
            // been called; it throws IllegalArgumentException with no message.
            if (source == null || fileCache == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(cacheKey) || chunkQueue == null) {
                throw new IllegalArgumentException();
            }
            return new FileDownloadTask(this);
        }
    }
}
