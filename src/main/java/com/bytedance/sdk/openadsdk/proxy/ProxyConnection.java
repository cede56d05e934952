/*
 * Serves one client connection of a local media proxy by reading the request from the socket,
 * choosing a cache by request type, and then sending either headers only or a ranged body taken
 * from the file cache or from the origin. run() drives each connection: prepare builds a
 * ResponseWriter, serveWithRetries tries host candidates from chunkQueue until one serves, and
 * cleanup releases the cache key, cancels work, closes the socket and notifies the listener. When
 * the file is only partly cached, serveFromFile starts a background FileDownloadTask that fills
 * the file while this thread streams from it, waking on the task's lock. The writer's offset is
 * the client position that every serving path starts from, and useCache and downloadTask are
 * volatile so other threads, such as a caller of cancel(), see their latest values.
 */
package com.bytedance.sdk.openadsdk.proxy;

import android.os.SystemClock;
import android.util.Log;

import com.bytedance.sdk.adnet.err.NetworkException;
import com.bytedance.sdk.adnet.err.VAdError;
import com.bytedance.sdk.openadsdk.executor.PrioritizedTask;
import com.bytedance.sdk.openadsdk.executor.TaskExecutor;
import com.bytedance.sdk.openadsdk.executor.ThreadTask;
import com.bytedance.sdk.openadsdk.net.cache.Cache;
import com.bytedance.sdk.openadsdk.config.CacheEntry;
import com.bytedance.sdk.openadsdk.config.CacheStore;
import com.bytedance.sdk.openadsdk.proxy.exception.CancelledException;
import com.bytedance.sdk.openadsdk.proxy.exception.ContentException;
import com.bytedance.sdk.openadsdk.proxy.exception.LengthMismatchException;
import com.bytedance.sdk.openadsdk.proxy.exception.WriteException;
import com.bytedance.sdk.openadsdk.i.response.BaseResponse2;
import com.bytedance.sdk.openadsdk.cache4.HttpUtils;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

class ProxyConnection extends AbstractDownloadTask {

    /**
     * Client socket for this one connection; it is closed at the end of run(), or earlier by
     * prepare() when reading the request throws.
     */
    private final Socket socket;
    /**
     * Cleared after a CacheFileException so that later candidates skip reading from and writing to
     * the cache file.
     */
    private volatile boolean useCache = true;
    /**
     * At most one background filler per connection; a new one is started only when this is null,
     * cancelled or finished, and cancelDownloadTask() clears it.
     */
    private volatile FileDownloadTask downloadTask;
    private final MediaPreloader preloader;

    private final ProxyListener listener;

    /**
     * The builder's source is only a starting value; prepare() replaces it with the cache chosen
     * for the request type.
     */
    ProxyConnection(ProxyConnectionBuilder builder) {
        super(builder.source, builder.fileCache);
        socket = builder.socket;
        listener = builder.listener;
        preloader = MediaPreloader.getInstance();
    }

    @Override
    public void run() {
        // A null writer ends the run before onStart, so the listener then gets neither onStart nor
        // onEnd.
        ResponseWriter writer = prepare();
        if (writer == null) {
            return;
        }
        if (listener != null) {
            listener.onStart(this);
        }
        // Paired with the release below; since the try catches Throwable, release is reached
        // whichever exception serving throws.
        source.retain(cacheKey);
        // With a non-zero loadStrategy, the preloader is told the current key when no entry exists
        // or the file is still short, e.g. a 400000-byte file against an entry totalLength of
        // 1000000.
        if (CacheSettings.loadStrategy != 0) {
            CacheEntry entry = fileCache.load(cacheKey, info.requestInfo.type);
            if (entry == null || source.getFile(cacheKey).length() < entry.totalLength) {
                preloader.updateCurrentKey(isLocal(), cacheKey);
            }
        }
        try {
            serveWithRetries(writer);
        } catch (CancelledException e) {
            if (CacheSettings.DEBUG) {
                Log.e(StringDecoder.decode(""), Log.getStackTraceString(e));
            }
        } catch (VAdError error) {
            error.printStackTrace();
        } catch (Throwable throwable) {
            if (CacheSettings.DEBUG) {
                Log.e(StringDecoder.decode(""), Log.getStackTraceString(throwable));
            }
        }
        source.release(cacheKey);
        preloader.updateCurrentKey(isLocal(), null);
        // Besides the base cancellation this also cancels any background download task started by
        // serveFromFile.
        cancel();
        HttpUtils.closeQuietly(socket);
        if (listener != null) {
            listener.onEnd(this);
        }
    }

    /**
     * Walks the host candidates in order; returns true once one serves or when writing to the
     * client fails, and false after a length mismatch or when no candidates remain. Content errors
     * mark the candidate failed, timeouts mark it slow, and cache-file errors turn off caching
     * before the next try.
     */
    private boolean serveWithRetries(ResponseWriter writer) throws CancelledException, VAdError {
        while (chunkQueue.hasMore()) {
            // A CancelledException thrown here is not caught in the loop and propagates to run().
            checkCancelled();
            HostRotator.HostCandidate candidate = chunkQueue.next();
            try {
                serveCandidate(writer, candidate);
                return true;
            } catch (ContentException e1) {
                candidate.markFailed();
                onError(isLocal(), url, e1);
            } catch (IOException e2) {
                if (e2 instanceof SocketTimeoutException) {
                    candidate.markSlow();
                }
                // After cancellation the IOException is only logged, not reported through onError.
                if (isCancelled()) {
                    if (CacheSettings.DEBUG) {
                        if (StringDecoder.decode("").equalsIgnoreCase(e2.getMessage())) {
                            Log.w(StringDecoder.decode(""), StringDecoder.decode(""));
                        } else {
                            Log.e(StringDecoder.decode(""), Log.getStackTraceString(e2));
                        }
                    }
                } else {
                    onError(isLocal(), url, e2);
                }
            } catch (WriteException e3) {
                if (CacheSettings.DEBUG) {
                    Log.e(StringDecoder.decode(""), Log.getStackTraceString(e3));
                }
                // WriteException comes only from ResponseWriter, meaning the client stream failed,
                // so trying another host could not deliver anything.
                return true;
            } catch (CacheFile.CacheFileException e4) {
                if (CacheSettings.DEBUG) {
                    Log.e(StringDecoder.decode(""), Log.getStackTraceString(e4));
                }
                // The next candidate then goes straight to serveStream, and serveStream also stops
                // teeing into the cache file.
                useCache = false;
                onError(isLocal(), url, e4);
            } catch (LengthMismatchException e5) {
                if (CacheSettings.DEBUG) {
                    Log.e(StringDecoder.decode(""), Log.getStackTraceString(e5));
                }
                // A length mismatch ends the loop without trying the remaining candidates.
                return false;
            } catch (NetworkException e6) {
                // NetworkException is only logged; the loop moves on to the next candidate without
                // calling onError.
                if (CacheSettings.DEBUG) {
                    Log.e(StringDecoder.decode(""), Log.getStackTraceString(e6));
                }
            } catch (Exception e7) {
                if (CacheSettings.DEBUG) {
                    Log.e(StringDecoder.decode(""), Log.getStackTraceString(e7));
                }
            }
        }
        return false;
    }

    /**
     * Dispatches on the request-line method; both branches share one writer, so a header already
     * sent is never sent a second time.
     */
    private void serveCandidate(ResponseWriter writer, HostRotator.HostCandidate candidate) throws WriteException, IOException, CacheFile.CacheFileException, CancelledException, LengthMismatchException, VAdError {
        if (StringDecoder.decode("").equalsIgnoreCase(info.requestLine.method)) {
            // only return headers, no body
            serveBuffered(writer, candidate);
        } else {
            // retrieve data either from cache or from net
            serveRanged(writer, candidate);
        }
    }

    // only return headers, no body
    private void serveBuffered(ResponseWriter writer, HostRotator.HostCandidate candidate) throws IOException, WriteException, VAdError {
        // fetchBytes builds the head from the stored entry when there is one, and otherwise asks
        // the origin.
        byte[] bytes = fetchBytes(fileCache.load(cacheKey, info.requestInfo.type), writer, candidate);
        if (bytes == null) {
            // no header could be obtained, nothing to send to the client
            return;
        }
        // writeHeader does nothing when a header was already written.
        writer.writeHeader(bytes, 0, bytes.length);
    }

    // retrieve data either from cache or from net
    private void serveRanged(ResponseWriter writer, HostRotator.HostCandidate candidate) throws CacheFile.CacheFileException, WriteException, IOException, CancelledException, LengthMismatchException, VAdError {
        // first, try to return data from the file cache
        if (useCache) {
            // The file length is the count of bytes already cached from position zero; the entry
            // gives the full resource length.
            File file = source.getFile(cacheKey);
            long fileLength = file.length();
            CacheEntry entry = fileCache.load(cacheKey, info.requestInfo.type);
            // second, respond using the cache
            int totalLength = writer.getOffset();
            reportRange(fileLength > writer.getOffset(), (int) (fileLength - totalLength), entry == null ? -1 : entry.totalLength, (int) fileLength, totalLength);
            // Cached bytes lie beyond the client's offset, e.g. a 300000-byte file with offset
            // 100000 leaves 200000 bytes to send from disk, and serveFromFile arranges for the
            // rest. A file no longer than the offset falls through to serveStream.
            if (fileLength > writer.getOffset()) {
                if (CacheSettings.DEBUG) {
                    Log.i(StringDecoder.decode(""), StringDecoder.decode("") + (fileLength - writer.getOffset()));
                }
                serveFromFile(entry, file, writer, candidate);
                return;
            }
        } else {
            reportRange(false, 0, 0, 0, writer.getOffset());
        }
        // third, retrieve from origin
        serveStream(writer, candidate);
    }

    // builds the response header from the cache entry, or from a fresh request when there is no entry
    private byte[] fetchBytes(CacheEntry entry, ResponseWriter writer, HostRotator.HostCandidate candidate) throws IOException, VAdError {
        // With an entry present no network request is made; the head is built for the writer's
        // current offset.
        if (entry != null) {
            // entry is present in the persistent cache, build the header from it
            if (CacheSettings.DEBUG) {
                Log.i(StringDecoder.decode(""), StringDecoder.decode(""));
            }
            return HttpUtils.buildRequestHead(entry, writer.getOffset()).getBytes(HttpUtils.charset);
        }
        // Only the response head is used here; its body is closed in the finally block below.
        BaseResponse2 responseHead = request(candidate, 0, -1, StringDecoder.decode(""));
        if (responseHead == null) {
            // no response could be obtained, nothing to send to the client
            return null;
        }
        try {
            // A non-null error string becomes a ContentException, which serveWithRetries answers
            // by marking the candidate failed.
            String error = HttpUtils.validateResponse(responseHead, false, false);
            if (error != null) {
                throw new ContentException(error + StringDecoder.decode("") +
                        url + StringDecoder.decode("") + candidate);
            }
            // Stores the entry in fileCache, which serveFromFile relies on when it reloads the
            // entry after calling this method.
            CacheEntry createdEntry = HttpUtils.getOrCreateCache(responseHead, fileCache, cacheKey, info.requestInfo.type);
            if (CacheSettings.DEBUG) {
                Log.w(StringDecoder.decode(""), StringDecoder.decode(""));
            }
            return HttpUtils.buildRequestHead(createdEntry, writer.getOffset()).getBytes(HttpUtils.charset);
        } finally {
            // Runs even when validation throws, so the response body is always closed once a
            // response was obtained.
            HttpUtils.closeQuietly(responseHead.getBody());
        }
    }

    /**
     * Sends the cached file from the writer's offset, starting a background download when the file
     * is shorter than the entry, and waits on that task's lock whenever reading catches up with
     * the data written so far.
     */
    private void serveFromFile(CacheEntry responseHead, File file, ResponseWriter writer, HostRotator.HostCandidate candidate) throws IOException, WriteException, CacheFile.CacheFileException, CancelledException, LengthMismatchException, VAdError {
        // send the header first
        if (!writer.isHeaderWritten()) {
            byte[] head = fetchBytes(responseHead, writer, candidate);
            // The fetch may have gone to the network, so cancellation is checked again before
            // writing.
            checkCancelled();
            if (head == null) {
                // no header could be obtained
                return;
            }
            writer.writeHeader(head, 0, head.length);
        }

        // The entry can be null when serveRanged found none; fetchBytes may since have created it,
        // so it is loaded again.
        if (responseHead == null) {
            responseHead = fileCache.load(cacheKey, info.requestInfo.type);
            if (responseHead == null) {
                if (CacheSettings.DEBUG) {
                    Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
                }
                // fetch the header from the network so the entry can be filled in
                fetchBytes(null, writer, candidate);
                responseHead = fileCache.load(cacheKey, info.requestInfo.type);
                if (responseHead == null) {
                    throw new ContentException(StringDecoder.decode("") + url + StringDecoder.decode("") + candidate);
                }
            }
        }
        ThreadTask<Boolean, FileDownloadTask> inBoundTask = null;
        // A background fill is needed only while the file is shorter than the full length; a
        // complete file is read straight through.
        if (file.length() < responseHead.totalLength) {
            FileDownloadTask running = downloadTask;
            // A live task is reused, so two fillers never write the same file for this connection.
            if (running == null || running.isCancelled() || running.isFinished()) {
                // The task gets a HostRotator built only from this candidate's host, so it
                // downloads from the host currently being served.
                FileDownloadTask task = downloadTask = new FileDownloadTask.Builder()
                        .setSource(source)
                        .setFileCache(fileCache)
                        .setUrl(url)
                        .setCacheKey(cacheKey)
                        .setChunkQueue(new HostRotator(candidate.host))
                        .setHeaders(headers)
                        .setInfo(info)
                        .setListener(new FileDownloadTask.CompletionListener() {
                            @Override
                            public void onFinished(FileDownloadTask finishedTask) {
                                // The task's byte and time counts are added to this connection's
                                // counters when it finishes.
                                bytesRead.addAndGet(finishedTask.bytesRead.get());
                                elapsedMillis.addAndGet(finishedTask.elapsedMillis.get());
                                synchronized (finishedTask.lock) {
                                    // Wakes a reader blocked in the timed wait below at once
                                    // instead of after the full timeout.
                                    finishedTask.lock.notifyAll();
                                }
                                if (finishedTask.isFinished()) {
                                    // The preloader key is cleared only when the task completed,
                                    // not when it stopped any other way.
                                    preloader.updateCurrentKey(isLocal(), null);
                                }
                            }
                        }).build();
                // Kept in inBoundTask so the finally block can call get() on the task this call
                // started.
                final ThreadTask<Boolean, FileDownloadTask> thread = inBoundTask = new ThreadTask<>(task, null, 10, 1);
                TaskExecutor.getExecutor().execute(new PrioritizedTask() {
                    @Override
                    public void run() {
                        thread.run();
                    }
                });
                if (CacheSettings.DEBUG) {
                    Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
                }
            }
        }
        byte[] buffer = new byte[8 * 1024];
        CacheFile cit = null;
        try {
            cit = new CacheFile(file, StringDecoder.decode(""));
            // Reading starts at the client's offset, so bytes the client already has are not sent
            // again.
            cit.seek(writer.getOffset());
            // read/write loop, writes file part from file cache while it is available, and tries to probe cache file
            int totalLength = info.requestInfo.limit > 0 ? Math.min(responseHead.totalLength, info.requestInfo.limit) : responseHead.totalLength;
            while (writer.getOffset() < totalLength) {
                checkCancelled();
                int accepted = cit.read(buffer);
                // A read of zero or fewer bytes means the loop has reached the end of the data
                // written so far.
                if (accepted <= 0) {
                    // data on file is ended, wait for more
                    FileDownloadTask task = downloadTask;
                    if (task != null) {
                        // Errors recorded by the task are rethrown here so serveWithRetries
                        // handles them: a mismatch stops all retries and a cache-file error turns
                        // caching off.
                        LengthMismatchException error = task.getMismatchError();
                        if (error != null) {
                            throw error;
                        }
                        CacheFile.CacheFileException httpError = task.getHttpError();
                        if (httpError != null) {
                            throw httpError;
                        }
                    }
                    // With no live task no more data will arrive, so the ContentException makes
                    // serveWithRetries try the next candidate.
                    if (task == null || task.isCancelled() || task.isFinished()) {
                        if (CacheSettings.DEBUG) {
                            Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
                        }
                        throw new ContentException(StringDecoder.decode("") + url + StringDecoder.decode("") + candidate);
                    }
                    checkCancelled();

                    try {
                        synchronized (task.lock) {
                            // The wait is bounded, so even without a notify the loop re-reads the
                            // file after at most 1000 ms.
                            task.lock.wait(1000);//举例1s无响应超时
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                } else {
                    // some data is ready to be written to client
                    writer.writeBody(buffer, 0, accepted);
                }
                checkCancelled();
            }
            if (CacheSettings.DEBUG) {
                Log.i(StringDecoder.decode(""), StringDecoder.decode("") + writer.getOffset() + StringDecoder.decode("") + totalLength);
            }
            // Reached only after the whole range up to totalLength was written to the client.
            markFinished();
        } finally {
            if (cit != null) {
                cit.close();
            }
            if (inBoundTask != null) {
                try {
                    // Called only for a task started in this call; anything get() throws is
                    // printed, so it cannot replace an exception already leaving the try.
                    inBoundTask.get();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void serveStream(ResponseWriter writer, HostRotator.HostCandidate candidate) throws WriteException, IOException, CancelledException, LengthMismatchException, VAdError {
        // Stops any background filler first, because this path writes the cache file itself.
        cancelDownloadTask();
        long timestampInit = SystemClock.elapsedRealtime();
        int offset = writer.getOffset();
        // Asks the origin for data from the client's current offset, using the request's limit.
        BaseResponse2 response = request(candidate, offset, info.requestInfo.limit, StringDecoder.decode(""));
        if (response == null) {
            // no response could be obtained
            return;
        }
        int bytesWritten = 0;
        int totalLength = 0;
        CacheFile output = null;
        try {
            String error = HttpUtils.validateResponse(response, false, true);
            if (error != null) {
                throw new ContentException(error + StringDecoder.decode("") +
                        url + StringDecoder.decode("") + candidate);
            }
            CacheEntry entry = fileCache.load(cacheKey, getType());
            totalLength = HttpUtils.getTotalLength(response);
            // The origin disagrees with the stored length, e.g. entry 1048576 against response
            // 1000000; the LengthMismatchException then ends all retries.
            if (entry != null && entry.totalLength != totalLength) {
                if (CacheSettings.DEBUG) {
                    Log.e(StringDecoder.decode(""), StringDecoder.decode("") + entry.totalLength + StringDecoder.decode("") + totalLength + StringDecoder.decode("") + cacheKey);
                }
                throw new LengthMismatchException(StringDecoder.decode("") + entry.totalLength + StringDecoder.decode("") + totalLength + StringDecoder.decode("") + url + StringDecoder.decode("") + candidate + StringDecoder.decode("") + entry.etag);
            }
            // A header may already be out from an earlier candidate that failed mid-body, so it is
            // written only once.
            if (!writer.isHeaderWritten()) {
                String header = HttpUtils.buildRequestHead(response, offset);
                checkCancelled();
                byte[] bytes = header.getBytes(HttpUtils.charset);
                writer.writeHeader(bytes, 0, bytes.length);
            }
            checkCancelled();
            File cachedFile = source.getIfCached(cacheKey);
            // Teeing into the cache file is allowed only when the file reaches the offset, so
            // writing there leaves no gap; a 50000-byte file with offset 80000 is not written to.
            if (useCache && cachedFile != null && cachedFile.length() >= writer.getOffset()) {
                HttpUtils.getOrCreateCache(response, fileCache, cacheKey, info.requestInfo.type);
                try {
                    output = new CacheFile(cachedFile, StringDecoder.decode(""));
                    output.seek(writer.getOffset());
                } catch (CacheFile.CacheFileException e) {
                    e.printStackTrace();
                    output = null;
                }
                if (CacheSettings.DEBUG) {
                    Log.i(StringDecoder.decode(""), StringDecoder.decode("") + cachedFile.length() + StringDecoder.decode("") + writer.getOffset());
                }
            } else {
                if (CacheSettings.DEBUG) {
                    Log.w(StringDecoder.decode(""), StringDecoder.decode("") + (cachedFile == null ? -1 : cachedFile.length()) + StringDecoder.decode("") + writer.getOffset());
                }
            }
            // Reloaded after getOrCreateCache so progress uses the stored total; without an entry
            // the total passed on is 0.
            entry = fileCache.load(cacheKey, getType());
            int contentLength = entry == null ? 0 : entry.totalLength;
            byte[] buffer = new byte[8 * 1024];
            InputStream stream = response.getBody();
            int nRead;
            // The loop ends when read returns -1; reads of zero bytes write nothing.
            while ((nRead = stream.read(buffer)) >= 0) {
                checkCancelled();
                if (nRead > 0) {
                    writer.writeBody(buffer, 0, nRead);
                    bytesWritten += nRead;
                    if (output != null) {
                        try {
                            output.write(buffer, 0, nRead);
                        } catch (Throwable e) {
                            output.close();
                            output = null;
                            if (CacheSettings.DEBUG) {
                                Log.e(StringDecoder.decode(""), StringDecoder.decode("") + Log.getStackTraceString(e));
                            }
                        }
                    }
                    updateProgress(contentLength, writer.getOffset());
                }
                checkCancelled();
            }
            if (CacheSettings.DEBUG) {
                Log.i(StringDecoder.decode(""), StringDecoder.decode(""));
            }
            markFinished();
        } finally {
            // The counters are updated even on failure, so bytesRead counts the bytes actually
            // delivered to the client.
            HttpUtils.closeQuietly(response.getBody());
            if (output != null) {
                output.close();
            }
            bytesRead.addAndGet(bytesWritten);
            elapsedMillis.addAndGet(SystemClock.elapsedRealtime() - timestampInit);
        }
    }

    /**
     * Extends the base cancellation so a running background filler is stopped as well.
     */
    @Override
    public void cancel() {
        super.cancel();
        cancelDownloadTask();
    }

    private void cancelDownloadTask() {
        // The field is cleared before cancelling, so serveFromFile sees no task and starts a fresh
        // one if it needs one.
        FileDownloadTask task = downloadTask;
        downloadTask = null;
        if (task != null) {
            task.cancel();
        }
    }

    private void reportRange(boolean cached, int bytesAvailable, int totalLength, int fileLength, int offset) {
    }

    /**
     * fileCache and socket must be set; their setters reject null, and build() checks them again
     * in case a setter was never called.
     */
    static final class ProxyConnectionBuilder {
        Cache source;
        CacheStore fileCache;
        Socket socket;
        ProxyListener listener;

        ProxyConnectionBuilder setFileCache(CacheStore value) {
            if (value == null) {
                throw new IllegalArgumentException(StringDecoder.decode(""));
            }
            this.fileCache = value;
            return this;
        }

        ProxyConnectionBuilder setSocket(Socket value) {
            if (value == null) {
                throw new IllegalArgumentException(StringDecoder.decode(""));
            }
            this.socket = value;
            return this;
        }

        /**
         * The listener is optional; run() checks for null before each callback.
         */
        ProxyConnectionBuilder setListener(ProxyListener value) {
            this.listener = value;
            return this;
        }

        ProxyConnection build() {
            if (fileCache == null || socket == null) {
                throw new IllegalArgumentException();
            }

            return new ProxyConnection(this);
        }
    }

    public interface ProxyListener {
        void onStart(ProxyConnection conn);

        void onEnd(ProxyConnection conn);
    }

    /**
     * Parses the request from the socket and sets the connection fields from it: type 1 uses
     * globalCache and any other type uses cacheInstance. Returns null, after closing the socket
     * and reporting, when parsing or the socket streams fail.
     */
    private ResponseWriter prepare() {
        try {
            info = ProxyRequest.parse(socket.getInputStream());
            OutputStream outputStream = socket.getOutputStream();
            Cache cache = info.requestInfo.type == 1 ? CacheSettings.globalCache : CacheSettings.cacheInstance;
            if (cache == null) {
                if (CacheSettings.DEBUG) {
                    Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
                }
                return null;
            }
            this.source = cache;
            url = info.requestInfo.url;
            cacheKey = info.requestInfo.cacheKey;
            // Host candidates come from the request, and serveWithRetries draws from this queue.
            chunkQueue = new HostRotator(info.requestInfo.hosts);
            headers = info.headers;
            if (CacheSettings.DEBUG) {
                Log.i(StringDecoder.decode(""), StringDecoder.decode("") + info.toString());
            }
            // The writer starts at the requested offset, so header building and body reads both
            // resume from there.
            return new ResponseWriter(outputStream, info.requestInfo.offset);
        } catch (IOException e) {
            HttpUtils.closeQuietly(socket);
            if (CacheSettings.DEBUG) {
                Log.e(StringDecoder.decode(""), Log.getStackTraceString(e));
            }
            onError(source == null ? null : isLocal(), url, e);

        } catch (ProxyRequest.ParseException e) {
            HttpUtils.closeQuietly(socket);
            if (CacheSettings.DEBUG) {
                Log.e(StringDecoder.decode(""), Log.getStackTraceString(e));
            }
            onError(source == null ? null : isLocal(), url, e);
        }
        return null;
    }

    /**
     * Tracks where the client stream stands: offset starts at the requested position and grows
     * only with body bytes, since header bytes are not counted.
     */
    private static class ResponseWriter {
        private final OutputStream out;
        private int offset;
        private boolean headerWritten;

        ResponseWriter(OutputStream out, int offset) {
            this.out = out;
            this.offset = offset;
        }

        boolean isHeaderWritten() {
            return headerWritten;
        }

        /**
         * Later calls are ignored, so the several paths that can write a header together send
         * exactly one.
         */
        void writeHeader(byte[] data, int offset, int length) throws WriteException {
            if (headerWritten) {
                return;
            }
            try {
                out.write(data, offset, length);
                // Set only after the write succeeds, so a failed header write leaves it false.
                headerWritten = true;
            } catch (IOException e) {
                // Wrapping client-side IOExceptions lets serveWithRetries tell a broken client
                // apart from an origin failure.
                throw new WriteException(e);
            }
        }

        void writeBody(byte[] data, int offset, int length) throws WriteException {
            try {
                out.write(data, offset, length);
                // The offset advances only after a successful write, so it counts bytes the client
                // actually received.
                this.offset += length;
            } catch (IOException e) {
                throw new WriteException(e);
            }
        }

        int getOffset() {
            return offset;
        }
    }
}
