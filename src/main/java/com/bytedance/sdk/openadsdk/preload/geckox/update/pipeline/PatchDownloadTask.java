/*
 * Downloads the patch for an update package into a file-backed buffer under the cache directory
 * and passes the buffer with the package down the chain. The target directory is built from access
 * key, channel and version: access key k, channel c and version 5 give cacheDir/k/c/5 followed by
 * a decoded suffix, and it is created if missing. A failed download closes the buffer and is
 * rethrown as a DownloadException naming the URL, channel, patch id and cause; after a successful
 * one the buffer stays open until the rest of the chain returns or throws.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.update.pipeline;

import android.net.Uri;
import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.chain.Invocation;
import com.bytedance.sdk.openadsdk.preload.chain.TaskChain;
import com.bytedance.sdk.openadsdk.preload.geckox.GeckoConfig;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.Buffer2;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.stream.BufferSink;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.impl.BufferFactory;
import com.bytedance.sdk.openadsdk.preload.geckox.exception.DownloadException;
import com.bytedance.sdk.openadsdk.preload.geckox.logger.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;

public class PatchDownloadTask extends Invocation<Pair<Uri, UpdatePackage>, Pair<Buffer2, UpdatePackage>> {
    /**
     * Both fields are set by configure, the GeckoConfig from the first argument and the cache root
     * from the second; downloadPatch needs both.
     */
    private GeckoConfig engine;
    private File cacheDir;

    @Override
    public Object invoke(TaskChain<Pair<Buffer2, UpdatePackage>> chain, Pair<Uri, UpdatePackage> object)
            throws Throwable {
        return downloadPatch(chain, object);
    }

    @Override
    protected void configure(Object... args) {
        super.configure(args);
        engine = (GeckoConfig) args[0];
        cacheDir = (File) args[1];
    }

    public Object downloadPatch(TaskChain<Pair<Buffer2, UpdatePackage>> chain, Pair<Uri, UpdatePackage> first)
            throws Throwable {
        GeckoLogger.log(StringDecoder.decode(""), StringDecoder.decode(""), first.second.getChannel());

        UpdatePackage updatePackage = first.second;
        String url = first.first.toString();
        // The declared patch length both sizes the buffer and is handed to the download strategy.
        long length = updatePackage.getPatch().getLength();
        File accessKeyDir = new File(
                cacheDir,
                updatePackage.getAccessKey()
                        + File.separator
                        + updatePackage.getChannel()
                        + File.separator
                        + updatePackage.getVersion()
                        + StringDecoder.decode(""));
        // The mkdirs result is not checked, so an already existing directory is fine here.
        accessKeyDir.mkdirs();
        File patch = new File(accessKeyDir, StringDecoder.decode(""));

        Buffer2 buffer2 = BufferFactory.create(engine.getContext(), patch, length);

        try {
            engine.getStrategy().download(url, length, new BufferSink(buffer2));
        } catch (Throwable tr) {
            buffer2.close();
            throw new DownloadException(StringDecoder.decode("")
                    + url
                    + StringDecoder.decode("")
                    + updatePackage.getChannel()
                    + StringDecoder.decode("")
                    + updatePackage.getPatch().getId()
                    + StringDecoder.decode("")
                    + tr.getMessage()
                    , tr);
        }

        try {
            return chain.proceed(new Pair<Buffer2, UpdatePackage>(buffer2, updatePackage));
        } finally {
            buffer2.close();
        }
    }
}
