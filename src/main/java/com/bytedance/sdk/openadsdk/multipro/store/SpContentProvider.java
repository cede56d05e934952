/*
 * Serves the client's URIs inside the process that owns the preference files. For each URI it
 * splits the path, takes the operation type from index 2 and the key from index 3, reads the store
 * name from a query parameter, and hands the work to SpCacheHelper. getType serves reads and
 * returns the value as text; update serves writes and forwards to insert; delete removes one key
 * or clears a store; query lists a whole store as rows.
 */
package com.bytedance.sdk.openadsdk.multipro.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.multipro.MultiProcessProvider;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.Iterator;
import java.util.Map;

public class SpContentProvider implements MultiProcessProvider {
    /**
     * Set through setContext. getContext falls back to AppContextHolder while this is still null.
     */
    private Context context;

    @Override
    public void onCreate() {
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    @NonNull
    public String getAuthority() {
        return StringDecoder.decode("");
    }

    private Context getContext() {
        return context == null ? AppContextHolder.getContext() : context;
    }


    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable
            String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // After this split the type sits at index 2. A path with fewer pieces throws
        // ArrayIndexOutOfBoundsException.
        String[] pathStrings = uri.getPath().split(StringDecoder.decode(""));
        String type = pathStrings[2];
        // Only one type value is served here; every other type returns null.
        if (type.equals(StringDecoder.decode(""))) {
            Map<String, ?> map1 = SpCacheHelper.getAll2(getContext(), uri.getQueryParameter(StringDecoder.decode("")));
            if (map1 != null) {
                // Three columns per row: the key, a type name chosen from the value's class, and
                // the value itself.
                String[] countColumns = {StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
                MatrixCursor cursor = new MatrixCursor(countColumns);
                Iterator<String> iterator = map1.keySet().iterator();
                while (iterator.hasNext()) {
                    String s = iterator.next();
                    Object result[] = new Object[3];
                    result[0] = s;
                    result[2] = map1.get(s);
                    // Values of any other class, such as a string set, leave the type column null.
                    if (result[2] instanceof Boolean) {
                        result[1] = StringDecoder.decode("");
                    } else if (result[2] instanceof String) {
                        result[1] = StringDecoder.decode("");
                    } else if (result[2] instanceof Integer) {
                        result[1] = StringDecoder.decode("");
                    } else if (result[2] instanceof Long) {
                        result[1] = StringDecoder.decode("");
                    } else if (result[2] instanceof Float) {
                        result[1] = StringDecoder.decode("");
                    }
                    cursor.addRow(result);
                }
                return cursor;
            }
        }
        return null;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        String[] pathStrings = uri.getPath().split(StringDecoder.decode(""));
        String type = pathStrings[2];
        String key = pathStrings[3];
        if (type.equals(StringDecoder.decode(""))) {
            // For this type the reply is true or false as text. It uses AppContextHolder's context
            // directly instead of getContext.
            return "" + SpCacheHelper.contains(AppContextHolder.getContext(), uri.getQueryParameter(StringDecoder.decode("")), key);
        } else {
            // For any other type, the segment names the value type and the reply is the stored
            // value as text, which the client then parses. getQueryParameter returns null when the
            // URI has no store name, and safeName turns that null into the default store.
            return ""
                    + SpCacheHelper.getValue(getContext(), uri.getQueryParameter(StringDecoder.decode("")),
                    key, type);
        }
    }

    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        if (values == null)
            return null;
        String[] split = uri.getPath().split(StringDecoder.decode(""));
        String type = split[2];
        String key = split[3];
        // Reads the single value column. A null value stores nothing, and insert always returns
        // null.
        Object value = values.get(StringDecoder.decode(""));
        if (value != null)
            SpCacheHelper.putValue(getContext(), uri.getQueryParameter(StringDecoder.decode("")),
                    key, value);
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        String[] split = uri.getPath().split(StringDecoder.decode(""));
        // When the segment at index 2 is the clear marker, the whole store is wiped and no key is
        // read from the path.
        if (split[2].equals(StringDecoder.decode(""))) {
            // 清除
            SpCacheHelper.clear(getContext(), uri.getQueryParameter(StringDecoder.decode("")));
            return 0;
        }
        String key = split[3];
        // The key is removed only if the store contains it; either way the method returns 0.
        if (SpCacheHelper.contains(getContext(), uri.getQueryParameter(StringDecoder.decode("")), key)) {
            SpCacheHelper.remove(getContext(), uri.getQueryParameter(StringDecoder.decode("")), key);
            return 0;
        }
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        if (values == null)
            return 0;
        // Client writes arrive through update and reuse insert. The result is 0 whether or not
        // anything was stored.
        insert(uri, values);
        return 0;
    }
}
