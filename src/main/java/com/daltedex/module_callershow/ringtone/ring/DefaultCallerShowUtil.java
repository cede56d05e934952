/*
 * Supplies a built-in caller show with fixed id 25 and hard-coded metadata, but only when its
 * video file is present on external storage and all caller show permissions are granted.
 * prepareResource starts the download on a network background thread once two runtime permissions
 * are granted; the runnable skips work if the file already exists or no network is available.
 * Presence is decided by scanning the id-named subdirectory for a file with a given suffix. A
 * separate probe tests media session access through the notification listener service.
 */
package com.daltedex.module_callershow.ringtone.ring;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.media.session.MediaSessionManager;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;

import com.daltedex.base.tplog.TLog;
import com.daltedex.module_callershow.util.ExternalStorage;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.module_callershow.incomingcall.CallNotiReceiverService;
import com.daltedex.module_callershow.ringtone.NetworkUtil;
import com.daltedex.module_callershow.showdetail.datasource.tables.CallerShowMetaInfo;
import com.daltedex.module_callershow.util.FileUtils;
import com.daltedex.permission.utils.callershow.CallerShowUtils;
import com.hunting.matrix_callershow.StringDecoder;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

public class DefaultCallerShowUtil {
    private static final String TAG = StringDecoder.decode("");

    /**
     * Serves both as the show id and as the name of the subdirectory that holds its video.
     */
    public static final int DEFAULT_SHOW_ID = 25;
    public static final String DEFAULT_SHOW_NAME = StringDecoder.decode("");
    public static final String DEFAULT_CALLER_SHOW_VIDEO_URL = StringDecoder.decode("");
    public static final String VALUE_SHOW = StringDecoder.decode("");
    public static final String EXPERIMENT_DEFAULT_CALLER_SHOW_OPEN = StringDecoder.decode("");

    /**
     * Returns null when permissions are missing or the file is absent, so callers must handle
     * null; the metadata object is built before the existence check and dropped if the file is
     * missing.
     */
    public static CallerShowMetaInfo getDefaultCallerShow() {
        if(!canShowDefaultCallerShow()) {
            return null;
        }

        if (!CallerShowUtils.allPermissionAllow(BaseUtil.getAppContext())) {
            TLog.i(TAG, StringDecoder.decode(""));
            return null;
        }

        CallerShowMetaInfo callerShow = new CallerShowMetaInfo();
        callerShow.showId = DEFAULT_SHOW_ID;
        callerShow.title = DEFAULT_SHOW_NAME;
        callerShow.url = DEFAULT_CALLER_SHOW_VIDEO_URL;
        callerShow.audioUrl = StringDecoder.decode("");
        callerShow.imgUrl = StringDecoder.decode("");
        // Like flag, like count and category are fixed values rather than fetched ones.
        callerShow.isLike = 1;
        callerShow.likeCount = 2062464;
        callerShow.catId = 9;
        callerShow.source = null;
        if(isDefaultCallerShowExist(callerShow.showId)) {
            TLog.i(TAG, StringDecoder.decode(""));
            return callerShow;
        } else {
            TLog.i(TAG, StringDecoder.decode(""));
            return null;
        }
    }

    public static void prepareResource() {

        // Before Android 6.0 permissions are granted at install, so the runtime check applies only
        // from M upward; if either permission is denied nothing is downloaded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (
                ContextCompat.checkSelfPermission(BaseUtil.getAppContext(), StringDecoder.decode("")) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(BaseUtil.getAppContext(), StringDecoder.decode("")) != PackageManager.PERMISSION_GRANTED)) {
            TLog.i(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }

        // The check and download run off the calling thread, on the executor's network thread
        // type.
        BackgroundExecutor.execute(new CheckAndDownloadResourceRunnable(), BackgroundExecutor.ThreadType.NETWORK);
    }

    static class CheckAndDownloadResourceRunnable implements Runnable {

        @Override
        public void run() {
            // Checking presence first avoids a repeat download, and the network check avoids
            // starting a request with no connection.
            if (isDefaultCallerShowExist(DEFAULT_SHOW_ID)) {
                TLog.i(StringDecoder.decode(""), StringDecoder.decode(""));
                return;
            }

            if(!NetworkUtil.isNetworkAvailable()) {
                return;
            }

            // Target directory is the external storage directory, a separator, then the show id,
            // for example ending in 25.
            final String rootDirPath = new StringBuilder(ExternalStorage.getDirectory(StringDecoder.decode("")).getAbsolutePath()).append(File.separator).append(String.valueOf(DEFAULT_SHOW_ID)).toString();
            final String videoFilePath = StringDecoder.decode("");
            FileUtils.downloadFileSync(StringDecoder.decode(""), rootDirPath, videoFilePath,
                    new FileUtils.OnDownloadListener() {
                        @Override
                        public void onDownloadSuccess() {
                            TLog.i(StringDecoder.decode(""),StringDecoder.decode(""));
                            // If nothing is found at the expected path after success, an empty
                            // file is created there; an IOException from that is only printed.
                            File checkFile = new File(rootDirPath, videoFilePath);
                            try {
                                if (!checkFile.exists()) {
                                    checkFile.createNewFile();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onDownloading(float progress) {
                            TLog.i(StringDecoder.decode(""),StringDecoder.decode(""),progress);
                        }

                        @Override
                        public void onDownloadFailed() {
                            TLog.i(StringDecoder.decode(""),StringDecoder.decode(""));
                        }
                    });
        }
    }

    /**
     * Check caller show resource and exist or not.
     * Return false, if caller show not exist.
     */
    public static boolean isDefaultCallerShowExist(int showId) {
        // Any exception from the file checks is reported to Bugly as a caught exception and
        // treated as not present.
        try {
            return isDefaultCallerShowExistImpl(showId);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        return false;
    }

    private static boolean isDefaultCallerShowExistImpl(int showId) {

        File checkDir = ExternalStorage.getDirectory(StringDecoder.decode(""));
        // A null or missing root directory counts as not present and is not created here.
        if (checkDir == null || !checkDir.exists()) {
            return false;
        }
        String showIdStr = String.valueOf(showId);
        File showDir = new File(checkDir,showIdStr );
        // Creates the show subdirectory as a side effect and ignores the mkdir result, so even a
        // check that returns false can leave an empty directory.
        if(!showDir.exists()){
            showDir.mkdir();
        }
        String path = showDir.getAbsolutePath();
        File[] searchedFiles = new File(path).listFiles(new FileFilter() {
            @Override
            public boolean accept(File checkFile) {
                return checkFile.getName().endsWith(StringDecoder.decode(""));
            }
        });

        // listFiles gives null on an I/O error or a non-directory path; both that and an empty
        // match list yield false.
        return !(searchedFiles == null || searchedFiles.length <= 0);

    }

    /**
     * Checks whether getActiveSessions may be called for the notification listener service.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean hasMediaSessionPermission() {
        // getActiveSessions with this listener component throws SecurityException unless the
        // listener is enabled, so reaching return true means access is granted; the returned list
        // is not used.
        try {
            MediaSessionManager msM = (MediaSessionManager) BaseUtil.getAppContext()
                    .getSystemService(StringDecoder.decode(""));
            msM.getActiveSessions(
                    new ComponentName(BaseUtil.getAppContext(), CallNotiReceiverService.class));
            return true;
        } catch (SecurityException ex) {
            TLog.i(TAG, StringDecoder.decode(""));
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true on every call, so the gate in getDefaultCallerShow never blocks.
     */
    private static boolean canShowDefaultCallerShow() {

        return true;
    }
}
