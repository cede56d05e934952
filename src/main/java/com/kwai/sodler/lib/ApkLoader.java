package com.kwai.sodler.lib;

import android.content.Context;

import com.hunting.matrix_callershow.StringDecoder;
import com.kwai.sodler.lib.a.BaseLoader;
import com.kwai.sodler.lib.ext.PluginError;

import java.io.File;

/**
 * Loader that checks the plugin file exists before loading.
 */
public class ApkLoader extends BaseLoader {
    public ApkLoader(String filesDirName) {
        super(filesDirName);
    }

    /**
     * Validate the plugin file and finish loading.
     *
     * @param context the caller context.
     * @param path    the plugin resource path.
     * @throws PluginError.LoadError if the plugin file is missing.
     */
    @Override
    public void load(Context context, String path) throws PluginError.LoadError {
        SystemInfo.info(StringDecoder.decode(""), StringDecoder.decode(""));
        validateFile(new File(path));
        finishLoad();
    }

    protected void validateFile(File pluginFile) throws PluginError.LoadError {
        if (pluginFile == null || !pluginFile.exists()) {
            SystemInfo.warn(StringDecoder.decode(""), StringDecoder.decode(""));
            throw new PluginError.LoadError(StringDecoder.decode(""), 4001);
        }

        if (!pluginFile.getAbsolutePath().trim().startsWith(StringDecoder.decode(""))) {
            String msg = StringDecoder.decode("") + pluginFile.getAbsolutePath();
            SystemInfo.warn(StringDecoder.decode(""), msg);
        }
    }
}
