/*
 * Checks the downloaded patch buffer against the patch's MD5 and, on success, forwards the very
 * same pair unchanged. Any failure from the check, including a read error, is rethrown as a
 * PatchException carrying the channel, the patch id and the cause's message.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.update.pipeline;

import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.chain.Invocation;
import com.bytedance.sdk.openadsdk.preload.chain.TaskChain;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.Buffer2;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.stream.BufferReader;
import com.bytedance.sdk.openadsdk.preload.geckox.exception.PatchException;
import com.bytedance.sdk.openadsdk.preload.geckox.logger.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.ChecksumUtils;
import com.hunting.matrix_callershow.StringDecoder;

public class PatchVerifyTask extends Invocation<Pair<Buffer2, UpdatePackage>, Pair<Buffer2, UpdatePackage>> {
    @Override
    public Object invoke(TaskChain<Pair<Buffer2, UpdatePackage>> chain, Pair<Buffer2, UpdatePackage> object)
            throws Throwable {
        return verifyPatchPackage(chain, object);
    }

    public Object verifyPatchPackage(TaskChain<Pair<Buffer2, UpdatePackage>> chain, Pair<Buffer2, UpdatePackage> object)
            throws Throwable {
        GeckoLogger.log(StringDecoder.decode(""), StringDecoder.decode(""), object.second.getChannel());

        Buffer2 buffer2 = object.first;
        // Rewinds to offset 0, since the position may sit at the end after the download wrote into
        // the buffer, and the checksum must cover every byte.
        buffer2.seek(0);
        UpdatePackage updatePackage = object.second;

        try {
            ChecksumUtils.check(new BufferReader(buffer2), updatePackage.getPatch().getMd5());
        } catch (Throwable throwable) {
            throw new PatchException(StringDecoder.decode("")
                    + updatePackage.getChannel()
                    + StringDecoder.decode("")
                    + updatePackage.getPatch().getId()
                    + StringDecoder.decode("")
                    + throwable.getMessage()
                    , throwable);
        }

        // The buffer is not closed here; the download step closes it once this call returns.
        return chain.proceed(object);
    }
}
