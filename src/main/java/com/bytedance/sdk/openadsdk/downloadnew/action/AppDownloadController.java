/*
 * Drives one ad's app download. It binds this object to a downloader under its own hash code and
 * turns each callback from that downloader into a status code in downloadStatus and an installed
 * flag. In multi-process mode those events go through one reused task on TaskExecutor to a
 * listener manager over AIDL, keyed by listenerKey; otherwise they go to local listeners in
 * DownloadCallbackManager. A click in onAdClick tries a download-info link, then a deep link, then
 * an app URI, and ends in handleDownloadClick, which starts or resumes the download. Before a
 * download starts, shouldInterceptDownload uses settings, network type and ad fields to decide
 * whether a confirmation dialog is shown first. Lifecycle calls rebind the downloader or, in
 * onDestroy, unbind it and release listeners and the context.
 */
package com.bytedance.sdk.openadsdk.downloadnew.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.IListenerManager;
import com.bytedance.sdk.openadsdk.ITTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.activity.base.TTMiddlePageActivity;
import com.bytedance.sdk.openadsdk.cache2.AdEventLogger;
import com.bytedance.sdk.openadsdk.cache2.ReportScheduler;
import com.bytedance.sdk.openadsdk.core.AdSdkManager;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.FormReporter;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.bytedance.sdk.openadsdk.core.model.ImageInfo;
import com.bytedance.sdk.openadsdk.core.model.MediaAsset;
import com.bytedance.sdk.openadsdk.downloadnew.helper.DownloadModelFactory;
import com.bytedance.sdk.openadsdk.downloadnew.core.DownloadCallbackManager;
import com.bytedance.sdk.openadsdk.downloadnew.core.DownloadController;
import com.bytedance.sdk.openadsdk.executor.PrioritizedTask;
import com.bytedance.sdk.openadsdk.executor.TaskExecutor;
import com.bytedance.sdk.openadsdk.multipro.MultiProcessHelper;
import com.bytedance.sdk.openadsdk.multipro.aidl.AidlServiceProvider;
import com.bytedance.sdk.openadsdk.multipro.aidl.binder.ListenerManagerStub;
import com.bytedance.sdk.openadsdk.multipro.aidl.listener.TTAppDownloadListenerStub;
import com.bytedance.sdk.openadsdk.utils.AdUtils2;
import com.bytedance.sdk.openadsdk.utils.DialogHelper;
import com.bytedance.sdk.openadsdk.utils.DigestUtils;
import com.bytedance.sdk.openadsdk.utils.Logger2;
import com.bytedance.sdk.openadsdk.utils.MessageHandler;
import com.bytedance.sdk.openadsdk.utils.NetworkUtil2;
import com.bytedance.sdk.openadsdk.utils.ResourceUtils;
import com.hunting.matrix_callershow.StringDecoder;
import com.ss.android.a.a.a.n;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

/**
 * Implements MessageHandler.Callback so the delayed check posted by tryOpenAppAd comes back to
 * handleMessage on the main thread. Only startDownload and cancelDownload are synchronized, and
 * the other fields are read and written without locking.
 */
public class AppDownloadController implements DownloadController, MessageHandler.Callback {

    /**
     * Set once in the constructor from AdUtils2.getActionType, using the ad's creative id.
     */
    private int actionType = -1;

    // 1 idle, 2 started, 3 active, 4 paused, 5 failed, 6 finished, 7 installed
    protected final AtomicInteger downloadStatus = new AtomicInteger(1);

    /**
     * Set true when a link, deep link or app URI opens, by the install callback, and by
     * onDownloadStart. Active and paused callbacks clear it. tryOpenLink and handleDownloadClick
     * read it to decide whether to repeat their work.
     */
    protected final AtomicBoolean installed = new AtomicBoolean(false);

    /**
     * Written only in tryOpenLink. Once true, and while installed is false, it stops tryOpenLink
     * from dispatching tryInstallApp on each click.
     */
    protected boolean dialogShown = false;

    /**
     * Written only through setStartTime.
     */
    private final AtomicLong startTime = new AtomicLong();
    /**
     * Becomes true in startDownload. cancelDownload unbinds from the downloader only while it is
     * true and clears it at that point.
     */
    private final AtomicBoolean downloading = new AtomicBoolean(false);
    protected final AdInfo adModel;
    protected final MediaAsset appInfo;
    protected String eventTag;

    /**
     * Resolved lazily by getListenerManager and kept once non-null.
     */
    protected IListenerManager listenerManager;
    /**
     * Holds the context weakly so the controller does not keep an activity alive.
     * onActivityChanged replaces it and onDestroy clears it. getContext falls back to the
     * application context when it is empty.
     */
    protected WeakReference<Context> contextRef;
    /**
     * Set only by setBindView, which ignores null.
     */
    private WeakReference<View> viewRef;
    private boolean showToast = false;
    /**
     * Set true in onPause and false in onStop.
     */
    private boolean paused;
    /**
     * Tied to the main looper, so handleMessage runs on the UI thread.
     */
    private final MessageHandler handler;
    /**
     * Stored by setAutoInstall. handleMessage uses it to decide whether a failed app open falls
     * back to a download.
     */
    private boolean autoInstall = true;

    /**
     * When true, the link and deep-link paths report extra events, click recording is skipped, and
     * shouldInterceptDownload returns false in some branches.
     */
    protected boolean unionPage = false;

    /**
     * When false, shouldInterceptDownload returns false for any non-null ad, so the download
     * starts with no dialog.
     */
    protected boolean allowDialog = true;

    /**
     * Stays null when the ad has no landing page, because the constructor returns before creating
     * it. Each use checks for null.
     */
    private DownloadCallbackManager downloadManager;

    /**
     * Each override stores a status code, passes the event's first field to getUriScheme, logs,
     * and then forwards the event. In multi-process mode it goes through scheduleCallback;
     * otherwise it goes to the matching DownloadCallbackManager method.
     */
    private final com.ss.android.a.a.b.d downloadListener = new com.ss.android.a.a.b.d() {
        @Override
        public void a() {
            // The no-argument override resets the status to 1. In multi-process mode it sends a
            // callback with zero sizes and null path and md5.
            downloadStatus.set(1);
            logMessage(StringDecoder.decode(""));
            if (MultiProcessHelper.isMultiProcess()) {
                scheduleCallback(StringDecoder.decode(""), 0, 0, null, null);
            } else {
                if (downloadManager != null) {
                    downloadManager.onIdle();
                }
            }
        }

        @Override
        public void a(@NonNull com.ss.android.a.a.b.c model, @Nullable com.ss.android.a.a.b.a_2 eventConfig) {
            // Stores status 2. The local branch below calls onIdle, the same method the
            // no-argument override calls.
            downloadStatus.set(2);
            logMessage(StringDecoder.decode("") + model.d());

            getUriScheme(model.d());

            if (MultiProcessHelper.isMultiProcess()) {
                scheduleCallback(StringDecoder.decode(""), 0, 0, null, null);
            } else {
                if (downloadManager != null) {
                    downloadManager.onIdle();
                }
            }
        }

        @Override
        public void a(com.ss.android.a.a.c.e info, int percent) {
            // Stores status 3 and clears installed, so a click during an active download is not
            // treated as installed.
            downloadStatus.set(3);
            installed.set(false);
            getUriScheme(info.a);

            logMessage(StringDecoder.decode("") + info.c + StringDecoder.decode("") + info.d);
            if (MultiProcessHelper.isMultiProcess()) {
                // info.c, info.d and info.e are passed in the total, downloaded and file-path
                // positions of scheduleCallback. The app title goes in the position
                // scheduleCallback names md5.
                scheduleCallback(StringDecoder.decode(""), info.c, info.d, info.e, appInfo.getTitle());
            } else {
                if (downloadManager != null) {
                    downloadManager.onDownloadActive(info.c, info.d, info.e, appInfo.getTitle());
                }
            }
        }

        @Override
        public void b(com.ss.android.a.a.c.e info, int percent) {
            // Stores status 4 (paused) and clears installed, the same as the active case.
            downloadStatus.set(4);
            installed.set(false);
            getUriScheme(info.a);

            logMessage(StringDecoder.decode("") + info.c + StringDecoder.decode("") + info.d);
            if (MultiProcessHelper.isMultiProcess()) {
                scheduleCallback(StringDecoder.decode(""), info.c, info.d, info.e, appInfo.getTitle());
            } else {
                if (downloadManager != null) {
                    downloadManager.onDownloadPaused(info.c, info.d, info.e, appInfo.getTitle());
                }
            }
        }

        @Override
        public void a(com.ss.android.a.a.c.e info) {
            // Stores status 5. installed is left as it was.
            downloadStatus.set(5);
            getUriScheme(info.a);

            logMessage(StringDecoder.decode("") + info.c + StringDecoder.decode("") + info.d);
            if (MultiProcessHelper.isMultiProcess()) {
                scheduleCallback(StringDecoder.decode(""), info.c, info.d, info.e, appInfo.getTitle());
            } else {
                if (downloadManager != null) {
                    downloadManager.onDownloadFailed(info.c, info.d, info.e, appInfo.getTitle());
                }
            }
        }

        @Override
        public void b(com.ss.android.a.a.c.e info) {
            // Stores status 7 and sets installed. The local listener gets only info.e and the
            // title.
            downloadStatus.set(7);
            installed.set(true);
            getUriScheme(info.a);


            logMessage(StringDecoder.decode("") + info.c + StringDecoder.decode("") + info.d);

            if (MultiProcessHelper.isMultiProcess()) {
                scheduleCallback(StringDecoder.decode(""), info.c, info.d, info.e, appInfo.getTitle());
            } else {
                if (downloadManager != null) {
                    downloadManager.onInstalled(info.e, appInfo.getTitle());
                }
            }
        }

        @Override
        public void c(com.ss.android.a.a.c.e info) {
            // Stores status 6. handleDownloadClick later turns this into installed = true.
            downloadStatus.set(6);
            getUriScheme(info.a);

            logMessage(StringDecoder.decode("") + info.c + StringDecoder.decode("") + info.d);
            if (MultiProcessHelper.isMultiProcess()) {
                scheduleCallback(StringDecoder.decode(""), info.c, info.d, info.e, appInfo.getTitle());
            } else {
                if (downloadManager != null) {
                    downloadManager.onDownloadFinished(info.c, info.e, appInfo.getTitle());
                }
            }
        }
    };

    /**
     * One task object is reused for every remote callback. scheduleCallback overwrites its fields
     * before each submission, so a run reports the values set last before it executes.
     */
    private DownloadCallbackTask callbackTask = new DownloadCallbackTask();
    /**
     * Created on the first addPendingDownload call. A HashSet, so adding the same id twice keeps
     * one entry.
     */
    private HashSet<Integer> pendingDownloadIds;

    /**
     * Carries one event's values to the remote listener manager, keyed by listenerKey, when
     * TaskExecutor runs it.
     */
    private class DownloadCallbackTask extends PrioritizedTask {
        String url;
        long totalBytes;
        long downloadedBytes;
        String filePath;
        String md5;


        /**
         * Leaves every field at its default. Used for the first callbackTask before any event
         * fills it.
         */
        public DownloadCallbackTask() {

        }

        public DownloadCallbackTask(String url, long totalBytes, long downloadedBytes, String filePath, String md5) {
            this.url = url;
            this.totalBytes = totalBytes;
            this.downloadedBytes = downloadedBytes;
            this.filePath = filePath;
            this.md5 = md5;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTotalBytes(long totalBytes) {
            this.totalBytes = totalBytes;
        }

        public void setDownloadedBytes(long downloadedBytes) {
            this.downloadedBytes = downloadedBytes;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        @Override
        public void run() {
            try {
                // If getListenerManager returns null, the resulting NullPointerException is caught
                // below along with remote failures and is only logged.
                getListenerManager().executeAppDownloadCallback(listenerKey, url, totalBytes, downloadedBytes, filePath, md5);
            } catch (Throwable e) {
                Logger2.e(StringDecoder.decode(""), StringDecoder.decode(""), e);
            }
        }

    }

    /**
     * Copies the event values into callbackTask, creating it if it is null, and submits it to
     * TaskExecutor. The call returns before the remote manager is called.
     */
    private void scheduleCallback(String url, long totalBytes, long downloadedBytes, String filePath, String md5) {
        if (callbackTask == null) {
            callbackTask = new DownloadCallbackTask(url, totalBytes, downloadedBytes, filePath, md5);
        } else {
            callbackTask.setUrl(url);
            callbackTask.setTotalBytes(totalBytes);
            callbackTask.setDownloadedBytes(downloadedBytes);
            callbackTask.setFilePath(filePath);
            callbackTask.setMd5(md5);
        }
        TaskExecutor.getInstance().execute(callbackTask);
    }

    /**
     * openConfig, downloadConfig and installConfig are built once in the constructor by
     * DownloadModelFactory. They stay null when the ad has no landing page, which is why the
     * download methods check appInfo first.
     */
    private com.ss.android.a.a.b.b openConfig;
    private com.ss.android.a.a.b.c downloadConfig;
    private com.ss.android.a.a.b.a_2 installConfig;


    public AppDownloadController(Context context, AdInfo model, String tag) {
        handler = new MessageHandler(Looper.getMainLooper(), this);
        contextRef = new WeakReference<>(context);
        adModel = model;
        appInfo = model.getLandingPage();
        eventTag = tag;
        actionType = AdUtils2.getActionType(model.getCreativeId());
        // Builds the key for remote registration and callbacks. The int hash code is concatenated
        // with the JSON text, then hashed. For example, hash 12345 and JSON {"a":1} give the md5
        // of "12345{"a":1}".
        listenerKey = DigestUtils.md5(adModel.hashCode() + adModel.toJson().toString());

        logMessage(StringDecoder.decode("") + tag);

        // Without a landing page the constructor stops here. The downloader is never bound and
        // downloadManager and the configs stay null.
        if (appInfo == null) {
            Logger2.i(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }

        // Fills the shared application context only if nothing has set it yet.
        if (AppContextHolder.getContext() == null) {
            AppContextHolder.setContext(context);
        }

        downloadManager = new DownloadCallbackManager();

        downloadConfig = DownloadModelFactory.createDownloadModel(eventTag, adModel, null).a();
        installConfig = DownloadModelFactory.createDownloadConfig(adModel).a();
        openConfig = DownloadModelFactory.createEventConfig(adModel, eventTag).a();


        // Binds to the downloader at once through startDownload, so callbacks start flowing before
        // any click.
        onResume();
    }

    /**
     * Queries service 3 until it yields a non-null manager. A null result is not cached, so the
     * next call queries again.
     */
    protected IListenerManager getListenerManager() {
        if (listenerManager == null) {
            listenerManager = ListenerManagerStub.asInterface(AidlServiceProvider.getInstance(AppContextHolder.getContext()).queryService(3));
        }
        return listenerManager;
    }

    private static void logMessage(String message) {
        Logger2.d(StringDecoder.decode(""), message);
    }

    private void onCreate() {

    }

    /**
     * Rebinds the downloader listener.
     */
    @Override
    public void onResume() {
        startDownload();
        onCreate();
    }

    /**
     * Stores the current context as the shared one if none is set, marks the controller paused,
     * and rebinds the downloader rather than unbinding it.
     */
    @Override
    public void onPause() {
        if (AppContextHolder.getContext() == null) {
            AppContextHolder.setContext(getContext());
        }
        paused = true;
        startDownload();
    }

    @Override
    public void onStop() {
        paused = false;
    }

    /**
     * Order matters. cancelDownload reaches tryShowDialog, which needs contextRef to unregister
     * remote listeners, so the context is released last.
     */
    @Override
    public void onDestroy() {
        if (downloadManager != null) {
            downloadManager.clear();
        }
        cancelDownload();
        if (pendingDownloadIds != null) {
            // Removing through the iterator avoids a ConcurrentModificationException while each
            // id's listener is dropped from DownloadHelper.
            for (Iterator<Integer> it = pendingDownloadIds.iterator(); it.hasNext(); ) {
                int id = it.next();
                DownloadHelper.removeListener(id);
                it.remove();
            }
        }
        if (contextRef != null) {
            contextRef.clear();
            contextRef = null;
        }
    }

    /**
     * Returns false here, so the steps that check it in onAdClick and handleMessage go on to the
     * download fallback.
     */
    @Override
    public boolean shouldInterceptBack(boolean autoInstall) {
        return false;
    }

    /**
     * Replaces the weak context with the new activity and rebinds the downloader, so later dialogs
     * and activity starts use it.
     */
    @Override
    public void onActivityChanged(@NonNull Activity activity) {
        Logger2.i(StringDecoder.decode(""), StringDecoder.decode("") + activity.getLocalClassName());
        if (activity == null) {
            return;
        }
        contextRef = new WeakReference<>(activity);
        startDownload();
    }

    /**
     * A null view keeps the previously bound view.
     */
    @Override
    public void setBindView(View view) {
        if (view != null) {
            viewRef = new WeakReference<>(view);
        }
    }

    /**
     * Shows nothing itself. It returns early unless the context is a live Activity that
     * AdSdkManager does not skip, and otherwise unregisters the remote listeners.
     */
    private void tryShowDialog() {
        logMessage(StringDecoder.decode(""));
        if (contextRef == null) {
            logMessage(StringDecoder.decode(""));
            return;
        }

        Activity activity = null;
        if (contextRef.get() instanceof Activity) {
            activity = (Activity) contextRef.get();
        }
        if (activity == null) {
            logMessage(StringDecoder.decode(""));
            return;
        }

        if (AdSdkManager.getInstance().shouldSkipActivity(activity)) {
            logMessage(StringDecoder.decode(""));
            return;
        }

        unregisterRemoteListeners();
    }

    public void setShowToast(boolean show) {
        showToast = show;
    }

    /**
     * Synchronized with startDownload so the downloading flag and the bind state change together.
     * It unbinds with the same hash code startDownload binds with.
     */
    private synchronized void cancelDownload() {
        logMessage(StringDecoder.decode("") + downloading.get());

        if (appInfo == null) {
            return;
        }
        if (downloading.get()) {
            downloading.set(false);

            DownloadHelper.getDownloader().a(downloadConfig.a(), this.hashCode());
        }

        tryShowDialog();
    }

    /**
     * Binds the listener under this object's hash code each time it runs, whatever the flag held.
     * onResume, onPause, onActivityChanged, resetDownload and addDownloadListenerInternal all come
     * through here.
     */
    private synchronized void startDownload() {
        logMessage(StringDecoder.decode("") + downloading.get());

        if (appInfo == null) {
            return;
        }

        downloading.get();
        downloading.set(true);
        DownloadHelper.getDownloader().a(getContext(), hashCode(), downloadListener, downloadConfig);
    }

    public void setStartTime(long time) {
        startTime.set(time);
    }

    @Override
    public void tryDownload() {
        doDownload();
    }

    /**
     * Prefers the live weak context and otherwise returns the shared application context, which
     * may be null.
     */
    protected Context getContext() {
        return contextRef != null && contextRef.get() != null ? contextRef.get() : AppContextHolder.getContext();
    }

    /**
     * Checks storage rules and duplicate tasks first. Then it either starts the download directly
     * or shows a dialog before starting.
     */
    private void doDownload() {
        if (getContext() == null || appInfo == null) {
            return;
        }

        TTCustomController tTCustomController = AdSdkManager.getInstance().getCustomController();
        // A missing custom controller counts as permission to write external storage.
        boolean canWriteExternal = tTCustomController == null || tTCustomController.isCanUseWriteExternal();
        if (!canWriteExternal) {
            try {
                String downloadDir = DownloadHelper.downloadDir;
                String internal = Environment.getDataDirectory().getAbsolutePath();
                // When external writes are disallowed, a download directory outside the data
                // directory stops the download. "/storage/emulated/0/Download" returns here;
                // "/data/user/0/x" goes on. Exceptions here are ignored, and the download
                // proceeds.
                if (downloadDir != null && !downloadDir.startsWith(internal)) {
                    return;
                }
            } catch (Throwable e) {
            }
        }

        // Silent-install ads skip this check. For other ads, an existing task for the same URL
        // shows a toast and stops.
        if (!adModel.isSilentInstall() && DownloadHelper.hasDownloadTask(getContext(), appInfo.getUrl())) {
            logMessage(StringDecoder.decode(""));
            try {
                Toast.makeText(getContext(), StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {

            }
            return;
        }

        // For direct-download ads, the start call runs at once or after the user confirms the
        // dialog, depending on shouldInterceptDownload.
        if (isDirectDownload()) {
            if (shouldInterceptDownload(adModel)) {
                startDownloadWithCallback(adModel, new ContinueCallback() {
                    @Override
                    public void onContinue() {
                        DownloadHelper.getDownloader().a(appInfo.getUrl(), downloadConfig.d(), 2, openConfig, installConfig);
                    }
                });
            } else {
                DownloadHelper.getDownloader().a(appInfo.getUrl(), downloadConfig.d(), 2, openConfig, installConfig);
            }
            return;
        }

        logMessage(StringDecoder.decode("") + downloadStatus);

        // For other ads, the downloader gets an extra callback. When its argument is true and
        // interception is wanted, the dialog is shown first; in every other case the start call
        // runs directly.
        DownloadHelper.getDownloader().a(appInfo.getUrl(), downloadConfig.d(), 2, openConfig, installConfig, null, new n() {
            @Override
            public void a(boolean confirm) {
                if (confirm && shouldInterceptDownload(adModel)) {
                    startDownloadWithCallback(adModel, new ContinueCallback() {
                        @Override
                        public void onContinue() {
                            DownloadHelper.getDownloader().a(appInfo.getUrl(), downloadConfig.d(), 2, openConfig, installConfig);
                        }
                    });
                } else {
                    DownloadHelper.getDownloader().a(appInfo.getUrl(), downloadConfig.d(), 2, openConfig, installConfig);
                }
            }
        });

        logMessage(StringDecoder.decode("") + downloadStatus);
    }

    /**
     * True only for ad type 4 with non-empty raw data.
     */
    private boolean isDirectDownload() {
        if (adModel == null) {
            return false;
        }
        int adType = adModel.getAdType();
        String interactionUrl = adModel.getRawData();
        boolean isDirectUrl = adType == 4 && !TextUtils.isEmpty(interactionUrl);
        return isDirectUrl;
    }

    @Override
    public void onCancel() {
        resetDownload(0L);
    }

    /**
     * Clears the flag, calls the downloader with the model's first value and true, then rebinds
     * through startDownload.
     */
    public void resetDownload(long delay) {
        if (appInfo == null) {
            return;
        }

        downloading.set(false);

        DownloadHelper.getDownloader().a(downloadConfig.a(), true);

        startDownload();
    }

    /**
     * Tries each way to open the app in turn, and the first success ends the click. Unless
     * eventTag equals one fixed tag, the middle page is told about the click first.
     */
    @Override
    public void onAdClick() {
        if (getContext() == null || appInfo == null) {
            return;
        }

        if (!StringDecoder.decode("").equals(eventTag)) {
            TTMiddlePageActivity.handleAdClick(getContext(), adModel);
        }

        // A resolved download-info link counts as installed.
        if (tryOpenLink()) {
            installed.set(true);
            return;
        }

        if (tryOpenDeepLink()) {
            return;
        }

        if (tryOpenAppAd()) {
            this.installed.set(true);
            return;
        }

        if (shouldInterceptBack(autoInstall)) {
            this.installed.set(true);
            return;
        }

        handleDownloadFallback();


    }

    @Override
    public boolean isAppAd() {
        if (adModel == null || adModel.getAdConfig() == null || appInfo == null) {
            return false;
        }
        // True only when the ad config type is 3 and the landing page has a path to open.
        return adModel.getAdConfig().getType() == 3 && appInfo.getPath() != null;
    }

    /**
     * On success, posts message 9 to run three seconds later. handleMessage then checks whether
     * downloads are enabled and reports the outcome. On failure, the failed event is reported at
     * once.
     */
    private boolean tryOpenAppAd() {
        if (appInfo == null) {
            return false;
        }
        if (!isAppAd()) {
            return false;
        }
        boolean success = openUri(getContext(), appInfo.getPath(), adModel, eventTag, unionPage);
        if (!success) {
            reportDownloadEvent(false);
        } else {
            Message msg = Message.obtain();
            msg.what = 9;
            handler.sendMessageDelayed(msg, 3000);
        }
        return success;
    }

    /**
     * Returns true once startActivity returns without throwing. A null context gives false and any
     * throwable is swallowed. Video-enabled ads record a click first unless shown on the union
     * page.
     */
    public static boolean openUri(Context context, String uri, AdInfo adInfo, String eventTag, boolean unionPage) {
        boolean succeed = false;
        if (context == null) {
            return false;
        }
        try {
            if (adInfo.isVideoEnabled() && !unionPage) {
                AdUtils2.recordAdClick(adInfo, eventTag);
            }
            Uri uriScheme = Uri.parse(uri);
            Intent deeplink = new Intent(StringDecoder.decode(""));
            deeplink.setData(uriScheme);

            deeplink.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            deeplink.putExtra(StringDecoder.decode(""), uri);

            context.startActivity(deeplink);
            succeed = true;
        } catch (Throwable e) {

        }
        return succeed;
    }

    /**
     * If the ad's download URL resolves to an activity, starts it, reports events and returns
     * true. A failed start returns false. When the URL is missing or nothing resolves, control
     * falls to the dispatch block below, which returns false.
     */
    public boolean tryOpenLink() {
        if (adModel.getDownloadInfo() != null) {
            String deeplink = adModel.getDownloadInfo().getDownloadUrl();

            Logger2.d(StringDecoder.decode(""), StringDecoder.decode("") + unionPage);
            Logger2.d(StringDecoder.decode(""), StringDecoder.decode("") + unionPage);

            if (!TextUtils.isEmpty(deeplink)) {
                Uri uriScheme = Uri.parse(deeplink);
                Intent deeplinkIntent = new Intent(StringDecoder.decode(""));
                deeplinkIntent.setData(uriScheme);

                if (unionPage) {
                    Logger2.d(StringDecoder.decode(""), StringDecoder.decode("") + getUriScheme(deeplink));
                    AdEventLogger.reportStringEvent(getContext(), adModel, eventTag, StringDecoder.decode(""), getUriScheme(deeplink));
                }

                if (AdUtils2.canResolveIntent(getContext(), deeplinkIntent)) {
                    Logger2.d(StringDecoder.decode(""), StringDecoder.decode(""));

                    // Starting an activity from a non-activity context requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (!(getContext() instanceof Activity)) {
                        deeplinkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    try {
                        recordDownloadStart();
                        // When no registered listener handles the dispatch, the controller reports
                        // the event itself.
                        boolean inject = tryInstallApp(eventTag, StringDecoder.decode(""), adModel);
                        if (!inject) {
                            AdEventLogger.reportEventSafe(getContext(), adModel, eventTag, StringDecoder.decode(""), null);
                        }

                        getContext().startActivity(deeplinkIntent);

                        ReportScheduler.getInstance().submit(adModel, eventTag, unionPage);
                        if (unionPage) {
                            Logger2.d(StringDecoder.decode(""), StringDecoder.decode(""));

                            AdEventLogger.reportBasicEventAlt(getContext(), adModel, eventTag, StringDecoder.decode(""));
                            AdEventLogger.reportBasicEventAlt(AppContextHolder.getContext(), adModel, eventTag, StringDecoder.decode(""));
                        } else {
                            AdEventLogger.reportBasicEventAlt(AppContextHolder.getContext(), adModel, eventTag, StringDecoder.decode(""));
                        }
                        return true;
                    } catch (Throwable e) {
                        // Only ads with a template id report a form event when startActivity
                        // throws.
                        if (!TextUtils.isEmpty(adModel.getTemplateId())) {
                            FormReporter.reportFormEvent(getContext(), adModel.getTemplateId(), adModel, AdUtils2.buildFormTag(eventTag), eventTag, true, null);
                        }

                        if (unionPage) {
                            Logger2.d(StringDecoder.decode(""), StringDecoder.decode(""));
                            AdEventLogger.reportBasicEventAlt(getContext(), adModel, eventTag, StringDecoder.decode(""));
                            AdEventLogger.reportBasicEventAlt(AppContextHolder.getContext(), adModel, eventTag, StringDecoder.decode(""));
                        } else {
                            AdEventLogger.reportBasicEventAlt(AppContextHolder.getContext(), adModel, eventTag, StringDecoder.decode(""));
                        }
                        return false;
                    }
                }
                if (unionPage) {
                    Logger2.d(StringDecoder.decode(""), StringDecoder.decode(""));
                    AdEventLogger.reportBasicEventAlt(getContext(), adModel, eventTag, StringDecoder.decode(""));
                    AdEventLogger.reportBasicEventAlt(AppContextHolder.getContext(), adModel, eventTag, StringDecoder.decode(""));
                } else {
                    AdEventLogger.reportBasicEventAlt(AppContextHolder.getContext(), adModel, eventTag, StringDecoder.decode(""));
                }
            }
            // No dispatch while the download is active (3) or paused (4). Otherwise the first call
            // dispatches and sets dialogShown. Later calls dispatch again only once installed is
            // true. With status 1: the first click dispatches; a second click with installed false
            // does nothing; a click after installed becomes true dispatches.
            if (downloadStatus.get() == 4 || downloadStatus.get() == 3) {
            } else {
                if (dialogShown && !this.installed.get()) {
                } else {
                    dialogShown = true;
                    boolean inject = tryInstallApp(eventTag, StringDecoder.decode(""), adModel);
                    if (!inject) {
                        AdEventLogger.reportEventSafe(getContext(), adModel, eventTag, StringDecoder.decode(""), null);
                    }
                }

            }
        }

        return false;
    }

    /**
     * Stores the flag and immediately tries the app URI, returning whether it opened.
     */
    @Override

    public boolean setAutoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
        return tryOpenAppAd();
    }

    /**
     * Returns true only when the status was idle (1). In that case it shows a toast with no
     * network, or records the click and starts the download. For any other status it retries the
     * download and syncs installed: false for active or paused, true for finished (6), unchanged
     * otherwise.
     */
    @Override
    public boolean handleDownloadClick() {
        boolean idle = true;
        if (downloadStatus.get() == 1) {
            if (NetworkUtil2.getNetworkType(getContext()) == 0) {
                try {
                    String message = ResourceUtils.getString(getContext(), StringDecoder.decode(""));
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {

                }
            } else {
                if (AdUtils2.isAutoOpenEnabled(getContext())) {
                    recordDownloadStart();
                }
                onDownloadStart();
            }
        } else {
            if (AdUtils2.isAutoOpenEnabled(getContext())) {
                recordDownloadStart();
            }
            tryDownload();
            if (downloadStatus.get() != 3 && downloadStatus.get() != 4) {
                if (downloadStatus.get() == 6) {
                    installed.set(true);
                }
            } else {
                installed.set(false);
            }
            idle = false;
        }

        return idle;
    }

    /**
     * Returns true when a confirmation is needed for this network type. The mode comes from
     * settings: -1 confirms when the type is not allowed, 0 never confirms, 3 always confirms, and
     * 2 confirms unless the type is 4. Other modes confirm only on a disallowed network when the
     * size exceeds the maximum.
     */
    private boolean needsNetworkConfirm(int networkType) {
        boolean allowDirectThreshold;
        int mode = AppContextHolder.getSettings().getDownloadMode();

        switch (mode) {
            case -1:
                allowDirectThreshold = !AdSdkManager.getInstance().isNetworkTypeAllowed(networkType);
                break;

            case 0:
                allowDirectThreshold = false;
                break;

            case 3:
                allowDirectThreshold = true;
                break;

            case 2:
                allowDirectThreshold = networkType != 4;
                break;
            default:
                if (!AdSdkManager.getInstance().isNetworkTypeAllowed(networkType)) {
                    long threshold;
                    if (appInfo == null || appInfo.getDuration() <= 0) {
                        // 100 * 1024 * 1024 = 104857600 fits in an int. With a getDuration of 0
                        // and a maximum of 52428800, 104857600 > 52428800, so confirmation is
                        // needed.
                        threshold = 100 * 1024 * 1024;
                    } else {
                        threshold = appInfo.getDuration();
                    }
                    long maxDownloadSize = AppContextHolder.getSettings().getMaxFileSize();
                    allowDirectThreshold = threshold > maxDownloadSize;
                } else {
                    allowDirectThreshold = false;
                }
                break;
        }
        return allowDirectThreshold;
    }

    /**
     * Returns true when the confirmation dialog should come before the download, and sets
     * downloadMode as a side effect. With no network a toast is shown, but the decision still goes
     * on.
     */
    private boolean shouldInterceptDownload(AdInfo adModel) {
        if (adModel == null) {
            return true;
        }

        if (!allowDialog) {
            return false;
        }
        int type = NetworkUtil2.getNetworkType(getContext());
        if (type == 0) {
            try {
                String message = ResourceUtils.getString(getContext(), StringDecoder.decode(""));
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {

            }
        }

        boolean needsConfirm = needsNetworkConfirm(type);

        int clickAction = adModel.getClickAction();
        int rewardType = adModel.getRewardType();

        boolean allowDirectClick = clickAction == 0;
        boolean allowDirectDownload = rewardType == 0;
        boolean directJump = rewardType == 2;
        boolean allowReward = adModel.getLoopCount() == 0;

        // Direct-download ads never show the dialog on the union page or with reward type 2.
        // Otherwise mode 2 applies: reward type 0 uses the network rule and any other reward type
        // shows the dialog.
        if (isDirectDownload()) {
            if (unionPage) {
                return false;
            } else if (directJump) {
                return false;
            }
            downloadMode = 2;
            return allowDirectDownload ? needsConfirm : true;
        }

        // On the union page a loop count of 0 skips the dialog. Any other count sets mode 3 and
        // shows it.
        if (unionPage) {
            if (allowReward) {
                return false;
            }
            downloadMode = 3;
            return true;
        }
        downloadMode = 1;

        // Mode 1. Click action 0 uses the network rule. Click action 2 with useDirectJump gives
        // true when useDefaultJump is set and the network rule otherwise. Anything else shows the
        // dialog. For example, action 2, direct true, default false and settings mode 0 give
        // false.
        return allowDirectClick
                ? needsConfirm
                : (adModel.getClickAction() == 2 && useDirectJump)
                ? (useDefaultJump ? true : needsConfirm)
                : true;
    }

    /**
     * Records which branch of shouldInterceptDownload ran last (1, 2 or 3). buildExtraJson
     * attaches it to dialog events.
     */
    private int downloadMode;

    /**
     * Reports the dialog being shown, then shows it. Confirm runs the callback before reporting;
     * cancel only reports; skip does nothing. A missing image gives an empty URL, and isVideo uses
     * the same ad type 4 that isDirectDownload tests.
     */
    private void startDownloadWithCallback(AdInfo adInfo, ContinueCallback callback) {
        if (adInfo == null) {
            return;
        }

        String type = adInfo.getAdLabel();
        String appName = AdNameResolver.resolveName(adInfo);
        ImageInfo image = adInfo.getPrimarySource();
        String url = image != null ? image.getUrl() : "";
        boolean isVideo = adInfo.getAdType() == 4;

        AdEventLogger.reportJsonEvent(AppContextHolder.getContext(), adInfo, eventTag, StringDecoder.decode(""), buildExtraJson());

        DialogHelper.show(adInfo.getLabel(), type, new DialogHelper.DialogListener() {
            @Override
            public void onConfirm() {
                if (callback != null) {
                    callback.onContinue();
                }
                AdEventLogger.reportJsonEvent(AppContextHolder.getContext(), adInfo, eventTag, StringDecoder.decode(""), buildExtraJson());
            }

            @Override
            public void onCancel() {
                AdEventLogger.reportJsonEvent(AppContextHolder.getContext(), adInfo, eventTag, StringDecoder.decode(""), buildExtraJson());
            }

            @Override
            public void onSkip() {

            }
        }, appName, url, isVideo);
    }

    /**
     * Holds only downloadMode, so each event carries the branch chosen by the latest interception
     * check.
     */
    private JSONObject buildExtraJson() {
        JSONObject extraJson = new JSONObject();
        try {
            extraJson.put(StringDecoder.decode(""), downloadMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extraJson;
    }

    /**
     * Retries the download, then marks the app installed.
     */
    private void onDownloadStart() {
        refreshStatus();
        this.installed.set(true);
    }

    /**
     * Records a click only for video-enabled ads that are not on the union page and not
     * middle-page ads.
     */
    protected void recordDownloadStart() {
        if (adModel == null) {
            return;
        }
        if (adModel.isVideoEnabled() && !unionPage && !TTMiddlePageActivity.isMiddlePageAd(adModel)) {
            AdUtils2.recordAdClick(adModel, eventTag);
        }
    }

    private void refreshStatus() {
        tryDownload();
    }

    /**
     * Opens the landing page's source as an app link. On success it marks installed and
     * dispatches. If no listener handled that, it reports a fallback event labelled by
     * AdUtils2.getFallbackUrl.
     */
    @Override
    public boolean tryOpenDeepLink() {
        if (appInfo == null) {
            return false;
        }

        String deeplink = appInfo.getSource();
        if (!TextUtils.isEmpty(deeplink) && openAppLink(getContext(), deeplink)) {
            this.installed.set(true);
            boolean inject = tryInstallApp(eventTag, StringDecoder.decode(""), adModel);
            if (!inject) {
                String label = AdUtils2.getFallbackUrl(adModel);
                AdEventLogger.reportFallbackEvent(getContext(), adModel, eventTag, label, null);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns false for a null context, an empty link, a scheme that cannot be opened or a null
     * intent. Otherwise it records the click and starts the activity. The union page also gets
     * events and a ReportScheduler submission.
     */
    public boolean openAppLink(Context context, String deeplink) {
        boolean succeed = false;
        if (context == null || TextUtils.isEmpty(deeplink)) {
            return false;
        }

        Logger2.d(StringDecoder.decode(""), StringDecoder.decode("") + unionPage);

        if (unionPage) {
            Logger2.d(StringDecoder.decode(""), StringDecoder.decode("") + deeplink);
            AdEventLogger.reportStringEvent(getContext(), adModel, eventTag, StringDecoder.decode(""), deeplink);
        }
        try {
            if (AdUtils2.canOpenScheme(context, deeplink)) {
                try {
                    Intent deeplinkIntent = AdUtils2.getSchemeIntent(context, deeplink);
                    if (deeplinkIntent == null) {
                        return false;
                    }
                    recordDownloadStart();
                    deeplinkIntent.putExtra(StringDecoder.decode(""), true);
                    context.startActivity(deeplinkIntent);
                    if (unionPage) {
                        Logger2.d(StringDecoder.decode(""), StringDecoder.decode(""));
                        AdEventLogger.reportBasicEventAlt(getContext(), adModel, eventTag, StringDecoder.decode(""));
                    }
                    if (unionPage) {
                        ReportScheduler.getInstance().submit(adModel, eventTag, true);
                    }
                    return true;
                } catch (Exception e) {
                    if (adModel.getTemplateId() != null) {
                        FormReporter.reportFormEvent(getContext(), adModel.getTemplateId(), adModel, AdUtils2.buildFormTag(eventTag), eventTag, true, null);

                    }
                    if (unionPage) {
                        Logger2.d(StringDecoder.decode(""), StringDecoder.decode(""));
                        AdEventLogger.reportBasicEventAlt(getContext(), adModel, eventTag, StringDecoder.decode(""));
                    }
                    return true;
                }
            } else {
                if (unionPage) {
                    Logger2.d(StringDecoder.decode(""), StringDecoder.decode(""));
                    AdEventLogger.reportBasicEventAlt(getContext(), adModel, eventTag, StringDecoder.decode(""));
                }
                return false;
            }
        } catch (Throwable e) {

        }
        return succeed;
    }

    /**
     * Dispatches through DownloadHelper with code 1. Callers use the result to decide whether to
     * report their own event.
     */
    protected boolean tryInstallApp(String tag, String eventLabel, AdInfo model) {
        return DownloadHelper.dispatchListeners(tag, eventLabel, model, 1);
    }

    @Override
    public void addDownloadListener(final TTAppDownloadListener appDownloadListener) {
        addDownloadListenerInternal(appDownloadListener, true);
    }

    /**
     * Adds the listener locally, registers it remotely when asked, and rebinds so it starts
     * getting events. A null listener is ignored.
     */
    @Override
    public void addDownloadListenerInternal(final TTAppDownloadListener appDownloadListener, boolean notifyRemote) {
        if (appDownloadListener == null) {
            return;
        }

        if (downloadManager != null) {
            downloadManager.addListener(appDownloadListener);
        }

        if (notifyRemote) {
            registerRemoteListener(appDownloadListener);
        }

        startDownload();
    }

    /**
     * Does nothing outside multi-process mode. On a background thread it wraps the listener in a
     * stub, registers it under listenerKey, and keeps the stub so unregisterRemoteListeners can
     * remove it later.
     */
    private void registerRemoteListener(final TTAppDownloadListener listener) {
        Logger2.i(StringDecoder.decode(""), hashCode() + StringDecoder.decode("") + listenerKey);

        if (!MultiProcessHelper.isMultiProcess() || listener == null) {
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AidlServiceProvider aidlServiceProvider = AidlServiceProvider.getInstance(AppContextHolder.getContext());
                TTAppDownloadListenerStub appDownloadListenerStub = new TTAppDownloadListenerStub(listener);
                IListenerManager manager = ListenerManagerStub.asInterface(aidlServiceProvider.queryService(3));
                if (manager != null) {
                    try {
                        manager.registerTTAppDownloadListener(listenerKey, appDownloadListenerStub);
                        remoteListeners.add(appDownloadListenerStub);
                        Logger2.i(StringDecoder.decode(""), StringDecoder.decode("") + remoteListeners.size());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Used only in shouldInterceptDownload's click-action-2 branch, where setting it lets
     * useDefaultJump decide.
     */
    public void setUseDirectJump(boolean useDirect) {
        useDirectJump = useDirect;
    }

    public void setUseDefaultJump(boolean useDefault) {
        useDefaultJump = useDefault;
    }

    /**
     * Filled by registerRemoteListener and emptied by unregisterRemoteListeners, both on
     * TaskExecutor threads.
     */
    private List<ITTAppDownloadListener> remoteListeners = new ArrayList<>();
    private boolean useDirectJump = false;
    private boolean useDefaultJump = true;
    private String listenerKey;

    /**
     * Does nothing outside multi-process mode. Otherwise it unregisters every kept stub under
     * listenerKey and clears the list. A RemoteException partway leaves the list uncleared.
     */
    private void unregisterRemoteListeners() {
        Logger2.i(StringDecoder.decode(""), hashCode() + StringDecoder.decode("") + listenerKey);
        if (!MultiProcessHelper.isMultiProcess()) {
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AidlServiceProvider aidlServiceProvider = AidlServiceProvider.getInstance(AppContextHolder.getContext());
                IListenerManager manager = ListenerManagerStub.asInterface(aidlServiceProvider.queryService(3));
                try {
                    Logger2.i(StringDecoder.decode(""), StringDecoder.decode("") + remoteListeners.size());
                    if (manager != null && remoteListeners.size() > 0) {
                        for (ITTAppDownloadListener listener : remoteListeners) {
                            manager.unregisterTTAppDownloadListener(listenerKey, listener);
                        }
                        remoteListeners.clear();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Keeps the id so onDestroy can remove the listener from DownloadHelper.
     */
    @Override
    public void addPendingDownload(int id, DownloadEventListener eventListener) {
        if (pendingDownloadIds == null) {
            pendingDownloadIds = new HashSet<>();
        }
        pendingDownloadIds.add(id);

        DownloadHelper.addListener(id, eventListener);
    }

    @Override
    public void handleMessage(Message msg) {
        // Message 9 comes from tryOpenAppAd. If downloads are disabled it reports failure, then
        // falls back to a download when autoInstall is set; otherwise it reports success.
        if (msg.what == 9) {
            if (AdSdkManager.getInstance() != null && !AdSdkManager.getInstance().isDownloadEnabled()) {
                reportDownloadEvent(false);
                if (autoInstall) {
                    if (shouldInterceptBack(autoInstall)) {
                        return;
                    }
                    handleDownloadFallback();
                }
                return;
            }
            reportDownloadEvent(true);
        }
    }

    public void setUnionPage(boolean unionPage) {
        this.unionPage = unionPage;
    }

    public void setAllowDialog(boolean allowDialog) {
        this.allowDialog = allowDialog;
    }

    /**
     * Reports one of two fixed labels depending on the outcome.
     */
    private void reportDownloadEvent(boolean success) {
        if (success) {
            AdEventLogger.reportBasicEvent(getContext(), adModel, eventTag, StringDecoder.decode(""));
        } else {
            AdEventLogger.reportBasicEvent(getContext(), adModel, eventTag, StringDecoder.decode(""));
        }
    }

    /**
     * Runs handleDownloadClick only when the landing page has a download URL.
     */
    private void handleDownloadFallback() {
        if (appInfo != null && appInfo.getUrl() != null) {
            handleDownloadClick();
        }
    }

    protected String getUriScheme(String deeplink) {
        if (TextUtils.isEmpty(deeplink)) {
            return "";
        }
        Uri uri = Uri.parse(deeplink);
        if (uri == null) {
            return "";
        }
        if (TextUtils.isEmpty(uri.getScheme())) {
            return "";
        }
        return uri.getScheme().toLowerCase();
    }

    /**
     * Carries the start call that runs after the user confirms the dialog in
     * startDownloadWithCallback.
     */
    public interface ContinueCallback {
        void onContinue();
    }
}
