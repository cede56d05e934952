/*
 * Keeps the adapter the app hands in once at start-up, plus the package info built from it. Every
 * static getter reads these two fields, so init must run before any of them. getAppContext and
 * isDebugMode ask the adapter again on each call rather than caching the answer.
 */
package com.daltedex.dialer.base.baseutil;

import android.content.Context;

import com.daltedex.dialer.base.baseutil.net.LooopRequestConfig;
import com.daltedex.dialer.base.baseutil.net.RequestConfig;

import java.util.ArrayList;

/**
 * The shared base's link to the app: the app hands in an {@link IAdapter} at start-up and every part
 * reaches the application context and the app's settings through it.
 */
public class BaseUtil {
    private static IAdapter sAdapter;
    private static BasePackageInfo sPackageInfo;

    public interface IAdapter {
        BasePackageInfo.BasePackageInfoBuilder getBasePackageInfoBuilder();

        RequestConfig.RequestConfigBuilder getRequestConfigBuilder();

        LooopRequestConfig getLooopConfig();

        String getControllerResult(String key);

        String getSimPhoneNumber();

        boolean isStrictDebugMode();

        boolean isDebugMode();

        boolean isDebugServer();

        ArrayList<String> getWS2ProxyAddress();

        String getChannelCode();

        Context getAppContext();

        Object getExtraInfo(Object key);

        Object getExtraInfo(String key);

        String[] getPassivePages();
    }

    public static void init(IAdapter adapter) {
        sAdapter = adapter;
        // The package info is built once here and cached, so getPackageInfo returns the same
        // object until init runs again.
        sPackageInfo = adapter.getBasePackageInfoBuilder().build();
    }

    public static IAdapter getAdapter() {
        return sAdapter;
    }

    public static BasePackageInfo getPackageInfo() {
        return sPackageInfo;
    }

    /**
     * Throws NullPointerException if called before init, since sAdapter is still null then.
     */
    public static Context getAppContext() {
        return sAdapter.getAppContext();
    }

    public static boolean isDebugMode() {
        return sAdapter.isDebugMode();
    }
}
