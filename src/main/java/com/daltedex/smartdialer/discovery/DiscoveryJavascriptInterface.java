/*
 * Bridges web-page script to the shared state flags held by DiscoveryStateManager.
 */
package com.daltedex.smartdialer.discovery;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * What the discovery web pages may ask of the main screen: the state flags of this launch.
 */
public class DiscoveryJavascriptInterface {
    private Activity mActivity;

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * The annotation exposes this method to page JavaScript; it returns the flags set so far.
     */
    @JavascriptInterface
    public int getStateFlag() {
        return DiscoveryStateManager.getInst().getStateFlag();
    }
}
