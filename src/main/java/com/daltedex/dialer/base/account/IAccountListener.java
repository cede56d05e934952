/*
 * Only onLoginSuccess must be written. The other three hooks default to doing nothing, so a
 * subclass overrides just the events it needs.
 */
package com.daltedex.dialer.base.account;

/**
 * Told about sign-in changes; register it with {@link AccountUtil#registerListener}.
 */
public abstract class IAccountListener {

    public abstract void onLoginSuccess(String from);

    public void onLoginExitByUser(String from, int resultCode) {
    }

    public void onLogoutSuccess(boolean isExpired) {
    }

    public void onTokenUpdate(String token) {
    }
}
