/*
 * Sets up the plugin manager once, with a config allowing 3 retries and no forced updates. The
 * same setup installs a download listener that fetches a plugin file, checks its MD5 and reports
 * the elapsed time through the manager's message callback. installPlugin queues a PluginTask
 * carrying the caller's callback. addListener routes dispatched requests to a listener.
 */
package com.kwai.sodler.manager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.hunting.matrix_callershow.StringDecoder;
import com.kwad.sdk.core.download.FileDownloader;
import com.kwai.sodler.lib.PluginTask;
import com.kwai.sodler.lib.core.PluginInstaller;
import com.kwai.sodler.lib.core.PluginRequest;
import com.kwai.sodler.lib.core.RequestDispatcher;
import com.kwai.sodler.lib.ext.PluginCallback;
import com.kwai.sodler.lib.ext.PluginConfig;
import com.kwai.sodler.lib.ext.PluginError;
import com.kwai.sodler.lib.util.SystemInfo;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public class PluginHelper {

    /**
     * Read and set only inside the synchronized init, so later calls return without effect and the
     * first context and config remain in use.
     */
    private static boolean initialized;

    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }

        String str = StringDecoder.decode("");
        PluginConfig configs = new PluginConfig.Builder()
                .setDirName(str)
                .setMaxRetryCount(3).setForceUpdate(false).build();
        com.kwai.sodler.lib.PluginManager.getInstance().init(context, configs);

        com.kwai.sodler.lib.PluginManager.getInstance().getInstaller().setListener(new PluginInstaller.DownloadListener() {
            @Override
            public void download(@NonNull PluginRequest plugin, File file) throws PluginError.UpdateError {
                long s = System.currentTimeMillis();
                String str = StringDecoder.decode("");
                Log.d(StringDecoder.decode(""), str + plugin);

                try {
                    FileDownloader.download(plugin.getDownloadUrl(), file, null, 0);

                    // Verify the downloaded file against its MD5; a plugin given none is not installed
                    String md5 = SystemInfo.getMd5(file);
                    // A plugin with no expected MD5 is rejected just like one whose digest
                    // differs.
                    if (TextUtils.isEmpty(plugin.getMd5()) || !TextUtils.equals(md5, plugin.getMd5())) {
                        throw new PluginError.UpdateError(StringDecoder.decode(""), -4);
                    }
                } catch (Throwable t) {
                    throw new PluginError.UpdateError(t.getMessage(), -4);
                } finally {
                    IoUtils.closeQuietly((InputStream) null);
                    IoUtils.closeQuietly((OutputStream) null);
                }

                // Elapsed milliseconds are reported only after a successful download, because
                // every failure throws before this point.
                s = System.currentTimeMillis() - s;

                com.kwai.sodler.lib.PluginManager.MessageCallback listener = com.kwai.sodler.lib.PluginManager.getInstance().getListener();
                if (listener != null) {
                    listener.onMessage(StringDecoder.decode(""), String.valueOf(s));
                }
            }
        });

        initialized = true;
    }

    public static void addListener(RequestDispatcher.Listener listener) {
        // A null listener is ignored, so an existing listener is not cleared.
        if (listener != null) {
            com.kwai.sodler.lib.PluginManager.getInstance().getHandler().setListener(listener);
        }
    }

    public static void installPlugin(String pluginId, PluginCallback callback) {
        PluginTask pluginCallback = new PluginTask(null, pluginId);
        pluginCallback.setCallback(callback);
        com.kwai.sodler.lib.PluginManager.getInstance().enqueue(pluginCallback, 16);
    }
}
