/*
 * Turns a batch of cached event records into one JSON payload and hands it to a flush policy taken
 * from AppContextHolder, returning whatever that policy produces as the dispatch result.
 */
package com.bytedance.sdk.openadsdk.cache2;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.FlushPolicy;
import com.bytedance.sdk.openadsdk.core.config.AdConfigChecker;
import com.bytedance.sdk.openadsdk.eventcache.EventManager;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BatchCacheRequest extends EventDispatcher<EventManager.EventRecord> {

    private FlushPolicy<AdEvent> sender;

    public BatchCacheRequest(String tag, String name, CacheStore store, FlushPolicy flusher, DispatchConfig dispatchConfig, FlushGate flushGate) {
        super(tag, name, store, flusher, dispatchConfig, flushGate);
        sender = AppContextHolder.getFlushPolicy();
        // Instances begin in the inherited dispatcher's paused state.
        paused = true;
    }

    @Override
    public CacheResult selectPolicy(List<EventManager.EventRecord> records) {
        // The lookup is retried on each call, since the holder may have had no policy when the
        // constructor ran.
        if (sender == null) {
            sender = AppContextHolder.getFlushPolicy();
        }
        // Null or empty input, or a disabled config, yields null without calling the sender.
        if (records == null || records.size() == 0) {
            return null;
        }
        if (!AdConfigChecker.isConfigEnabled()) {
            return null;
        }
        JSONObject holder = new JSONObject();
        // Each record's data object goes into one array stored under a decoded key; any exception
        // is swallowed, so the sender may get a partial or empty holder.
        try {
            JSONArray array = new JSONArray();
            for (EventManager.EventRecord item : records) {
                array.put(item.data);
            }
            holder.put(StringDecoder.decode(""), array);
        } catch (Exception ignore) {
        }
        return sender.apply(holder);

    }
}
