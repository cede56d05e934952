/*
 * One no-argument callback, so an implementer learns only that the info changed, not which part.
 */
package com.daltedex.smartdialer.host;

/** Hears that the signed-in user's host info (nickname, account, avatar) changed. */
public interface IHostInfoChangeListener {
    void onHostInfoChanged();
}
