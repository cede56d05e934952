/*
 * Checks a downloaded buffer against the value from the full package's getMd5, flushes the buffer,
 * and passes its file with the package down the chain. Any failure during checking or flushing is
 * rethrown as PatchException, which the shouldRetry of both URL tasks accepts as retryable while
 * URLs remain.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.task.stage.step;

import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.chain.TaskChain;
import com.bytedance.sdk.openadsdk.preload.chain.Invocation;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.Buffer;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.stream.BufferReader;
import com.bytedance.sdk.openadsdk.preload.geckox.exception.PatchException;
import com.bytedance.sdk.openadsdk.preload.geckox.logger.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.ChecksumUtils;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;

public class BufferVerifyTask extends Invocation {

    @Override
    public Object invoke(
            TaskChain taskChain,
            Object request) throws Throwable {
        return verifyPackage(taskChain, (Pair<Buffer, UpdatePackage>) request);
    }

    public Object verifyPackage(
            TaskChain<Pair<File, UpdatePackage>> chain,
            Pair<Buffer, UpdatePackage> pair)
            throws Throwable {

        GeckoLogger.log(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                pair.second.getChannel());

        Buffer buffer = pair.first;
        UpdatePackage updatePackage = pair.second;

        // Rewinding makes the reader start at the first byte, whatever position writing left
        // behind.
        buffer.seek(0);

        try {
            ChecksumUtils.verify(
                    new BufferReader(buffer),
                    updatePackage.getFullPackage().getMd5());
            // The flush runs only after the check passes and sits inside the same try, so a flush
            // error is also reported as PatchException.
            buffer.flush();
        } catch (Throwable e) {

            throw new PatchException(
                    StringDecoder.decode("")
                            + updatePackage.getChannel()
                            + StringDecoder.decode("") + updatePackage.getFullPackage().getId() + StringDecoder.decode("") + e.getMessage(), e);
        }

        // Only the file and the package move on; this step does not close the buffer.
        return chain.proceed(new Pair(buffer.getFile(), updatePackage));
    }
}
