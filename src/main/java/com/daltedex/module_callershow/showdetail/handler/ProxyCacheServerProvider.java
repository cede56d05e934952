/*
 * Holds one lazily made proxy shared by the process. close shuts it down, and the next getProxy
 * builds a fresh one.
 */
package com.daltedex.module_callershow.showdetail.handler;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

/**
 * The one local video-cache proxy the detail pages play and preload through.
 */
public class ProxyCacheServerProvider {

    private static HttpProxyCacheServer sProxy;

    public static synchronized HttpProxyCacheServer getProxy(Context context) {
        if (sProxy == null) {
            // The application context keeps the long-lived proxy from holding an activity.
            sProxy = new HttpProxyCacheServer(context.getApplicationContext());
        }
        return sProxy;
    }

    public static synchronized void close() {
        if (sProxy != null) {
            sProxy.shutdown();
            // Clearing the field after shutdown makes the next getProxy start a new server.
            sProxy = null;
        }
    }
}
