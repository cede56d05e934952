/*
 * Builds, once per process, the table from platform id to Platform that the ad code looks up.
 * install fills it and get reads it, and both lock on the class, so a lookup never sees a
 * half-filled table. Until install has run, get returns null for every id.
 */
package com.daltedex.ads.platform;

import android.content.Context;
import android.util.SparseArray;

import com.daltedex.ads.platform.impl.NoFillPlatform;
import com.daltedex.ads.platform.impl.kuaishou.KuaishouAdManagerHolder;
import com.daltedex.ads.platform.impl.kuaishou.KuaishouPlatform;
import com.daltedex.smartdialer.AdsPlatformOptions;

/**
 * The ad platforms of the app, by the platform id the control server names.
 */
public class Platforms {
    public static final int BAIDU = 100;
    public static final int GDT = 101;
    public static final int TOUTIAO = 107;
    public static final int KUAISHOU = 109;
    public static final int NAGA = 118;

    private static final SparseArray<Platform> sPlatforms = new SparseArray<>();

    /**
     * Sets up each platform once. Extras are settings for the Baidu SDK ("100: sid"), which this
     * build only has a stand-in for.
     */
    public static synchronized void install(Context context, AdsPlatformOptions options, String extras) {
        // A filled table means install already ran, so later calls change nothing, whatever their
        // options.
        if (sPlatforms.size() > 0) {
            return;
        }
        String ksAppId = options.getAppId(KUAISHOU);
        // The holder is given the application context, not the passed context, before the platform
        // object is built.
        KuaishouAdManagerHolder.init(context.getApplicationContext(), ksAppId);
        sPlatforms.put(KUAISHOU, new KuaishouPlatform(ksAppId));
        // Each of these ids gets a NoFillPlatform, so get returns a platform that answers "no ad"
        // rather than null.
        for (int id : new int[]{BAIDU, GDT, TOUTIAO, NAGA}) {
            sPlatforms.put(id, new NoFillPlatform(id));
        }
    }

    /** Null for a platform that is not installed. */
    public static synchronized Platform get(int platformId) {
        return sPlatforms.get(platformId);
    }
}
