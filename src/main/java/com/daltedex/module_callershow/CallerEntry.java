/*
 * Every static here except getToken forwards straight to the stored adapter, so init must run
 * first; with no adapter, each of those calls throws a NullPointerException. The share callback
 * lets the host report how a share ended, along with its channel and URL.
 */
package com.daltedex.module_callershow;

import android.content.Context;

import com.daltedex.dialer.base.account.AccountUtil;

/**
 * Entry of the caller-show module: the host app hands in an {@link IAdapter} at start
 * and the module reaches the host only through these statics.
 */
public class CallerEntry {
    /**
     * Written only by init; a second init replaces the adapter for all later calls.
     */
    private static IAdapter sAdapter;

    /**
     * Passed to shareWithUrl so the host can report success, failure or cancellation with the
     * channel and URL.
     */
    public interface IShareCallback {
        void onShareSucceed(String channel, String url);

        void onShareFail(String channel, String url);

        void onShareCancel(String channel, String url);
    }

    public interface IAdapter {
        Context getAppContext();

        String getControllerValue(String key);

        String getEzalterValue(String container, String name);

        void triggerDiv(String div);

        void doActivate();

        String getLocationFromPhoneNumber(String phoneNumber);

        void goToEarnPage(int type);

        void shareWithUrl(Context context, String title, String description, String imageUrl, String url, String webLabel, String channel, IShareCallback callback);

        int getCallerShowTTRewardTime();

        boolean goToMatrixFontPage();

        String getChannelCode();

        String getSessionUUID();

        int getCurrentTabIndex();

        void startTPDTabActivity();

        void goToKsTab();

        boolean isInDialerMode();

        boolean isAppForeground();

        boolean isOurAppAtTopNoOts(Context context);

        boolean isLoginDebug();
    }

    public static void init(IAdapter adapter) {
        sAdapter = adapter;
    }

    public static Context getAppContext() {
        return sAdapter.getAppContext();
    }

    public static String getToken() {
        // Reads the token from the account module directly, not through the adapter, so this call
        // works even before init.
        return AccountUtil.getAuthToken();
    }

    public static String getControllerValue(String key) {
        return sAdapter.getControllerValue(key);
    }

    /** An ad place shows when the host's controller switches it on. */
    public static boolean canAdShow(String key) {
        // Boolean.parseBoolean is true only for "true" in any letter case; a null or any other
        // value keeps the ad hidden.
        return Boolean.parseBoolean(sAdapter.getControllerValue(key));
    }

    public static void doActivate() {
        sAdapter.doActivate();
    }

    public static String getLocationFromPhoneNumber(String phoneNumber) {
        return sAdapter.getLocationFromPhoneNumber(phoneNumber);
    }

    public static void goToEarnPage(int type) {
        sAdapter.goToEarnPage(type);
    }

    public static void shareWithUrl(Context context, String title, String description, String imageUrl, String url, String webLabel, String channel, IShareCallback callback) {
        sAdapter.shareWithUrl(context, title, description, imageUrl, url, webLabel, channel, callback);
    }

    public static int getTTRewardAdTime() {
        // Forwards to getCallerShowTTRewardTime, so both names refer to the same value.
        return sAdapter.getCallerShowTTRewardTime();
    }

    public static boolean goToMatrixFontPage() {
        return sAdapter.goToMatrixFontPage();
    }

    public static String getChannelCode() {
        return sAdapter.getChannelCode();
    }

    public static String getSessionUUID() {
        return sAdapter.getSessionUUID();
    }

    public static int getCurrentTabIndex() {
        return sAdapter.getCurrentTabIndex();
    }

    public static void goToKsTab() {
        sAdapter.goToKsTab();
    }

    public static boolean isInDialerMode() {
        return sAdapter.isInDialerMode();
    }

    public static boolean isOurAppAtTopNoOts(Context context) {
        return sAdapter.isOurAppAtTopNoOts(context);
    }
}
