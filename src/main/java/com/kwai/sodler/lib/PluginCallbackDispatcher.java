/*
 * Forwards a plugin request to one registered listener and stores the listener's answer for the
 * request's plugin id as the request result. With no listener set, dispatch only logs an error and
 * leaves the result untouched.
 */
package com.kwai.sodler.lib;

import com.hunting.matrix_callershow.StringDecoder;
import com.kwai.sodler.lib.core.PluginRequest;
import com.kwai.sodler.lib.core.RequestDispatcher;

public class PluginCallbackDispatcher implements RequestDispatcher {

    private RequestDispatcher.Listener listener;

    /**
     * Replaces any earlier listener and returns this so calls can be chained.
     */
    @Override
    public RequestDispatcher setListener(RequestDispatcher.Listener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void dispatch(PluginRequest work) {
        if (listener != null) {
            work.setRequestResult(listener.onRequest(work.getPluginId()));
        } else {
            String s = StringDecoder.decode("");
            PluginLogger.error(StringDecoder.decode(""), s);
        }
    }
}
