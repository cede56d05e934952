/*
 * Manages plugin files in a private app directory laid out as directory, then plugin id, then
 * version, then the configured file name, plus temp files in the app cache directory.
 * installPlugin validates the source, reuses a valid existing copy unless force update is on, and
 * otherwise moves or copies the file into place and returns the destination path.
 * isPluginInstalled, verifyPlugin and verifyFile check files with SystemInfo.isFileValid and can
 * delete invalid ones.
 */
package com.kwai.sodler.lib;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.hunting.matrix_callershow.StringDecoder;
import com.kwai.sodler.lib.core.Plugin;
import com.kwai.sodler.lib.core.Storage;
import com.kwai.sodler.lib.ext.PluginConfig;
import com.kwai.sodler.lib.ext.PluginError;
import com.kwai.sodler.lib.util.SystemInfo;

import java.io.File;
import java.io.IOException;

class PluginStorage implements Storage {

    private final File pluginDir;
    private final Context context;
    private final PluginConfig config;
    private final File cacheDir;

    PluginStorage(Context context, PluginConfig config) {
        this.context = context.getApplicationContext();
        this.config = config;
        // Context.getDir creates the named directory if it does not exist yet.
        this.pluginDir = this.context.getDir(this.config.getDirName(), Context.MODE_PRIVATE);
        this.cacheDir = this.context.getCacheDir();
    }

    @Nullable
    public String getPluginPath(Plugin pluginInfo) {
        return getPluginFilePath(pluginInfo.getPluginId(), pluginInfo.getVersion());
    }

    @Override
    public void checkFreeSpace() throws IOException {
        // getFreeSpace reports bytes, so the threshold is about 10 MB. installPlugin checks it
        // only when a rename fails and a copy is needed.
        if (pluginDir.getFreeSpace() < 10000000) {
            String msg = StringDecoder.decode("");
            throw new IOException(msg);
        }
    }

    public void deletePlugin(String pluginKey, String version) {
        String pluginPath = getPluginFilePath(pluginKey, version);
        SystemInfo.deleteFile(pluginPath);
    }

    public boolean isValidFile(String path) {
        String s = StringDecoder.decode("");
        PluginLogger.debug(StringDecoder.decode(""), s);

        boolean valid = SystemInfo.isFileValid(path);
        if (!valid) {
            String s1 = StringDecoder.decode("");
            PluginLogger.error(StringDecoder.decode(""), s1 + path);

            return false;
        } else {
            String s1 = StringDecoder.decode("");
            PluginLogger.verbose(StringDecoder.decode(""), s1 + path);

            return true;
        }
    }

    /**
     * With clear set, an invalid file at the versioned path is deleted, so a false result leaves
     * nothing behind for that version.
     */
    public boolean verifyPlugin(String pluginKey, String version, boolean clear) {
        String apkPath = getPluginFilePath(pluginKey, version);
        if (isValidFile(apkPath)) {
            return true;
        }

        if (clear) {
            deletePlugin(pluginKey, version);
        }

        return false;
    }

    public boolean verifyFile(String filepath, boolean clear) {
        if (isValidFile(filepath)) {
            return true;
        }

        if (clear) {
            removeFile(filepath);
        }

        return false;
    }

    public String getPluginDir() {
        return pluginDir.getAbsolutePath();
    }

    @Override
    public String installPlugin(Plugin pluginInfo) throws PluginError.InstallError {
        String file = pluginInfo.getPath();
        String s = StringDecoder.decode("");
        PluginLogger.info(StringDecoder.decode(""), s + file);

        File apkSrcFile = new File(file);

        if (!apkSrcFile.exists()) {
            PluginLogger.error(StringDecoder.decode(""), StringDecoder.decode(""));

            String msg = StringDecoder.decode("");
            throw new PluginError.InstallError(msg, 3001);
        }

        PluginLogger.verbose(StringDecoder.decode(""), StringDecoder.decode(""));

        // verifyFile with clear set deletes an invalid source before the error is thrown.
        if (!verifyFile(file, true)) {
            PluginLogger.error(StringDecoder.decode(""), StringDecoder.decode(""));

            String msg = StringDecoder.decode("");
            throw new PluginError.InstallError(msg, 3003);
        }

        String desFile = getPluginPath(pluginInfo);
        if (TextUtils.isEmpty(desFile)) {
            String msg = StringDecoder.decode("");
            throw new PluginError.InstallError(msg, 3006);
        }

        PluginLogger.verbose(StringDecoder.decode(""), StringDecoder.decode("") + desFile);

        File destFile = new File(desFile);

        // An already installed, valid copy is reused unless updates are forced
        if (destFile.exists()) {
            // An invalid existing copy is deleted by verifyFile. With force update, the existing
            // file is not checked, and the move or copy below targets it anyway.
            if (!config.isForceUpdate() && verifyFile(destFile.getAbsolutePath(), true)) {
                PluginLogger.debug(StringDecoder.decode(""), StringDecoder.decode(""));

                return desFile;
            } else {
                PluginLogger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
            }
        }

        String prefix = StringDecoder.decode("");
        String middle = StringDecoder.decode("");
        PluginLogger.debug(StringDecoder.decode(""), prefix + file + middle + desFile);

        // Fall back to copying when the file cannot be moved
        if (!apkSrcFile.renameTo(destFile)) {
            try {
                checkFreeSpace();
            } catch (Throwable t) {
                PluginLogger.exception(StringDecoder.decode(""), t);

                throw new PluginError.InstallError(t, 3005);
            }

            try {
                String s1 = StringDecoder.decode("");

                PluginLogger.debug(StringDecoder.decode(""), s1);

                SystemInfo.copyFile(apkSrcFile, destFile);
            } catch (Throwable t) {
                PluginLogger.exception(StringDecoder.decode(""), t);

                throw new PluginError.InstallError(t, 3004);
            }
        } else {
            PluginLogger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
        }

        return desFile;
    }

    @Override
    public String getPluginFilePath(String pluginKey, String version) {
        // For example, plugin id "a" and version "1" give the plugin directory, then "a", then
        // "1", then the configured file name.
        return getPluginDir() + File.separator + pluginKey + File.separator + version + File.separator + config.getFileName();
    }

    public void removeFile(String srcPath) {
        SystemInfo.deleteFile(srcPath);
    }

    @Override
    public void deletePluginDir(String pluginKey) {
        String pluginKeyPath = getPluginKeyDir(pluginKey);
        File pluginKeyDir = new File(pluginKeyPath);
        if (!pluginKeyDir.exists()) {
            PluginLogger.error(StringDecoder.decode(""), StringDecoder.decode("") + pluginKeyDir.getAbsolutePath());

            return;
        }

        SystemInfo.deleteRecursively(pluginKeyDir);
    }

    @Override
    public boolean isPluginInstalled(String pluginKey, String version) {
        // Force update makes every version count as not installed, so loadPlugin installs again
        // unless a loaded plugin is already cached.
        if (config.isForceUpdate()) {
            return false;
        }

        // As a side effect, an invalid installed copy is deleted.
        return verifyPlugin(pluginKey, version, true);
    }

    @Override
    public File createTempFile(String host) throws IOException {
        // The timestamp keeps the prefix long enough for File.createTempFile, which needs at least
        // three characters. The suffix is the one loadPlugin checks when deleting sources after
        // install.
        File tmpFile = File.createTempFile(host + System.currentTimeMillis(), config.getTempFileSuffix(), cacheDir);
        return tmpFile;
    }

    @Override
    public String getPluginKeyDir(@NonNull String pluginKey) {
        // The parent of every version directory for this plugin, which deletePluginDir removes
        // recursively.
        return getPluginDir() + File.separator + pluginKey;
    }
}
