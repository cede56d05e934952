/*
 * Downloads a package from the request's URL into a buffer backed by a file under a cache
 * directory. It then passes the buffer and its package to the next step and closes the buffer once
 * that step returns or throws. configure must supply the config object, whose context and download
 * strategy are used here, and the cache directory. getFileName returns the part of the URL after
 * the last occurrence of a decoded marker string, and it throws on an empty URL, a missing marker
 * or an empty result.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.task.stage.step;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.chain.Invocation;
import com.bytedance.sdk.openadsdk.preload.chain.TaskChain;
import com.bytedance.sdk.openadsdk.preload.geckox.GeckoConfig;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.Buffer;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.impl.BufferFactory;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.stream.BufferSink;
import com.bytedance.sdk.openadsdk.preload.geckox.exception.DownloadException;
import com.bytedance.sdk.openadsdk.preload.geckox.logger.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;

public class BufferDownloadTask extends Invocation {

    private GeckoConfig downloader;
    private File cacheDir;

    @Override
    public Object invoke(
            TaskChain taskChain,
            Object request) throws Throwable {
        return downloadToBuffer(taskChain, (Pair<Uri, UpdatePackage>) request);
    }

    public static String getFileName(
            UpdatePackage updatePackage,
            String urlString) {

        // A null or empty URL fails at once, and the channel is put in the message so the failing
        // package can be identified.
        if (TextUtils.isEmpty(urlString)) {
            throw new RuntimeException(StringDecoder.decode("") + updatePackage.getChannel());
        }

        int i = urlString.lastIndexOf(StringDecoder.decode(""));
        if (i == -1) {
            throw new RuntimeException(StringDecoder.decode("") + urlString);
        }

        // The name is everything after position i, so a marker at the very end of the URL leaves
        // an empty name, which is rejected next.
        String filename = urlString.substring(i + 1);

        if (TextUtils.isEmpty(filename)) {
            throw new RuntimeException(StringDecoder.decode("") + urlString);
        }

        return filename;
    }

    @Override
    protected void configure(Object... params) {
        super.configure(params);

        downloader = (GeckoConfig) params[0];
        cacheDir = (File) params[1];
    }

    public Object downloadToBuffer(
            TaskChain<Pair<Buffer, UpdatePackage>> chain,
            Pair<Uri, UpdatePackage> pair)
            throws Throwable {

        GeckoLogger.log(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                pair.second.getChannel());

        UpdatePackage updatePackage = pair.second;
        String baseUrl = pair.first.toString();

        // The expected length comes from the full-package record and is given both to the buffer
        // and to the download strategy.
        long length = updatePackage.getFullPackage().getLength();

        // The directory path is cacheDir/accessKey/channel/version followed by a decoded suffix,
        // and mkdirs creates any missing levels.
        File dir = new File(cacheDir, updatePackage.getAccessKey() + File.separator + updatePackage.getChannel() + File.separator + updatePackage.getVersion() + StringDecoder.decode(""));
        dir.mkdirs();

        File file = new File(dir, StringDecoder.decode("") + File.separator + getFileName(updatePackage, baseUrl));

        // From here the buffer belongs to this method, which is why both the catch block and the
        // finally block below close it.
        Buffer buffer = BufferFactory.create(downloader.getContext(), file, length);
        try {

            downloader.getStrategy().download(
                    baseUrl,
                    length,
                    new BufferSink(buffer));

        } catch (Throwable e) {

            // The buffer is closed before the error is wrapped, because the later finally block
            // only covers the proceed call.
            buffer.close();

            // Wrapping the error in DownloadException keeps the URL, channel and package id in the
            // message, and it is one of the types the URL tasks' shouldRetry accepts.
            throw new DownloadException(
                    StringDecoder.decode("")
                            + baseUrl
                            + StringDecoder.decode("") + updatePackage.getChannel()
                            + StringDecoder.decode("") + updatePackage.getFullPackage().getId() + StringDecoder.decode("") + e.getMessage(), e);
        }

        try {
            return chain.proceed(new Pair<Buffer, UpdatePackage>(buffer, updatePackage));

        } catch (Exception e) {
            throw e;
        } finally {
            // Closing waits until the later steps have finished, so they can still use the buffer.
            // A failure while closing is only logged, so it cannot replace the steps' result or
            // exception.
            try {
                buffer.close();
            } catch (Exception e1) {
                GeckoLogger.log(
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        e1);
            }
        }
    }
}
