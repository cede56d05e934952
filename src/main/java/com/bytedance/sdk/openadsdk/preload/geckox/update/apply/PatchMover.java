/*
 * Once a patched package has been unpacked, renames the folder holding the unpacked result to a
 * sibling named by the target version number. It then hands the channel and version on to the
 * chain. Any folder already carrying that version name is deleted first, so the new content takes
 * its place.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.update.apply;

import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.chain.Invocation;
import com.bytedance.sdk.openadsdk.preload.chain.TaskChain;
import com.bytedance.sdk.openadsdk.preload.geckox.logger.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.FileUtils2;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;

/**
 * 原子操作移动解析好的文件夹到新的版本文件夹
 */
public class PatchMover extends Invocation<Pair<File, UpdatePackage>, Pair<String, Long>, Pair<String, Long>> {
    @Override
    public Object invoke(TaskChain<Pair<String, Long>> chain, Pair<File, UpdatePackage> input) throws Throwable {
        return moveToVersion(chain, input);
    }

    public Object moveToVersion(TaskChain<Pair<String, Long>> chain, Pair<File, UpdatePackage> input) throws Throwable {
        GeckoLogger.log(StringDecoder.decode(""), StringDecoder.decode(""), input.second.getChannel());
        File unpackDir = input.first;
        File parentDir = unpackDir.getParentFile();
        long targetVersion = input.second.getVersion();

        // For example, input file /d/key/ch/tmp/pkg with version 8 gives parentDir /d/key/ch/tmp
        // and toDir /d/key/ch/8.
        File toDir = new File(parentDir.getParentFile(), targetVersion + "");
        FileUtils2.delete(toDir);
        // renameTo reports failure by returning false rather than throwing. That false result
        // becomes a RuntimeException naming the source folder.
        if (!parentDir.renameTo(toDir)) {
            throw new RuntimeException(StringDecoder.decode("") + parentDir.getAbsolutePath());
        }
        // From this step on, the chain carries only the channel name and the version number.
        return chain.proceed(new Pair<>(input.second.getChannel(), targetVersion));
    }
}
