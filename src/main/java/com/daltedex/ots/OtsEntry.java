/*
 * Static bridge: the three getters pass straight through to the shared base and the OAID manager,
 * while the two app actions go to the adapter stored by init.
 */
package com.daltedex.ots;

import android.content.Context;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.eden.mdid.OaidManager;

/**
 * The popup module's link to the app: the context and controller values come from the shared
 * base and the device id from the OAID manager; the app hands in an {@link IAdapter} at start-up
 * for its web page and server time.
 */
public class OtsEntry {
    /**
     * Null until init runs; updateServerTime and viewLinkInOurWebPage dereference it, so init must
     * come first.
     */
    private static IAdapter sAdapter;

    public interface IAdapter {
        void viewLinkInOurWebPage(String url);

        void updateServerTime();
    }

    public static void init(IAdapter adapter) {
        sAdapter = adapter;
    }

    public static Context getAppContext() {
        return BaseUtil.getAppContext();
    }

    public static String getControllerResult(String key) {
        // Asks the base adapter for the controller value of the key; callers in this module treat
        // null or empty as not set.
        return BaseUtil.getAdapter().getControllerResult(key);
    }

    public static String getOaid() {
        return OaidManager.getLastOAID();
    }

    public static void updateServerTime() {
        sAdapter.updateServerTime();
    }

    public static void viewLinkInOurWebPage(String url) {
        sAdapter.viewLinkInOurWebPage(url);
    }
}
