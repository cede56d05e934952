package com.daltedex.smartdialer;

import android.content.Context;

/**
 * The app's settings for the ad platforms: the app id each network knows this app by.
 */
public class AdsPlatformOptions {
    public AdsPlatformOptions(Context context) {
    }

    /** The ids the networks gave this app are not in this source; each is empty. */
    public String getAppId(int platformId) {
        return "";
    }
}
