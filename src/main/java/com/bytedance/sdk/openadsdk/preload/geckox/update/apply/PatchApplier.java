/*
 * Turns a downloaded binary diff into a full package file and passes it down the chain. The diff's
 * buffer is closed and released, BsPatch applies the diff to the files of the locally installed
 * version, and the output is wrapped in a new buffer for the next step. The GeckoConfig set in
 * configure supplies the Android context for that buffer, so configure must run before invoke.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.update.apply;

import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.chain.Invocation;
import com.bytedance.sdk.openadsdk.preload.chain.TaskChain;
import com.bytedance.sdk.openadsdk.preload.geckox.GeckoConfig;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.Buffer2;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.impl.BufferFactory;
import com.bytedance.sdk.openadsdk.preload.geckox.logger.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.BsPatch;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.FileUtils2;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;

public class PatchApplier extends Invocation<Pair<Buffer2, UpdatePackage>, Pair<Buffer2, UpdatePackage>, Pair<Buffer2,
        UpdatePackage>> {

    private GeckoConfig config;

    @Override
    public Object invoke(TaskChain<Pair<Buffer2, UpdatePackage>> chain, Pair<Buffer2, UpdatePackage> input)
            throws Throwable {
        return applyPatch(chain, input);
    }

    @Override
    protected void configure(Object... args) {
        super.configure(args);
        // args[0] must be a GeckoConfig: a wrong type fails with ClassCastException, and an empty
        // array fails with ArrayIndexOutOfBoundsException.
        config = (GeckoConfig) args[0];
    }

    public Object applyPatch(TaskChain<Pair<Buffer2, UpdatePackage>> chain, Pair<Buffer2, UpdatePackage> input)
            throws
            Throwable {
        GeckoLogger.log(StringDecoder.decode(""), StringDecoder.decode(""), input.second.getChannel());

        Buffer2 buffer = input.first;
        File downloadFile = buffer.getFile();
        // From here on BsPatch reads the diff only as a file on disk, so its buffer is closed and
        // released before patching.
        buffer.close();
        buffer.release();
        // Two folders above the download file; the installed version's folder is looked up beneath
        // it by the local version number.
        File parentDir = downloadFile.getParentFile().getParentFile();
        UpdatePackage updatePackage = input.second;
        // files of the locally installed version serve as the patch base
        File oldFileDir = new File(parentDir, updatePackage.getLocalVersion() + File.separator + StringDecoder.decode("") + "");

        File outFile = new File(downloadFile.getParentFile(), StringDecoder.decode(""));
        // Any output left by an earlier run is removed, so BsPatch writes under a free name.
        FileUtils2.delete(outFile);
        try {
            BsPatch.patch(oldFileDir, downloadFile, outFile.getParentFile(), outFile.getName());
        } catch (Exception e) {
            // The failure is rethrown unchecked, with channel and patch id in the message and the
            // original exception kept as its cause.
            throw new RuntimeException(StringDecoder.decode("") + updatePackage.getChannel() + StringDecoder.decode("")
                    + updatePackage.getPatch().getId() + StringDecoder.decode("") + e.getMessage(), e);
        } finally {
            // Runs after both success and failure, so the diff file is deleted whether or not
            // patching worked.
            FileUtils2.delete(downloadFile);
        }

        // The buffer is sized by the patched file's length, read after BsPatch has returned.
        Buffer2 bufferResult = BufferFactory.create(config.getContext(), outFile, outFile.length());
        try {
            return chain.proceed(new Pair<>(bufferResult, updatePackage));
        } finally {
            // The result buffer is released once the rest of the chain returns or throws.
            bufferResult.release();
        }
    }
}
