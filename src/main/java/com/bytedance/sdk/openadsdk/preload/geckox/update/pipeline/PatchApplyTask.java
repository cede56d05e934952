/*
 * Applies a downloaded binary diff to the locally installed package to rebuild the full new
 * package, then passes a buffer over the rebuilt file down the chain. The old package is found
 * under the local version's directory inside the patch file's grandparent, and the output goes
 * into a subdirectory next to the patch. The patch file is deleted whether or not patching
 * succeeds, and the new buffer is closed once the rest of the chain returns or throws.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.update.pipeline;

import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.chain.Invocation;
import com.bytedance.sdk.openadsdk.preload.chain.TaskChain;
import com.bytedance.sdk.openadsdk.preload.geckox.GeckoConfig;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.Buffer2;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.impl.BufferFactory;
import com.bytedance.sdk.openadsdk.preload.geckox.logger.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.bytedance.sdk.openadsdk.preload.geckox.task.stage.step.BufferDownloadTask;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.BsPatch;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.FileUtils2;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;

public class PatchApplyTask extends Invocation<Pair<Buffer2, UpdatePackage>, Pair<Buffer2, UpdatePackage>> {
    /**
     * Set from the first configure argument; applyPatch uses its context, so configure must run
     * before invoke.
     */
    private GeckoConfig engine;

    @Override
    public Object invoke(TaskChain<Pair<Buffer2, UpdatePackage>> chain, Pair<Buffer2, UpdatePackage> object)
            throws Throwable {
        return applyPatch(chain, object);
    }

    @Override
    protected void configure(Object... args) {
        super.configure(args);
        engine = (GeckoConfig) args[0];
    }

    public Object applyPatch(TaskChain<Pair<Buffer2, UpdatePackage>> chain, Pair<Buffer2, UpdatePackage> object)
            throws Throwable {
        GeckoLogger.log(StringDecoder.decode(""), StringDecoder.decode(""), object.second.getChannel());
        Buffer2 buffer2 = object.first;
        File patch = buffer2.getFile();
        // Flushing and closing first leaves the patch complete on disk before BsPatch reads it as
        // a file.
        buffer2.flush();
        buffer2.close();
        File accessKeyDir = patch.getParentFile().getParentFile();
        UpdatePackage updatePackage = object.second;
        // the locally installed version that the patch is applied to
        File oldPackage = new File(
                accessKeyDir,
                updatePackage.getLocalVersion()
                        + File.separator
                        + StringDecoder.decode(""));
        File[] files = oldPackage.listFiles();
        // listFiles returns null when the directory is missing or cannot be listed, so both that
        // and an empty directory end the update here.
        if (files == null || files.length == 0) {
            throw new RuntimeException(StringDecoder.decode("")
                    + oldPackage.getAbsolutePath());
        }
        // listFiles promises no order, so which file is picked is only well defined when the
        // directory holds a single entry.
        oldPackage = files[0];
        // The output file name is derived from the first full-package URL, so an empty URL list
        // fails here.
        File newPackage = new File(
                patch.getParentFile(),
                StringDecoder.decode("")
                        + File.separator
                        + BufferDownloadTask.getFileName(
                                updatePackage,
                                updatePackage.getFullPackage().getUrlList().get(0)));

        FileUtils2.delete(newPackage);

        try {
            BsPatch.patch(
                    oldPackage,
                    patch,
                    newPackage.getParentFile(),
                    newPackage.getName());
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder.decode("")
                    + updatePackage.getChannel()
                    + StringDecoder.decode("")
                    + updatePackage.getPatch().getId()
                    + StringDecoder.decode("")
                    + e.getMessage()
                    , e);
        } finally {
            FileUtils2.delete(patch);
        }

        // The new buffer is sized by the rebuilt file's length on disk.
        buffer2 = BufferFactory.create(engine.getContext(), newPackage, newPackage.length());
        try {
            return chain.proceed(new Pair<Buffer2, UpdatePackage>(buffer2, updatePackage));
        } finally {
            buffer2.close();
        }
    }
}
