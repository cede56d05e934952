/*
 * Receives video ad events, with a default for each method that only logs the event, so a subclass
 * overrides just the events it handles. Being abstract, it is always used through such a subclass.
 */
package com.daltedex.module_callershow.commercial.videoad;

import com.daltedex.base.tplog.TLog;
import com.hunting.matrix_callershow.StringDecoder;

public abstract class VideoRequestCallback {

    /**
     * The default logs the hasAd flag and does nothing else.
     */
    public void onGetAd(boolean hasAd){
        TLog.i(VideoRequestCallback.class, StringDecoder.decode(""), hasAd);
    }

    public void onAdShow() {
        TLog.i(VideoRequestCallback.class, StringDecoder.decode(""));
    }

    public void onFinish() {
        TLog.i(VideoRequestCallback.class, StringDecoder.decode(""));
    }

    public void onAdClick() {
        TLog.i(VideoRequestCallback.class, StringDecoder.decode(""));
    }

    public void onAdClosed() {
        TLog.i(VideoRequestCallback.class, StringDecoder.decode(""));
    }

    public void onAdSkipped() {
        TLog.i(VideoRequestCallback.class, StringDecoder.decode(""));
    }

    /**
     * When VideoAdAdapter's playback path reports an error, onFinish follows this call.
     */
    public void onAdError() {
        TLog.i(VideoRequestCallback.class, StringDecoder.decode(""));
    }

    public void onAdComplete() {
        TLog.i(VideoRequestCallback.class, StringDecoder.decode(""));
    }

    public void onAdShowFull() {
        TLog.i(VideoRequestCallback.class, StringDecoder.decode(""));
    }
}
