/*
 * Runs download commands delivered by Intents inside a host Service and hands them to the shared
 * DownloadManager2. It records each URL's task id so that later pause, resume and cancel commands
 * can address that task. onCreate stores the host and schedules a 30-second idle check; the
 * handler stops the host once the manager is idle and otherwise schedules the check again.
 * handleIntent depends on the manager set in onCreate, so onCreate must run first.
 */
package com.calralin.download.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.hunting.matrix_callershow.StringDecoder;
import com.calralin.download.DownloadManager2;
import com.calralin.download.DownloadTask;
import com.kwad.sdk.b.b;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 *  DownloadService : 后台下载
 */
public class DownloadService2 extends b {

    /***************变量******************/
    private Service service;
    /**
     * Maps download URL to the task id from startDownload; starting the same URL again overwrites
     * the earlier id.
     */
    private final Map<String, Integer> taskIds = new ConcurrentHashMap<>();
    private DownloadManager2 downloadManager;
    private final DownloadServiceHandler handler = new DownloadServiceHandler(DownloadService2.this);

    static class DownloadServiceHandler extends Handler{
        /**
         * Held weakly so pending messages do not keep the service object reachable; once it is
         * collected, pending checks do nothing.
         */
        final WeakReference<DownloadService2> owner;
        public DownloadServiceHandler(DownloadService2 service){
            owner = new WeakReference<DownloadService2>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            final DownloadService2 service = owner.get();
            if(service == null){
                return;
            }
            if(msg.what == 1){
                // 没有进行中的任务时停止服务，否则30秒后再检查
                if(service.downloadManager != null && service.downloadManager.isIdle()){
                    service.service.stopSelf();
                }else{
                    // Example: if a download is still running at 30 s, the check repeats at 60 s,
                    // 90 s and so on until isIdle returns true.
                    this.sendEmptyMessageDelayed(1, 30000L);
                }
            }
        }
    }

    private void handleIntent(Intent intent) {
        if (intent == null){
            return;
        }

        try{
            int type = intent.getIntExtra(StringDecoder.decode(""), 0);
            String dataUrl = intent.getStringExtra(StringDecoder.decode(""));
            DownloadTask.DownloadRequest request = (DownloadTask.DownloadRequest) intent.getSerializableExtra(StringDecoder.decode(""));
            // Read before the switch; for a URL that was never started, taskId is null, and the
            // pause, resume or cancel call then throws into the empty catch below.
            Integer taskId = taskIds.get(dataUrl);
            // Any other code, including the default 0 when the extra is absent, matches no case
            // and does nothing.
            switch (type) {
                case 1: // 开启下载
                    int id = downloadManager.startDownload(request, null);
                    taskIds.put(dataUrl, id);
                    break;
                case 2: // 暂停下载
                    downloadManager.pauseDownload(taskId);
                    break;
                case 3: // 重新开启
                    downloadManager.resumeDownload(taskId);
                    break;
                case 4: // 取消下载
                    downloadManager.cancelDownload(taskId);
                    break;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate(Service s) {
        // With a null host nothing is set up and no idle check is scheduled.
        if(s == null){
            return;
        }
        this.service = s;
        downloadManager = DownloadManager2.getInstance();
        // The first idle check fires 30 s after creation.
        handler.sendEmptyMessageDelayed(1, 30000L);

    }

    @Override
    public int onStartCommand(Service s, Intent intent, int flags, int startId) {
        handleIntent(intent);
        // The restart behaviour comes from the base class return value.
        return super.onStartCommand(s, intent, flags, startId);
    }

}
