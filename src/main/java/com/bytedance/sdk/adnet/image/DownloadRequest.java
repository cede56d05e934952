/*
 * Downloads a URL into a local file with resume support: bytes are written to a part file beside
 * the target, and the part file is renamed to the target once the response is parsed. The
 * constructor derives both files and creates the parent directory, and getHeaders tells the server
 * how much of the part file already exists. download streams the body into the part file, seeking
 * past existing bytes when the response is resumable and truncating it otherwise.
 * parseNetworkResponse then checks the part file and renames it. A single listener, cleared by
 * cancel under a lock, receives progress through onProgress and the target file through
 * deliverResponse.
 */
package com.bytedance.sdk.adnet.image;

import android.support.annotation.GuardedBy;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.sdk.adnet.core.ErrorLogger;
import com.bytedance.sdk.adnet.core.HttpHeader;
import com.bytedance.sdk.adnet.core.HttpResponse;
import com.bytedance.sdk.adnet.core.NetResponse;
import com.bytedance.sdk.adnet.core.NetworkResponse;
import com.bytedance.sdk.adnet.core.Request;
import com.bytedance.sdk.adnet.core.RetryPolicy;
import com.bytedance.sdk.adnet.err.AuthFailureError;
import com.bytedance.sdk.adnet.err.ParseError;
import com.bytedance.sdk.adnet.err.VAdError;
import com.bytedance.sdk.adnet.util.HttpHeaderUtils;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class DownloadRequest extends Request<File> {

    /**
     * Listener that also receives byte progress; onProgress below forwards only to listeners of
     * this type, so a plain ResponseListener gets results but no progress.
     */
    public interface DownloadListener2 extends NetResponse.ResponseListener<File> {
        void onProgress(long progress, long totalSize);
    }

    /** Lock to guard listener as it is cleared on cancel() and read on delivery. */
    private final Object lock = new Object();
    @GuardedBy("mLock")
    @Nullable
    private NetResponse.ResponseListener<File> listener;

    /**
     * Final destination, which exists only after parseNetworkResponse renames the part file onto
     * it.
     */
    private File targetFile;
    /**
     * File that receives the bytes during download; its length is the resume offset for the next
     * attempt.
     */
    private File partFile;

    /**
     * The listener is also kept locally so cancel can drop it without depending on the base class.
     */
    public DownloadRequest(String targetFile, String url, NetResponse.ResponseListener<File> listener) {
        super(url, listener);
        this.listener = listener;

        this.targetFile = new File(targetFile);
        // Target path plus a fixed suffix, so the part file always sits in the target's directory
        // and the later rename stays inside one directory.
        this.partFile = new File(targetFile + StringDecoder.decode(""));
        try {
            // A failed mkdirs is swallowed; the part file then cannot be opened later and the
            // download writes nothing.
            if (this.targetFile != null && this.targetFile.getParentFile() != null && this.targetFile.getParentFile().exists() == false) {
                this.targetFile.getParentFile().mkdirs();
            }
        } catch (Throwable e) {

        }
        // Fixed retry policy for every download.
        setRetryPolicy(
                new RetryPolicy(
                        25000, 1, 1.0F));
        // Caching is off so each request goes to the network and the part file on disk is the only
        // saved state.
        setShouldCache(false);
    }

    public File getTargetFile() {
        return targetFile;
    }

    public File getPartFile() {
        return partFile;
    }

    //-----------------------------------------------------
    // override methods of Request


    @Override
    public void cancel() {
        // The base cancel runs first; clearing the listener under the lock then stops
        // deliverResponse and onProgress from reaching it afterwards.
        super.cancel();
        synchronized (lock) {
            listener = null;
        }
    }

    /**
     * 添加断点续传的Header
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Built fresh on every call from the part file's current length, so a retry after a
        // partial write asks only for the bytes still missing.
        Map headers = new HashMap();
        headers.put(StringDecoder.decode(""), StringDecoder.decode("") + partFile.length() + StringDecoder.decode(""));
        headers.put(StringDecoder.decode(""), StringDecoder.decode(""));
        return headers;
    }

    /**
     * 判断文件下载完成
     */
    @Override
    protected NetResponse<File> parseNetworkResponse(NetworkResponse response) {

        // A cancelled download is thrown away, not left half written for a later rename.
        if (isCanceled()) {
            deleteFiles();
            return NetResponse.error(new VAdError(StringDecoder.decode("")));
        }

        // An unreadable or empty part file means nothing was downloaded, so it is reported as an
        // error instead of being renamed.
        if (partFile.canRead() == false || partFile.length() <= 0) {
            deleteFiles();
            return NetResponse.error(new VAdError(StringDecoder.decode("")));
        }

        // The rename moves the part file onto the target; on failure the error path below runs.
        if (partFile.renameTo(targetFile)) {

            // The result is null on purpose; deliverResponse ignores it and hands the listener
            // targetFile together with this cache entry.
            return NetResponse.success(null, HttpHeaderUtils.parseCacheEntry(response));
        } else {
            deleteFiles();
            return NetResponse.error(new VAdError(StringDecoder.decode("")));
        }
    }

    /**
     * Each delete has its own try, so a failure is swallowed and callers still return their error
     * response.
     */
    private void deleteFiles() {
        try {
            targetFile.delete();
        } catch (Throwable e) {
        }
        try {
            targetFile.delete();
        } catch (Throwable e) {
        }
    }


    public byte[] download(HttpResponse response) throws IOException, ParseError {
        // A length of zero or less is only logged; the stream is still read to its end.
        long contentLength = response.getContentLength();
        if (contentLength <= 0) {
            ErrorLogger.warn(StringDecoder.decode(""));
        }
        InputStream in = null;
        // Bytes already on disk from an earlier attempt are the starting progress.
        long progress = getPartFile().length();

        boolean isResumeDownload = isResumable(response);

        if (isResumeDownload) {
            // For a resumed response the reported length covers only the rest, so the bytes on
            // disk are added to get the full size; with 400 bytes on disk and 600 remaining the
            // total becomes 1000.
            contentLength += progress;

            String range = getHeaderValue(response, StringDecoder.decode(""));
            if (TextUtils.isEmpty(range) == false) {
                // Expected text built from the local offset and the last byte index; with the
                // numbers above it is built from 400 and 999, and a header that does not contain
                // it stops the download.
                String regex = StringDecoder.decode("") + progress + StringDecoder.decode("") + (contentLength - 1);
                if (TextUtils.indexOf(range, regex) == -1) {
                    // 服务端返回的值与本地进度不一致
                    throw new IllegalStateException(StringDecoder.decode("") + regex + StringDecoder.decode("") + range + StringDecoder.decode("")
                            + getPartFile() + StringDecoder.decode(""));
                }
            }
        }



        // If the target already has exactly the expected size, it is renamed back to the part file
        // so parseNetworkResponse finds a non-empty part file and renames it to the target again;
        // progress is reported as complete.
        if (contentLength > 0 && getTargetFile().length() == contentLength) {
            // 如果是直接返回已经下载了的数据
            getTargetFile().renameTo(getPartFile());

            // 触发onProgress
            onProgress(contentLength, contentLength);
            return null;
        }

        // Any stale target is removed before writing so the later rename of the part file does not
        // collide with it.
        if (getTargetFile() != null && getTargetFile().exists()) {
            getTargetFile().delete();
        }

        RandomAccessFile outAccessFile = null;
        try {
            // If the part file cannot be opened the error is swallowed and outAccessFile stays
            // null.
            outAccessFile = new RandomAccessFile(getPartFile(), StringDecoder.decode(""));
        } catch (Throwable e) {
        }

        if (outAccessFile != null ) {
            try {
                if (isResumeDownload) {
                    // Resuming appends after the bytes already on disk.
                    outAccessFile.seek(progress); // 继续写
                } else {
                    // 不支持断点续传，所以重写文件
                    outAccessFile.setLength(0);
                    // Progress is reset so the totals sent to onProgress match the truncated file.
                    progress = 0;
                }
            } catch (Throwable e) {
            }
        }



        try {
            in = response.getContent();
            boolean isGzip = isGzipEncoded(response);
            // The body is wrapped for decompression only when the encoding header matches and the
            // stream is not already a GZIPInputStream.
            if (isGzip && !(in instanceof GZIPInputStream)) {
                in = new GZIPInputStream(in);
            }
            final byte[] buffer = new byte[1024];
            int len = 0;

            //通知进度改变
            onProgress(progress, contentLength);

            // The body is copied in 1024-byte chunks, with onProgress called after each write.
            while ((len = in.read(buffer)) != -1) {

                outAccessFile.write(buffer, 0, len);

                progress += len;

                //通知进度改变
                onProgress(progress, contentLength);

                // Cancellation is checked after each chunk; bytes written so far stay in the part
                // file.
                if (isCanceled()) {
                    break;
                }
            }
        } catch (Throwable e) {
            // Read and write errors are only logged, leaving the partial part file for a later
            // resumed attempt.
            ErrorLogger.error(StringDecoder.decode(""));
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable e) {
                    ErrorLogger.error(StringDecoder.decode(""));
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable e) {
                    ErrorLogger.error(StringDecoder.decode(""));
                }
            }
            try {
                outAccessFile.close();
            } catch (Throwable e) {
                ErrorLogger.error(StringDecoder.decode(""));
            }
        }

        // Always null; the downloaded data lives in the part file, not in the returned array.
        return null;
    }

    private boolean isGzipEncoded(HttpResponse response) {
        String value = getHeaderValue(response, StringDecoder.decode(""));
        // True only for an exact, case-sensitive match of the encoding header's value.
        return TextUtils.equals(value, StringDecoder.decode(""));
    }

    /**
     * Resumable when the first header has exactly the expected value, or else when the second
     * header's value starts with the expected prefix; a missing second header means not resumable.
     */
    private boolean isResumable(HttpResponse response) {

        String acceptRange = getHeaderValue(response, StringDecoder.decode(""));
        boolean isResumeDownload = TextUtils.equals(acceptRange, StringDecoder.decode(""));
        if (isResumeDownload) {
            return true;
        }

        acceptRange = getHeaderValue(response, StringDecoder.decode(""));

        if (acceptRange == null) {
            return false;
        }

        return acceptRange.startsWith(StringDecoder.decode(""));
    }

    /**
     * Returns the value of the first header whose name matches exactly, case-sensitively, or null
     * when the response, its header list or a match is missing.
     */
    private String getHeaderValue(HttpResponse response, String header) {
        if (response != null && response.getHeaders() != null && !response.getHeaders().isEmpty()) {
            List<HttpHeader> headers = response.getHeaders();
            for (HttpHeader header2 : headers) {
                if (header2 != null && TextUtils.equals(header2.getName(), header)) {
                    return header2.getValue();
                }
            }
        }
        return null;

    }


    @Override
    protected void deliverResponse(NetResponse<File> response) {
        // The listener is copied under the lock and called outside it, so a slow callback never
        // holds the lock that cancel needs.
        NetResponse.ResponseListener<File> listener;
        synchronized (lock) {
            listener = this.listener;
        }
        if (listener != null) {
            // Success is built from targetFile rather than response.result, which
            // parseNetworkResponse leaves null.
            listener.onResponse(NetResponse.success(targetFile, response.cacheEntry));
        }
    }

    @Override
    protected void onProgress(long progress, long totalSize) {

        NetResponse.ResponseListener<File> listener;
        synchronized (lock) {
            listener = this.listener;
        }

        // Progress goes only to DownloadListener2 listeners; null, as after cancel, fails the
        // instanceof test.
        if (listener instanceof DownloadListener2) {
            ((DownloadRequest.DownloadListener2) listener).onProgress(progress, totalSize);
        }
    }


    @Override
    public Priority getPriority() {
        // Downloads are queued at low priority.
        return Priority.LOW;
    }
}
