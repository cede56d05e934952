/*
 * Each method gets the channel and the shared link, so one listener can tell several shares apart.
 */
package com.daltedex.smartdialer.share;

/** How a share ended, by channel. */
public interface IShareCallback {
    void onShareSucceed(String channel, String url);

    void onShareFail(String channel, String url);

    void onShareCancel(String channel, String url);
}
