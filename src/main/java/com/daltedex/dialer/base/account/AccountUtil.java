/*
 * Reads the keys that AccountManager writes and starts the two login activities with the extras
 * they read. registerListener and unregisterListener edit AccountManager's listener list directly.
 */
package com.daltedex.dialer.base.account;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;

/**
 * The account as every part sees it: its token, whether it is signed in, and the login screens.
 */
public class AccountUtil {
    static final String EXTRA_LOGIN_FROM = "login_from";
    static final String EXTRA_LOGIN_TITLE_TYPE = "login_title_type";
    private static final String WEIXIN_PACKAGE = "com.tencent.mm";

    public static String getAuthToken() {
        // An install with no stored token gets "", which Activator treats as not yet activated.
        return PrefEssentialUtil.getKeyString(AccountManager.KEY_AUTH_TOKEN, "");
    }

    public static boolean isLogged() {
        return PrefEssentialUtil.getKeyBoolean(AccountManager.KEY_LOGGED, false);
    }

    public static boolean isWeixinLogin() {
        // Needs both the logged-in flag and the stored login type LOGIN_TYPE_WEIXIN; a missing
        // type reads as 0.
        return isLogged() && PrefEssentialUtil.getKeyInt(AccountManager.KEY_LOGIN_TYPE, 0) == AccountManager.LOGIN_TYPE_WEIXIN;
    }

    public static boolean isWeixinInstalled() {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which gives
            // the false result.
            BaseUtil.getAppContext().getPackageManager().getPackageInfo(WEIXIN_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the login pre-screen (WeChat or phone). */
    public static void login(Context context, String from) {
        Intent intent = new Intent(context, LoginPreActivity.class);
        intent.putExtra(EXTRA_LOGIN_FROM, from);
        // NEW_TASK lets a service or the application context start the screen, not only an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens the phone login screen. */
    public static void loginByPhone(Context context, String from, int titleType) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(EXTRA_LOGIN_FROM, from);
        intent.putExtra(EXTRA_LOGIN_TITLE_TYPE, titleType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void logout(Context context, boolean isExpired) {
        AccountManager.getInst().logout(isExpired);
    }

    public static void registerListener(IAccountListener listener) {
        // Duplicates, judged by equals, are skipped, so registering the same listener twice still
        // calls it once per event.
        if (!AccountManager.getInst().mListeners.contains(listener)) {
            AccountManager.getInst().mListeners.add(listener);
        }
    }

    public static void unregisterListener(IAccountListener listener) {
        // Removing a listener that was never registered does nothing.
        AccountManager.getInst().mListeners.remove(listener);
    }
}
