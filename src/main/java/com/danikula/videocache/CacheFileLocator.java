/*
 * Bundles the cache directory with the naming, disk-usage, source-info, header and listener
 * collaborators, and turns a URL into its cache file path inside that directory.
 */
package com.danikula.videocache;

import com.danikula.videocache.file.FileNameGenerator;
import com.danikula.videocache.file.DiskUsage;
import com.danikula.videocache.headers.HeaderInjector;
import com.danikula.videocache.sourcestorage.SourceInfoStorage;

import java.io.File;

class CacheFileLocator {
    public final File cacheDirectory;
    public final FileNameGenerator fileNameGenerator;

    public final DiskUsage diskUsage;

    public final SourceInfoStorage sourceInfoStorage;
    public final HeaderInjector headerInjector;

    public final CacheFileListener listener;

    CacheFileLocator(File cacheDirectory, FileNameGenerator fileNameGenerator, DiskUsage diskUsage,
                     SourceInfoStorage sourceInfoStorage, HeaderInjector headerInjector, CacheFileListener listener) {
        this.cacheDirectory = cacheDirectory;
        this.fileNameGenerator = fileNameGenerator;
        this.diskUsage = diskUsage;
        this.sourceInfoStorage = sourceInfoStorage;
        this.headerInjector = headerInjector;
        this.listener = listener;
    }

    /**
     * The name comes entirely from fileNameGenerator, so URLs that generate the same name share
     * one file; the file is only located here, not created.
     */
    File getCacheFile(String url) {
        String fileName = fileNameGenerator.generate(url);
        return new File(cacheDirectory, fileName);
    }

}
