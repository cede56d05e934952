/*
 * Renames the directory two levels above the incoming file to a sibling directory named by the
 * package version, after deleting any existing directory with that name. It then passes the
 * channel and the version down the chain.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.task.stage.step;

import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.chain.Invocation;
import com.bytedance.sdk.openadsdk.preload.chain.TaskChain;
import com.bytedance.sdk.openadsdk.preload.geckox.logger.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.FileUtils2;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;

public class VersionDirRenameTask extends Invocation {

    @Override
    public Object invoke(
            TaskChain taskChain,
            Object request) throws Throwable {
        return renameVersionDir(taskChain, (Pair<File, UpdatePackage>) request);
    }

    public Object renameVersionDir(
            TaskChain<Pair<String, Long>> chain,
            Pair<File, UpdatePackage> pair)
            throws Throwable {

        GeckoLogger.log(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                pair.second.getChannel());

        // Takes the file's grandparent; for /c/k/ch/X/Y/f the result is /c/k/ch/X, and with
        // version 5 the target becomes /c/k/ch/5.
        File versionDir = pair.first.getParentFile().getParentFile();

        Long version = pair.second.getVersion();
        // Concatenating with "" turns the Long into its decimal text, which becomes the directory
        // name.
        File newVersionDir = new File(versionDir.getParentFile(), version + "");

        // The existing target is removed first, because File.renameTo fails when the destination
        // is a directory that is not empty.
        FileUtils2.deleteDir(newVersionDir);

        // renameTo reports failure only by returning false, so that result is turned into an
        // exception that carries the source path.
        if (!versionDir.renameTo(newVersionDir)) {
            throw new RuntimeException(StringDecoder.decode("") + versionDir.getAbsolutePath());
        }

        return chain.proceed(new Pair<>(pair.second.getChannel(), version));
    }
}
