/*
 * Moves the directory two levels above the given file into a sibling directory named after the
 * package's version, then passes the channel and version down the chain. Any existing directory
 * with that name is deleted first, and a failed rename throws a RuntimeException with the source
 * path.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.update.pipeline;

import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.chain.Invocation;
import com.bytedance.sdk.openadsdk.preload.chain.TaskChain;
import com.bytedance.sdk.openadsdk.preload.geckox.logger.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.FileUtils2;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;

public class VersionRenameTask extends Invocation<Pair<File, UpdatePackage>, Pair<String, Long>> {
    @Override
    public Object invoke(TaskChain<Pair<String, Long>> chain, Pair<File, UpdatePackage> object) throws Throwable {
        return renameVersionDir(chain, object);
    }

    public Object renameVersionDir(TaskChain<Pair<String, Long>> chain, Pair<File, UpdatePackage> object)
            throws Throwable {
        GeckoLogger.log(StringDecoder.decode(""), StringDecoder.decode(""), object.second.getChannel());
        File accessKeyDir = object.first.getParentFile().getParentFile();
        long version = object.second.getVersion();
        // For version 7 and a file at root/x/sub/file, the directory x becomes root/7.
        File newAccessKeyDir = new File(accessKeyDir.getParentFile(), Long.toString(version));
        FileUtils2.delete(newAccessKeyDir);

        // File.renameTo reports failure by returning false rather than throwing, so the result
        // must be checked.
        if (!accessKeyDir.renameTo(newAccessKeyDir)) {
            throw new RuntimeException(StringDecoder.decode("")
                    + accessKeyDir.getAbsolutePath());
        }

        return chain.proceed(new Pair<String, Long>(object.second.getChannel(), version));
    }
}
