/*
 * Passes a download URL through unchanged and, for a downloaded file with the expected extension,
 * replaces the single file at GIF_FILE_PATH with it.
 */
package com.daltedex.module_callershow.swipetoloadlayout.header;

import android.os.Environment;

import com.daltedex.base.tplog.TLog;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;

public class PresentationDownloadHandler implements IDownloadHandler {
    private static final String TAG = StringDecoder.decode("");
    public static final String GIF_FILE_NAME = StringDecoder.decode("");
    /**
     * Built once when the class loads, from the external storage root plus a fixed file name.
     */
    public static final String GIF_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File
            .separator + StringDecoder.decode("");

    @Override
    public String getDownloadRequestUrl(String originUrl) {
        TLog.e(TAG, StringDecoder.decode("") + originUrl);
        return originUrl;
    }

    @Override
    public boolean handleDownloadedFile(File file) {
        if (StringDecoder.decode("").equalsIgnoreCase(FileUtilUsedInGifDownload.getFileExtension(file))) {
            // The move is tried only after the old file is deleted, and the result is true only
            // when both steps report success; any other extension gives false.
            if (FileUtilUsedInGifDownload.deleteFile(GIF_FILE_PATH)
                    && FileUtilUsedInGifDownload.moveFile(file.getAbsolutePath(), GIF_FILE_PATH)) {
                TLog.e(TAG, StringDecoder.decode(""));
                return true;
            }
        }
        return false;
    }
}
