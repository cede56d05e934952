/*
 * Queries the media store's external videos for the four columns that MediaItem.valueOf reads.
 */
package com.daltedex.module_callershow.mycallershow.util;

import android.content.CursorLoader;
import android.provider.MediaStore;

import com.daltedex.module_callershow.CallerEntry;

/** Loads the phone's videos, newest first. */
public class PhotoDirectoryLoader extends CursorLoader {

    public PhotoDirectoryLoader() {
        // A null selection and null arguments mean every video is returned. The loader holds the
        // application context.
        super(CallerEntry.getAppContext(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DURATION},
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
    }
}
