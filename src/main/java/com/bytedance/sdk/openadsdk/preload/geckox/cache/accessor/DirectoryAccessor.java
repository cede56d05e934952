/*
 * Reads files from an unpacked version directory, resolving each relative path under a fixed
 * subdirectory of the cache directory. openFile checks that the path stays inside that directory
 * before it opens a stream.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.cache.accessor;

import com.bytedance.sdk.openadsdk.preload.geckox.logger.GeckoLogger;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DirectoryAccessor extends Accessor {
    public DirectoryAccessor(File cacheDir) {
        super(cacheDir);
    }

    @Override
    protected InputStream openFile(File cacheDir, String relativePath) throws IOException {
        File file = new File(cacheDir, StringDecoder.decode("") + File.separator + relativePath);

        // Reject paths that resolve outside the cache directory
        if (!file.getCanonicalPath().startsWith(cacheDir.getCanonicalPath())) {
            throw new IOException(StringDecoder.decode(""));
        }

        GeckoLogger.log(StringDecoder.decode(""), StringDecoder.decode(""),
                file.getAbsolutePath());
        // Opens the canonical file, which is the same path that passed the containment check
        // above.
        return new FileInputStream(file.getCanonicalFile());
    }

    @Override
    protected boolean fileExists(File cacheDir, String relativePath) throws IOException {
        // Unlike openFile, this only checks existence and does not apply the canonical-path
        // containment test.
        File file = new File(cacheDir, StringDecoder.decode("") + File.separator + relativePath);
        return file.exists();
    }
}
