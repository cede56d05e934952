/*
 * Holds the state of one download task: identity, URL, sizes, progress, status and runtime
 * handles. The task crosses component boundaries in two ways. One is Parcelable, with a fixed
 * field order shared by writeToParcel and the Parcel constructor. The other is a Bundle built by
 * reflection over fields marked @BundleField, through writeToBundle and fromBundle. Runtime-only
 * state such as futures, segments, speedInfo and flags travels in neither form. Pausing through
 * updateStatus cancels the future supplied by setCancelFuture.
 */
package com.huawei.updatesdk.sdk.service.download.bean;

import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.updatesdk.sdk.service.download.DownloadHandler;
import com.huawei.updatesdk.sdk.support.log.core.impl.SdkLog;
import com.huawei.updatesdk.sdk.support.util.id.IdGenerator;
import com.huawei.updatesdk.sdk.support.util.net.DeviceCompat;
import com.huawei.updatesdk.service.deamon.download.DaemonDownloadHandler;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

public class DownloadTask2 implements Parcelable {

    /**
     * Counter behind generateId, guarded by sIdLock; it is separate from the counter in
     * DownloadSegment.
     */
    private static int sNextId = IdGenerator.initialId();

    private static final Object sIdLock = new Object();

    public String title;

    @BundleField
    private String fileName;
    @BundleField
    private String mimeType;
    @BundleField
    private String signature;
    @BundleField
    private String hash;
    @BundleField
    private String contentType;

    @BundleField
    private long lastUpdateTime;
    @BundleField
    protected String packageName;
    @BundleField
    private String downloadUrl;
    /**
     * 下载总大小
     */
    @BundleField
    private long totalSize;
    @BundleField
    private String taskKey;
    @BundleField
    protected String savePath;
    @BundleField
    private String appName;
    /**
     * 已下载的字节数
     */
    @BundleField
    protected long downloadedBytes;
    /**
     * 任务ID
     */
    @BundleField
    private int taskId = -1;
    /**
     * 下载百分比
     */
    @BundleField
    protected int progress = 0;
	@BundleField
    private int versionCode;
    @BundleField
    private int errorCode = 0;
    /**
     * 下载状态
     */
    @BundleField
    protected int status = 0;
    @BundleField
    public int resultCode = 0;
    @BundleField
    protected int reason;
    /**
     * 是否静默下载
     */
    @BundleField
    private boolean silent;

    @BundleField
    private int segmentCount;

    /**
     * Stored and returned as given; cancelTask works only with cancelFuture, never with this one.
     */
    private Future<?> loadFuture = null;

    /**
     * Required by Parcelable; createFromParcel delegates to the Parcel constructor, which must
     * read values in exactly the order writeToParcel writes them.
     */
    public static final Parcelable.Creator<DownloadTask2> CREATOR = new Parcelable.Creator<DownloadTask2>() {
        @Override
        public DownloadTask2 createFromParcel(Parcel parcel) {
            return new DownloadTask2(parcel);
        }

        @Override
        public DownloadTask2[] newArray(int i) {
            return new DownloadTask2[i];
        }
    };

    /**
     * Log tag shared by writeToBundle, updateStatus and deleteFile; the other log calls decode
     * their tag inline.
     */
    private final String tag = StringDecoder.decode("");

    private boolean finished = false;

    public boolean getCompleted() {
        return completed;
    }

    public boolean getStopped() {
        return stopped;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean getVerified() {
        return verified;
    }

    /**
     * When false, deleteFile returns without touching the file on disk.
     */
    private boolean deletable = true;

    /**
     * Also 1 for tasks rebuilt from a Parcel or Bundle, because neither form carries threadCount.
     */
    private int threadCount = 1;
    private int retryTimes = 0;
    private boolean rangeSupported = true;
    /**
     * stopped and completed are volatile, so a write on one thread is seen by getStopped and
     * getCompleted on another without locking.
     */
    private volatile boolean stopped = false;
    private volatile boolean completed = false;
    private String url = null;
    private String md5 = null;
    private DownloadHandler downloader;
    private Future<?> cancelFuture = null;


    public String getPackageName() {
        return packageName;
    }

    /**
     * Wraps Field.setAccessible(true) so it can run through AccessController.doPrivileged; run
     * returns null, and the callers ignore the result.
     */
    private static class AccessibleFieldAction implements PrivilegedAction {
        private Field field;

        public AccessibleFieldAction(Field field) {
            this.field = field;
        }

        @Override
        public Object run() {
            field.setAccessible(true);
            return null;
        }
    }

    public int getProgressPercent() {
        double downloadedBytes = getDownloadedBytes();
        double totalSize = getTotalSize();
        Double.isNaN(downloadedBytes);
        Double.isNaN(totalSize);
        // Example: 512 of 2048 bytes gives round(100 * 0.25) = 25. With totalSize 0 and nothing
        // downloaded, 0/0 is NaN and Math.round returns 0.
        int progressPercent = (int) Math.round(100.0 * (downloadedBytes / totalSize));
        // Clamps the result when more bytes have been counted than totalSize.
        if (progressPercent > 100) {
            progressPercent = 100;
        }
        return progressPercent;
    }

    /**
     * Each constructor creates its own DaemonDownloadHandler, so a task rebuilt from a Parcel or
     * Bundle also gets a fresh downloader.
     */
    public DownloadTask2() {
        downloader = new DaemonDownloadHandler();
    }

    /**
     * Code and message pair returned by getStatusInfo; each task starts with code 0 and a null
     * message.
     */
    public static class StatusInfo {
        @Override
        public String toString() {
            return code + StringDecoder.decode("") + message;
        }

        public int code;
        public String message;
    }


    /**
     * 按字段类型从Bundle中读取带注解的字段
     */
    protected DownloadTask2(Bundle bundle) {
        // Walks the fields declared on DownloadTask2 itself, not those of a subclass. For each
        // @BundleField field it compares the simple type name with a chain of decoded names to
        // pick getString, getInt, getLong, getFloat or getBoolean, keyed by the field name. A
        // missing key yields the Bundle default: null, 0 or false.
        downloader = new DaemonDownloadHandler();
        for (Field field : DownloadTask2.class.getDeclaredFields()) {
            try {
                // Accessibility is set before the annotation check, so every declared field is
                // made accessible, annotated or not.
                AccessController.doPrivileged(new AccessibleFieldAction(field));
                if (field.isAnnotationPresent(BundleField.class)) {
                    String fieldType = field.getType().getSimpleName();
                    String fieldName = field.getName();
                    if (StringDecoder.decode("").equals(fieldType)) {
                        field.set(this, bundle.getString(fieldName));
                    } else if (StringDecoder.decode("").equals(fieldType)) {
                        field.set(this, bundle.getInt(fieldName));
                    } else if (StringDecoder.decode("").equals(fieldType)) {
                        field.set(this, bundle.getLong(fieldName));
                    } else if (StringDecoder.decode("").equals(fieldType)) {
                        field.set(this, bundle.getFloat(fieldName));
                    } else if (StringDecoder.decode("").equals(fieldType)) {
                        field.set(this, bundle.getBoolean(fieldName));
                    } else {
                        SdkLog.warn(StringDecoder.decode(""),
                                StringDecoder.decode("") + fieldType + " " + field.getName());
                    }
                }
            } catch (RuntimeException | IllegalAccessException ex) {
                SdkLog.error(StringDecoder.decode(""), StringDecoder.decode(""), ex);
            }
        }
    }

    /**
     * 按字段类型把带注解且非空的字段写入Bundle
     */
    public void writeToBundle(Bundle bundle) {
        // Mirror of the Bundle constructor, with the same reflection walk and type dispatch,
        // writing each annotated field under its own name so the two round-trip.
        for (Field field : DownloadTask2.class.getDeclaredFields()) {
            try {
                AccessController.doPrivileged(new AccessibleFieldAction(field));
                if (field.isAnnotationPresent(BundleField.class)) {
                    String fieldType = field.getType().getSimpleName();
                    String fieldName = field.getName();
                    Object value = field.get(this);
                    // field.get boxes primitives, so only a null reference field is skipped; int,
                    // long and boolean fields are written even when 0 or false.
                    if (value != null) {
                        if (StringDecoder.decode("").equals(fieldType)) {
                            bundle.putString(fieldName, (String) value);
                        } else if (StringDecoder.decode("").equals(fieldType)) {
                            bundle.putInt(fieldName, (Integer) value);
                        } else if (StringDecoder.decode("").equals(fieldType)) {
                            bundle.putLong(fieldName, (Long) value);
                        } else if (StringDecoder.decode("").equals(fieldType)) {
                            bundle.putFloat(fieldName, (Float) value);
                        } else if (StringDecoder.decode("").equals(fieldType)) {
                            bundle.putBoolean(fieldName, (Boolean) value);
                        } else {
                            SdkLog.warn(tag, StringDecoder.decode(""));
                        }
                    }
                }
            } catch (RuntimeException | IllegalAccessException ex) {
                SdkLog.error(tag, StringDecoder.decode(""), ex);
            }
        }
    }

    /**
     * Debug dump covering persisted fields and runtime-only ones such as paused, finished,
     * statusInfo and deletable, each preceded by a decoded label.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append(getClass().getName());
        sb.append(StringDecoder.decode("") + title);
        sb.append(StringDecoder.decode("") + packageName);
        sb.append(StringDecoder.decode("") + taskId);
        sb.append(StringDecoder.decode("") + appName);
        sb.append(StringDecoder.decode("") + progress);

        sb.append(StringDecoder.decode("") + downloadUrl);
        sb.append(StringDecoder.decode("") + contentType);
        sb.append(StringDecoder.decode("") + totalSize);
        sb.append(StringDecoder.decode("") + downloadedBytes);
        sb.append(StringDecoder.decode("") + savePath);
        sb.append(StringDecoder.decode("") + reason);

        sb.append(StringDecoder.decode("") + status);
        sb.append(StringDecoder.decode("") + paused);
        sb.append(StringDecoder.decode("") + taskKey);
        sb.append(StringDecoder.decode("") + resultCode);
        sb.append(StringDecoder.decode("") + finished);
        sb.append(StringDecoder.decode("") + segmentCount);

        sb.append(StringDecoder.decode("") + hash);
        sb.append(StringDecoder.decode("") + signature);
        sb.append(StringDecoder.decode("") + statusInfo);
        sb.append(StringDecoder.decode("") + deletable);
        sb.append(StringDecoder.decode("") + mimeType);
        sb.append(StringDecoder.decode("") + versionCode);
        sb.append(StringDecoder.decode("") + lastUpdateTime);
        sb.append(StringDecoder.decode("") + errorCode);
        sb.append(StringDecoder.decode(""));
        return sb.toString();
    }


    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * This write order is the wire format: the Parcel constructor reads the same 21 values in the
     * same order, so adding or reordering a field must be done in both places. fileName, silent
     * and wifiOnly are Bundle fields but are not written here.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(taskId);
        parcel.writeString(appName);
        parcel.writeInt(progress);

        parcel.writeString(downloadUrl);
        parcel.writeLong(totalSize);
        parcel.writeLong(downloadedBytes);
        parcel.writeString(savePath);
        parcel.writeString(taskKey);
        parcel.writeInt(reason);

        parcel.writeInt(status);
        parcel.writeString(contentType);
        parcel.writeString(signature);
        parcel.writeString(hash);
        parcel.writeInt(resultCode);
        parcel.writeInt(segmentCount);
        parcel.writeString(mimeType);
        parcel.writeLong(lastUpdateTime);
        parcel.writeString(packageName);
        parcel.writeInt(errorCode);
        parcel.writeString(title);
        parcel.writeInt(versionCode);
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }



    public int getTaskId() {
        return taskId;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getResultCode() {
        return resultCode;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setTaskKey(String taskKey) {
        this.taskKey = taskKey;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Caps the stored value at 100 on read; setProgress stores any value unchanged.
     */
    public int getProgress() {

        if (progress > 100) {
            return 100;
        }

        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Reads the 21 values in writeToParcel's order. Fields absent from the Parcel keep their
     * initializers, for example deletable true, threadCount 1 and taskId overwritten only by the
     * parcelled value.
     */
    protected DownloadTask2(Parcel parcel) {
        downloader = new DaemonDownloadHandler();
        this.taskId = parcel.readInt();
        this.appName = parcel.readString();
        this.progress = parcel.readInt();
        this.downloadUrl = parcel.readString();
        this.totalSize = parcel.readLong();
        this.downloadedBytes = parcel.readLong();
        this.savePath = parcel.readString();
        this.taskKey = parcel.readString();
        this.reason = parcel.readInt();
        this.status = parcel.readInt();
        this.contentType = parcel.readString();
        this.signature = parcel.readString();
        this.hash = parcel.readString();
        this.resultCode = parcel.readInt();
        this.segmentCount = parcel.readInt();
        this.mimeType = parcel.readString();
        this.lastUpdateTime = parcel.readLong();
        this.packageName = parcel.readString();
        this.errorCode = parcel.readInt();
        this.title = parcel.readString();
        this.versionCode = parcel.readInt();
    }

    public int getStatus() {
        return status;
    }

    public String getTaskKey() {
        return taskKey;
    }

    /**
     * 取消任务
     */
    public void cancelTask() {
        // Does nothing until setCancelFuture has supplied a future. cancel(true) also interrupts
        // the thread running it. Any exception is logged rather than thrown, so updateStatus
        // carries on after calling this.
        if (cancelFuture == null) {
            return;
        }

        try {
            cancelFuture.cancel(true);
            SdkLog.info(StringDecoder.decode(""), StringDecoder.decode("") + taskKey);
        } catch (Exception e) {
            SdkLog.error(StringDecoder.decode(""), StringDecoder.decode(""), e);
        }
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * True for any non-null, non-empty name; a whitespace-only name counts as present.
     */
    public boolean hasPackageName() {
        return packageName != null && packageName.length() > 0;
    }


    public String getFileName2() {
        return fileName;
    }

    public void setStatus(int status) {
        // Status 5 is still stored after the warning is logged.
        if (status == 5) {
            SdkLog.warn(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        this.status = status;
    }

    public void setSegmentCount(int segmentCount) {
        this.segmentCount = segmentCount;
    }


    /**
     * The value is stored before the check, so a zero or negative size is kept; the check only
     * logs a warning with the calling stack.
     */
    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;

        if (totalSize <= 0L) {
            StackTraceElement[] stack = new Throwable().getStackTrace();
            StringBuffer sb = new StringBuffer();
            sb.append(StringDecoder.decode(""));
            sb.append(StringDecoder.decode("") + totalSize + StringDecoder.decode(""));
            // Frame 0 is setTotalSize itself, so the actual caller appears from frame 1 onward.
            for (int i = 0; i < stack.length; i++) {
                sb.append("\n    "
                        + stack[i].getClassName() + StringDecoder.decode("") + stack[i].getMethodName() + StringDecoder
                        .decode("") + stack[i].getFileName() + StringDecoder.decode("") + stack[i].getLineNumber() +
                        StringDecoder.decode(""));
                // 最多打印16层堆栈
                if (i > 14) {
                    break;
                }
            }
            SdkLog.warn(StringDecoder.decode(""), sb.toString());
        }
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }


    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }


    /**
     * 设置静默下载
     */
    public void setSilent(boolean active) {
        this.silent = active;
    }


    /**
     * Records the pause flag and result code together and, when pausing, cancels the running
     * future through cancelTask.
     */
    public void updateStatus(boolean paused, int resultCode) {
        this.paused = paused;
        this.resultCode = resultCode;
        // Pausing with any result code other than 4 marks speedInfo as started; a call with paused
        // false leaves speedInfo unchanged.
        if ((resultCode != 4) && (paused)) {
            this.speedInfo.started = true;
        }
        SdkLog.info(tag, StringDecoder.decode("") + getTaskKey() +
                StringDecoder.decode("") + paused +
                StringDecoder.decode("") + resultCode);
        if (paused) {
            cancelTask();
        }
    }

    /**
     * Rewrites downloadUrl in place so it ends with decoded text plus
     * DeviceCompat.getNetworkType(info); a null URL is left alone.
     */
    public void appendNetworkInfo(NetworkInfo info) {
        if (this.downloadUrl == null) {
            return;
        }
        StringDecoder.decode("");
        int index = this.downloadUrl.lastIndexOf(StringDecoder.decode(""));
        String url = this.downloadUrl;
        // If the text after the last decoded marker starts with a decoded prefix, the URL is cut
        // at that marker before the new text is appended.
        if ((index != -1) && (url.substring(index + 1).trim().startsWith(StringDecoder.decode("")))) {
            url = url.substring(0, index);
        }
        this.downloadUrl = url + StringDecoder.decode("") + StringDecoder.decode("") + StringDecoder.decode("")
                + DeviceCompat.getNetworkType(info);
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    /**
     * Deletes the file at savePath unless setDeletable(false) was called or no path is set; a
     * failed delete is logged, never thrown.
     */
    public void deleteFile() {
        if (!deletable) {
            return;
        }
        if (savePath == null) {
            return;
        }
        SdkLog.debug(tag, StringDecoder.decode("") + this);
        if (!new File(savePath).delete()) {
            SdkLog.warn(tag, StringDecoder.decode(""));
        }
    }

    /**
     * After an increment lands on Integer.MIN_VALUE (overflow from MAX_VALUE) or on -1, the
     * counter restarts at IdGenerator.initialId(). The value -1 is also the default taskId.
     */
    public static int generateId() {
        synchronized (sIdLock) {
            sNextId++;
            if ((sNextId == Integer.MIN_VALUE) || (sNextId == -1)) {
                sNextId = IdGenerator.initialId();
            }

            return sNextId;
        }
    }

    /**
     * A null bundle yields null instead of a task; otherwise this delegates to the reflective
     * Bundle constructor.
     */
    public static DownloadTask2 fromBundle(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        return new DownloadTask2(bundle);
    }

    public void setLoadFuture(Future<?> loadFuture) {
        this.loadFuture = loadFuture;
    }

    public Future<?> getLoadFuture() {
        return loadFuture;
    }

    /**
     * 从保存路径中取出文件名
     */
    public String getSaveFileName() {
        // Example: "/a/b.apk" gives "b.apk". A path ending in the separator gives "". A path with
        // no File.separator, even a bare file name, gives null, as does a null savePath.
        String saveFileName = null;
        if (savePath == null) {
            return saveFileName;
        }
        int nIdx = savePath.lastIndexOf(File.separator);
        if (nIdx == -1) {
            return saveFileName;
        }
        saveFileName = savePath.substring(nIdx + 1);
        return saveFileName;
    }

    /**
     * Per-task transfer sample: bytes and time at the last sample, plus whether the transfer has
     * started. updateStatus writes started directly, bypassing setStarted.
     */
    public static class TransferState {
        public TransferState() {
            this.started = false;
        }

        private boolean started;
        private long lastBytes;
        private long lastTime;

        public void setLastBytes(long downloaded) {
            lastBytes = downloaded;
        }

        public void setStarted(boolean b) {
            started = b;
        }

        public boolean getStarted() {
            return started;
        }

        public void setLastTime(long millis) {
            lastTime = millis;
        }
    }

    /**
     * 是否断点续传下载
     */
    public boolean getRangeSupported() {
        // Starts true; setRangeSupported is the only method in this class that changes it.
        return rangeSupported;
    }


    /**
     * Separate from downloadUrl: it is neither bundled nor parcelled, and clearState resets it to
     * null.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void setCancelFuture(Future<?> future) {
        this.cancelFuture = future;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public void setDeletable(boolean ableFlag) {
        this.deletable = ableFlag;
    }

    public String getUrl() {
        return url;
    }

    public StatusInfo getStatusInfo() {
        return statusInfo;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getMd5() {
        return md5;
    }
    public void setRangeSupported(boolean rangeSupported) {
        this.rangeSupported = rangeSupported;
    }

    public void setWifiOnly(boolean bWifiOnly) {
        this.wifiOnly = bWifiOnly;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public int getRetryTimes() {
        return retryTimes;
    }


    /**
     * Resets only url, md5 and reason; taskKey, sizes, progress and status are kept.
     */
    public void clearState() {
        this.url= null;
        this.md5= null;
        this.reason= 0;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }


    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Created once per task and handed out by getSpeedInfo, so callers mutate this same instance.
     */
    private TransferState speedInfo = new TransferState();
    /**
     * Iterators of a CopyOnWriteArrayList work on a snapshot and do not throw
     * ConcurrentModificationException while another thread adds or removes segments. getSegments
     * returns this live list.
     */
    private List<DownloadSegment> segments = new CopyOnWriteArrayList<DownloadSegment>();
    private long startTime = 0;

    private boolean verified = false;
    private StatusInfo statusInfo = new StatusInfo();

    public List<DownloadSegment> getSegments() {
        return segments;
    }


    /**
     * Written by updateStatus and shown in toString, but carried by neither the Parcel nor the
     * Bundle.
     */
    public boolean paused = false;

    public TransferState getSpeedInfo() {
        return speedInfo;
    }

    /**
     * Included in writeToBundle and the Bundle constructor because of its annotation, not its
     * position; it is not in the Parcel.
     */
    @BundleField
    private boolean wifiOnly = false;

}
