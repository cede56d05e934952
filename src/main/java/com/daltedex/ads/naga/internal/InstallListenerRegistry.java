/*
 * Keeps a process-wide registry linking package changes back to loaded native ads and pending ad
 * items. ListenerNotifyTask creates an AppNativeAdImpl for a loaded item, tracks an event, and
 * registers the ad through a weak reference before handing it to the load listener.
 * onPackageChanged later walks those references, pruning collected ones and notifying the ad whose
 * id matches an installed package, then handles the first pending item with that package id. The
 * listener list and pending set are plain unsynchronized collections.
 */
package com.daltedex.ads.naga.internal;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.ArraySet;

import com.daltedex.ads.naga.AppNativeAd;
import com.hunting.matrix_callershow.StringDecoder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class InstallListenerRegistry
{

    public static final InstallListenerRegistry instance = new InstallListenerRegistry();

    /**
     * Ad items waiting for their package to change; each is matched by AdItem.id against the
     * package name and removed once handled.
     */
    public Set<AdItem> pending = new ArraySet<>();

    /**
     * Weak references let loaded ads be garbage-collected; cleared entries are removed lazily by
     * the loops that walk this list.
     */
    public List<WeakReference<? extends AppNativeAdImpl>> listeners = new ArrayList<>();

    public void onPackageChanged(@NonNull final String packageName,
                                 @NonNull final InstallResult result, Context context)
    {
        String message = StringDecoder.decode("") + result.installed;
        if (result.installed) {
            // Cache removal for the installed package runs on ConfigHolder.executor, so it may
            // finish after the listeners below have been notified.
            ConfigHolder.executor.execute(new Runnable() {
                @Override
                public void run()
                {
                    CacheStore.instance.remove(Collections.singletonList(packageName));
                }
            });
        }

        // find listeners/pending ads, and notify them
        for (int i = 0; i < listeners.size(); ) {
            AppNativeAdImpl ad = listeners.get(i).get();
            if (ad == null) {
                listeners.remove(i);
                continue;
            }
            if (result.installed) {
                if (packageName.equals(ad.info.id)) {
                    AppNativeAd.AdListener adListener = ad.adListener;
                    if (adListener != null) {
                        adListener.onAppInstalled();
                    }
                    listeners.remove(i);
                    continue;
                }
            }

            ++i;
        }

        // Only the first pending item with this id is handled; the break right after
        // pending.remove(item) stops the for-each from continuing over the modified set.
        for (AdItem item : pending) {
            if (packageName.equals(item.id)) {
                NagaUtils.runAdTask(result.installed,
                                    AdType.fromValue(item.source.index),
                                    result.sourceType,
                                    item.source,
                                    item.clickUrls,
                                    AdConstants.DEFAULT,
                                    result.silent,
                                    packageName,
                                    item.url);
                if (result.installed) {
                    HashMap<String, String> params = NagaUtils.buildEventParams(item.source.data, StringDecoder.decode(""));
                    params.put(StringDecoder.decode(""), item.id);
                    NagaUtils.trackEvent(params);
                    // A positive item.type additionally launches the newly installed app and
                    // reports a click for it.
                    if (item.type > 0) {
                        NagaUtils.launchApp(context, item.id);
                        NagaUtils.reportClick(item.source, StringDecoder.decode(""), item.id);
                    }
                }
                pending.remove(item);
                break;
            }
        }
    }

    public static final class ListenerNotifyTask implements Runnable
    {

        public final LoadCallback callback;

        public final AdItem item;

        public ListenerNotifyTask(LoadCallback callback, AdItem item)
        {
            this.callback = callback;
            this.item = item;
        }

        @Override
        public void run()
        {
            if (callback != null) {
                DefaultLoadCallback loadCallback = (DefaultLoadCallback) callback;
                // A null item still reaches the load listener, as onLoaded(null), with no event
                // tracked.
                if (item == null) {
                    ((NativeAdLoader.Callback) loadCallback.listener).onLoaded(null);
                } else {
                    HashMap<String, String> params = NagaUtils.buildEventParams(item.source.data, StringDecoder.decode(""));
                    params.put(StringDecoder.decode(""), item.id);
                    NagaUtils.trackEvent(params);
                    AppNativeAdImpl ad = new AppNativeAdImpl(item);
                    InstallListenerRegistry registry = loadCallback.registry;
                    // drop references whose ads were already collected
                    for (int i = 0; i < registry.listeners.size(); ) {
                        if (registry.listeners.get(i).get() == null) {
                            registry.listeners.remove(i);
                            continue;
                        }
                        ++i;
                    }
                    registry.listeners.add(new WeakReference<>(ad));
                    ((NativeAdLoader.Callback) loadCallback.listener).onLoaded(ad);
                }
            }
        }
    }

    public interface RegistryListener
    {

    }

    public interface LoadCallback
    {

    }
}
