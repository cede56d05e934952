/*
 * init only calls Activator.initialize and ignores its context. onLaunch ignores its activity and
 * always returns false, so callers always take the path where nothing covers the main screen.
 */
package com.daltedex.smartdialer.model;

import android.app.Activity;
import android.content.Context;

import com.daltedex.dialer.base.account.Activator;

/**
 * Checks made as the app opens: the install is activated once; a launch shows no verification page
 * of its own in this app, so the main screen is free to show its splash ad.
 */
public class StartupVerifier {
    public static void init(Context context) {
        Activator.initialize();
    }

    /** True when the launch put a page of its own over the main screen. */
    public static boolean onLaunch(Activity activity) {
        return false;
    }
}
