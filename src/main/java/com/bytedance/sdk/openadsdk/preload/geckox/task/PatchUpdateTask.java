/*
 * Picks the route for an update package from its patch, and supplies a replacement route when the
 * chosen one fails. selectKey chooses among three keys, logging the package channel each time: one
 * for no patch, one for a patch with a non-empty URL list, and one for a patch whose URL list is
 * null or empty. recoverKey lets the router go on only after a failure under one particular key.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.task;

import com.bytedance.sdk.openadsdk.preload.chain.RetryingRouter;
import com.bytedance.sdk.openadsdk.preload.chain.TaskChain;
import com.bytedance.sdk.openadsdk.preload.geckox.logger.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.List;

/**
 * 增量更新任务
 */

public class PatchUpdateTask extends RetryingRouter<UpdatePackage, UpdatePackage> {

    @Override
    protected String selectKey(TaskChain<UpdatePackage> chain, UpdatePackage in) {
        UpdatePackage.Package patch = in.getPatch();
        if (patch == null) {
            GeckoLogger.debug(StringDecoder.decode(""),
                    StringDecoder.decode(""), in.getChannel());
            return StringDecoder.decode("");
        } else {
            List<String> list = patch.getUrlList();
            if (list != null && !list.isEmpty()) {
                GeckoLogger.debug(StringDecoder.decode(""),
                        StringDecoder.decode(""), in.getChannel());
                return StringDecoder.decode("");
            } else {
                GeckoLogger.debug(StringDecoder.decode(""),
                        StringDecoder.decode(""), in.getChannel());
                return StringDecoder.decode("");
            }
        }
    }

    @Override
    protected String recoverKey(TaskChain<UpdatePackage> chain, UpdatePackage in, Throwable error,
                                String key) {
        // A failure under any other key is not recovered: it is rethrown as a RuntimeException
        // that keeps the original error as its cause. For the one matching key, the failure is
        // logged and a replacement key is returned.
        if (!StringDecoder.decode("").equals(key)) {
            throw new RuntimeException(StringDecoder.decode("") + error.getMessage(), error);
        }
        GeckoLogger.debug(StringDecoder.decode(""),
                StringDecoder.decode(""), in.getChannel());
        return StringDecoder.decode("");
    }

}
