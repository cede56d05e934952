/*
 * A static registry that init fills with the host's application context and platform for the rest
 * of the library.
 */
package com.daltedex.lamech.common;

import android.content.Context;

import com.daltedex.lamech.common.platform.IPlatform;
import com.daltedex.lamech.common.platform.impl.DummyPlatform;

/** The lamech (push) library's entry: the host's context and platform. */
public class Lamech {
    private static Context sContext;
    /**
     * Starts as a DummyPlatform, so getPlatform returns non-null even before init; getContext
     * returns null until init runs.
     */
    private static IPlatform sPlatform = new DummyPlatform();

    public static void init(Context context, IPlatform platform) {
        sContext = context.getApplicationContext();
        sPlatform = platform;
    }

    public static Context getContext() {
        return sContext;
    }

    public static IPlatform getPlatform() {
        return sPlatform;
    }
}
