/*
 * Ties the inherited cache store to one table name and keeps a single integer count in the
 * inherited prefs. getCount returns 0 until setCount has stored a value. buildConfigKey builds a
 * key by joining twelve decoded pieces in the order they are written, so reordering them changes
 * the key.
 */
package com.bytedance.sdk.openadsdk.cache2;

import android.content.Context;

import com.hunting.matrix_callershow.StringDecoder;

public class CacheConfig extends ProviderCacheStore {

    public CacheConfig(Context context) {
        super(context);
    }

    @Override
    public String getTableName() {
        return StringDecoder.decode("");
    }

    @Override
    public int getCount() {
        return prefs.getInt(StringDecoder.decode(""), 0);
    }

    @Override
    public void setCount(int count) {
        prefs.putInt(StringDecoder.decode(""), count);
    }

    public static String buildConfigKey() {
        return StringDecoder.decode("") +
                StringDecoder.decode("") +
                StringDecoder.decode("") +
                StringDecoder.decode("") +
                StringDecoder.decode("") +
                StringDecoder.decode("") +
                StringDecoder.decode("") +
                StringDecoder.decode("") +
                StringDecoder.decode("") +
                StringDecoder.decode("") +
                StringDecoder.decode("") +
                StringDecoder.decode("");
    }
}
