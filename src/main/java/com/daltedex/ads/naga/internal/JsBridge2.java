/*
 * JavaScript interface whose postMessage returns a callback string built around the target's name,
 * but only when eventName equals a decoded constant and target is non-null; in every other case it
 * returns null.
 */
package com.daltedex.ads.naga.internal;

import android.webkit.JavascriptInterface;

import com.hunting.matrix_callershow.StringDecoder;

public class JsBridge2 {

    public final JsBridge3 target;

    public JsBridge2(JsBridge3 target) {
        this.target = target;
    }

    @JavascriptInterface
    public String postMessage(String eventData, String eventName) {
        String callback = null;
        if (StringDecoder.decode("").equals(eventName) && target != null) {
            callback = StringDecoder.decode("") + target.name + StringDecoder.decode("");
        }
        String message = StringDecoder.decode("") + eventName + eventData + callback;
        return callback;
    }
}
