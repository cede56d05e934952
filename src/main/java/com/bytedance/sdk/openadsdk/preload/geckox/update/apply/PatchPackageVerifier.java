/*
 * Checks the downloaded patch against the MD5 in the package's patch metadata before the chain
 * continues with the same input. Any read error or mismatch stops the chain with a PatchException
 * that carries the channel, the patch id and the underlying message.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.update.apply;

import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.chain.Invocation;
import com.bytedance.sdk.openadsdk.preload.chain.TaskChain;
import com.bytedance.sdk.openadsdk.preload.geckox.exception.PatchException;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.Buffer2;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.stream.BufferReader;
import com.bytedance.sdk.openadsdk.preload.geckox.logger.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.ChecksumUtils;
import com.hunting.matrix_callershow.StringDecoder;

public class PatchPackageVerifier extends Invocation<Pair<Buffer2, UpdatePackage>, Buffer2, Pair<Buffer2,
        UpdatePackage>> {

    @Override
    public Object invoke(TaskChain<Pair<Buffer2, UpdatePackage>> chain, Pair<Buffer2, UpdatePackage> input)
            throws Throwable {
        return verify(chain, input);
    }

    public Object verify(TaskChain<Pair<Buffer2, UpdatePackage>> chain, Pair<Buffer2, UpdatePackage> input)
            throws Throwable {
        GeckoLogger.log(StringDecoder.decode(""), StringDecoder.decode(""), input.second.getChannel());
        Buffer2 buffer = input.first;
        // The buffer is rewound to its start, because earlier steps may have moved its position
        // and the checksum has to cover the whole patch.
        buffer.seek(0);
        UpdatePackage updatePackage = input.second;
        try {
            // Any Throwable raised while reading or comparing is caught below and wrapped, not
            // only a checksum mismatch.
            ChecksumUtils.checkMd5(new BufferReader(buffer), updatePackage.getPatch().getMd5());
        } catch (Throwable e) {
            // The buffer is not released here. Its cleanup is left to the step that created it,
            // such as the finally block in PatchDownloader.
            throw new PatchException(StringDecoder.decode("") + updatePackage.getChannel() + StringDecoder.decode("")
                    + updatePackage.getPatch().getId() + StringDecoder.decode("") + e.getMessage(), e);
        }
        // On a match, the input pair is passed on unchanged.
        return chain.proceed(input);
    }
}
