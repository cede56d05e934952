/*
 * Downloads a full package from the given URI into a file under the configured download directory
 * and passes the filled buffer down the chain with the package. The folder path joins the access
 * key, channel and version, and checkInside refuses it when its canonical form lies outside the
 * download directory. GeckoConfig's strategy writes the bytes through a BufferSink. configure must
 * supply the config and the directory before invoke.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.update.full;

import android.net.Uri;
import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.chain.Invocation;
import com.bytedance.sdk.openadsdk.preload.chain.TaskChain;
import com.bytedance.sdk.openadsdk.preload.geckox.GeckoConfig;
import com.bytedance.sdk.openadsdk.preload.geckox.exception.DownloadException;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.Buffer2;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.stream.BufferSink;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.impl.BufferFactory;
import com.bytedance.sdk.openadsdk.preload.geckox.logger.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.io.IOException;

public class FullPackageDownloader extends Invocation<Pair<Uri, UpdatePackage>, Buffer2, Pair<Buffer2,
        UpdatePackage>> {

    private GeckoConfig config;
    private File downloadDir;

    @Override
    public Object invoke(TaskChain<Pair<Buffer2, UpdatePackage>> chain, Pair<Uri, UpdatePackage> input)
            throws Throwable {
        return download(chain, input);
    }

    @Override
    protected void configure(Object... args) {
        super.configure(args);
        this.config = (GeckoConfig) args[0];
        // args[1] is the download root. A null value makes checkInside compare against the current
        // working directory.
        this.downloadDir = (File) args[1];
    }

    public Object download(TaskChain<Pair<Buffer2, UpdatePackage>> chain, Pair<Uri, UpdatePackage> input)
            throws Throwable {
        GeckoLogger.log(StringDecoder.decode(""), StringDecoder.decode(""), input.second.getChannel());
        UpdatePackage updatePackage = input.second;
        String url = input.first.toString();
        // The full package's declared length sizes the buffer and is also passed to the strategy
        // as the expected length.
        long length = updatePackage.getFullPackage().getLength();

        File parentDir = new File(downloadDir, updatePackage.getAccessKey() + File.separator + updatePackage
                .getChannel() + File.separator + updatePackage.getVersion() + StringDecoder.decode("")
        );
        // Because paths are canonicalized, ".." segments and symbolic links in access key, channel
        // or version are resolved before comparing. Anything outside downloadDir fails with an
        // IOException before any folder is made.
        checkInside(downloadDir, parentDir);
        parentDir.mkdirs();
        File downloadFile = new File(parentDir, StringDecoder.decode(""));
        Buffer2 buffer = BufferFactory.create(config.getContext(), downloadFile, length);
        try {
            config.getStrategy().download(url, length, new BufferSink(buffer));
        } catch (Throwable e) {
            // Only this failure path releases the buffer before rethrowing, since the later
            // finally block guards just the chain call.
            buffer.release();
            throw new DownloadException(StringDecoder.decode("") + url + StringDecoder.decode("") + updatePackage.getChannel() + StringDecoder.decode("")
                    + updatePackage.getFullPackage().getId() + StringDecoder.decode("") + e.getMessage(), e);
        }

        try {
            // Later steps use the buffer while it is open, and it is released after they finish or
            // throw.
            return chain.proceed(new Pair<>(buffer, updatePackage));
        } finally {
            buffer.release();
        }
    }

    private static void checkInside(File baseDir, File dir) throws IOException {
        // If baseDir is null, new File("") stands in for it, which canonicalizes to the working
        // directory.
        String base = (baseDir != null ? baseDir : new File("")).getCanonicalPath();
        String path = dir.getCanonicalPath();
        // Appending a separator stops a prefix-only match. For example, base /data/dl becomes
        // /data/dl/, so /data/dl/k/c/2 is accepted while /data/dlx/k is not.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        // An exact match with the base is also accepted.
        if (!path.equals(base) && !path.startsWith(prefix)) {
            throw new IOException("package directory outside download directory: " + path);
        }
    }
}
