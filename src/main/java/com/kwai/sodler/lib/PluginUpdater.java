/*
 * Installs a plugin task as the Installer. startUpdate reports the start to the host's store, runs
 * preProcess to clear old files when asked and resolve plugin info, then branches on the task
 * status. Status 2 copies the package to the loader's location with FileUtils.install, retrying
 * while the task allows; status 3 hands the location to the listener from setListener; any other
 * status is reported complete as it stands. Outcomes reach the store through notifyComplete or
 * notifyCancel, with failures routed through onUpdateFailed carrying a numeric code.
 */
package com.kwai.sodler.lib;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.hunting.matrix_callershow.StringDecoder;
import com.kwai.sodler.lib.a.Installer;
import com.kwai.sodler.lib.a.PluginTask;
import com.kwai.sodler.lib.b.PluginInfo;
import com.kwai.sodler.lib.c.FileUtils;
import com.kwai.sodler.lib.ext.PluginError;

import java.io.File;

class PluginUpdater implements Installer {
    /**
     * Stores the application context taken from the given one, so the updater does not hold the
     * caller's own context.
     */
    private final Context appContext;
    private Listener listener;

    PluginUpdater(Context appContext) {
        this.appContext = appContext.getApplicationContext();
    }

    @TargetApi(11)
    private void handleResultCode(int resultCode, @NonNull PluginTask plugin) {
        switch (resultCode) {
            case 0:
                SystemInfo.log(StringDecoder.decode(""), StringDecoder.decode(""));
                // On success the version, download URL, checksum and id are copied from the
                // resolved info and status becomes 3, the value startUpdate sends to the listener
                // branch; a null result sets -3 instead.
                PluginInfo pluginInfo = PluginResolver.resolve(appContext, plugin);
                if (pluginInfo == null) {
                    SystemInfo.log(StringDecoder.decode(""), StringDecoder.decode(""));
                    plugin.setStatus(-3);
                } else {
                    SystemInfo.log(StringDecoder.decode(""), StringDecoder.decode("") + pluginInfo.pluginId + StringDecoder.decode("") + pluginInfo.version);
                    plugin.setStatus(3);
                    plugin.setVersion(pluginInfo.version);
                    plugin.setDownloadUrl(pluginInfo.downloadUrl);
                    plugin.setChecksum(pluginInfo.checksum);
                    plugin.setPluginId(pluginInfo.pluginId);
                }
                break;
            case -1:
                SystemInfo.log(StringDecoder.decode(""), StringDecoder.decode(""));
                plugin.setStatus(-3);
                // Code -1 sets status -3 and clears any earlier update error.
                plugin.setUpdateError(null);
                break;
        }
    }
    /**
     * A failure sets -4 and stores the same error as both error and failure, then ends with
     * notifyComplete; there is no separate failure notice to the store.
     */
    private void onUpdateFailed(PluginTask plugin, PluginError.UpdateError e) {
        SystemInfo.debug(StringDecoder.decode(""), StringDecoder.decode("") + plugin.getStatus());
        plugin.setStatus(-4);
        plugin.setError(e);
        plugin.setFailure(e);
        notifyComplete(plugin);
    }
    /**
     * Without a listener this throws a RuntimeException, which the status 3 branch does not catch,
     * so it leaves startUpdate.
     */
    private void installPlugin(PluginTask plugin, File path) throws PluginError.UpdateError {
        if (listener != null) {
            listener.install(plugin, path);
        } else {
            throw new RuntimeException(StringDecoder.decode(""));
        }
    }

    /**
     * These helpers reach the store through the task's host, so the host must be set first;
     * PluginRouter.dispatch ensures that.
     */
    private void notifyStart(PluginTask p) {
        SystemInfo.debug(StringDecoder.decode(""), StringDecoder.decode("") + p.getStatus());
        p.getHost().getStore().notifyStart(p);
    }
    private void notifyCancel(PluginTask p) {
        SystemInfo.debug(StringDecoder.decode(""), StringDecoder.decode("") + p.getStatus());
        // Status is set to -7 before the store is told, so listeners see the cancelled state.
        p.setStatus(-7);
        p.getHost().getStore().notifyCancel(p);
    }
    private void notifyComplete(PluginTask p) {
        SystemInfo.debug(StringDecoder.decode(""), StringDecoder.decode("") + p.getStatus());
        p.getHost().getStore().notifyComplete(p);
    }

    @Override
    public PluginTask startUpdate(@NonNull PluginTask plugin) {
        SystemInfo.debug(StringDecoder.decode(""), StringDecoder.decode("") + plugin.getPluginId());
        plugin.setMessage(StringDecoder.decode(""));
        notifyStart(plugin);
        preProcess(plugin);

        // If the task reports finished after preProcess, it is reported cancelled and nothing is
        // installed.
        if (plugin.isFinished()) {
            notifyCancel(plugin);
            return plugin;
        }

        if (plugin.getStatus() == 2) {
            try {
                // The loader is prepared before locating the target; prepare failures use code
                // 2005, locate failures 2003.
                plugin.getHost().getLoader().prepare();
            } catch (Throwable e) {
                SystemInfo.error(StringDecoder.decode(""), e);
                onUpdateFailed(plugin, new PluginError.UpdateError(e, 2005));
                return plugin;
            }

            File destFile;
            try {
                destFile = plugin.getHost().getLoader().locate(plugin.getPluginId());
            } catch (Throwable e) {
                SystemInfo.log(StringDecoder.decode(""), StringDecoder.decode("") + e.getLocalizedMessage());
                SystemInfo.error(StringDecoder.decode(""), e);
                onUpdateFailed(plugin, new PluginError.UpdateError(e, 2003));
                return plugin;
            }

            int retry = 0;
            // The config is resolved once, before the first attempt, not again for each retry.
            plugin.setResolvedConfig(plugin.getHost().getConfig().resolve());
            // Repeats until install succeeds, the task finishes or retry throws. Example: if retry
            // allows two retries, three attempts fail with messages carrying 1 then 2, and the
            // third failure reports code 2004 wrapping that last install exception, not the
            // RetryError.
            while (!plugin.isFinished()) {
                try {
                    FileUtils.install(appContext, plugin.getPluginInfo(), destFile);
                    SystemInfo.log(StringDecoder.decode(""), StringDecoder.decode(""));
                    plugin.setPath(destFile.getAbsolutePath());
                    plugin.setStatus(1);
                    notifyComplete(plugin);
                    return plugin;
                } catch (Throwable e) {
                    SystemInfo.error(StringDecoder.decode(""), e);
                    try {
                        plugin.retry();
                        SystemInfo.log(StringDecoder.decode(""), StringDecoder.decode("") + retry);
                        plugin.setMessage(StringDecoder.decode("") + (retry + 1));
                        retry++;
                    } catch (PluginError.RetryError ex) {
                        SystemInfo.log(StringDecoder.decode(""), StringDecoder.decode("") + e.toString());
                        onUpdateFailed(plugin, new PluginError.UpdateError(e, 2004));
                        return plugin;
                    }
                }
            }
            // Reached only when the task became finished between attempts, so it is reported
            // cancelled.
            notifyCancel(plugin);
            return plugin;
        } else if (plugin.getStatus() == 3) {
            try {
                plugin.getHost().getLoader().prepare();
            } catch (Throwable e) {
                SystemInfo.error(StringDecoder.decode(""), e);
                onUpdateFailed(plugin, new PluginError.UpdateError(e, 2005));
                return plugin;
            }

            File destFile;
            try {
                destFile = plugin.getHost().getLoader().locate(plugin.getPluginId());
            } catch (Throwable e) {
                SystemInfo.log(StringDecoder.decode(""), StringDecoder.decode("") + e.getLocalizedMessage());
                SystemInfo.error(StringDecoder.decode(""), e);
                onUpdateFailed(plugin, new PluginError.UpdateError(e, 2003));
                return plugin;
            }

            try {
                // lets the CancelError handler below compile
                if (false) {
                    throw (PluginError.CancelError) null;
                }
                // On success the task gets the absolute path and status 1 before the store is told
                // it completed.
                installPlugin(plugin, destFile);
                SystemInfo.log(StringDecoder.decode(""), StringDecoder.decode(""));
                plugin.setPath(destFile.getAbsolutePath());
                plugin.setStatus(1);
                notifyComplete(plugin);
                return plugin;
            } catch (PluginError.UpdateError e) {
                SystemInfo.log(StringDecoder.decode(""), StringDecoder.decode("") + e.getLocalizedMessage());
                SystemInfo.error(StringDecoder.decode(""), e);
                // The error is stored here and again inside onUpdateFailed; the second call sets
                // the same object.
                plugin.setError(e);
                onUpdateFailed(plugin, e);
                return plugin;
            } catch (PluginError.CancelError cancelError) {
                notifyCancel(plugin);
                return plugin;
            }
        }else {
            // Other statuses, such as -2 or -3 left by preProcess, are reported complete without
            // any install.
            notifyComplete(plugin);
        }
        return plugin;
    }

    @Override
    public Installer setListener(Listener l){
        this.listener = l;
        return this;
    }


    /**
     * 预处理 plugin：按需清理旧文件，并解析插件信息。
     *
     * @param plugin
     */
    PluginTask preProcess(PluginTask plugin) {
        SystemInfo.info(StringDecoder.decode(""), StringDecoder.decode(""));
        // Clearing runs outside the try below, so an exception from clear leaves preProcess
        // instead of setting status -2.
        if (plugin.isNeedsCleanup()) {
            plugin.getHost().getLoader().clear(plugin.getPluginId());
        }
        try {
            // The handler is consulted only for a task that has not started and has no cached
            // path.
            if (!plugin.isStarted() && plugin.getCachedPath() == null) {
                plugin.getHost().getHandler().handle(plugin);
            }
            // A null or empty id takes code -1 and status -3; any other id is resolved through
            // code 0.
            if (TextUtils.isEmpty(plugin.getPluginId())) {
                handleResultCode(-1, plugin);
            }else {
                handleResultCode(0,plugin);
            }
        } catch (Exception e) {
            SystemInfo.warn(StringDecoder.decode(""), StringDecoder.decode("") + e.toString());
            SystemInfo.error(StringDecoder.decode(""), e);
            // Any exception from the handler or resolve sets -2 and wraps it with code 2006 as
            // both error and update error, after which startUpdate reports the task complete.
            plugin.setStatus(-2);
            PluginError.UpdateError error = new PluginError.UpdateError(e, 2006);
            plugin.setError(error);
            plugin.setUpdateError(error);
        }
        return plugin;
    }
}
