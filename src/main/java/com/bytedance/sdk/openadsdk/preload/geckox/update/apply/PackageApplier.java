/*
 * Chain step that unzips a downloaded package buffer into the folder that holds it, then moves the
 * result into the channel's target directory. It expects a Pair of Buffer2 and UpdatePackage, and
 * passes a Pair of the buffer's file and the same package to the next step. Any unzip failure is
 * rethrown as a RuntimeException carrying the channel, the patch id and the cause's message.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.update.apply;

import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.chain.Invocation;
import com.bytedance.sdk.openadsdk.preload.chain.TaskChain;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.Buffer2;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.stream.BufferReader;
import com.bytedance.sdk.openadsdk.preload.geckox.logger.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.FileUtils2;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.UnzipUtils;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;

public class PackageApplier extends Invocation {
    @Override
    public Object invoke(TaskChain taskChain, Object data) throws Throwable {
        return applyPackage((TaskChain<Pair<File, UpdatePackage>>) taskChain,
                (Pair<Buffer2, UpdatePackage>) data);
    }

    public Object applyPackage(TaskChain<Pair<File, UpdatePackage>> chain, Pair<Buffer2, UpdatePackage> data)
            throws Throwable {
        GeckoLogger.log(StringDecoder.decode(""), StringDecoder.decode(""), data.second.getChannel());
        Buffer2 source = data.first;
        UpdatePackage updatePackage = data.second;
        // Rewinds so the unzip reads the package from its first byte, whatever earlier steps have
        // read.
        source.seek(0L);
        File file = source.getFile();
        File targetDir = file.getParentFile();
        try {
            // Unzips into targetDir. The rename below expects the archive to produce a top-level
            // folder named after the channel.
            UnzipUtils.unzip(new BufferReader(source), targetDir.getAbsolutePath(), updatePackage.getChannel());
            source.close();
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder.decode("")
                    + updatePackage.getChannel() + StringDecoder.decode("") + updatePackage.getPatch().getId() + e.getMessage(), e);
        }
        // Clear any previous target, then move the unpacked channel directory into its place
        File offlineDir = new File(targetDir, StringDecoder.decode(""));
        // Deletes any earlier target first, so the rename can take its place. If the rename still
        // fails, the step throws with the target path.
        FileUtils2.delete(offlineDir);
        if (!new File(targetDir, updatePackage.getChannel()).renameTo(offlineDir)) {
            throw new RuntimeException(StringDecoder.decode("") + targetDir.getAbsolutePath());
        }
        // Hands the package file, not the buffer, to the next step in the chain.
        return chain.proceed(new Pair<>(source.getFile(), updatePackage));
    }
}
