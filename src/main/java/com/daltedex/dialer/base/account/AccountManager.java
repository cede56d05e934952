/*
 * Keeps the account in four PrefEssentialUtil keys, under package-private names that AccountUtil
 * and Activator also read, and passes every change out to mListeners. The login screens call the
 * update and verify methods. logout clears all four keys before telling the listeners.
 */
package com.daltedex.dialer.base.account;

import android.content.Context;

import com.daltedex.dialer.base.pref.PrefEssentialUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The signed-in account: its token, cookie and login type (kept in the essential settings), and the
 * listeners told of each change.
 */
public class AccountManager {
    static final String KEY_AUTH_TOKEN = "account_auth_token";
    static final String KEY_COOKIE = "seattle_tp_cookie";
    static final String KEY_LOGIN_TYPE = "account_login_type";
    static final String KEY_LOGGED = "account_logged";
    static final int LOGIN_TYPE_WEIXIN = 2;

    private static final AccountManager sInst = new AccountManager();
    /**
     * Listeners are registered through AccountUtil. The copy-on-write list lets a listener
     * unregister during a callback without disturbing the loop in progress.
     */
    final List<IAccountListener> mListeners = new CopyOnWriteArrayList<>();

    public static AccountManager getInst() {
        return sInst;
    }

    public void updateSecretInfo(Context context, LoginResponse response, String from) {
        PrefEssentialUtil.setKey(KEY_AUTH_TOKEN, response.getSecret());
        // A null cookie leaves the stored cookie in place, while the token is always overwritten.
        if (response.getCookie() != null) {
            PrefEssentialUtil.setKey(KEY_COOKIE, response.getCookie());
        }
        // Listeners run after the value is stored, so a listener that reads
        // AccountUtil.getAuthToken sees the new token.
        for (IAccountListener listener : mListeners) {
            listener.onTokenUpdate(response.getSecret());
        }
    }

    public void setLoginType(int type) {
        PrefEssentialUtil.setKey(KEY_LOGIN_TYPE, type);
    }

    public void onLoginVerifySuccess(LoginResponse response) {
        PrefEssentialUtil.setKey(KEY_LOGGED, true);
    }

    public void onLoginVerifyFailed(int resultCode) {
        PrefEssentialUtil.setKey(KEY_LOGGED, false);
    }

    public void onLoginSuccess(String from) {
        for (IAccountListener listener : mListeners) {
            listener.onLoginSuccess(from);
        }
    }

    public void onLoginExitByUser(String from, int resultCode) {
        for (IAccountListener listener : mListeners) {
            listener.onLoginExitByUser(from, resultCode);
        }
    }

    void logout(boolean isExpired) {
        // Once these keys are gone, AccountUtil falls back to an empty token and to "not logged",
        // and the next Activator.initialize asks for a new token.
        PrefEssentialUtil.deleteKey(KEY_LOGGED);
        PrefEssentialUtil.deleteKey(KEY_AUTH_TOKEN);
        PrefEssentialUtil.deleteKey(KEY_COOKIE);
        PrefEssentialUtil.deleteKey(KEY_LOGIN_TYPE);
        for (IAccountListener listener : mListeners) {
            listener.onLogoutSuccess(isExpired);
        }
    }
}
