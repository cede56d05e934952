package com.kwai.sodler.lib;

import android.content.Context;
import android.text.TextUtils;

import com.hunting.matrix_callershow.StringDecoder;
import com.kwai.sodler.lib.c.FileUtils;
import com.kwai.sodler.lib.c.ZipUtils;
import com.kwai.sodler.lib.ext.DexInjector;
import com.kwai.sodler.lib.ext.PluginError;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Load all dex files into the running environment.
 */
public class DexLoader extends ApkLoader {

    public DexLoader(String filesDirName) {
        super(filesDirName);
    }

    /**
     * Verify files by digest string.
     *
     * @param files files.
     * @throws PluginError.LoadError if failed to verify hashes.
     */
    private void verifyHashes(Set<File> files) throws PluginError.LoadError {
        if (pluginInfo != null && pluginInfo.checksums.size() > 0 && files != null) {
            HashMap<String, String> hashes = pluginInfo.checksums;
            String expected;
            String actual;
            for (File file : files) {
                actual = FileUtils.md5(file);
                expected = hashes.get(file.getName());
                if (expected == null) {
                    continue;
                }
                if (!TextUtils.equals(actual, expected)) {
                    deleteFiles(files);
                    throw new PluginError.LoadError(new Exception(file.getName() + StringDecoder.decode("") + actual + StringDecoder.decode("") + expected), 4008);
                }
            }
        }
    }

    /**
     * Delete files.
     *
     * @param files files.
     */
    private void deleteFiles(Set<File> files) {
        for (File f : files) {
            FileUtils.delete(f);
        }
    }

    /**
     * Extract plugin files from the package into the target directory,
     * unless the target directory already has content: then its files are given, to be verified as well.
     *
     * @param context  the caller context.
     * @param apk      plugin package.
     * @param destFile target file.
     * @return the plugin files in the target directory.
     * @throws IOException on any IO failures.
     */
    protected Set<File> extractPlugins(Context context, File apk, File destFile) throws IOException {
        SystemInfo.info(StringDecoder.decode(""), StringDecoder.decode("") + destFile);
        Set<File> extractSet = new HashSet<>();
        if (!destFile.exists() || destFile.list().length <= 0) {
            File temp = new File(destFile.getParentFile(), PathNames.tempDirName());
            FileUtils.mkdirs(temp);
            Set<String> archivesCache = ZipUtils.extractNames(apk, temp);
            if (archivesCache != null) {
                for (String entry : archivesCache) {
                    File result = ZipUtils.extractEntry(context, temp, entry, destFile);
                    if (result != null) {
                        extractSet.add(result);
                    }
                }
                FileUtils.delete(temp);
            }
        } else {
            Collections.addAll(extractSet, destFile.listFiles());
        }

        return extractSet;
    }

    @Override
    public void load(Context context, String path) throws PluginError.LoadError {
        SystemInfo.info(StringDecoder.decode(""), StringDecoder.decode(""));
        File apk = new File(path);
        validateFile(apk);

        Set<File> releases;
        try {
            optimizedDir = getOptimizedDir(apk);
        } catch (IOException e) {
            throw new PluginError.LoadError(e, 4003);
        }

        try {
            releases = extractPlugins(context, apk, optimizedDir);
        } catch (IOException e) {
            throw new PluginError.LoadError(e, 4004);
        }

        verifyHashes(releases);

        synchronized (Runtime.getRuntime()) {
            try {
                DexInjector.inject(getClass().getClassLoader(), optimizedDir);
            } catch (Throwable e) {
                throw new PluginError.LoadError(e, 4004);
            }
        }

        super.load(context, path);
    }

    /**
     * Create the optimized directory next to the given file.
     *
     * @param libraryFileDir libraryFileDir
     * @return optimized dir
     * @throws IOException IO exception
     */
    public File getOptimizedDir(File libraryFileDir) throws IOException {
        File dir = new File(libraryFileDir.getParentFile(), PathNames.optimizedDirName());
        FileUtils.mkdirs(dir);
        return dir;
    }
}
