/*
 * Stores and reads single typed values in one private SharedPreferences file. The put or get
 * method is chosen by comparing the value's simple class name with five decoded type names.
 * Because getParam picks its getter from the default's type, setParam and getParam must use the
 * same type for a given key.
 */
package com.daltedex.permission.utils.callershow;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.daltedex.permission.handler.ConfigHandler;
import com.hunting.matrix_callershow.StringDecoder;

public class CallerShowSPUtils {
    /**
     * 保存在手机里面的文件名
     */
    private static final String FILE_NAME = StringDecoder.decode("");

    /**
     * 保存数据的方法，我们需要拿到保存数据的具体类型，然后根据类型调用不同的保存方法
     */
    public static void setParam(Context context, String key, Object object) {
        // A write to one particular key is silently dropped unless ConfigHandler's
        // getIsAllPermission returns true.
        if (TextUtils.equals(StringDecoder.decode(""), key) && !ConfigHandler.getInstance().getIsAllPermission()) {
            return;
        }
        // object must be non-null; a type that matches none of the branches still commits, but
        // writes nothing.
        String type = object.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if (StringDecoder.decode("").equals(type)) {
            editor.putString(key, (String) object);
        } else if (StringDecoder.decode("").equals(type)) {
            editor.putInt(key, (Integer) object);
        } else if (StringDecoder.decode("").equals(type)) {
            editor.putBoolean(key, (Boolean) object);
        } else if (StringDecoder.decode("").equals(type)) {
            editor.putFloat(key, (Float) object);
        } else if (StringDecoder.decode("").equals(type)) {
            editor.putLong(key, (Long) object);
        }

        // commit writes on the calling thread before returning, and its success flag is ignored
        // here.
        editor.commit();
    }

    /**
     * 得到保存数据的方法，我们根据默认值得到保存的数据的具体类型，然后调用相对于的方法获取值
     */
    public static Object getParam(Context context, String key,
                                  Object defaultObject) {
        // defaultObject must be non-null because its class chooses the getter; for a type that
        // matches no branch, null is returned instead of the default.
        String type = defaultObject.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);

        if (StringDecoder.decode("").equals(type)) {
            return sp.getString(key, (String) defaultObject);
        } else if (StringDecoder.decode("").equals(type)) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (StringDecoder.decode("").equals(type)) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (StringDecoder.decode("").equals(type)) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (StringDecoder.decode("").equals(type)) {
            return sp.getLong(key, (Long) defaultObject);
        }

        return null;
    }

    /**
     * 清楚所以数据
     */
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        // Removes every key in this preferences file and commits on the calling thread.
        sp.edit().clear().commit();
    }
}
