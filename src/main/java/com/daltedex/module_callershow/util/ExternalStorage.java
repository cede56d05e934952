/*
 * Resolves directories for the module's files and creates them when missing, preferring shared
 * external storage and falling back to the app's internal files directory. getDirectory memoizes
 * doGetDirectory per name, which nests each directory under a folder named after the package.
 * getRootDirectory instead places the directory directly under the storage root. While the public
 * isBusy flag is set, lookups that don't force internal storage return null. The remaining helpers
 * report the storage root, its state and its free space.
 */
package com.daltedex.module_callershow.util;

import android.os.Environment;
import android.os.StatFs;

import com.daltedex.base.tplog.TLog;
import com.daltedex.module_callershow.CallerEntry;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.util.Hashtable;

public class ExternalStorage {

    /**
     * CallerShow internal directory on sdcard, where all caller show files should be stored.
     *
     */
    private static final String CALLER_SHOW_DIR = CallerEntry.getAppContext().getPackageName();

    /**
     * Read by getRootDirectory and doGetDirectory, and while it is true every lookup that doesn't
     * force internal storage returns null.
     */
    public static boolean isBusy = false;
    /**
     * Only non-null results are cached, so a failed lookup is tried again on the next call.
     */
    private static Hashtable<String, File> sDirCache = new Hashtable<String, File>();

    /**
     * Get given directory from sdcard. Listed as {CALLER_SHOW_DIR}/{dirName}, mkdir automatically if not exists.
     *
     * @param dirName directory name
     * @return file
     */
    public static File getDirectory(String dirName) {
        File dir = (File) sDirCache.get(dirName);
        if (dir != null) {
            return dir;
        } else {
            // A cached File is not checked again, so if the directory is later deleted, callers
            // still receive the same path.
            dir = doGetDirectory(dirName, false);
            if (dir != null) {
                sDirCache.put(dirName, dir);
            }
            return dir;
        }
    }

    /**
     * With forceInternal the directory is made under the internal files directory, and null comes
     * back if mkdir fails. Without it, a mkdir failure falls back to doGetDirectory on internal
     * storage, which nests the directory under the package-named folder instead of placing it at
     * the root.
     */
    public static File getRootDirectory(String dirName, boolean forceInternal){
        File sdcardDir = Environment.getExternalStorageDirectory();
        if(!isSdcardEnable() || forceInternal) {
            sdcardDir = CallerEntry.getAppContext().getFilesDir();
        }
        // Without forceInternal, a failed isMounted check or a set isBusy returns null, even after
        // the root was switched to internal storage just above.
        if(!forceInternal && (!isMounted() || isBusy))
            return null;
        File target = new File(sdcardDir, dirName);

        // mkdir creates only the last path element, so the parent must already exist.
        if (!target.exists() && !target.mkdir()){
            if (!forceInternal) {
                target = doGetDirectory(dirName, true);
            }else{
                target = null;
            }
        }

        return target;
    }

    private static boolean isMounted(){
        return Environment.getExternalStorageState().equals(StringDecoder.decode(""));
    }

    /**
     * Recurses at most one level, because the fallback call passes forceInternal as true and that
     * branch returns null instead of recursing. Any exception is logged and becomes null.
     */
    private static File doGetDirectory(String dirName, boolean forceInternal) {
        try {
            File sdcardDir = Environment.getExternalStorageDirectory();
            if(!isSdcardEnable() || forceInternal) {
                sdcardDir = CallerEntry.getAppContext().getFilesDir();
            }
            if(!forceInternal && (!isMounted() || isBusy))
                return null;
            File dir = new File(sdcardDir, CALLER_SHOW_DIR);

            if (!dir.exists() && !dir.mkdir()){
                if (!forceInternal) {
                    return doGetDirectory(dirName, true);
                }else{
                    return null;
                }
            }

            File target = new File(dir, dirName);

            if (!target.exists() && !target.mkdir()){
                if (!forceInternal) {
                    return doGetDirectory(dirName, true);
                }else{
                    return null;
                }
            }

            return target;
        }catch (Exception e){
            TLog.e(StringDecoder.decode(""), e.getMessage());
            return null;
        }

    }

    public static File getSdcardRoot() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * Unlike the other lookups, this one ignores storage state and isBusy and never falls back to
     * internal storage.
     */
    public static File getTouchPalContactDir() {
        File sdcardDir = Environment.getExternalStorageDirectory();
        File dir = new File(sdcardDir, CALLER_SHOW_DIR);
        if (!dir.exists() && !dir.mkdir()) {
            return null;
        } else {
            return dir;
        }
    }

    public static int getAvailableSdSize(){
        StatFs sf = new StatFs(getSdcardRoot().getPath());
        long blockSize = sf.getBlockSize();
        long availableBlocks = sf.getAvailableBlocks();
        // Free blocks times block size gives bytes, and two divisions by 1024 give whole
        // megabytes. For example, 262144 free blocks of 4096 bytes give 1073741824 bytes, which is
        // 1024 MB.
        return (int)(blockSize*availableBlocks/1024/1024);
    }

    /**
     * An exception while reading the state is swallowed and reported as false.
     */
    public static boolean isSdcardEnable() {
        try {
            String sdcardStatus = Environment.getExternalStorageState();
            if (StringDecoder.decode("").equals(sdcardStatus)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

}
