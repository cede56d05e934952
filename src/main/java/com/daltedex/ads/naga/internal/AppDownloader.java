/*
 * Manages app downloads started from ads. It reuses an APK already on disk, asks the user before
 * downloading over the network, tracks running tasks, hands finished files to the installer and
 * reacts when installation completes. Progress goes out on two paths keyed by the ad source:
 * DownloadObserver2 callbacks in callbacks, and weakly held AppDownloadListener objects in
 * listenerRefs. The single callback field holds the observer of the current request until
 * finishTask files it under its source. A task enters tasks in finishTask and leaves in failTask,
 * and an install stays in pendingInstalls from installApk until onInstallFinished sees success.
 */
package com.daltedex.ads.naga.internal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.widget.Toast;

import com.daltedex.ads.naga.AppDownloadListener;
import com.daltedex.ads.naga.NagaAds;
import com.daltedex.ads.naga.R;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AppDownloader implements AdService2{

    /**
     * Standard Downloads directory name, used as the type argument for the app-specific external
     * files directory, so files land under the app's own storage and not in the shared Downloads
     * folder.
     */
    public static final String DOWNLOAD_DIR = Environment.DIRECTORY_DOWNLOADS;

    /**
     * Receives every finishTask and failTask report. It is built from the constructor argument
     * itself, not from the application context stored in context.
     */
    @NonNull
    public final DownloadReporter reporter;

    /**
     * Set to the application context in the constructor, so this long-lived object does not keep
     * an Activity alive.
     */
    @NonNull
    public Context context;

    /**
     * 正在下载的任务
     */
    public ArrayMap<String,AdInfo> tasks;

    /**
     * 正在准备安装的任务
     */
    public ArrayMap<String,PendingInstall> pendingInstalls;

    /**
     * 下载状态回调集合
     */
    public ArrayMap<String,List<DownloadObserver2>> callbacks;

    /**
     * 当前下载状态回调
     */
    @Nullable
    public DownloadObserver2 callback;

    /**
     * 监听信息集合
     */
    public ArrayMap<ListenerKey,List<WeakReference<AppDownloadListener>>> listenerRefs;

    /**
     * 已安装包集合
     */
    public ArrayMap<String,String> installedPackages;

    /**
     * Suffix added to a package name to form the temporary download file name in getTempFile. Each
     * concrete subclass supplies its own.
     */
    public abstract String getFileSuffix();

    public AppDownloader(@NonNull Context context){
        this.context = context.getApplicationContext();
        this.reporter = new DownloadReporter(context);
    }

    /**
     * Entry point for an ad's download request. An existing task file is reused and installed
     * straight away. Otherwise the request ends as a failed task when offline, or hands off to
     * beginDownload when a task with the same source exists. It opens a confirmation dialog when
     * the network policy calls for one, and in every other case only stamps the start time.
     */
    public void startDownload(@NonNull AdInfo adInfo,@Nullable  AdEventTracker tracker, @Nullable Activity activity){
        NagaUtils.checkNotNull(adInfo);
        String channelId = adInfo.source;
        // The tracker becomes the current observer and stays in the callback field until
        // finishTask moves it into callbacks. A new request therefore replaces an older one that
        // has not finished yet.
        callback = tracker;
        File apk = getTaskFile(adInfo.packageName);
        // exists can throw SecurityException when storage access is denied. A missing file and an
        // unreadable file are treated the same, as nothing to reuse.
        try {
            if (!apk.exists()) {
                apk = null;
            }
        }catch (SecurityException e){
            apk = null;
        }
        DownloadResult result = null;
        if(apk != null){
            String url = adInfo.url;
            // The cached file is parsed as an APK only when the URL matches this decoded constant.
            // A file that fails to parse is deleted so it is not picked up again, and for other
            // URLs the file is reused without checking.
            if (StringDecoder.decode("").equals(url)) {
                String path = apk.getAbsolutePath();
                PackageInfo info = path == null ? null : context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
                if (info == null) {
                    FileHashUtils.deleteQuietly(apk);
                    result = null;
                } else {
                    result = DownloadResult.of(apk, info);
                }
            } else {
                result = DownloadResult.of(apk, null);
            }
        }
        boolean installStart = false;
        if(result != null && result.success) {
            if(callback != null) {
                callback.onSuccess(adInfo, result);
                // Resets the source's observer list to just the current callback before
                // installing, so observers from earlier requests for this source stop receiving
                // reports.
                removeCallbacks(adInfo.source);
                addCallback(adInfo.source, callback);
            }
            List<AppDownloadListener> listeners = getListeners(adInfo.source);
            for (AppDownloadListener listener : listeners) {
                listener.onDownloadFinished(result.size, result.file.getAbsolutePath());
            }
            // installApk returns without installing when the result has no package info or no
            // file, so such a result is announced as finished but not installed here.
            installApk(adInfo, result);
            installStart = true;
        }
        if(installStart){
            return;
        }
        NetworkType networkType = NagaUtils.getNetworkType(context);
        //没有网络连接时直接结束任务
        if(networkType == NetworkType.NONE){
            // Reports the failure against the temp file path with a null task id. finishTask does
            // not record that in tasks and turns it into onDownloadFailed for the listeners.
            File temp = getTempFile(adInfo.packageName);
            finishTask(null, adInfo, TaskSource.NETWORK_UNAVAILABLE,temp);
            return;
        }

        // Matches running tasks by their AdInfo source, which here is the ad's source, and returns
        // that task's id key.
        String existingId = findKeyByPackage(channelId);
        //已经存在直接返回
        if(existingId != null && beginDownload(existingId, adInfo)){
            return;
        }

        // Example: policy Wifi on a MOBILE network gives true, so the user sees the cellular
        // message and must confirm. Policy Wifi on WIFI gives false and the request falls through
        // to markStartTime with no dialog. With a null activity no dialog can be built, so that
        // case also falls through.
        if(isNetworkAllowed(adInfo.platform, networkType) && activity != null){
            // Not cancelable, so the dialog closes only through a button. Both button listeners
            // receive this downloader and the ad so they can continue or drop the request.
            AlertDialog dialog = new AlertDialog.Builder(activity).setCancelable(false)
                    .setMessage(networkType == NetworkType.WIFI ?
                                    context.getString(R.string.naga_download_wifi_msg)
                            : context.getString(R.string.naga_download_cellular_msg))
                    .setTitle(context.getString(R.string.naga_download_title))
                    .setPositiveButton(R.string.naga_download_ok, new PositiveClickListener(this, adInfo))
                    .setNegativeButton(R.string.naga_download_cancel,new DownloadDialogClickListener(this,adInfo)).create();
            // show can throw if the activity is finishing or gone. The error is swallowed and
            // observers are still told the request is pending.
            try{
                dialog.show();
            }catch (Exception e){
                //忽略对话框显示失败
            }
            if(callback != null){
                callback.onPending(adInfo);
            }
            List<DownloadObserver2> items = getCallbacks(adInfo.source);
            for(DownloadObserver2 o2 : items){
                o2.onPending(adInfo);
            }
            return;
        }
        // Uses the elapsedRealtime clock, which keeps counting through sleep and is unaffected by
        // wall-clock changes.
        markStartTime(adInfo);
    }

    /**
     * A true result means startDownload asks the user first. Wifi gives true on MOBILE or NONE and
     * false on WIFI or any other type. Any always gives true, and every other policy value gives
     * false.
     */
    public boolean isNetworkAllowed(NetworkPolicy policy, NetworkType networkType){
        switch(policy){
            case Wifi:
                if(networkType == NetworkType.MOBILE || networkType == NetworkType.NONE){
                    return true;
                }
                break;
            case Any:
                return true;
        }
        return false;
    }

    @NonNull
    public File getTaskFile(@NonNull String packageName){
        return new File(getDownloadDir(),packageName);
    }

    @NonNull
    public File getTempFile(String dstPackage){
        return new File(getDownloadDir(),dstPackage + getFileSuffix());
    }

    /**
     * Checks the keys of tasks, which finishTask fills with task ids, and not the AdInfo values.
     */
    public boolean hasTask(String packageName){
        return tasks != null && tasks.keySet().contains(packageName);
    }

    /**
     * Registers the listener weakly under the pair of key and package name, and ignores the call
     * when any of them is empty or null. A listener instance is added once per pair, compared by
     * identity. checkInstalled runs right after, so a new listener learns at once about an app
     * already installed or an APK already on disk.
     */
    public void addListener(@Nullable String key, @Nullable String packageName, @NonNull AppDownloadListener listener){
        String s = StringDecoder.decode("") + key + StringDecoder.decode("") + packageName;
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(packageName) || listener == null) {
            return;
        }
        if(listenerRefs == null){
            listenerRefs = new ArrayMap<>();
        }
        assert key != null;
        assert packageName != null;
        ListenerKey lk = new ListenerKey(key,packageName);
        List<WeakReference<AppDownloadListener>> weak = listenerRefs.get(lk);
        if(weak == null){
            weak = new ArrayList<>();
            listenerRefs.put(lk,weak);
        }
        boolean contain = false;
        for(WeakReference<AppDownloadListener> wf : weak){
            if(listener == wf.get()){
                contain = true;
                break;
            }
        }
        if(!contain){
            weak.add(new WeakReference<>(listener));
        }
        checkInstalled(key,listener);
    }

    /**
     * Removes the given listener from the pair's list, and in the same pass any reference whose
     * listener has been garbage collected. Matches are gathered first and removed afterwards
     * because removing inside the for-each loop would throw ConcurrentModificationException. The
     * emptied list stays in listenerRefs.
     */
    public void removeListener(@Nullable String key, @Nullable String packageName, @Nullable AppDownloadListener listener){
        String s = StringDecoder.decode("") + key + StringDecoder.decode("") + packageName;
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(packageName) || listenerRefs == null || listener == null) {
            return;
        }
        assert key != null;
        assert packageName != null;
        List<WeakReference<AppDownloadListener>> listeners = listenerRefs.get(new ListenerKey(key, packageName));
        if(listeners == null){
            return;
        }
        ArrayList<WeakReference<AppDownloadListener>> should = new ArrayList<>();
        for(WeakReference<AppDownloadListener> wf : listeners) {
            AppDownloadListener lis = wf.get();
            if(listener == lis || lis == null) {
                should.add(wf);
            }
        }
        listeners.removeAll(should);
    }

    @NonNull
    public List<AppDownloadListener> getListeners(@Nullable String brandId){
        List<AppDownloadListener> listeners = new ArrayList<>();
        if(!TextUtils.isEmpty(brandId) && listenerRefs != null){
            Set<Map.Entry<ListenerKey, List<WeakReference<AppDownloadListener>>>>entryies = listenerRefs.entrySet();
            for(Map.Entry<ListenerKey, List<WeakReference<AppDownloadListener>>> e : entryies){
                if(TextUtils.equals(e.getKey().source, brandId)){
                    List<WeakReference<AppDownloadListener>> refs = e.getValue();
                    if(refs == null){
                        continue;
                    }
                    for(WeakReference<AppDownloadListener> ref : refs){
                        AppDownloadListener l = ref.get();
                        if(l != null) {
                            listeners.add(l);
                        }
                    }
                }
            }
        }
        return listeners;
    }

    /**
     * Appends an observer to the contentId list once, using equals to detect duplicates. A null
     * observer is ignored, and the map and list are created on first use.
     */
    public void addCallback(@NonNull String contentId, @Nullable DownloadObserver2 callback){
        if(callback == null){
            return;
        }
        if(callbacks == null){
            callbacks = new ArrayMap<>();
        }
        List<DownloadObserver2> items = callbacks.get(contentId);
        if(items == null){
            items = new ArrayList<>();
            callbacks.put(contentId,items);
        }
        if(!items.contains(callback)){
            items.add(callback);
        }
    }

    /**
     * Drops the whole observer list for the id. It is called when a result is final, so later
     * requests start with no leftover observers.
     */
    public void removeCallbacks(@Nullable String contentId){
        if(contentId != null && callbacks != null){
            callbacks.remove(contentId);
        }
    }

    @NonNull
    public List<DownloadObserver2> getCallbacks(@Nullable String brandId){
        if(brandId != null && callbacks != null){
            List<DownloadObserver2> items = callbacks.get(brandId);
            return items == null ? Collections.<DownloadObserver2>emptyList() : items ;
        }
        return Collections.emptyList();
    }

    @Nullable
    public String findKeyByPackage(String packageName){
        if(packageName != null && tasks != null){
            Set<Map.Entry<String,AdInfo>> entries = tasks.entrySet();
            for(Map.Entry<String,AdInfo> e : entries){
                if(TextUtils.equals(e.getValue().source, packageName)){
                    return e.getKey();
                }
            }
        }
        return null;
    }

    @Nullable
    public AdInfo getTask(@Nullable String packageName){
        if(packageName != null && tasks != null){
            return tasks.get(packageName);
        }
        return null;
    }

    /**
     * Sends a progress update to the source's observers, which also get the task id and temp File,
     * and to its listeners, which get the temp file path.
     */
    public void notifyActive(@NonNull String taskId,@NonNull AdInfo adInfo,long currentSize,long totalSize){
        String info = StringDecoder.decode("") + currentSize + StringDecoder.decode("") + totalSize;
        File temp = getTempFile(adInfo.packageName);
        List<DownloadObserver2> callbacks = getCallbacks(adInfo.source);
        for(DownloadObserver2 d : callbacks){
            d.onProgress(taskId,adInfo,currentSize,totalSize,temp);
        }
        List<AppDownloadListener> listeners = getListeners(adInfo.source);
        for(AppDownloadListener l : listeners){
            l.onDownloadActive(currentSize,totalSize,temp.getAbsolutePath());
        }
    }

    public void markStartTime(@NonNull AdInfo adInfo){
        adInfo.startTime = SystemClock.elapsedRealtime();
    }

    /**
     * Shows the start toast and tells only the current callback, not the registered observers,
     * that the task started. It always returns true.
     */
    public boolean beginDownload(@NonNull String taskId, @NonNull AdInfo adInfo){
        File temp = getTempFile(adInfo.packageName);
        NagaUtils.showCustomToast(reporter.context, reporter.context.getString(R.string.naga_start_download), Toast.LENGTH_SHORT);
        if(callback != null){
            callback.onStarted(taskId, adInfo, temp);
        }
        return true;
    }

    /**
     * Records a non-null task id and reports it. The current callback is then moved into the
     * source's observer list and the field cleared, so later progress reaches it only through
     * getCallbacks. A null taskId marks a failure and listeners get onDownloadFailed with zero
     * sizes; otherwise they are set back to idle.
     */
    public void finishTask(@Nullable String taskId, @NonNull AdInfo adInfo, @Nullable TaskSource source, @NonNull File apk){
        if(taskId != null){
            if(tasks == null){
                tasks = new ArrayMap<>();
            }
            tasks.put(taskId,adInfo);
        }
        reporter.report(taskId,adInfo,source,apk);
        if(callback != null){
            callback.onFinished(taskId,adInfo,source,apk);
            addCallback(adInfo.source, callback);
            callback = null;
        }
        if(taskId == null){
            List<AppDownloadListener> listeners = getListeners(adInfo.source);
            for(AppDownloadListener l : listeners){
                l.onDownloadFailed(0, 0, apk.getAbsolutePath());
            }
        }else {
            List<AppDownloadListener> listeners = getListeners(adInfo.source);
            for (AppDownloadListener l : listeners) {
                l.onIdle();
            }
        }
    }

    /**
     * Reports a failed task as an IDLE result carrying the sizes reached, tells observers and
     * listeners, then forgets the task and its observers. Notifying must come before
     * removeCallbacks, because afterwards getCallbacks would return nothing.
     */
    public void failTask(String taskId,@NonNull AdInfo adInfo, long currentSize, long totalSize){
        DownloadResult result = new DownloadResult(false, null, null, DownloadResult.DownloadResultCode.IDLE, currentSize, totalSize);
        reporter.report(taskId,adInfo,result);
        List<DownloadObserver2> callbacks = getCallbacks(adInfo.source);
        for(DownloadObserver2 c : callbacks) {
            c.onResult(taskId, adInfo, result);
        }
        List<AppDownloadListener> listeners = getListeners(adInfo.source);
        for(AppDownloadListener l : listeners) {
            l.onIdle();
        }
        if(tasks != null && taskId != null){
            tasks.remove(taskId);
        }
        removeCallbacks(adInfo.source);
    }

    /**
     * 把文件重命名为目标文件并生成下载结果
     */
    public DownloadResult prepareApk(@NonNull File file, @Nullable String packageName, @NonNull File temp){
        // Moves the downloaded file onto temp and validates it. Any failure sets temp to null,
        // which ends in a MISSING_FILE result. An older file already at temp is reported and
        // deleted before the rename.
        if (file != null && file.exists()) {
            try {
                if (temp.exists()) {
                    NagaUtils.reportError(StringDecoder.decode(""));
                    temp.delete();
                }
                // renameTo signals failure by returning false, not by throwing. The failure is
                // sent as an event carrying both the source and target paths.
                if (file.renameTo(temp)) {
                } else {
                    Map<String, String> ctx = new ArrayMap<>();
                    ctx.put(StringDecoder.decode(""), StringDecoder.decode(""));
                    ctx.put(StringDecoder.decode(""), file.getAbsolutePath());
                    ctx.put(StringDecoder.decode(""), temp.getAbsolutePath());
                    int version = 0;
                    Map<String, String> params = NagaUtils.collectAdParams(NagaAds.getContext(), null);
                    params.put(StringDecoder.decode(""), String.valueOf(version));
                    // ctx entries are added last, so they replace any collected ad parameter with
                    // the same key. The version entry is always 0.
                    params.putAll(ctx);
                    String content = JsonUtils.toJson(params).toString();
                    NagaUtils.reportEvent(NagaUtils.formatId(108), content);
                    temp = null;
                }
            } catch (Exception e) {
                NagaUtils.reportError(StringDecoder.decode("") + e.getMessage());
                temp = null;
            }
        } else {
            NagaUtils.reportError(StringDecoder.decode(""));
            temp = null;
        }
        // 校验APP完整性
        DownloadResult result;
        if(temp != null) {
            // As in startDownload, only a package name matching the decoded constant is parsed. A
            // parse failure deletes the file and yields INVALID_PACKAGE, while other names get a
            // result with no package info.
            if (StringDecoder.decode("").equals(packageName)) {
                String path = temp.getAbsolutePath();
                PackageInfo info = path != null ? context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES) : null;
                if (info == null) {
                    FileHashUtils.deleteQuietly(temp);
                    result = DownloadResult.of(DownloadResult.DownloadResultCode.INVALID_PACKAGE);
                } else {
                    result = DownloadResult.of(temp, info);
                }
            } else {
                result = DownloadResult.of(temp, null);
            }
        } else {
            result = DownloadResult.of(DownloadResult.DownloadResultCode.MISSING_FILE);
        }
        return result;
    }

    /**
     * 立即开始安装
     */
    public void installApk(@NonNull AdInfo adInfo, @NonNull DownloadResult result) {
        String pkg = StringDecoder.decode("") + result.success;
        // Installs only when the result succeeded and carries parsed package info with a package
        // name and a file. Otherwise it returns without doing anything.
        if (result.success && result.packageInfo != null) {
            String packageName = result.packageInfo.packageName;
            if (packageName != null) {
                File file = result.file;
                if(file == null){
                    return;
                }

                AdConstants mode = AdConstants.DEFAULT;
                // Brand mode 1 selects the ALTERNATIVE install mode; every other value keeps
                // DEFAULT.
                if (adInfo.extra.brand.mode == 1) {
                    mode = AdConstants.ALTERNATIVE;
                }
                InstallResult install = NagaUtils.installApk(context,packageName, file,adInfo.format, mode);
                // The pending entry is keyed by the package name read from the APK, which
                // onInstallFinished must receive to find it. It is stored even when
                // install.success is false.
                PendingInstall pending = new PendingInstall(install.id,adInfo);
                if(pendingInstalls == null){
                    pendingInstalls = new ArrayMap<>();
                }
                pendingInstalls.put(packageName,pending);

                if(!install.success){
                    NagaUtils.showCustomToast(reporter.context, reporter.context.getString(R.string.naga_apk_install_failed), Toast.LENGTH_SHORT);
                }
                List<DownloadObserver2> items = getCallbacks(adInfo.source);
                for(DownloadObserver2 item : items){
                    item.onReport(adInfo,install,file,packageName);
                }
                long time = System.currentTimeMillis();
                ApplicationInfo applicationInfo = result.packageInfo.applicationInfo;
                String path = file.getAbsolutePath();
                String name = null;
                try {
                    PackageManager packageManager = context.getPackageManager();
                    // Pointing both source paths at the APK lets getApplicationLabel load the
                    // label from the archive itself. This changes the package info held by result.
                    applicationInfo.sourceDir = path;
                    applicationInfo.publicSourceDir = path;
                    name = String.valueOf(packageManager.getApplicationLabel(applicationInfo));
                } catch (Throwable e) {
                    // 获取应用名失败时使用广告标题
                }
                // name stays null only when an exception was thrown before assignment.
                // String.valueOf turns a null label into the text "null", not a null reference.
                if(name == null){
                    name = adInfo.title;
                }
                DownloadTaskStore store = DownloadTaskStore.instance;
                AdItem item = new AdItem(packageName, file.getAbsolutePath(), name, time, adInfo.type, adInfo.extra.trackingUrls,
                        adInfo.extra.clickUrls, adInfo.extra.brand);
                String message = StringDecoder.decode("") + item;
                // The task record is inserted on ConfigHolder.executor, not on the calling thread.
                ConfigHolder.executor.execute(new InsertTaskRunnable(store, item));
            }
        }
    }

    /**
     * Handles an install outcome for a package recorded by installApk, and ignores unknown
     * packages. Observers hear every outcome. Only success notifies listeners, clears the pending
     * entry and observers, and remembers the package under the ad source for checkInstalled. A
     * failed install stays pending.
     */
    public void onInstallFinished(@NonNull String packageName, @NonNull InstallResult result){
        PendingInstall pending = pendingInstalls == null || packageName == null ? null : pendingInstalls.get(packageName);
        if(pending != null){
            AdInfo adInfo = pending.info;
            File apk = getTaskFile(adInfo.packageName);
            List<DownloadObserver2> items = getCallbacks(adInfo.source);
            for(DownloadObserver2 item : items){
                item.onInstallFinished(adInfo, result, apk, packageName);
            }
            if(result.success){
                List<AppDownloadListener> listeners = getListeners(adInfo.source);
                for (AppDownloadListener l : listeners) {
                    l.onInstalled(apk.getAbsolutePath(), packageName);
                }
                if (packageName != null && pendingInstalls != null) {
                    pendingInstalls.remove(packageName);
                }
                removeCallbacks(adInfo.source);
                String brandId = adInfo.source;
                if (installedPackages == null) {
                    installedPackages = new ArrayMap<>();
                }
                installedPackages.put(brandId, packageName);
                // A positive ad type also opens the installed app and reports a click for the
                // brand.
                if (adInfo.type > 0) {
                    NagaUtils.launchApp(context, packageName);
                    String event = StringDecoder.decode("");
                    NagaUtils.reportClick(adInfo.extra.brand,event,packageName);
                }
            }
        }
    }

    /**
     * 检查应用是否已安装或apk是否已下载完成,并通知监听
     */
    public boolean checkInstalled(@NonNull String brandId, @NonNull AppDownloadListener listener){

        // 获取包名
        String packageName = null;

        // A remembered package counts only if it is still installed. Otherwise the entry is
        // dropped so a removed app is not reported again.
        if(installedPackages != null){
            String pkg = installedPackages.get(brandId);
            if(pkg != null){
                if(NagaUtils.isPackageInstalled(pkg, NagaAds.getContext())){
                    packageName = pkg;
                } else {
                    installedPackages.remove(brandId);
                }
            }
        }

        // Builds the expected APK path from brandId plus a suffix, unlike getTempFile, which
        // starts from the package name.
        File app = getTaskFile(UrlHelper.appendSuffix(brandId, StringDecoder.decode("")));


        // Installed takes priority over downloaded: the listener gets onInstalled even if the APK
        // is still present. It gets onDownloadFinished with the file size if only the file exists,
        // and no call at all when false is returned.
        if(packageName != null){
            listener.onInstalled(app.getAbsolutePath(), packageName);
            return true;
        } else {
            if(app.exists()){
                listener.onDownloadFinished(FileHashUtils.sizeOf(app), app.getAbsolutePath());
                return true;
            }
        }
        return false;
    }

    /**
     * Prefers the first entry of getExternalFilesDirs, the primary external storage, and falls
     * back to getExternalFilesDir when that entry is null. The result can still be null when
     * external storage is unavailable.
     */
    public File getDownloadDir(){
        File[] files = ContextCompat.getExternalFilesDirs(context, DOWNLOAD_DIR);
        File root = files != null && files.length > 0 ? files[0] : null;
        if(root == null){
            root = context.getExternalFilesDir(DOWNLOAD_DIR);
        }
        return root;
    }

}
