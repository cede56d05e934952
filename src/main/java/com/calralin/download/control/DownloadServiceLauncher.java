/*
 * Static helpers that send commands to DownloadService through startService Intents. Each Intent
 * carries an integer action code and the download URL under decoded extra keys. The codes used
 * here are 1 for start, 2 for pause and 4 for cancel, the same codes DownloadService2.handleIntent
 * switches on, and that handler finds the task by its URL. Exceptions from building or sending the
 * Intent are caught, so callers get no sign that a command failed.
 */
package com.calralin.download.control;

import android.content.Context;
import android.content.Intent;

import com.hunting.matrix_callershow.StringDecoder;
import com.calralin.download.DownloadTask;
import com.kwad.sdk.api.proxy.app.DownloadService;

/**
 *  DownloadServiceLauncher : 启动DownloadService
 */
public class DownloadServiceLauncher {
    /**
     * 暂停下载
     * @param context 用于启动Service
     * @param dataUrl 下载地址
     */
    public static void pauseDownload(Context context, String dataUrl) {
        com.kwad.sdk.core.d.b.a(StringDecoder.decode("")
                , StringDecoder.decode(""));
        try {
            Intent intent = new Intent(context, DownloadService.class);
            // Code 2 means pause; only the URL goes along to identify the task.
            intent.putExtra(StringDecoder.decode(""), 2);
            intent.putExtra(StringDecoder.decode(""), dataUrl);
            context.startService(intent);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * 开启下载
     */
    public static void startDownload(Context context, String dataUrl, DownloadTask.DownloadRequest request) {
        try {
            Intent intent = new Intent(context, DownloadService.class);
            intent.putExtra(StringDecoder.decode(""), 1);
            intent.putExtra(StringDecoder.decode(""), dataUrl);
            // The request is stored as an extra so the service side can read it back;
            // DownloadService2 retrieves it with getSerializableExtra and casts it.
            intent.putExtra(StringDecoder.decode(""), request);
            context.startService(intent);
        } catch (Exception e) {
            // Start failures are printed, unlike pause and cancel, which ignore them silently.
            e.printStackTrace();
        }
    }

    /**
     * 取消下载
     * @param context 用于启动Service
     * @param dataUrl url
     */
    public static void cancelDownload(Context context, String dataUrl) {
        com.kwad.sdk.core.d.b.a(StringDecoder.decode("")
                , StringDecoder.decode(""));
        try {
            Intent intent = new Intent(context, DownloadService.class);
            // Code 4 means cancel; as with pause, the URL alone identifies the task.
            intent.putExtra(StringDecoder.decode(""), 4);
            intent.putExtra(StringDecoder.decode(""), dataUrl);
            context.startService(intent);
        } catch (Exception e) {
            // ignore
        }
    }
}
