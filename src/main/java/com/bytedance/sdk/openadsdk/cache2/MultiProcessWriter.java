/*
 * Forwards event records to MultiProcessProvider: it sends the multiProcess flag once when
 * started, then sends each record's JSON together with that flag, but only after start has been
 * signalled.
 */
package com.bytedance.sdk.openadsdk.cache2;

import android.support.annotation.NonNull;

import com.bytedance.sdk.openadsdk.eventcache.EventManager;
import com.bytedance.sdk.openadsdk.multipro.provider.MultiProcessProvider;

import java.util.concurrent.atomic.AtomicBoolean;

public class MultiProcessWriter extends BaseCallback<EventManager.EventRecord> {

    private AtomicBoolean started = new AtomicBoolean(false);
    private boolean multiProcess = true;

    public MultiProcessWriter(boolean multiProcess) {
        this.multiProcess = multiProcess;
    }

    @Override
    public void notifyStart() {
        // getAndSet lets only the first call send the flag, even across threads.
        boolean ss = started.getAndSet(true);
        if (!ss) {
            MultiProcessProvider.sendBoolean(multiProcess);
        }
    }

    @Override
    public void notifyResult(@NonNull EventManager.EventRecord record) {
        // Records arriving before notifyStart are dropped, not queued.
        if (started.get()) {
            MultiProcessProvider.sendFlagged(record.toJson(), multiProcess);
        }
    }

    @Override
    public void onFinish() {

    }
}
