/*
 * Downloads byte ranges of one file over HTTP, one segment task at a time, on a background thread.
 * run() asks the dispatcher for tasks in a loop. downloadSegment opens a ranged connection on the
 * current ConnectionChain and checks the response. transferData then streams buffers from the
 * BufferPool into a ChunkWriter until the range end, the stream end or a newly requested limit.
 * Other threads steer the worker through cancel, stop/pause, requestLimit and setChain, which set
 * volatile flags plus pendingWakeup that the read loop checks between reads. Progress is
 * currentOffset minus rangeStart, folded into accumulatedBytes by flushProgress under the
 * dispatcher lock.
 */
package com.ss.android.socialbase.downloader.segment;

import android.text.TextUtils;
import android.util.Log;

import com.hunting.matrix_callershow.StringDecoder;
import com.ss.android.socialbase.downloader.downloader.ConnectionFactory;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.exception.DownloadHttpException;
import com.ss.android.socialbase.downloader.exception.DownloadRangeException;
import com.ss.android.socialbase.downloader.exception.DownloadRetryException;
import com.ss.android.socialbase.downloader.logger.DownloadLogger;
import com.ss.android.socialbase.downloader.model.ConnectionInfo;
import com.ss.android.socialbase.downloader.model.HttpHeader;
import com.ss.android.socialbase.downloader.model.TaskInfo;
import com.ss.android.socialbase.downloader.monitor.StatsReporter;
import com.ss.android.socialbase.downloader.network.DownloadConnection;
import com.ss.android.socialbase.downloader.network.SizedConnection;
import com.ss.android.socialbase.downloader.storage.StorageManager;
import com.ss.android.socialbase.downloader.utils.DownloadUtils;
import com.ss.android.socialbase.downloader.utils.SpeedMonitor;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

class SegmentDownloader implements Runnable {
    /**
     * Upper bound on the first read, so the first chunk is checked for an immediate end of stream
     * before a writer is created.
     */
    private static final int PROBE_BYTES = 1024;

    /**
     * Sent as a request header and included in log messages for this worker.
     */
    final int threadIndex;
    private final SegmentCallback dispatcher;
    private final BufferPool bufferPool;
    private final StorageManager storage;
    /**
     * Chain whose url this worker downloads from; setChain replaces it after detaching from the
     * previous one.
     */
    ConnectionChain connectionChain;
    /**
     * Set when run() starts and cleared when it ends, so stop() only interrupts a thread that is
     * running this worker.
     */
    private Thread worker;
    /**
     * Cancelled with interruption at most once by cancel(), which clears it first.
     */
    private Future future;
    /**
     * Attempt timings; resetProgress sets them to -1 after every attempt, meaning no attempt is in
     * progress.
     */
    volatile long startTime;
    volatile long connectEndTime;
    volatile long readStartTime;
    volatile long readEndTime;
    /**
     * Start time of the previous attempt, compared with the next connect time in openConnection.
     */
    private long previousStartTime;
    /**
     * cancelled ends the worker for good; interruptFlag is set by stop(), and interruptWithError
     * decides whether the interrupted attempt is retried or turned into a SegmentException.
     */
    private volatile boolean cancelled, interruptFlag, interruptWithError;
    // DownloadSegment 下载的范围
    private long rangeStart;
    /**
     * Volatile because requestLimit reads it from other threads while the worker runs.
     */
    private volatile long rangeEnd;
    // 已经下载的数据的下一个位置
    private volatile long currentOffset = -1;
    // 待处理的 split
    private volatile long pendingLimit;
    /**
     * Raised by cancel, stop and requestLimit; the read loop looks at the flags and pendingLimit
     * only when this is true, so each chunk costs just one volatile read.
     */
    private volatile boolean pendingWakeup;
    private SpeedMonitor speedMonitor;
    /**
     * Receives each task whose downloadSegment call returned true.
     */
    private final List<SegmentTask> deferredTasks = new ArrayList<>();
    private boolean resumeFlag;
    private boolean reuseConnection;
    /**
     * Most recent DownloadException, used in logs and passed to StatsReporter.
     */
    private DownloadException lastError;
    //当前线程下载的进度（线程生命周期内）
    private volatile long accumulatedBytes;

    private final TaskInfo taskInfo;
    String url;
    String etag;
    String responseHeader;
    private DownloadConnection connection;
    private ConnectionInfo connectionInfo;
    /**
     * Number of setChain switches over the worker's life; capped at 30.
     */
    private int redirectCount;
    /**
     * SegmentExceptions absorbed by run() over the worker's whole life, not per task; at
     * MAX_HANDOVER_COUNT the worker exits.
     */
    private int retryCount;
    /**
     * Retry budget for the current chain; resetRetryLimit sets currentRetry back to 0.
     */
    private int currentRetry;
    private int retryLimit;
    /**
     * Set at most once per task by isRetryable; makes openConnection rewrite the url prefix.
     */
    private boolean useFallbackUrl;

    private static final int MAX_HANDOVER_COUNT = 50;

    /**
     * The storage for the save directory is used for a stored-length lookup when connecting and
     * for stats reporting.
     */
    SegmentDownloader(TaskInfo taskInfo, SegmentDispatcher dispatcher,
                      BufferPool bufferPool, ConnectionChain connectionChain, int threadIndex) {
        this.taskInfo = taskInfo;
        this.dispatcher = dispatcher;
        this.bufferPool = bufferPool;
        storage = StorageManager.forDir(taskInfo.getSaveDir());
        this.connectionChain = connectionChain;
        this.threadIndex = threadIndex;
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        SegmentTask task;
        try {
            // Stored before onStart so a stop() issued during start-up can already interrupt this
            // thread.
            worker = Thread.currentThread();
            dispatcher.onStart(this);
            connectionChain.attach(this);
            while (true) {
                task = dispatcher.nextTask(this, connectionChain);
                if (task == null) {
                    DownloadLogger.debug(StringDecoder.decode(""), StringDecoder.decode("") + threadIndex);
                    break;
                }
                try {
                    if (downloadSegment(task)) {
                        deferredTasks.add(task);
                        continue;
                    }
                    if (!cancelled) {
                        DownloadLogger.error(StringDecoder.decode(""), StringDecoder.decode("") + task + StringDecoder.decode("") + threadIndex + StringDecoder.decode("") + lastError);
                    }
                    break;
                } catch (SegmentException e) {
                    if (retryCount >= MAX_HANDOVER_COUNT) {
                        DownloadLogger.error(StringDecoder.decode(""), StringDecoder.decode("") + retryCount + StringDecoder.decode("") + threadIndex);
                        break;
                    } else {
                        ++retryCount;
                        continue;
                    }
                } finally {
                    dispatcher.onTaskDone(this, task);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            // Wrapped so that worker is still cleared if detach or onFinish throws.
            try {
                connectionChain.detach(this);
                dispatcher.onFinish(this);
            } catch (Throwable ignored) {
            }
            worker = null;
        }
    }

    /**
     * Loops attempts on one task. Returns true once prepareSegment and transferData both complete.
     * Returns false when cancelled, when the throwable maps to no DownloadException, or when
     * handleRetry refuses. A stop without error retries the same task without spending retry
     * budget, and the finally closes the connection after every attempt.
     */
    private boolean downloadSegment(SegmentTask task) throws DownloadException {
        // Runs once per task, so the fallback and the retry budget start fresh for each task.
        prepareAttempt();
        do {
            try {
                prepareSegment(task);
                transferData(task);
                return true;
            } catch (SegmentException e) {
                lastError = e;
                throw e;
            } catch (Throwable t) {
                DownloadLogger.error(StringDecoder.decode(""), StringDecoder.decode("") + t + StringDecoder.decode("") + threadIndex + StringDecoder.decode("") + interruptFlag + StringDecoder.decode("") + cancelled);
                if (cancelled) {
                    return false;
                }
                if (interruptFlag) {
                    interruptFlag = false;
                    try {
                        // Clears the interrupt status left by stop() so the next connection
                        // attempt is not interrupted at once.
                        Thread.interrupted();
                    } catch (Throwable throwable1) {
                        throwable1.printStackTrace();
                    }
                    // A stop with error becomes SegmentException(5); it is thrown from this catch
                    // block, so it leaves the method and is counted by run().
                    if (!interruptWithError) continue;
                    interruptWithError = false;
                    throw new SegmentException(5, StringDecoder.decode(""));
                }
                t.printStackTrace();
                DownloadException exception = null;
                if (t instanceof DownloadException) {
                    exception = (DownloadException) t;
                } else {
                    try {
                        DownloadUtils.handleThrowable(t, StringDecoder.decode(""));
                    } catch (DownloadException e) {
                        exception = e;
                    }
                }
                // If handleThrowable returns without throwing, no DownloadException exists and the
                // task is abandoned.
                if (exception == null) return false;
                if (!handleRetry(task, exception)) return false;
                continue;
            } finally {
                resetProgress();
            }
        } while (true);
    }

    /**
     * previousStartTime keeps the start of the attempt just finished, and the connection is closed
     * after success and failure alike.
     */
    private void resetProgress() {
        previousStartTime = startTime;
        startTime = -1;
        connectEndTime = -1;
        readStartTime = -1;
        readEndTime = -1;
        closeConnection();
    }

    /**
     * 关闭当前连接
     */
    private void closeConnection() {
        // Called by the worker after each attempt and by cancel/stop from other threads; the field
        // is read once and errors are swallowed because the connection may already be closed.
        DownloadConnection downloadConnection = connection;
        if (downloadConnection == null) return;
        try {
            DownloadLogger.debug(StringDecoder.decode(""), StringDecoder.decode("") + threadIndex);
            downloadConnection.closeStream();
            downloadConnection.disconnect();
        } catch (Throwable ignored) {
        }
    }

    private void prepareAttempt() {
        useFallbackUrl = false;
        resetRetryLimit();
    }

    /**
     * The budget differs between a primary and a backup chain.
     */
    private void resetRetryLimit() {
        retryLimit = connectionChain.primary ? taskInfo.getRetryLimitPrimary() : taskInfo.getRetryLimitBackup();
        currentRetry = 0;
    }

    /**
     * Moves this worker to another chain, at most 30 times in its life; false tells the caller the
     * switch was refused. It detaches from the old chain, attaches to the new one, swaps the
     * field, then starts a fresh retry budget.
     */
    boolean setChain(ConnectionChain connectionChain) {
        if (redirectCount >= 30) {
            return false;
        }
        redirectCount++;
        ConnectionChain lastConnectionChain = this.connectionChain;
        if (lastConnectionChain != null) {
            //从上一个连接链中 detach 当前线程
            lastConnectionChain.detach(this);
        }
        connectionChain.attach(this);
        this.connectionChain = connectionChain;
        resetRetryLimit();
        return true;
    }

    /**
     * The chain is reset and the dispatcher notified on every failure, before the budget is
     * checked. With retryLimit 2, failures one and two raise currentRetry to 1 and 2 and retry.
     * The third asks isRetryable; a granted fallback resets currentRetry to 0 for another two
     * retries, and the next exhaustion reports onRetryExhausted.
     */
    private boolean handleRetry(SegmentTask task, DownloadException e) {
        DownloadLogger.error(StringDecoder.decode(""), StringDecoder.decode("") + e + StringDecoder.decode("") + currentRetry + StringDecoder.decode("") + retryLimit);
        lastError = e;
        connectionChain.reset();
        dispatcher.onRetry(this, connectionChain, task, e, currentRetry, retryLimit);
        if (currentRetry < retryLimit) {
            currentRetry++;
            return true;
        }
        if (isRetryable(e)) {
            return true;
        }
        dispatcher.onRetryExhausted(this, connectionChain, task, e);
        return false;
    }
    /**
     * Grants the fallback url at most once per task. The error must be recoverable, the chain url
     * non-empty with the checked prefix, and fallback enabled on the task.
     */
    private boolean isRetryable(DownloadException e) {
        if (!DownloadUtils.isRecoverable(e)) {
            return false;
        }
        String url = connectionChain.url;
        if (TextUtils.isEmpty(url) || !url.startsWith(StringDecoder.decode(""))) {
            return false;
        }
        if (!taskInfo.isFallbackEnabled()) {
            return false;
        }
        if (useFallbackUrl) {
            return false;
        }
        useFallbackUrl = true;
        resetRetryLimit();
        return true;
    }
    /**
     * commit is reached only after checkResponse accepted the response and onConnected returned;
     * any failure before it leaves the chain uncommitted.
     */
    private void prepareSegment(SegmentTask task) throws DownloadException, DownloadRetryException {
        // 尝试打开连接
        openConnection(task);
        // 验证连接信息
        checkResponse(task, connectionInfo);
        // 通知连接已建立
        dispatcher.onConnected(this, task, connectionChain, connectionInfo);
        // 固化连接链
        connectionChain.commit();
    }

    /**
     * Sets rangeStart, rangeEnd and currentOffset to the task before connecting, so
     * getCurrentBytes reads 0 for the new range. Headers combine the range with the task index and
     * threadIndex. connectEndTime is 0 while connecting and is set to the current time in finally,
     * on success or failure.
     */
    private void openConnection(SegmentTask task) throws DownloadException {
        DownloadConnection conn;
        try {
            //开始建立连接时刻
            long connectTime = System.currentTimeMillis();
            connectEndTime = 0;
            startTime = connectTime;
            long start = task.getStart();
            rangeStart = start;
            rangeEnd = task.getEnd();
            currentOffset = start;
            speedMonitor = new SpeedMonitor();
            // create headers
            List<HttpHeader> httpHeaders = DownloadUtils.buildRangeHeaders(taskInfo.getHeaders(), taskInfo.getExtraHeaders(), rangeStart, rangeEnd);
            httpHeaders.add(new HttpHeader(StringDecoder.decode(""), String.valueOf(task.getIndex())));
            httpHeaders.add(new HttpHeader(StringDecoder.decode(""), String.valueOf(threadIndex)));
            DownloadUtils.applyHeaders(httpHeaders, taskInfo);
            // open connection!!!
            String url = connectionChain.url;
            if (useFallbackUrl && !TextUtils.isEmpty(url) && url.startsWith(StringDecoder.decode(""))) {
                url = url.replaceFirst(StringDecoder.decode(""), StringDecoder.decode(""));
            }
            String etag = connectionChain.backupUrl;
            DownloadLogger.debug(StringDecoder.decode(""), StringDecoder.decode("") + url + StringDecoder.decode("") + etag + StringDecoder.decode("") + task + StringDecoder.decode("") + threadIndex);
            this.url = url;
            this.etag = etag;
            // The boolean argument is true only when more than 3000 ms passed since the previous
            // attempt began and storage holds a positive length for the key; e.g. previous 10000,
            // now 14000 gives 4000 > 3000.
            conn = ConnectionFactory.open(taskInfo.getAppContext(), taskInfo.getConnectFlags(), url, etag, httpHeaders, 0, connectTime - previousStartTime > 3000L && storage.getStoredLength(StringDecoder.decode("")) > 0, taskInfo);
            if (conn == null) {
                throw new DownloadException(1022, new IOException(StringDecoder.decode("")));
            }
            connection = conn;
            connectionInfo = new ConnectionInfo(url, connection);
            // Checked after connecting so a cancel during the connect stops here; the connection
            // is already stored, so resetProgress closes it.
            if (cancelled) {
                throw new CancelException(StringDecoder.decode(""));
            }
            if (conn instanceof SizedConnection) {
                responseHeader = ((SizedConnection)conn).getHeader();
            }
            Log.i(StringDecoder.decode(""), StringDecoder.decode("") + url + StringDecoder.decode("") + etag + StringDecoder.decode("") + responseHeader + StringDecoder.decode("") + threadIndex);
        }
        //其余异常统一转换为 DownloadException
        catch (DownloadException ex) {
            throw ex;
        } catch (Throwable e) {
            DownloadUtils.handleThrowable(e, StringDecoder.decode(""));
        } finally {
            connectEndTime = System.currentTimeMillis();
        }
    }

    /**
     * An ok response always passes. Otherwise a task starting past 0 fails with 1004, while a task
     * from offset 0 passes only if the response is partial.
     */
    private void checkResponse(SegmentTask task, ConnectionInfo response) throws DownloadException {
        if (response.isOk()) {
            return;
        }
        if (task.getStart() > 0) {
            throw new DownloadHttpException(1004, response.httpCode, StringDecoder.decode("") + response.httpCode + StringDecoder.decode("") + task);
        }
        DownloadLogger.error(StringDecoder.decode(""), StringDecoder.decode("") + task.getStart());
        if (!response.isPartial()) {
            throw new DownloadHttpException(1004, response.httpCode, StringDecoder.decode("") + response.httpCode + StringDecoder.decode("") + task);
        }
    }

    /**
     * cursor is one past the last byte handed to the writer, and currentOffset mirrors it.
     * limitEnd is the inclusive last byte: the task end if positive, else start + contentLength -
     * 1, else unbounded. For example, start 1000, end 0 and length 500 give 1499. Once a chunk is
     * passed to the writer the local is nulled, so finally only recycles chunks this method still
     * holds.
     */
    private void transferData(SegmentTask task) throws DownloadException {
        BufferPool bufferPool = this.bufferPool;
        readStartTime = System.currentTimeMillis();
        long start = task.getStart();
        long cursor = start;
        InputStream inputStream = null;
        SystemInfo chunk = null;
        ChunkWriter writer = null;
        try {
            inputStream = connection.getInputStream();
            if (inputStream == null) {
                throw new DownloadException(1042, new IOException(StringDecoder.decode("")));
            }
            long expectLength = connectionInfo.getContentLength();
            if (expectLength == 0) {
                throw new DownloadRangeException(1004, StringDecoder.decode("") + expectLength);
            }
            chunk = readFirstChunk(bufferPool, inputStream);
            if (interruptFlag || cancelled) {
                throw new CancelException(StringDecoder.decode(""));
            }
            dispatcher.onSegmentStart(this, task);
            writer = dispatcher.createWriter(this, task);
            long limitEnd = task.getEnd() > 0 ? task.getEnd() :
                    (expectLength > 0 ? start + expectLength - 1 : Long.MAX_VALUE);
            long nextCursor = chunk.length + cursor;
            // First chunk trimmed to the range: start 1000, limitEnd 1099 and 1024 bytes give
            // nextCursor 2024, 924 redundant, length 100, cursor 1100.
            if (nextCursor > limitEnd) {
                long redundantBytes = nextCursor - limitEnd - 1;
                if (redundantBytes > 0) {
                    nextCursor = limitEnd + 1;
                    chunk.length -= redundantBytes;
                }
            }
            cursor = nextCursor;
            currentOffset = cursor;
            writer.write(chunk);
            chunk = null;
            int readBytes;
            do {
                if (pendingWakeup) {
                    // Flags are read under the same lock cancel and stop use to set them together
                    // with pendingWakeup.
                    synchronized (this) {
                        pendingWakeup = false;
                        if (interruptFlag || cancelled) {
                            throw new CancelException(StringDecoder.decode(""));
                        }
                    }
                    if (pendingLimit != 0) {
                        DownloadLogger.debug(StringDecoder.decode(""), StringDecoder.decode("") + limitEnd + StringDecoder.decode("") + pendingLimit + StringDecoder.decode("") + task);
                        limitEnd = takeLimit();
                        // 故意如此：接受方可以通过设置 limitEnd = cursor-1 来要求停止
                        if (cursor > limitEnd) {
                            long redundantBytes = cursor - limitEnd - 1;
                            if (redundantBytes > 0) {
                                DownloadLogger.error(StringDecoder.decode(""), StringDecoder.decode("")+redundantBytes);
                            }
                            nextCursor = limitEnd + 1;
                            cursor = nextCursor;
                            currentOffset = nextCursor;
                            break;
                        }
                    }
                }
                chunk = bufferPool.obtain();
                readBytes = inputStream.read(chunk.data);
                chunk.length = readBytes;
                // End of stream: the chunk with length -1 is the writer's end marker, and writer
                // is nulled so finally does not send a second one.
                if (readBytes == -1) {
                    writer.write(chunk);
                    chunk = null;
                    writer = null;
                    break;
                }
                cursor += readBytes;
                if (cursor > limitEnd) {
                    // Overshoot trim: limitEnd 1499, cursor 1400 and 200 bytes read give cursor
                    // 1600, so 100 bytes are cut and cursor becomes 1500.
                    if (cursor > limitEnd + 1) {
                        int redundantBytes = (int) (cursor - limitEnd - 1);
                        cursor = limitEnd + 1;
                        chunk.length = readBytes - redundantBytes;
                    }
                    currentOffset = cursor;
                    writer.write(chunk);
                    chunk = null;
                    DownloadLogger.debug(StringDecoder.decode(""), StringDecoder.decode("") + (cursor - start) + StringDecoder.decode("") + connectionChain.url);
                    break;
                }
                nextCursor = cursor;
                cursor = nextCursor;
                currentOffset = nextCursor;
                writer.write(chunk);
                chunk = null;
            } while (true);
            // A bounded range that ended early fails with 1051, e.g. limitEnd 1499 but the stream
            // ended with cursor 1300.
            if (limitEnd > 0 && limitEnd != Long.MAX_VALUE && cursor <= limitEnd) {
                throw new DownloadException(1051, String.format(StringDecoder.decode(""), start, limitEnd, cursor, start));
            }
        } catch (DownloadException e) {
            lastError = e;
            throw e;
        } catch (Throwable e) {
            DownloadLogger.error(StringDecoder.decode(""), StringDecoder.decode("") + e + StringDecoder.decode("") +Log.getStackTraceString(e));
            e.printStackTrace();
            try {
                DownloadUtils.handleThrowable(e, StringDecoder.decode(""));
            } catch (DownloadException ex) {
                lastError = ex;
                throw ex;
            }
        } finally {
            dispatcher.onSegmentEnd(this, task);
            DownloadUtils.closeQuietly(inputStream);
            // A writer still held means no end marker was sent yet, so a chunk of length -1 is
            // written here; its errors are ignored.
            if (writer != null) {
                try {
                    chunk = chunk != null ? chunk : bufferPool.obtain();
                    chunk.length = -1;
                    writer.write(chunk);
                    chunk = null;
                } catch (Throwable ignored) {
                }
            }
            if (chunk != null) {
                bufferPool.recycle(chunk);
            }
            readEndTime = System.currentTimeMillis();
            // Stats are reported only when at least one byte was advanced.
            if (cursor > start) {
                long nanoConsume = TimeUnit.MILLISECONDS.toNanos(readEndTime - readStartTime);
                StatsReporter.report(storage, taskInfo, url, etag, responseHeader, cancelled || interruptFlag, connection, lastError, cursor - start, nanoConsume);
            }
        }
    }

    /**
     * Reads at most min(buffer size, 1024) bytes. An immediate end of stream throws 1073 and
     * returns the buffer to the pool; otherwise the caller owns the chunk. A zero-byte read
     * passes.
     */
    private SystemInfo readFirstChunk(BufferPool bufferPool, InputStream inputStream) throws InterruptedException, DownloadException, IOException {
        SystemInfo chunk = bufferPool.obtain();
        int firstLength = Math.min(chunk.data.length, PROBE_BYTES);
        int readBytes = -1;
        try {
            readBytes = inputStream.read(chunk.data, 0, firstLength);
            if (readBytes == -1) {
                throw new DownloadException(1073, StringDecoder.decode(""));
            }
            chunk.length = readBytes;
        } finally {
            if (readBytes == -1) {
                bufferPool.recycle(chunk);
            }
        }
        return chunk;
    }

    /**
     * Consumes the pending limit; a negative value becomes Long.MAX_VALUE, which lifts the limit.
     */
    private long takeLimit() {
        long pendingLimit = this.pendingLimit;
        this.pendingLimit = 0;
        if (pendingLimit > 0) {
            return pendingLimit;
        }
        return Long.MAX_VALUE;
    }

    /**
     * 获取下载进度
     */
    public long getTotalBytes() {
        // Flushed bytes plus the current range, read under the dispatcher lock so a concurrent
        // flushProgress is never counted twice or missed.
        synchronized (dispatcher) {
            return accumulatedBytes + getCurrentBytes();
        }
    }

    /**
     * currentOffset minus rangeStart, e.g. 1500 - 1000 = 500; 0 when no range is active (offset
     * -1) or nothing passed the start.
     */
    public long getCurrentBytes() {
        synchronized (dispatcher) {
            long offset = currentOffset;
            long start = rangeStart;

            if (start < 0 || offset <= start) {
                return 0;
            } else {
                return offset - start;
            }
        }
    }

    public long getCurrentOffset() {
        return currentOffset;
    }

    /**
     * Permanent: the flags are set under this lock, the connection is closed, and the future is
     * cancelled with interruption; downloadSegment then returns false.
     */
    public void cancel() {
        DownloadLogger.debug(StringDecoder.decode(""), StringDecoder.decode("") + threadIndex);
        synchronized (this) {
            cancelled = true;
            pendingWakeup = true;
        }
        closeConnection();
        Future<?> f = future;
        if (f != null) {
            future = null;
            try {
                f.cancel(true);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    //任务暂停，终端下载
    public void pause() {
        stop(false);
    }

    /**
     * Interrupts the worker thread. With withError false the same task is retried; with true it
     * fails with SegmentException(5), which run() counts against MAX_HANDOVER_COUNT.
     */
    public void stop(boolean withError) {
        DownloadLogger.debug(StringDecoder.decode(""), StringDecoder.decode("") + threadIndex);
        synchronized (this) {
            interruptWithError = withError;
            interruptFlag = true;
            pendingWakeup = true;
        }
        closeConnection();
        Thread w = this.worker;
        if (w != null) {
            try {
                Log.i(StringDecoder.decode(""), StringDecoder.decode("") + threadIndex);
                w.interrupt();
            } catch (Throwable ignored) {
            }
        }
    }

    void setFuture(Future future) {
        this.future = future;
    }

    void setResumeFlag(boolean resumeFlag) {
        this.resumeFlag = resumeFlag;
    }


    boolean getResumeFlag() {
        return resumeFlag;
    }

    public void setReuseConnection(boolean reuseConnection) {
        this.reuseConnection = reuseConnection;
    }

    /**
     * Skipped when no range is active or no attempt has yet created a SpeedMonitor; a fresh
     * monitor is made on every connect.
     */
    void reportProgress(long bytesPerMillis) {
        long nextOffset = currentOffset;
        SpeedMonitor localSpeedMonitor = speedMonitor;
        if (nextOffset < 0 || localSpeedMonitor == null) {
            return;
        }
        Log.i(StringDecoder.decode(""), StringDecoder.decode("") + nextOffset + StringDecoder.decode("") + threadIndex);
        localSpeedMonitor.record(nextOffset, bytesPerMillis);
    }

    /**
     * Returns -1 before the first connection attempt.
     */
    long queryRange(long offset, long bytesPerMillis) {
        SpeedMonitor localSpeedMonitor = speedMonitor;
        if (localSpeedMonitor == null) {
            return -1;
        } else {
            return localSpeedMonitor.estimate(offset, bytesPerMillis);
        }
    }

    long getRangeStart() {
        return rangeStart;
    }

    /**
     * 申请暂停点
     * @param splitCursor 申请截停的下载位置
     */
    public boolean requestLimit(long splitCursor) {
        long rangeEnd = this.rangeEnd;
        if (splitCursor <= 0 && rangeEnd > 0) {
            return false;
        }
        if (splitCursor > rangeEnd && rangeEnd > 0) {
            return false;
        }
        pendingLimit = splitCursor;
        pendingWakeup = true;
        return true;
    }

    /**
     * Adds the current range's bytes to accumulatedBytes and the chain's total, then marks no
     * range active. It holds the dispatcher lock so getTotalBytes sees either the before or the
     * after state; exceptions are ignored.
     */
    void flushProgress() {
        final ConnectionChain chain = connectionChain;
        try {
            synchronized (dispatcher) {
                long delta = getCurrentBytes();
                if (delta > 0) {
                    accumulatedBytes += delta;
                    chain.addBytes(delta);
                }
                currentOffset = -1;
            }
        } catch (final Throwable ignored) {
        }
    }
}
