/*
 * Every public setter but the contact one ends in setDefault, which checks the write-settings
 * permission, gets a media-store URI for the path from findOrInsert and hands it to
 * RingtoneManager as one type's default. A path already in the store is reused, so setting a file
 * twice adds no second row.
 */
package com.iflytek.lib.localringset.ringtone;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Sets a sound file as the phone's ringtone, notification or alarm sound: the file is put in the media
 * store (or found there) and made the default of its kind. Answers 1 when set, 2 when it failed, 3 when the
 * app may not change the system settings.
 */
public class DefaultRingtoneSetter implements RingtoneSetter {
    private static final int RESULT_OK = 1;
    private static final int RESULT_FAILED = 2;
    private static final int RESULT_NO_PERMISSION = 3;

    @Override
    public int setAsRingtone(Context context, String filePath, String title, boolean setRingSilent) {
        // The three setters differ only in the RingtoneManager type and the media-store flag
        // column they pass on.
        return setDefault(context, filePath, title, RingtoneManager.TYPE_RINGTONE, MediaStore.Audio.Media.IS_RINGTONE);
    }

    @Override
    public int setAsNotification(Context context, String filePath, String title, boolean setNotifySilent) {
        return setDefault(context, filePath, title, RingtoneManager.TYPE_NOTIFICATION, MediaStore.Audio.Media.IS_NOTIFICATION);
    }

    @Override
    public int setAsAlarm(Context context, String filePath, String title, boolean setAlarmSilent) {
        return setDefault(context, filePath, title, RingtoneManager.TYPE_ALARM, MediaStore.Audio.Media.IS_ALARM);
    }

    /** There is no contact to give the sound to: it can't be set. */
    @Override
    public int setAsContactRingtone(Context context, String filePath, String title, boolean setContactSilent) {
        return RESULT_FAILED;
    }

    /** The ringtone of the SIM card named in extra; this setter sets the phone's one ringtone. */
    public int setAsSimRingtone(Context context, String filePath, String title, String extra, boolean force) {
        return setAsRingtone(context, filePath, title, force);
    }

    private static int setDefault(Context context, String filePath, String title, int type, String kindColumn) {
        // Checked before any media-store work, so without the permission no row is inserted.
        if (!SettingsPermissionHelper.hasWriteSettingsPermission(context)) {
            return RESULT_NO_PERMISSION;
        }
        try {
            Uri uri = findOrInsert(context, filePath, title, kindColumn);
            if (uri == null) {
                return RESULT_FAILED;
            }
            RingtoneManager.setActualDefaultRingtoneUri(context, type, uri);
            return RESULT_OK;
        } catch (RuntimeException e) {
            return RESULT_FAILED;
        }
    }

    private static Uri findOrInsert(Context context, String filePath, String title, String kindColumn) {
        // Looks the row up by its DATA column, the file path, reading only the _ID; a null cursor
        // or no row falls through to the insert.
        Cursor cursor = context.getContentResolver().query(externalAudioUri, new String[]{MediaStore.Audio.Media._ID},
                MediaStore.Audio.Media.DATA + "=?", new String[]{filePath}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // The found id is appended to externalAudioUri, id 42 giving that URI ending
                    // in /42; the finally closes the cursor before this returns.
                    return Uri.withAppendedPath(externalAudioUri, cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, filePath);
        values.put(MediaStore.Audio.Media.TITLE, title);
        // A row found above keeps its columns as they are; only a new row gets the title and this
        // kind's flag.
        values.put(kindColumn, true);
        // insert can answer null, which setDefault turns into result 2.
        return context.getContentResolver().insert(externalAudioUri, values);
    }
}
