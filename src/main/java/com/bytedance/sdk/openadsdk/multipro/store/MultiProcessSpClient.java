/*
 * Gives any process of the app typed get, put, remove and clear calls on a shared key/value store
 * by going through a ContentResolver. Each put builds a URI from a base prefix, decoded segments,
 * the key and an optional store-name suffix, and sends it with update. Each get sends the same
 * kind of URI to getType and parses the text it returns. remove and clear use delete. init should
 * run first, since isReady gates every call; failures are swallowed, so a write that fails is
 * dropped silently and a read returns the caller's default.
 */
package com.bytedance.sdk.openadsdk.multipro.store;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.multipro.MultiProcessConfig;
import com.bytedance.sdk.openadsdk.utils.Logger2;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashSet;
import java.util.Set;

public class MultiProcessSpClient {
    /**
     * Application context set by init. getContext falls back to AppContextHolder while this is
     * null, but isReady needs both to be non-null.
     */
    private static Context appContext;

    /**
     * Returns true only when init has stored a context and AppContextHolder also holds one.
     * Otherwise it logs and returns false, so each public call below either does nothing or
     * returns its default.
     */
    public static boolean isReady() {
        if (appContext != null && AppContextHolder.getContext() != null)
            return true;
        else {
            Logger2.log(StringDecoder.decode(""));
            return false;
        }
    }

    /**
     * Returns null instead of throwing when the client is not ready or fetching the resolver
     * fails, so every caller checks for null before use.
     */
    private static ContentResolver getResolver() {
        try {
            if (isReady())
                return getContext().getContentResolver();
        } catch (Throwable throwable) {
        }
        return null;
    }

    public static void init(Context context) {
        // Keeps the application context rather than the context passed in, so the static field
        // does not hold on to something shorter-lived such as an Activity. A null argument falls
        // back to AppContextHolder, which may itself return null.
        appContext = context == null ? AppContextHolder.getContext() : context.getApplicationContext();
    }

    private static Context getContext() {
        return appContext == null ? AppContextHolder.getContext() : appContext;
    }

    private static String getBaseUri() {
        // Prefix shared by every URI. The provider finds the type and the key by fixed positions
        // after splitting the path, so adding or removing a piece here or in the methods below
        // moves those positions.
        return MultiProcessConfig.URI_PREFIX + StringDecoder.decode("") + StringDecoder.decode("") + StringDecoder.decode("");
    }

    /**
     * An empty or null store name appends nothing, which leaves the URI with no store-name part.
     * Otherwise a decoded prefix is placed in front of the name.
     */
    private static String toKeyPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        } else {
            return StringDecoder.decode("") + path;
        }
    }

    /**
     * Writes to the default store: the null path makes toKeyPath add no suffix.
     */
    public static synchronized void putBoolean(String key, Boolean value) {
        putBoolean(null, key, value);
    }

    /**
     * Static synchronized methods share the class lock, so the puts in this class never run at the
     * same time as one another.
     */
    public static synchronized void putBoolean(String path, String key, Boolean value) {
        if (!isReady())
            return;
        try {
            ContentResolver sResolver = getResolver();
            if (sResolver == null)
                return;
            // The decoded segments between the base and the key tell the provider which operation
            // to run. The provider's update passes the ContentValues to insert, which reads the
            // value by one decoded column name and stores it through SpCacheHelper.putValue.
            String uristring = getBaseUri() + StringDecoder.decode("") + StringDecoder.decode("") + key + toKeyPath(path);
            Uri uri = Uri.parse(uristring);
            ContentValues contentValues = new ContentValues();
            contentValues.put(StringDecoder.decode(""), value);
            // The provider routes update into insert and always returns 0, so this return value
            // says nothing about whether the write happened.
            sResolver.update(uri, contentValues, null, null);
        } catch (Throwable throwable) {
        }
    }

    public static synchronized void putString(String key, String value) {
        putString(null, key, value);
    }

    /**
     * Same flow as putBoolean. A null value goes into the ContentValues as null, and the provider
     * writes nothing when the value it reads back is null.
     */
    public static synchronized void putString(String path, String key, String value) {
        if (!isReady())
            return;
        try {
            ContentResolver sResolver = getResolver();
            if (sResolver == null)
                return;
            String uristring = getBaseUri() + StringDecoder.decode("") + StringDecoder.decode("") + key + toKeyPath(path);
            Uri uri = Uri.parse(uristring);
            ContentValues contentValues = new ContentValues();
            contentValues.put(StringDecoder.decode(""), value);
            sResolver.update(uri, contentValues, null, null);
        } catch (Throwable throwable) {
        }
    }

    public static synchronized void putInt(String key, Integer value) {
        putInt(null, key, value);
    }

    /**
     * Same flow as putBoolean, carrying an Integer.
     */
    public static synchronized void putInt(String path, String key, Integer value) {
        if (!isReady())
            return;
        try {
            ContentResolver sResolver = getResolver();
            if (sResolver == null)
                return;
            String uristring = getBaseUri() + StringDecoder.decode("") + StringDecoder.decode("") + key + toKeyPath(path);
            Uri uri = Uri.parse(uristring);
            ContentValues contentValues = new ContentValues();
            contentValues.put(StringDecoder.decode(""), value);
            sResolver.update(uri, contentValues, null, null);
        } catch (Throwable throwable) {
        }
    }

    public static synchronized void putLong(String key, Long value) {
        putLong(null, key, value);
    }

    /**
     * Same flow as putBoolean, carrying a Long.
     */
    public static synchronized void putLong(String path, String key, Long value) {
        if (!isReady())
            return;
        try {
            ContentResolver sResolver = getResolver();
            if (sResolver == null)
                return;
            String uristring = getBaseUri() + StringDecoder.decode("") + StringDecoder.decode("") + key + toKeyPath(path);
            Uri uri = Uri.parse(uristring);
            ContentValues contentValues = new ContentValues();
            contentValues.put(StringDecoder.decode(""), value);
            sResolver.update(uri, contentValues, null, null);
        } catch (Throwable throwable) {
        }
    }

    /**
     * Unlike the other typed puts, this one has no overload without a path.
     */
    public static synchronized void putFloat(String path,String key, Float value) {
        if (!isReady())
            return;
        try {
            ContentResolver sResolver = getResolver();
            if (sResolver == null)
                return;
            String uristring = getBaseUri() + StringDecoder.decode("") + StringDecoder.decode("") + key + toKeyPath(path);
            Uri uri = Uri.parse(uristring);
            ContentValues contentValues = new ContentValues();
            contentValues.put(StringDecoder.decode(""), value);
            sResolver.update(uri, contentValues, null, null);
        } catch (Throwable throwable) {
        }
    }

    public static void putStringSet(String path, String key, Set<String> value) {
        // Locks the class object explicitly, which is the same monitor that the synchronized
        // static puts use.
        synchronized (MultiProcessSpClient.class) {
            if (!isReady())
                return;
            try {
                ContentResolver sResolver = getResolver();
                if (sResolver == null)
                    return;
                String uristring = getBaseUri() + StringDecoder.decode("") + StringDecoder.decode("") + key + toKeyPath(path);
                Uri uri = Uri.parse(uristring);
                ContentValues contentValues = new ContentValues();
                // A null set or a null element throws inside this loop and the catch swallows it,
                // so nothing is written.
                Set<String> set = new HashSet<>();
                for (String str : value) {
                    // getStringSet runs its own replace on each element after splitting; the two
                    // must stay consistent for a set to come back unchanged.
                    set.add(str.replace(StringDecoder.decode(""), StringDecoder.decode("")));
                }
                // HashSet.toString produces text such as [a, b] with the elements in hash order.
                // getStringSet removes the first and last character of this text and splits what
                // is left.
                contentValues.put(StringDecoder.decode(""), set.toString());
                sResolver.update(uri, contentValues, null, null);
            } catch (Throwable throwable) {
            }
        }
    }

    public static String getString(String key, String defValue) {
        return getString(null, key, defValue);
    }

    /**
     * Reads through getType, which the provider answers with the stored value as text rather than
     * a MIME type.
     */
    public static String getString(String path, String key, String defValue) {
        if (!isReady())
            return defValue;
        try {
            ContentResolver sResolver = getResolver();
            if (sResolver == null)
                return defValue;
            String uristring = getBaseUri() + StringDecoder.decode("") + StringDecoder.decode("") + key + toKeyPath(path);
            Uri uri = Uri.parse(uristring);
            String type = sResolver.getType(uri);
            // A null reply, or a reply equal to a decoded marker, means no stored value, and
            // defValue is returned.
            return (type == null || type.equals(StringDecoder.decode("")))
                    ? defValue : type;
        } catch (Throwable throwable) {
            return defValue;
        }
    }

    /**
     * A reply that is not a valid int makes parseInt throw, and the catch returns defValue. For
     * example, a reply of 12 gives 12, while 1.5 gives defValue.
     */
    public static int getInt(String path, String key, int defValue) {
        if (!isReady())
            return defValue;
        try {
            ContentResolver sResolver = getResolver();
            if (sResolver == null)
                return defValue;
            String uristring = getBaseUri() + StringDecoder.decode("") + StringDecoder.decode("") + key + toKeyPath(path);
            Uri uri = Uri.parse(uristring);
            String type = sResolver.getType(uri);
            return (type == null || type.equals(StringDecoder.decode("")))
                    ? defValue : Integer.parseInt(type);
        } catch (Throwable throwable) {
            return defValue;
        }
    }

    /**
     * parseFloat accepts text such as 0.75. Anything it cannot parse reaches defValue through the
     * catch.
     */
    public static float getFloat(String path, String key, float defValue) {
        if (!isReady())
            return defValue;
        try {
            ContentResolver sResolver = getResolver();
            if (sResolver == null)
                return defValue;
            String uristring = getBaseUri() + StringDecoder.decode("") + StringDecoder.decode("") + key + toKeyPath(path);
            Uri uri = Uri.parse(uristring);
            String type = sResolver.getType(uri);
            return (type == null || type.equals(StringDecoder.decode("")))
                    ? defValue : Float.parseFloat(type);
        } catch (Throwable throwable) {
            return defValue;
        }
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getBoolean(null, key, defValue);
    }

    /**
     * Boolean.parseBoolean never throws. Any text other than true, in any letter case, gives
     * false, so a reply that is not a boolean returns false rather than defValue.
     */
    public static boolean getBoolean(String path, String key, boolean defValue) {
        if (!isReady())
            return defValue;
        try {
            ContentResolver sResolver = getResolver();
            if (sResolver == null)
                return defValue;
            String uristring = getBaseUri() + StringDecoder.decode("") + StringDecoder.decode("") + key + toKeyPath(path);
            Uri uri = Uri.parse(uristring);
            String type = sResolver.getType(uri);
            return (type == null || type.equals(StringDecoder.decode("")))
                    ? defValue : Boolean.parseBoolean(type);
        } catch (Throwable throwable) {
            return defValue;
        }
    }

    public static long getLong(String key, long defValue) {
        return getLong(null, key, defValue);
    }

    /**
     * Same pattern as getInt with Long.parseLong; text too large for a long also throws and falls
     * back to defValue.
     */
    public static long getLong(String path, String key, long defValue) {
        if (!isReady())
            return defValue;
        try {
            ContentResolver sResolver = getResolver();
            if (sResolver == null)
                return defValue;
            String uristring = getBaseUri() + StringDecoder.decode("") + StringDecoder.decode("") + key + toKeyPath(path);
            Uri uri = Uri.parse(uristring);
            String type = sResolver.getType(uri);
            return type == null || type.equals(StringDecoder.decode("")) ? defValue : Long.parseLong(type);
        } catch (Throwable throwable) {
            return defValue;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static Set<String> getStringSet(String path, String key, Set<String> defValue) {
        if (!isReady())
            return defValue;
        try {
            ContentResolver sResolver = getResolver();
            if (sResolver == null)
                return defValue;
            String uristring = getBaseUri() + StringDecoder.decode("") + StringDecoder.decode("") + key + toKeyPath(path);
            Uri uri = Uri.parse(uristring);
            String s = sResolver.getType(uri);
            if (s == null || s.equals(StringDecoder.decode(""))) {
                return defValue;
            }
            // The reply must match a decoded pattern before it is taken apart; any other reply
            // returns defValue.
            if (!s.matches(StringDecoder.decode(""))) {
                return defValue;
            }
            // Drops the outer characters of the set's toString form, so a reply of [a, b] leaves
            // the text a, b, which is then split on a decoded separator.
            String[] strs = s.substring(1, s.length() - 1).split(StringDecoder.decode(""));
            Set<String> set = new HashSet<>();
            for (String str : strs) {
                set.add(str.replace(StringDecoder.decode(""), StringDecoder.decode("")));
            }
            return set;
        } catch (Throwable throwable) {
            return defValue;
        }
    }

    /**
     * Sends a delete for one key. The provider removes the key only if it is present and always
     * returns 0.
     */
    public static void remove(String path, String key) {
        if (!isReady())
            return;
        try {
            ContentResolver sResolver = getResolver();
            if (sResolver == null)
                return;
            String uristring = getBaseUri() + StringDecoder.decode("") + StringDecoder.decode("") + key + toKeyPath(path);
            Uri uri = Uri.parse(uristring);
            sResolver.delete(uri, null, null);
        } catch (Throwable throwable) {
        }
    }

    public static void clear(String path) {
        if (!isReady())
            return;
        try {
            ContentResolver sResolver = getResolver();
            if (sResolver == null)
                return;
            // No key is appended here, unlike in remove. The provider's delete checks the segment
            // at index 2 and, when it is the clear marker, empties the whole store named by path.
            String uristring = getBaseUri() + StringDecoder.decode("") + toKeyPath(path);
            Uri uri = Uri.parse(uristring);
            sResolver.delete(uri, null, null);
        } catch (Throwable throwable) {
        }
    }
}
