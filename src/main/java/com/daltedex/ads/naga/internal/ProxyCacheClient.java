/*
 * Serves one URL through a lazily built HttpRangeSender that streams from an HttpDataSource into a
 * DownloadFile cache. processRequest builds the sender when none exists, writes the response to
 * the socket, then releases it, and a reference count decides when the sender is closed and
 * dropped. Cache progress from the sender goes to CacheEventHandler2, which moves it onto the main
 * looper and passes it to each registered listener.
 */
package com.daltedex.ads.naga.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * {@link ProxyCacheClient} is a wrapper of {@link HttpRangeSender}.
 */
public final class ProxyCacheClient {

    public final String url;
    public volatile HttpRangeSender delegate;
    public final ProxyConfig config;
    /**
     * createCache increments only when it builds a new sender, and each release decrements; a
     * single request takes it from 0 to 1 and back to 0, which closes the sender.
     */
    public final AtomicInteger refCount = new AtomicInteger(0);
    public final List<CacheListener> listeners = new CopyOnWriteArrayList<>();
    public final CacheListener handler;
    /**
     * Set true by processRequest and not cleared in this class.
     */
    public boolean active;

    public ProxyCacheClient(String url, ProxyConfig config) {
        this.url = NagaUtils.requireNonNull(url);
        this.config = NagaUtils.requireNonNull(config);
        this.handler = new CacheEventHandler2(url, listeners);
    }

    public void processRequest(CacheControl request, Socket socket) {
        // createCache is outside the try, so if it throws, no release is done for this call.
        createCache();
        try {
            active = true;
            delegate.started = true;
            delegate.writeResponse(request, socket);
        } finally {
            // Runs even when writeResponse throws, so a failed request still drops its count.
            release();
        }
    }

    public final synchronized void createCache() {
        if (delegate == null) {
            HttpDataSource source = new HttpDataSource(this.url, config.cacheStore, config.headerProvider);
            // The file name comes from the key generator, so the same URL maps to the same file
            // under cacheDir.
            String oldKey = config.keyGenerator.generateKey(url);
            String key = oldKey;
            DownloadFile cache = new DownloadFile(new File(config.cacheDir, key), config.sizeLimit);
            HttpRangeSender delegate = new HttpRangeSender(source, cache);
            delegate.progressListener = handler;
            this.delegate = delegate;
            refCount.incrementAndGet();
        }
    }

    public final synchronized void release() {
        // Both methods lock this client, so a release cannot close a sender while createCache is
        // still building one.
        if (refCount.decrementAndGet() <= 0 && delegate != null) {
            delegate.close();
            delegate = null;
        }
    }

    public static final class CacheEventHandler2 extends Handler implements CacheListener {

        public final String url;
        public final List<CacheListener> listeners;

        public CacheEventHandler2(String url, List<CacheListener> listeners) {
            // Bound to the main looper, so handleMessage and every listener callback run on the
            // main thread.
            super(Looper.getMainLooper());
            this.url = url;
            this.listeners = listeners;
        }

        @Override
        public void dispatch(File cacheLocation, String url, int percentsAvailable) {
            Message message = obtainMessage();
            // Only the percentage and the file travel in the message; the url argument is dropped,
            // and the handler's own url is used when dispatching.
            message.arg1 = percentsAvailable;
            message.obj = cacheLocation;
            sendMessage(message);
        }

        @Override
        public void handleMessage(Message msg) {
            // listeners is the client's CopyOnWriteArrayList, so it can be changed during this
            // loop without a ConcurrentModificationException.
            for (CacheListener listener : listeners) {
                listener.dispatch((File) msg.obj, this.url, msg.arg1);
            }
        }
    }
}
