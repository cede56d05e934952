/*
 * Copies one cursor row into plain fields. The four columns it reads are the ones
 * PhotoDirectoryLoader projects.
 */
package com.daltedex.module_callershow.mycallershow.util;

import android.database.Cursor;
import android.provider.MediaStore;

/** One video on the phone, as the media store lists it. */
public class MediaItem {
    public long id;
    public String path;
    public String title;
    public long duration;

    public static MediaItem valueOf(Cursor cursor) {
        MediaItem item = new MediaItem();
        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks a column, and
        // the cursor must already sit on a row.
        item.id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
        item.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
        item.title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
        item.duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
        return item;
    }
}
