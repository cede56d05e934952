/*
 * Collects the settings for one download task in a mutable builder. The constructor fixes the
 * application context and the task key. Chained setters record the options, and getters let
 * whatever creates the task read them back. Several fields start with non-zero defaults that stay
 * in place until a setter overrides them. The callback list is the only state guarded by a lock,
 * and addCallback fills it without duplicates.
 */
package com.ss.android.socialbase.appdownloader;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.hunting.matrix_callershow.StringDecoder;
import com.ss.android.socialbase.appdownloader.depend.AppDownloadEventListener;
import com.ss.android.socialbase.downloader.constants.DownloadPriority;
import com.ss.android.socialbase.downloader.depend.DownloadInterceptor;
import com.ss.android.socialbase.downloader.depend.DownloadPolicy;
import com.ss.android.socialbase.downloader.depend.DownloadReporter;
import com.ss.android.socialbase.downloader.depend.DownloadStatusListener;
import com.ss.android.socialbase.downloader.depend.DownloadStrategy;
import com.ss.android.socialbase.downloader.depend.DownloadTaskCallback;
import com.ss.android.socialbase.downloader.depend.SegmentProvider;
import com.ss.android.socialbase.downloader.downloader.DownloadCallback;
import com.ss.android.socialbase.downloader.downloader.DownloadConfig;
import com.ss.android.socialbase.downloader.downloader.DownloadListener;
import com.ss.android.socialbase.downloader.model.HttpHeader;
import com.ss.android.socialbase.downloader.notification.NotificationHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Apart from the callback list, every field is a plain unsynchronized field. A builder filled on
 * one thread and read on another therefore relies on the caller to make the writes visible.
 */
public class DownloadTaskBuilder {
    /**
     * Holds only the application context taken in the constructor, never the context object that
     * was passed in.
     */
    private Context appContext;
    private Activity activity;
    private String note;
    private List<HttpHeader> downloadInfos;
    /**
     * Starts as true, and only setAutoStart changes it.
     */
    private boolean autoStart = true;
    private boolean silent = false;
    private boolean retryEnabled = true;
    private boolean forceInstall = false;
    private DownloadPolicy primaryPolicy;
    private DownloadPolicy secondaryPolicy;
    private String iconUrl;
    /**
     * Initialised once from StringDecoder.decode when the builder is created. It keeps that
     * decoded value until setButtonText replaces it, and passing null stores null.
     */
    private String buttonText = StringDecoder.decode("");
    private boolean autoInstall;
    private NotificationHandler notificationHandler;
    private DownloadListener downloadListener;
    private DownloadCallback downloadCallback;
    private boolean paused;
    private boolean noCache;
    private String cookie;
    private String referer;
    private long totalBytes;
    /**
     * Defaults to 5. setMaxRetries stores any int, including zero or a negative value, without a
     * range check.
     */
    private int maxRetries = 5;
    private int timeout;
    private boolean cancelable;
    private String fileName;
    private boolean background;
    private boolean notifyEnabled = true;
    private boolean wifiOnly;
    private DownloadConfig config;
    private boolean resumable;
    private boolean overwrite;
    private boolean showProgress = true;
    private boolean independentThread;
    /**
     * Defaults to 150. Like the other numeric setters, setBufferSize applies no bounds.
     */
    private int bufferSize = 150;
    private int chunkCount;
    /**
     * Starts as DownloadPriority.DEFAULT. Calling setPriority(null) stores null, so after that
     * call readers of getPriority cannot assume the value is non-null.
     */
    private DownloadPriority priority = DownloadPriority.DEFAULT;
    private int progressInterval;
    private List<String> filters;
    private DownloadReporter reporter;
    private JSONObject extraJson;
    /**
     * Assigned only by the constructor, and this class has no setter for it, so the key stays
     * fixed for the builder's lifetime.
     */
    private String taskKey;
    private String title;
    private String tag;
    private String savePath;
    private DownloadInterceptor interceptor;
    private DownloadStatusListener statusListener;
    private AppDownloadEventListener eventListener;
    private SegmentProvider segmentProvider;
    private DownloadStrategy strategy;
    /**
     * Final and created once per builder, so getCallbacks returns the same list instance every
     * time, and addCallback locks on that list while adding.
     */
    private final List<DownloadTaskCallback> callbacks = new ArrayList<>();
    private boolean debugMode;
    private int requestCode;
    private long startTime;
    private boolean speedEnabled = true;
    private String description;
    /**
     * getRanges returns this array reference itself, so a caller that writes into the returned
     * array changes the builder's state.
     */
    private int[] ranges;

    /**
     * Calls getApplicationContext and keeps only the result. An Activity passed here is therefore
     * not retained by this field. The task key is stored exactly as given.
     */
    public DownloadTaskBuilder(@NonNull Context context, @NonNull String taskKey) {
        this.appContext = context.getApplicationContext();
        this.taskKey = taskKey;
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getAppContext() {
        return appContext;
    }

    public String getTaskKey() {
        return taskKey;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<HttpHeader> getDownloadInfos() {
        return downloadInfos;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public boolean isSilent() {
        return silent;
    }

    public boolean isRetryEnabled() {
        return retryEnabled;
    }

    public boolean isForceInstall() {
        return forceInstall;
    }

    public DownloadPolicy getPrimaryPolicy() {
        return primaryPolicy;
    }

    public DownloadPolicy getSecondaryPolicy() {
        return secondaryPolicy;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getButtonText() {
        return buttonText;
    }

    public boolean isAutoInstall() {
        return autoInstall;
    }

    public NotificationHandler getNotificationHandler() {
        return notificationHandler;
    }

    public DownloadListener getDownloadListener() {
        return downloadListener;
    }

    public DownloadCallback getDownloadCallback() {
        return downloadCallback;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isNoCache() {
        return noCache;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /**
     * Unlike the other setters this one returns void, so it cannot be placed in a setter chain.
     */
    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public String getCookie() {
        return cookie;
    }

    public String getReferer() {
        return referer;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isNotifyEnabled() {
        return notifyEnabled;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public DownloadConfig getConfig() {
        return config;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public int getChunkCount() {
        return chunkCount;
    }

    public boolean isResumable() {
        return resumable;
    }

    public boolean isOverwrite() {
        return overwrite;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public boolean isBackground() {
        return background;
    }

    public DownloadPriority getPriority() {
        return priority;
    }

    public boolean isIndependentThread() {
        return independentThread;
    }

    public String getSavePath() {
        return savePath;
    }

    public DownloadInterceptor getInterceptor() {
        return interceptor;
    }

    public DownloadStatusListener getStatusListener() {
        return statusListener;
    }

    public AppDownloadEventListener getEventListener() {
        return eventListener;
    }

    public SegmentProvider getSegmentProvider() {
        return segmentProvider;
    }

    public DownloadStrategy getStrategy() {
        return strategy;
    }

    /**
     * Returns the live list, not a copy. Iterating it while another thread calls addCallback needs
     * the same lock on the list, otherwise a ConcurrentModificationException can follow.
     */
    public List<DownloadTaskCallback> getCallbacks() {
        return callbacks;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public int getProgressInterval() {
        return progressInterval;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isSpeedEnabled() {
        return speedEnabled;
    }

    public String getTag() {
        return tag;
    }

    public int[] getRanges() {
        return ranges;
    }

    /**
     * Each setter from here on stores its argument as is and returns this, so calls can be
     * chained. For example, new DownloadTaskBuilder(ctx, key).setTitle(t).setSavePath(p) yields
     * the same builder with both fields set.
     */
    public DownloadTaskBuilder setExtraJson(JSONObject extraJson) {
        this.extraJson = extraJson;
        return this;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes the caller makes to
     * that list show through getDownloadInfos.
     */
    public DownloadTaskBuilder setDownloadInfos(List<HttpHeader> downloadInfos) {
        this.downloadInfos = downloadInfos;
        return this;
    }

    public DownloadTaskBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public DownloadTaskBuilder setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public DownloadTaskBuilder setDescription(@NonNull String description) {
        this.description = description;
        return this;
    }

    /**
     * Stores the list reference itself, so getFilters returns the same list the caller passed in.
     */
    public DownloadTaskBuilder setFilters(List<String> filters) {
        this.filters = filters;
        return this;
    }

    public DownloadTaskBuilder setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
        return this;
    }

    public DownloadTaskBuilder setSilent(boolean silent) {
        this.silent = silent;
        return this;
    }

    public DownloadTaskBuilder setForceInstall(boolean forceInstall) {
        this.forceInstall = forceInstall;
        return this;
    }

    public DownloadTaskBuilder setPrimaryPolicy(DownloadPolicy primaryPolicy) {
        this.primaryPolicy = primaryPolicy;
        return this;
    }

    public DownloadTaskBuilder setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public DownloadTaskBuilder setButtonText(String buttonText) {
        this.buttonText = buttonText;
        return this;
    }

    public DownloadTaskBuilder setAutoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
        return this;
    }

    public DownloadTaskBuilder setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
        return this;
    }

    public DownloadTaskBuilder setDownloadCallback(DownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
        return this;
    }

    public DownloadTaskBuilder setPaused(boolean paused) {
        this.paused = paused;
        return this;
    }

    public DownloadTaskBuilder setNoCache(boolean noCache) {
        this.noCache = noCache;
        return this;
    }

    public DownloadTaskBuilder setCookie(String cookie) {
        this.cookie = cookie;
        return this;
    }

    public DownloadTaskBuilder setReferer(String referer) {
        this.referer = referer;
        return this;
    }

    /**
     * Stores whatever value is passed, including negative sizes. The field's default is 0.
     */
    public DownloadTaskBuilder setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
        return this;
    }

    public DownloadTaskBuilder setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
        return this;
    }

    public DownloadTaskBuilder setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public DownloadTaskBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DownloadTaskBuilder setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public DownloadTaskBuilder setBackground(boolean background) {
        this.background = background;
        return this;
    }

    public DownloadTaskBuilder setNotifyEnabled(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
        return this;
    }

    public DownloadTaskBuilder setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
        return this;
    }

    public DownloadTaskBuilder setResumable(boolean resumable) {
        this.resumable = resumable;
        return this;
    }

    public DownloadTaskBuilder setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
        return this;
    }

    public DownloadTaskBuilder setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        return this;
    }

    public DownloadTaskBuilder setIndependentThread(boolean independentThread) {
        this.independentThread = independentThread;
        return this;
    }

    public DownloadTaskBuilder setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
        return this;
    }

    public DownloadTaskBuilder setChunkCount(int chunkCount) {
        this.chunkCount = chunkCount;
        return this;
    }

    public DownloadTaskBuilder setProgressInterval(int progressInterval) {
        this.progressInterval = progressInterval;
        return this;
    }

    public DownloadTaskBuilder setPriority(DownloadPriority priority) {
        this.priority = priority;
        return this;
    }

    public DownloadTaskBuilder setSegmentProvider(SegmentProvider segmentProvider) {
        this.segmentProvider = segmentProvider;
        return this;
    }

    public DownloadTaskBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public DownloadTaskBuilder setNote(String note) {
        this.note = note;
        return this;
    }

    public String getNote() {
        return note;
    }

    public List<String> getFilters() {
        return filters;
    }

    public DownloadReporter getReporter() {
        return reporter;
    }

    public DownloadTaskBuilder setReporter(DownloadReporter reporter) {
        this.reporter = reporter;
        return this;
    }

    public JSONObject getExtraJson() {
        return extraJson;
    }

    /**
     * Adds the callback at most once. A null callback is ignored, and a callback that is already
     * present by equals is skipped, so adding the same instance twice leaves a single entry. The
     * builder is returned in every case.
     */
    public DownloadTaskBuilder addCallback(DownloadTaskCallback callback) {
        // The contains check and the add both happen under the list's lock. Without the lock, two
        // threads adding the same callback could both pass the contains check and insert it twice.
        synchronized (callbacks) {
            if (callback != null && !callbacks.contains(callback)) {
                callbacks.add(callback);
            }
            return this;
        }
    }
}
