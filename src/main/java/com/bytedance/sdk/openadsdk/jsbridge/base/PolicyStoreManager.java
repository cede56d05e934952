/*
 * Hands out one HostPolicyStore per host, creating it on first request with the cache size,
 * storage and executor taken from BridgeSettings, and reusing it afterwards. Only hosts in the
 * configured collection, plus one decoded default name, are accepted.
 */
package com.bytedance.sdk.openadsdk.jsbridge.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.hunting.matrix_callershow.StringDecoder;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

class PolicyStoreManager {

    private BridgeSettings settings;
    private Map<String, HostPolicyStore> stores;
    private Collection<String> hosts;
    private Set<StoreListener> listeners;

    HostPolicyStore getStore(@NonNull String host) {
        // Any other host throws IllegalArgumentException, which surfaces in JsBridge's constructor
        // when caching is enabled.
        if (hosts.contains(host) || TextUtils.equals(host, StringDecoder.decode(""))) {
            return getOrCreateStore(host, null);
        } else {
            throw new IllegalArgumentException(StringDecoder.decode("") + host + StringDecoder.decode(""));
        }
    }

    void addListener(StoreListener listener) {
        listeners.add(listener);
    }

    private HostPolicyStore getOrCreateStore(String host, @Nullable JSONObject data) {
        HostPolicyStore store = stores.get(host);
        if (store == null) {
            store = new HostPolicyStore(host, settings.getCacheSize(), settings.getStorage(), settings.getExecutor(), data);
            stores.put(host, store);
        } else if (data != null) {
            store.update(data);
        }
        return store;
    }

    interface StoreListener {}
}
