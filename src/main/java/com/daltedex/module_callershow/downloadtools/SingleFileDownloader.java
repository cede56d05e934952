/*
 * Runs one blocking OkHttp GET on a new thread, streams the body into a temporary file next to the
 * target, renames it into place, and posts exactly one result message to the handler.
 */
package com.daltedex.module_callershow.downloadtools;

import android.os.Handler;
import android.os.Message;

import com.daltedex.base.tplog.TLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads one URL into one file on a background thread, then tells the handler:
 * {@link #RESULT_OK} when the file is complete, {@link #RESULT_NET_ERROR} when the download fails,
 * {@link #RESULT_FILE_ERROR} when the file can't be written. The task id comes back in arg1.
 */
public class SingleFileDownloader {
    public static final int RESULT_OK = 200;
    public static final int RESULT_NET_ERROR = -1;
    public static final int RESULT_FILE_ERROR = -3;
    private static final String TAG = "SingleFileDownloader";
    private static final OkHttpClient sClient = new OkHttpClient();

    private final String mUrl;
    private final File mFile;
    private final int mTaskId;
    private final Handler mHandler;

    public SingleFileDownloader(String url, File file, int taskId, Handler handler) {
        mUrl = url;
        mFile = file;
        mTaskId = taskId;
        mHandler = handler;
    }

    public void download() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = fetch();
                // The result code becomes the message's what and the task id its arg1; the message
                // is delivered on the handler's thread.
                Message.obtain(mHandler, result, mTaskId, 0).sendToTarget();
            }
        }, TAG).start();
    }

    private int fetch() {
        Response response;
        try {
            // Any failure to get a response, such as no connection or a malformed URL, counts as a
            // network error.
            response = sClient.newCall(new Request.Builder().url(mUrl).build()).execute();
        } catch (Exception e) {
            TLog.e(TAG, "download failed: " + e.getMessage());
            return RESULT_NET_ERROR;
        }
        try {
            // An HTTP error status such as 404 is also reported as a network error, and no file is
            // written.
            if (!response.isSuccessful() || response.body() == null) {
                return RESULT_NET_ERROR;
            }
            // Writing to name.tmp first means the target only ever appears complete; for example,
            // video.mp4 is written as video.mp4.tmp and then renamed.
            File temp = new File(mFile.getPath() + ".tmp");
            InputStream in = response.body().byteStream();
            try (OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } catch (IOException e) {
                temp.delete();
                // A socket failure while reading the body is blamed on the network. Any other I/O
                // failure, including failing to create the temp file, is blamed on the file.
                return e instanceof java.net.SocketException ? RESULT_NET_ERROR : RESULT_FILE_ERROR;
            }
            return temp.renameTo(mFile) ? RESULT_OK : RESULT_FILE_ERROR;
        } finally {
            // Closing the response also releases the body stream read above, on every path once a
            // response has arrived.
            response.close();
        }
    }
}
