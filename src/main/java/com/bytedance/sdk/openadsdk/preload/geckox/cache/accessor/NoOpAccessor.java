/*
 * Accessor for a version that holds a single file instead of an unpacked directory. It resolves
 * and logs the requested path but serves nothing: openFile returns null and fileExists returns
 * false.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.cache.accessor;

import com.bytedance.sdk.openadsdk.preload.geckox.logger.GeckoLogger;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class NoOpAccessor extends Accessor {
    public NoOpAccessor(File cacheDir) {
        super(cacheDir);
    }

    @Override
    protected InputStream openFile(File cacheDir, String relativePath) throws IOException {
        String absolutePath = new File(relativePath).getCanonicalPath();
        GeckoLogger.log(StringDecoder.decode(""), StringDecoder.decode(""), absolutePath);
        return null;
    }

    @Override
    protected boolean fileExists(File cacheDir, String relativePath) throws IOException {
        // The path is still canonicalized, so a path that cannot be resolved raises IOException,
        // as it does in openFile.
        new File(relativePath).getCanonicalPath();
        return false;
    }
}
