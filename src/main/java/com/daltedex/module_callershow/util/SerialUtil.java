package com.daltedex.module_callershow.util;

import com.daltedex.base.tplog.TLog;
import com.daltedex.module_callershow.CallerEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** Keeps Serializable objects in files of the app's private storage, one file a key. */
public class SerialUtil {
    private static final String TAG = "SerialUtil";

    private static File fileOf(String key) {
        File dir = new File(CallerEntry.getAppContext().getFilesDir(), "cs_serial");
        dir.mkdirs();
        return new File(dir, "obj_" + key);
    }

    /** Stores the object under its class's simple name. */
    public static void storeObj(Object obj) {
        storeObj(obj, obj.getClass().getSimpleName());
    }

    /** Stores the object under the key; a null object deletes what the key held. */
    public static synchronized void storeObj(Object obj, String key) {
        File file = fileOf(key);
        if (obj == null) {
            file.delete();
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(obj);
        } catch (Exception e) {
            TLog.e(TAG, "storeObj %s failed: %s", key, e.getMessage());
        }
    }

    public static synchronized Object readObj(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            TLog.e(TAG, "readObj %s failed: %s", key, e.getMessage());
            return null;
        }
    }
}
