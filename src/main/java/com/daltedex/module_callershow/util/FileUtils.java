package com.daltedex.module_callershow.util;

import com.daltedex.base.tplog.TLog;
import com.daltedex.module_callershow.CallerEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FileUtils {
    private static final String TAG = "FileUtils";
    private static final OkHttpClient sClient = new OkHttpClient();

    public interface OnDownloadListener {
        void onDownloadSuccess();

        /** Progress in percent. */
        void onDownloading(float progress);

        void onDownloadFailed();
    }

    /** Downloads url into dir/name on the calling thread; the file appears only once it is whole. */
    public static void downloadFileSync(String url, String dir, String name, OnDownloadListener listener) {
        File target = new File(dir, name);
        File temp = new File(dir, name + ".tmp");
        try {
            mkdirs(new File(dir));
            Request request = new Request.Builder().url(url).build();
            try (Response response = sClient.newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new java.io.IOException("http " + response.code());
                }
                long total = body.contentLength();
                long done = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        if (total > 0) {
                            listener.onDownloading(done * 100f / total);
                        }
                    }
                }
            }
            if (!temp.renameTo(target)) {
                throw new java.io.IOException("rename " + temp);
            }
            listener.onDownloadSuccess();
        } catch (Exception e) {
            TLog.e(TAG, "download %s failed: %s", url, e.getMessage());
            delete(temp);
            listener.onDownloadFailed();
        }
    }

    /** A folder of the app's private storage, made when missing. */
    public static File getDirectory(String name) {
        File dir = new File(CallerEntry.getAppContext().getFilesDir(), name);
        mkdirs(dir);
        return dir;
    }

    public static boolean mkdirs(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    public static boolean isFileExists(String path) {
        return path != null && isFileExists(new File(path));
    }

    /** A downloaded video is whole when it holds data. */
    public static boolean isVideoValid(String path) {
        return new File(path).length() > 0;
    }

    public static boolean isAudioValid(String path) {
        return new File(path).length() > 0;
    }

    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            deleteFilesInDir(file.getPath());
        }
        file.delete();
    }

    /** Deletes what the folder holds and keeps the folder. */
    public static void deleteFilesInDir(String dir) {
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                delete(file);
            }
        }
    }
}
