/*
 * Extracts a downloaded full package into the folder holding the download file, then renames the
 * extracted channel folder to a fixed name beside it. The download file is then passed on with the
 * package. The channel name is handed to UnzipUtils, and the code then expects a folder of that
 * name inside the extraction folder. The buffer is rewound before extraction and closed once
 * extraction succeeds.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.update.full;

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

public class FullPackageUnzipper extends Invocation<Pair<Buffer2, UpdatePackage>, Pair<File, UpdatePackage>,
        Pair<File, UpdatePackage>> {
    @Override
    public Object invoke(TaskChain<Pair<File, UpdatePackage>> chain, Pair<Buffer2, UpdatePackage> input)
            throws
            Throwable {
        return unpack(chain, input);
    }

    public Object unpack(TaskChain<Pair<File, UpdatePackage>> chain, Pair<Buffer2, UpdatePackage> input)
            throws Throwable {
        GeckoLogger.log(StringDecoder.decode(""), StringDecoder.decode(""), input.second.getChannel());
        Buffer2 buffer = input.first;
        // The buffer is rewound so extraction reads the archive from its first byte.
        buffer.seek(0);
        UpdatePackage updatePackage = input.second;

        File downloadFile = buffer.getFile();
        // Extraction happens next to the download file, so later steps can find the result through
        // the download file's parent.
        File unzipDir = downloadFile.getParentFile();
        try {
            UnzipUtils.unzip(new BufferReader(buffer), unzipDir.getAbsolutePath(), updatePackage.getChannel());
            // The buffer is closed only after a successful unzip. On failure it stays open for its
            // owner to release.
            buffer.close();
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder.decode("") + updatePackage.getChannel() + StringDecoder.decode("")
                    + updatePackage.getFullPackage().getId() + StringDecoder.decode("") + unzipDir
                    .getAbsolutePath() + StringDecoder.decode("") + e.getMessage(), e);
        }

        // the unzipped channel folder replaces any existing folder at the fixed target name
        File channelDir = new File(unzipDir, StringDecoder.decode(""));
        // The delete is needed because renameTo returns false instead of replacing a non-empty
        // target folder.
        FileUtils2.delete(channelDir);
        File targetDir = new File(unzipDir, updatePackage.getChannel());
        // If the archive held no top-level folder named after the channel, renameTo fails. The
        // message then reports whether the target folder exists.
        if (!targetDir.renameTo(channelDir)) {
            throw new RuntimeException(StringDecoder.decode("") + unzipDir.getAbsolutePath()
                    + StringDecoder.decode("") + channelDir.getAbsolutePath() + StringDecoder.decode("") + channelDir.exists());
        }
        // The download file, not the extracted folder, is passed on. The mover takes its parent as
        // the folder to rename.
        return chain.proceed(new Pair<>(buffer.getFile(), updatePackage));
    }

}
