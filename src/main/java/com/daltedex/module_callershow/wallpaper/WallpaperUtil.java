package com.daltedex.module_callershow.wallpaper;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.daltedex.base.tplog.TLog;
import com.daltedex.module_callershow.util.RxBus.CsBus;
import com.daltedex.module_callershow.util.RxBus.events.EventWallpaperSet;

import java.io.IOException;

/**
 * Sets a downloaded show as the home-screen wallpaper (a video by its first frame, a panorama by its image)
 * and tells the detail page through EventWallpaperSet.
 */
public class WallpaperUtil {

    private static final String TAG = "WallpaperUtil";

    public static void changeVideoWallpaper(Context context, String filePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            setWallpaper(context, retriever.getFrameAtTime());
        } catch (RuntimeException e) {
            TLog.e(TAG, "no frame in " + filePath);
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }

    public static void changePanoramaWallpaper(Context context, String filePath) {
        setWallpaper(context, BitmapFactory.decodeFile(filePath));
    }

    private static void setWallpaper(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            TLog.e(TAG, "no image to set");
            return;
        }
        try {
            WallpaperManager.getInstance(context).setBitmap(bitmap);
            CsBus.getIns().post(new EventWallpaperSet());
        } catch (IOException | SecurityException e) {
            TLog.e(TAG, "wallpaper not set: " + e.getMessage());
        }
    }
}
