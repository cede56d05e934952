/*
 * Loads plugins for requests and keeps loaded ones in a map keyed by plugin id. load reports the
 * start and returns a cached loaded plugin if one exists. Otherwise it resolves the plugin info
 * and gets a file path, either from a matching entry in the request's version list or through the
 * installer's update. It then calls loadPlugin repeatedly until it succeeds, the request is
 * canceled or retries run out. loadPlugin prefers a valid installed copy, else installs through
 * storage, and caches what it loads. Outcomes reach the request context's notifier as onStart
 * followed by onSuccess, onFail or onCancel.
 */
package com.kwai.sodler.lib;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.hunting.matrix_callershow.StringDecoder;
import com.kwai.sodler.lib.core.Loader;
import com.kwai.sodler.lib.core.Plugin;
import com.kwai.sodler.lib.core.PluginContext;
import com.kwai.sodler.lib.core.PluginRequest;
import com.kwai.sodler.lib.ext.PluginError;
import com.kwai.sodler.lib.model.PluginInfo;
import com.kwai.sodler.lib.model.PluginVersion;
import com.kwai.sodler.lib.util.SystemInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PluginLoader implements Loader {

    /**
     * Holds only plugins that reported isLoaded when they were inserted; getLoadedPlugin and
     * cachePlugin access it under the instance lock.
     */
    private final Map<String, Plugin> plugins = new HashMap<>();
    private final Context context;

    PluginLoader(Context context) {
        // Keeping the application context stops the loader from retaining whatever shorter-lived
        // context was passed in.
        this.context = context.getApplicationContext();
    }

    /**
     * The source file must exist, else LoadError 3001. The request's id and version are copied
     * onto p before storage is consulted, because storage paths are built from them.
     */
    private Plugin loadPlugin(PluginRequest work, Plugin p) throws PluginError.InstallError, PluginError.LoadError {
        String pluginPath = p.getPath();
        File apkSrcFile = new File(pluginPath);
        String prefix = StringDecoder.decode("");
        PluginLogger.debug(StringDecoder.decode(""), prefix + pluginPath);

        PluginContext handler = work.getPluginContext();
        if (!apkSrcFile.exists()) {
            String str = StringDecoder.decode("");

            throw new PluginError.LoadError(str, 3001);
        }

        String pluginKey = work.getPluginId();
        String ver = work.getVersion();

        p.setPluginId(pluginKey);
        p.setVersion(ver);

        // Prefer an already installed, valid copy of this version
        if (handler.getStorage().isPluginInstalled(pluginKey, ver)) {
            String cachePath = handler.getStorage().getPluginFilePath(pluginKey, ver);

            if (SystemInfo.isFileValid(cachePath)) {
                PluginLogger.debug(StringDecoder.decode(""), StringDecoder.decode(""));

                p.setPath(cachePath);

                // The cache is keyed by id alone, so whatever loaded plugin is cached for this id
                // is returned without comparing its version.
                Plugin pluginInfo = getLoadedPlugin(pluginKey);
                if (pluginInfo != null) {
                    PluginLogger.debug(StringDecoder.decode(""), StringDecoder.decode("") + ver);

                    return pluginInfo;
                }

                PluginLogger.verbose(StringDecoder.decode(""), StringDecoder.decode(""));
                p.load(context, cachePath);
                cachePlugin(pluginKey, p);

                return p;
            }
        }

        Plugin pluginInfo = getLoadedPlugin(pluginKey);
        if (pluginInfo != null) {
            return pluginInfo;
        }

        PluginLogger.debug(StringDecoder.decode(""), StringDecoder.decode(""));

        // installPlugin moves or copies the source into the versioned storage path and returns
        // that path. Its InstallError propagates to the retry loop in load.
        String des = handler.getStorage().installPlugin(p);
        p.setPath(des);

        PluginLogger.debug(StringDecoder.decode(""), StringDecoder.decode("") + des);
        p.load(context, des);

        cachePlugin(pluginKey, p);

        // Only sources carrying the configured temp suffix, such as files made by
        // PluginStorage.createTempFile, are deleted once installed. Other source files stay in
        // place.
        if (pluginPath.endsWith(handler.getConfig().getTempFileSuffix())) {
            SystemInfo.deleteFile(pluginPath);
        }
        return p;
    }

    /**
     * Marks the request as failed with status -5 and stores the error. notifyResult then wraps
     * that error in a LoadError with code 4011 for onFail.
     */
    private void handleFailure(PluginRequest work, PluginError error) {
        String prefix = StringDecoder.decode("");
        PluginLogger.info(StringDecoder.decode(""), prefix + work.getStatus());

        work.setStatus(-5);
        work.setError(error);

        notifyResult(work);
    }

    private void notifyStart(PluginRequest work) {
        String prefix = StringDecoder.decode("");
        PluginLogger.info(StringDecoder.decode(""), prefix + work.getStatus());

        work.getPluginContext().getNotifier().onStart(work);
    }

    /**
     * Status -7 is set before onCancel so listeners see the request as canceled.
     */
    private void notifyCancel(PluginRequest work) {
        String prefix = StringDecoder.decode("");
        PluginLogger.info(StringDecoder.decode(""), prefix + work.getStatus());

        work.setStatus(-7);
        work.getPluginContext().getNotifier().onCancel(work);
    }

    /**
     * Status 0 with a plugin set goes to onSuccess. Status 0 without a plugin is demoted to -1.
     * Any other status reaches onFail as LoadError 4011, wrapping the stored error if one exists,
     * or else built from a message ending in the status; for example, status -1 with no error
     * yields a message suffixed "-1".
     */
    private void notifyResult(PluginRequest work) {
        String prefix = StringDecoder.decode("");
        PluginLogger.info(StringDecoder.decode(""), prefix + work.getStatus());

        if (work.getStatus() == 0) {
            Plugin result = work.getPlugin();
            if (result != null) {
                work.getPluginContext().getNotifier().onSuccess(work, result);
                return;
            }
            work.setStatus(-1);
        }

        final PluginError.LoadError err;
        if (work.getError() != null) {
            err = new PluginError.LoadError(work.getError(), 4011);
        } else {
            err = new PluginError.LoadError(StringDecoder.decode("") + work.getStatus(), 4011);
        }

        work.getPluginContext().getNotifier().onFail(work, err);
    }

    /**
     * An entry that is present but no longer loaded is treated like a missing one and yields null,
     * so the caller loads the plugin again.
     */
    public synchronized Plugin getLoadedPlugin(String pluginKey) {
        Plugin info = plugins.get(pluginKey);

        if (info != null && !info.isLoaded()) {
            return null;
        }

        return info;
    }

    @Override
    public PluginRequest load(@NonNull PluginRequest work) {
        String targetPlugin = work.getPluginId();
        String prefix = StringDecoder.decode("");
        PluginLogger.debug(StringDecoder.decode(""), prefix + targetPlugin);

        String message = StringDecoder.decode("");
        work.setMessage(message);

        notifyStart(work);

        if (work.isCanceled()) {
            notifyCancel(work);
            return work;
        }

        work.prepare();

        // Fast path: a cached, loaded plugin for this id ends the request with status 0 without
        // resolving or installing anything.
        Plugin temp = plugins.get(work.getPluginId());
        if (temp != null && temp.isLoaded()) {
            work.setPlugin(temp);
            String msg = StringDecoder.decode("");
            PluginLogger.debug(StringDecoder.decode(""), msg + temp.getPath());

            work.setStatus(0);
            notifyResult(work);
            return work;
        }

        PluginLogger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
        PluginLogger.debug(StringDecoder.decode(""), StringDecoder.decode(""));

        List<PluginVersion> versions = work.getVersionList();
        // A null result from the resolver fails the request with status -1 before any version or
        // install work.
        PluginInfo srcBlock = PluginResolver.resolve(context, work);
        if (srcBlock == null) {
            work.setStatus(-1);
            notifyResult(work);
            return work;
        }

        // When a listed entry has the resolved version, status 1 and the versioned storage path
        // are set here directly, bypassing the installer. With no match, or with a null or empty
        // list, status and path are left to the installer's update.
        if (versions != null && !versions.isEmpty()) {
            PluginLogger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
            PluginVersion matchedBlock = null;

            // Look for a listed version equal to the resolved one
            for (PluginVersion block : versions) {
                if (srcBlock.version.equals(block.version)) {
                    matchedBlock = block;
                    break;
                }
            }

            if (matchedBlock != null) {
                String dstBlock = work.getPluginContext().getStorage().getPluginFilePath(matchedBlock.pluginId, matchedBlock.version);
                work.setInstallPath(dstBlock);
                work.setDownloadPath(dstBlock);
                work.setStatus(1);
                work.setVersion(matchedBlock.version);

                PluginLogger.debug(StringDecoder.decode(""), StringDecoder.decode("") + dstBlock);
            } else {
                String msg = StringDecoder.decode("");
                PluginLogger.debug(StringDecoder.decode(""), msg);

                work.getPluginContext().getInstaller().update(work);
            }
        } else {
            String msg = StringDecoder.decode("");
            PluginLogger.debug(StringDecoder.decode(""), msg);

            work.getPluginContext().getInstaller().update(work);
        }

        // Any status other than 1 at this point goes straight to notifyResult, so a status of 0
        // left without a plugin ends as -1 and fails.
        if (work.getStatus() == 1) {
            String pluginKey = work.getPluginPath();

            PluginLogger.debug(StringDecoder.decode(""), StringDecoder.decode("") + pluginKey);
            // An empty path cannot be loaded and fails the request with status -1.
            if (TextUtils.isEmpty(pluginKey)) {
                work.setStatus(-1);

                notifyResult(work);
                return work;
            }

            // The same Plugin object is reused across retries, so a path that loadPlugin set
            // during a failed attempt becomes the source path of the next attempt.
            Plugin pluginInfo = work.createPlugin(pluginKey).setPluginInfo(srcBlock);
            int tryCount = 0;

            // The retry limit comes from the config; PluginHelper configures 3.
            work.setMaxRetryCount(work.getPluginContext().getConfig().getMaxRetryCount());

            final String loadedPrefix = StringDecoder.decode("");
            // Retry loading until it succeeds, the request is canceled or no retries are left
            while (!work.isCanceled()) {
                try {
                    work.setPlugin(loadPlugin(work, pluginInfo));

                    PluginLogger.debug(StringDecoder.decode(""), loadedPrefix + pluginKey);
                    work.setStatus(0);
                    notifyResult(work);
                    return work;
                } catch (PluginError.LoadError | PluginError.InstallError err) {
                    PluginLogger.exception(StringDecoder.decode(""), err);
                    try {
                        work.checkRetry();

                        // tryCount is incremented after its value is logged, so the first retry
                        // logs 0 while the request message records 1.
                        PluginLogger.debug(StringDecoder.decode(""), StringDecoder.decode("") + (tryCount++));

                        work.setMessage(StringDecoder.decode("") + tryCount);
                    } catch (PluginError.RetryError exp) {
                        PluginLogger.debug(StringDecoder.decode(""), StringDecoder.decode("") + err.toString());

                        handleFailure(work, err);

                        return work;
                    }
                }
            }

            // Reached only when the request was canceled between attempts.
            notifyCancel(work);
            return work;
        } else {
            notifyResult(work);
            return work;
        }
    }

    /**
     * Plugins that are not loaded are never stored, so a failed load leaves no entry. Caching the
     * same id again replaces the earlier plugin.
     */
    public synchronized void cachePlugin(String pluginKey, Plugin pluginInfo) {
        if (pluginInfo != null && pluginInfo.isLoaded()) {
            plugins.put(pluginKey, pluginInfo);
        }
    }
}
