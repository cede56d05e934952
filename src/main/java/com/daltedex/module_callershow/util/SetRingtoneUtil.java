/*
 * Copies an audio file into a fixed directory on external storage, registers it in the MediaStore
 * audio table, and then points either the device default ringtones or selected contacts at the
 * resulting content URI. All three setRingtone overloads follow the same steps: validate the
 * context and source file, pick the destination directory by device model and API level, call
 * createDir and then copyFileToDir, check permission to modify system settings, query for an
 * existing row or insert a new one, and apply the URI. The callback overload reports through
 * RingtoneSetCallback and NewStatRecorder events. The other two report only through StatRecorder
 * and their boolean result. The query passes the copied file's path as its selection argument and
 * reuses the id of the first row found.
 */
package com.daltedex.module_callershow.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.constants.NewStatRecorder;
import com.daltedex.module_callershow.showdetail.contactselect.model.ContactModel;
import com.daltedex.permission.accessibilitypermission.AccessibilityPermissionProcessHaiLaiDianActivity;
import com.daltedex.permission.utils.callershow.CallerShowUtils;
import com.hunting.matrix_callershow.StringDecoder;
import com.iflytek.lib.localringset.callback.RingtoneSetCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetRingtoneUtil {
    /**
     * Return codes of createDir: FLAG_SUCCESS when mkdirs created the directory, FLAG_EXISTS when
     * the path was already present, and FLAG_FAILED when mkdirs returned false.
     */
    public static final int FLAG_SUCCESS = 1;
    public static final int FLAG_EXISTS = 2;
    public static final int FLAG_FAILED = 3;


    private static final String CALLER_SHOW_RINGTONE_DIR_NAME = StringDecoder.decode("");
    private static final String MEIZU_CALLER_SHOW_RINGTONE_DIR_NAME = StringDecoder.decode("");
    private static final String TAG = SetRingtoneUtil.class.getSimpleName();
    /**
     * Built once, at class load, from the external storage root plus two decoded segments; the
     * setRingtone overloads copy files here unless the model and API check selects the alternate
     * path below.
     */
    private static final String CALLER_SHOW_RINGTONE_PATH = Environment.getExternalStorageDirectory().getPath() + StringDecoder.decode("") + StringDecoder.decode("");
    /**
     * Alternate destination, chosen only when Build.MODEL contains a decoded marker and the API
     * level is exactly KITKAT.
     */
    private static final String MEIZU_CALLER_SHOW_RINGTONE_PATH = Environment.getExternalStorageDirectory().getPath() + StringDecoder.decode("") + StringDecoder.decode("");

    /**
     * Sets the copied file as the device default ringtone and reports through callback, which may
     * be null. Failures call onRingtoneSetFailed, except a missing settings permission, which
     * starts the permission activity and calls onSettingsPermissionDenied; success calls
     * onRingtoneSetSuccess. Failures before the copy report the original filePath, and later ones
     * report the destination path.
     */
    public static boolean setRingtone(Context context, String filePath, String toRangName, RingtoneSetCallback callback, String where) {
        // A null context stops before any file work, so the callback receives the source path
        // rather than a copied one.
        if (context == null) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put(StringDecoder.decode(""), StringDecoder.decode(""));
            NewStatRecorder.recordEvent(StringDecoder.decode(""), params);
            if (callback != null) {
                callback.onRingtoneSetFailed(1, filePath, toRangName);
            }
            return false;
        }

        File file = new File(filePath);
        // The source must exist on disk; otherwise nothing is copied or registered.
        if (!FileUtils.isFileExists(file)) {
            TLog.e(TAG, StringDecoder.decode(""));
            Map<String, Object> params = new HashMap<String, Object>();
            params.put(StringDecoder.decode(""), StringDecoder.decode(""));
            NewStatRecorder.recordEvent(StringDecoder.decode(""), params);
            if (callback != null) {
                callback.onRingtoneSetFailed(1, filePath, toRangName);
            }
            return false;
        }
        TLog.e(TAG, StringDecoder.decode(""));


        String destDirPath;
        // Both conditions must hold: SDK_INT must equal KITKAT (19) exactly, so API 20 or later
        // takes the default path even on a matching model.
        if (Build.MODEL.contains(StringDecoder.decode("")) && Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            destDirPath = MEIZU_CALLER_SHOW_RINGTONE_PATH;
        } else {
            destDirPath = CALLER_SHOW_RINGTONE_PATH;
        }
        // The directory is created first so the copy has a target; the copy truncates and
        // overwrites any file of the same name already there.
        createDir(destDirPath);
        copyFileToDir(filePath, destDirPath);
        // Rebuilt with the same rule copyFileToDir uses (directory, decoded segment, source file
        // name), so the two must stay in step; e.g. /a/song.mp3 copied into directory D gives D +
        // segment + song.mp3.
        final String ringtoneFilePath = destDirPath + StringDecoder.decode("") + new File(filePath).getName();
        // Without permission to modify system settings the RingtoneManager writes below cannot
        // succeed, so the method stops here; the file has already been copied at this point.
        if (!CallerShowUtils.checkSysModifyPermission(context)) {
            AccessibilityPermissionProcessHaiLaiDianActivity.start(context);
            NewStatRecorder.recordEvent(StringDecoder.decode(""));

            if (callback != null) {
                callback.onSettingsPermissionDenied(1, ringtoneFilePath, toRangName);
            }
            return false;
        }

        TLog.i(TAG, StringDecoder.decode("") + ringtoneFilePath);
        File ringtoneFile = new File(ringtoneFilePath);


        // Values for a new MediaStore row: the copied file's absolute path, toRangName as the
        // title, one decoded value and four decoded flags all set to true; they are used only when
        // no matching row exists.
        ContentValues values = new ContentValues();
        values.put(StringDecoder.decode(""), ringtoneFile.getAbsolutePath());
        values.put(StringDecoder.decode(""), toRangName);
        values.put(StringDecoder.decode(""), StringDecoder.decode(""));

        values.put(StringDecoder.decode(""), true);
        values.put(StringDecoder.decode(""), true);
        values.put(StringDecoder.decode(""), true);
        values.put(StringDecoder.decode(""), true);

        // getContentUriForPath picks the external audio table when the path lies under external
        // storage, and the internal table otherwise.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
        Cursor cursor = null;
        Uri newUri = null;
        try {
            // 查询是否已经存在相同音频
            cursor = context.getContentResolver().query(uri, null,
                    StringDecoder.decode(""), new String[]{ringtoneFilePath}, null);
            // Stays empty when the cursor is null or has no rows; if several rows match, only the
            // first is used.
            String existId = "";
            if (cursor != null && cursor.moveToFirst()) {
                existId = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
            }
            TLog.e(TAG, StringDecoder.decode("") + existId);
            if (TextUtils.isEmpty(existId)) {  // 不存在，则进行插入数据操作
                TLog.i(TAG, StringDecoder.decode(""));
                newUri = context.getContentResolver().insert(uri, values);
            } else {  // 存在，直接设置铃声
                TLog.i(TAG, StringDecoder.decode(""));
                // Reusing the existing id keeps repeated calls with the same file from adding
                // duplicate MediaStore rows; a non-numeric id throws NumberFormatException and is
                // handled by the catch below.
                newUri = ContentUris.withAppendedId(uri, Long.parseLong(existId));
            }
        } catch (Exception e) {
            // Any exception from the query, the insert or the id parsing is recorded with its
            // message and reported as a failure against the destination path.
            Map<String, Object> params = new HashMap<String, Object>();
            params.put(StringDecoder.decode(""), e.getMessage());
            NewStatRecorder.recordEvent(StringDecoder.decode(""), params);

            TLog.e(TAG, StringDecoder.decode("") + e.getMessage());
            TLog.printStackTrace(e);


            if (callback != null) {
                callback.onRingtoneSetFailed(1, ringtoneFilePath,
                        toRangName);
            }
            return false;
        } finally {
            // Runs on every path, including the early return from the catch, so the cursor is
            // always released.
            if (cursor != null) {
                cursor.close();
            }
        }


        if (newUri != null) {
            try {
                // The same URI is set as the default ringtone, then under types 8 and 128, and is
                // then passed to RingtoneSettingHelper for a second SIM; if one call throws, the
                // ones before it have already taken effect.
                RingtoneManager.setActualDefaultRingtoneUri(context,
                        RingtoneManager.TYPE_RINGTONE, newUri);

                RingtoneManager.setActualDefaultRingtoneUri(context, 8, newUri);

                RingtoneManager.setActualDefaultRingtoneUri(context, 128, newUri);

                RingtoneSettingHelper.applyRingtoneToSim2(context.getContentResolver(), newUri.toString());

            } catch (Exception e) {
                TLog.printStackTrace(e);

                TLog.i(TAG, StringDecoder.decode("") + toRangName);

                Map<String, Object> params = new HashMap<String, Object>();
                params.put(StringDecoder.decode(""), e.getMessage());
                NewStatRecorder.recordEvent(StringDecoder.decode(""), params);

                if (callback != null) {
                    callback.onRingtoneSetFailed(1, ringtoneFilePath,
                            toRangName);
                }
                return false;
            }
            TLog.i(TAG, StringDecoder.decode("") + toRangName);

            if (callback != null) {
                callback.onRingtoneSetSuccess(1, ringtoneFilePath,
                        toRangName);
            }
            return true;
        } else {
            // Reached only when insert returned null without throwing, so a fixed decoded reason
            // is recorded instead of an exception message.
            Map<String, Object> params = new HashMap<String, Object>();
            params.put(StringDecoder.decode(""), StringDecoder.decode(""));
            NewStatRecorder.recordEvent(StringDecoder.decode(""), params);

            if (callback != null) {
                callback.onRingtoneSetFailed(1, ringtoneFilePath,
                        toRangName);
            }
            TLog.e(TAG, StringDecoder.decode(""));
            return false;
        }
    }

    /**
     * 设置联系人自定义铃声
     */
    public static boolean setRingtone(Context context, String filePath, String toRangName, List<ContactModel> list) {
        // This overload has no callback: outcomes go only to StatRecorder and the boolean result.
        if (context == null) {
            StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
            return false;
        }

        File ringtoneFile = new File(filePath);
        if (!FileUtils.isFileExists(ringtoneFile)) {
            TLog.e(TAG, StringDecoder.decode(""));
            StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
            return false;
        }

        // Here the permission is checked before the copy, so a denied permission leaves no copied
        // file, unlike the other two overloads.
        if (!CallerShowUtils.checkSysModifyPermission(context)) {
            AccessibilityPermissionProcessHaiLaiDianActivity.start(context);
            StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
            return false;
        }

        String destDirPath;
        if (Build.MODEL.contains(StringDecoder.decode("")) && Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            destDirPath = MEIZU_CALLER_SHOW_RINGTONE_PATH;
        } else {
            destDirPath = CALLER_SHOW_RINGTONE_PATH;
        }
        createDir(destDirPath);
        copyFileToDir(filePath, destDirPath);
        final String ringtoneFilePath = destDirPath + StringDecoder.decode("") + new File(filePath).getName();

        File copiedFile = new File(ringtoneFilePath);

        ContentValues values = new ContentValues();
        values.put(StringDecoder.decode(""), copiedFile.getAbsolutePath());
        values.put(StringDecoder.decode(""), toRangName);
        values.put(StringDecoder.decode(""), StringDecoder.decode(""));

        // Only the first of the four decoded flags is true here, while the default-ringtone
        // overloads set all four; these values apply only when a new row is inserted.
        values.put(StringDecoder.decode(""), true);
        values.put(StringDecoder.decode(""), false);
        values.put(StringDecoder.decode(""), false);
        values.put(StringDecoder.decode(""), false);

        Uri uri = MediaStore.Audio.Media.getContentUriForPath(copiedFile.getAbsolutePath());
        Cursor cursor = null;
        String ringtoneUri = "";
        try {
            // 查询是否已经存在相同音频
            cursor = context.getContentResolver().query(uri, null,
                    StringDecoder.decode(""), new String[]{ringtoneFilePath}, null);
            String existId = "";
            if (cursor != null && cursor.moveToFirst()) {
                existId = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
            }
            TLog.i(TAG, StringDecoder.decode("") + existId);
            if (!TextUtils.isEmpty(existId)) {  // 存在，直接设置铃声
                // The existing row's URI is built by string concatenation with a decoded segment
                // rather than by ContentUris; e.g. id 42 gives the table URI + segment + 42.
                ringtoneUri = uri.toString() + StringDecoder.decode("") + existId;
            } else {  // 不存在，则进行插入数据操作
                ringtoneUri = context.getContentResolver().insert(uri, values).toString();
            }
        } catch (Exception e) {
            TLog.e(TAG, StringDecoder.decode("") + e.getMessage());
            TLog.printStackTrace(e);
            StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("") + e.getMessage());
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        TLog.i(TAG, StringDecoder.decode("") + ringtoneUri);

        // Each contact's row in the Contacts table is updated with the ringtone URI under a
        // decoded column. Exceptions from these updates are not caught here. An empty list still
        // returns true once the URI is resolved.
        for (ContactModel model : list) {
            ContentValues values2 = new ContentValues();
            values2.put(StringDecoder.decode(""), ringtoneUri);
            Uri rawContactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, model.getContactId());
            context.getContentResolver().update(rawContactUri, values2, null, null);
        }

        return true;
    }

    /**
     * Queries one contact by id through the application context, projecting two decoded columns.
     * It returns the first non-null value of one column, parsed as a Uri, or null when no row has
     * one. The cursor is closed on both return paths.
     */
    private static Uri contactHasCustomRingtone(int contactId) {
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        String[] projection = new String[]{StringDecoder.decode(""), StringDecoder.decode("")};
        Cursor contactCursor = CallerEntry.getAppContext().getContentResolver().query(contactUri, projection, null, null, null);
        while (contactCursor.moveToNext()) {
            String tmpString = contactCursor.getString(contactCursor.getColumnIndex(StringDecoder.decode("")));
            if (tmpString != null) {
                contactCursor.close();
                return Uri.parse(tmpString);
            }
        }
        contactCursor.close();
        return null;
    }


    /**
     * 设置系统铃声
     *
     * @param filePath   铃声文件路径
     * @param toRangName 铃声名字
     */
    public static boolean setRingtone(Context context, String filePath, String toRangName) {
        // Same flow as the callback overload, with the permission check after the copy, but
        // outcomes are only recorded through StatRecorder and returned as a boolean.
        TLog.i(TAG, StringDecoder.decode("") + filePath);
        if (context == null) {
            StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
            return false;
        }

        File sourceFile = new File(filePath);
        if (!FileUtils.isFileExists(sourceFile)) {
            TLog.e(TAG, StringDecoder.decode(""));
            StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
            return false;
        }
        TLog.e(TAG, StringDecoder.decode(""));


        // 要将系统铃声保存到本地，首先要知道赋值的路径，这里是SD卡根目录以及对应的子目录
        String destDirPath;

        if (Build.MODEL.contains(StringDecoder.decode("")) && Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            destDirPath = MEIZU_CALLER_SHOW_RINGTONE_PATH;
        } else {
            destDirPath = CALLER_SHOW_RINGTONE_PATH;
        }

        createDir(destDirPath);
        copyFileToDir(filePath, destDirPath);

        final String ringtoneFilePath = destDirPath + StringDecoder.decode("") + new File(filePath).getName();
        if (!CallerShowUtils.checkSysModifyPermission(context)) {
            AccessibilityPermissionProcessHaiLaiDianActivity.start(context);
            StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
            return false;
        }
        TLog.i(TAG, StringDecoder.decode("") + ringtoneFilePath);
        File ringtoneFile = new File(ringtoneFilePath);


        // 设置一系列的铃声参数
        ContentValues values = new ContentValues();
        values.put(StringDecoder.decode(""), ringtoneFile.getAbsolutePath());
        values.put(StringDecoder.decode(""), toRangName);
        values.put(StringDecoder.decode(""), StringDecoder.decode(""));

        values.put(StringDecoder.decode(""), true);
        values.put(StringDecoder.decode(""), true);
        values.put(StringDecoder.decode(""), true);
        values.put(StringDecoder.decode(""), true);

        // The audio table is chosen from the copied path, and the existence query below runs
        // against that same table.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
        Cursor cursor = null;
        Uri newUri = null;
        try {
            // 查询是否已经存在相同音频
            cursor = context.getContentResolver().query(uri, null,
                    StringDecoder.decode(""), new String[]{ringtoneFilePath}, null);
            String existId = "";
            if (cursor != null && cursor.moveToFirst()) {
                existId = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
            }
            TLog.e(TAG, StringDecoder.decode("") + existId);
            if (TextUtils.isEmpty(existId)) {  // 不存在，则进行插入数据操作
                TLog.i(TAG, StringDecoder.decode(""));
                newUri = context.getContentResolver().insert(uri, values);
            } else {  // 存在，直接设置铃声
                TLog.i(TAG, StringDecoder.decode(""));
                // An existing row is reused by id; a non-numeric id throws and is caught below as
                // a failure.
                newUri = ContentUris.withAppendedId(uri, Long.parseLong(existId));
            }
        } catch (Exception e) {
            StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("") + e.getMessage());
            TLog.e(TAG, StringDecoder.decode("") + e.getMessage());
            TLog.printStackTrace(e);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        // newUri can be null only if insert returned null, because exceptions above have already
        // returned false.
        if (newUri != null) {
            try {
                // Same three RingtoneManager types and the second-SIM helper as the callback
                // overload; a throw after partial success still returns false.
                RingtoneManager.setActualDefaultRingtoneUri(context,
                        RingtoneManager.TYPE_RINGTONE, newUri);

                RingtoneManager.setActualDefaultRingtoneUri(context, 8, newUri);

                RingtoneManager.setActualDefaultRingtoneUri(context, 128, newUri);

                RingtoneSettingHelper.applyRingtoneToSim2(context.getContentResolver(), newUri.toString());

            } catch (Exception e) {
                TLog.printStackTrace(e);
                TLog.i(TAG, StringDecoder.decode("") + toRangName);
                StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("") + e.getMessage());
                return false;
            }
            TLog.i(TAG, StringDecoder.decode("") + toRangName);
            return true;
        } else {
            StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
            TLog.e(TAG, StringDecoder.decode(""));
            return false;
        }

    }


    /**
     * 拷贝铃声文件到 相应目录
     *
     * @param srcFilePath  copied file path
     * @param destDirPath  destination directory to copy
     */
    public static boolean copyFileToDir(String srcFilePath, String destDirPath) {
        // mkdir creates only the last path element, so the parent must already exist; the
        // setRingtone overloads call createDir, which uses mkdirs, first.
        File destDir = new File(destDirPath);
        if (!destDir.exists()) {
            destDir.mkdir();
        }

        // Target is the source file's name under destDirPath, joined by a decoded segment;
        // setRingtone rebuilds the same path on its own.
        String destFilePath = destDirPath + StringDecoder.decode("") + new File(srcFilePath).getName();

        try {
            InputStream is = new FileInputStream(srcFilePath);
            OutputStream os = new FileOutputStream(destFilePath);
            // Copies in 1024-byte chunks until read returns -1 at end of file; e.g. a 2500-byte
            // file is written as 1024, 1024 and 452 bytes.
            byte[] buff = new byte[1024];
            int len = 0;
            while ((len = is.read(buff)) > 0) {
                os.write(buff, 0, len);
            }
            is.close();
            os.close();
            return true;
        } catch (Exception e) {
            // Any exception, such as a missing source or an unwritable target, yields false
            // instead of propagating.
            return false;
        }
    }


    /**
     * 功能：递归创建目录（包括路径中不存在的目录）
     *
     * @param dirPath 要创建的目录路径
     * @return <code>FLAG_SUCCESS</code>创建成功
     * <br><code>FLAG_EXISTS</code>目录已经存在
     * <br><code>FLAG_FAILED</code>目录创建失败
     */
    public static int createDir(String dirPath) {
        // An existing path returns FLAG_EXISTS whether it is a directory or a regular file.
        File directory = new File(dirPath);
        if (directory.exists()) {
            Log.w(TAG, StringDecoder.decode("") + dirPath + StringDecoder.decode(""));
            return FLAG_EXISTS;
        }

        // The trailing separator goes only into the string used in the log messages; directory was
        // already built from the original path, so mkdirs is unaffected.
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }

        // mkdirs also creates missing parents; it returns false if creation fails, including when
        // the directory appears between the exists check and this call.
        if (directory.mkdirs()) {
            TLog.i(TAG, StringDecoder.decode("") + dirPath + StringDecoder.decode(""));
            return FLAG_SUCCESS;
        } else {
            Log.e(TAG, StringDecoder.decode("") + dirPath + StringDecoder.decode(""));
            return FLAG_FAILED;
        }
    }
}
