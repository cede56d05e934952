/*
 * Handles plugin load results. A result with a plugin is stored in the host's plugins under its
 * name and reported with code 1 and an empty detail. A result without a plugin is reported with
 * code 2 and the error code as text. A null result is ignored.
 */
package com.daltedex.ads.naga.internal;

import com.daltedex.ads.plg.api.Plugin;
import com.hunting.matrix_callershow.StringDecoder;

public class PluginCallbackImpl implements PluginCallback {
    public final PluginManager pluginHost;

    public PluginCallbackImpl(PluginManager host) {
        pluginHost = host;
    }

    @Override
    public void onPluginResult(PluginResult result) {
        if (result != null) {
            Plugin plugin = result.plugin;
            if (plugin != null) {
                pluginHost.plugins.put(result.pluginName, plugin);
                String message = result.pluginName + StringDecoder.decode("");
                EventDispatcher.getInstance().reportInfo(result.pluginName, 1, "");
            } else {
                String message = result.pluginName + StringDecoder.decode("");
                EventDispatcher.getInstance().reportInfo(result.pluginName, 2,
                    String.valueOf(result.errorCode));
            }
        }
    }

}
