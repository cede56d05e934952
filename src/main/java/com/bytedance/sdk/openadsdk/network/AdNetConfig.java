/*
 * Supplies the network library's NetConfig with the app's identity, the device id, a list of hosts
 * and a small key-value store. The app id, name, channel and hosts come from StringDecoder.decode,
 * and the version code is fixed. getString and putAll both go through MultiProcessSpClient under
 * the one store name in prefsName, so values written by putAll are the ones getString reads back.
 * No location is ever supplied.
 */
package com.bytedance.sdk.openadsdk.network;

import android.content.Context;
import android.location.Address;

import com.bytedance.sdk.adnet.config.NetConfig;
import com.bytedance.sdk.openadsdk.core.AppInfo;
import com.bytedance.sdk.openadsdk.multipro.store.MultiProcessSpClient;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.Iterator;
import java.util.Map;

public class AdNetConfig implements NetConfig {

    private Context context;
    /**
     * Store name shared by getString and putAll; it is package-private and not final, so code in
     * this package can repoint both.
     */
    String prefsName = StringDecoder.decode("");

    public AdNetConfig(Context context) {
        this.context = context;
    }

    @Override
    public int getAppId() {
        // parseInt throws NumberFormatException if the decoded text is not a decimal int, and
        // nothing here catches it.
        return Integer.parseInt(StringDecoder.decode(""));
    }

    @Override
    public int getVersionCode() {
        // Constant, so the reported version stays 3410 whatever package is installed.
        return 3410;
    }

    @Override
    public String getAppName() {
        return StringDecoder.decode("");
    }

    @Override
    public String getChannel() {
        return StringDecoder.decode("");
    }

    @Override
    public String getDeviceId() {
        // Looked up on every call with the context given to the constructor, not the context
        // passed to other methods.
        return AppInfo.getDeviceId(context);
    }

    @Override
    public Address getAddress(Context context) {
        // Location is never provided; callers always receive null.
        return null;
    }

    @Override
    public String getString(Context context, String key, String defaultValue) {
        // The context argument is unused; the store is chosen by prefsName alone.
        return MultiProcessSpClient.getString(prefsName, key, defaultValue);
    }

    @Override
    public void putAll(Context context, Map<String, ?> kvMap) {
        // A null map is ignored without error.
        if (kvMap != null) {
            // Any Throwable stops the loop; entries written before it stay stored and the rest are
            // dropped silently.
            try {
                Iterator<? extends Map.Entry<String, ?>> iterator = kvMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, ?> entry = iterator.next();
                    Object value = entry.getValue();
                    // Only Integer, Long, Float, Boolean and String values are stored; for {"a":1,
                    // "b":2.5d} only "a" is written, as an int, because Double matches no branch.
                    if (value instanceof Integer) {
                        MultiProcessSpClient.putInt(prefsName, entry.getKey(), (Integer) value);
                    } else if (value instanceof Long) {
                        MultiProcessSpClient.putLong(prefsName, entry.getKey(), (Long) value);
                    } else if (value instanceof Float) {
                        MultiProcessSpClient.putFloat(prefsName, entry.getKey(), (Float) value);
                    } else if (value instanceof Boolean) {
                        MultiProcessSpClient.putBoolean(prefsName, entry.getKey(), (Boolean) value);
                    } else if (value instanceof String) {
                        MultiProcessSpClient.putString(prefsName, entry.getKey(), (String) value);
                    }
                }
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public String[] getHosts() {
        return new String[]{
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
        };
    }
}
