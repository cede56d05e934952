/*
 * Loads the device's video media through the activity's LoaderManager and hands it on as a list of
 * MediaItem. getVideoList starts the loader, PhotoDirLoaderCallbacks creates a
 * PhotoDirectoryLoader and turns each cursor row into a MediaItem, then passes the list to a
 * PhotosResultCallback.
 */
package com.daltedex.module_callershow.mycallershow.util;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.daltedex.base.tplog.TLog;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class VideoUtils {
    /**
     * 获取相册视频
     */
    public static void getVideoList(AppCompatActivity context, PhotoDirLoaderCallbacks resultCallback) {
        Bundle args = new Bundle();
        // restartLoader with id 0 discards any loader already running under that id, so each call
        // queries again instead of reusing old results.
        context.getLoaderManager().restartLoader(0, args, resultCallback);
    }

    public static class PhotoDirLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        private PhotosResultCallback resultCallback;

        public PhotoDirLoaderCallbacks(PhotosResultCallback resultCallback) {
            this.resultCallback = resultCallback;
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            return new PhotoDirectoryLoader();
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // A null cursor returns without calling resultCallback, so the caller gets no result
            // at all.
            if (data == null) {
                return;
            }
            long star = System.currentTimeMillis();
            List<MediaItem> photoDirectories = new ArrayList<MediaItem>();
            // Reading stops early if the cursor was closed elsewhere.
            while (!data.isClosed() && data.moveToNext()) {
                MediaItem item = MediaItem.valueOf(data);
                photoDirectories.add(item);
            }
            if (resultCallback != null) {
                resultCallback.onMediaLoadFinishCallback(photoDirectories);
            }
            // The cursor is closed after the callback, so callbacks must copy what they need into
            // MediaItems and not keep the cursor.
            data.close();
            TLog.i("", StringDecoder.decode(""), System.currentTimeMillis() - star);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    }

    public interface PhotosResultCallback {
        void onMediaLoadFinishCallback(List<MediaItem> mediaItems);
    }
}
