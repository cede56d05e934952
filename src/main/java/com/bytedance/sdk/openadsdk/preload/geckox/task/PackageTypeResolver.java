/*
 * Routes each update package to a processing flow by its package type. selectRoute returns one
 * route key for type 0 and another for type 1, and throws a RuntimeException naming the type for
 * anything else, so only those two types get past this router.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.task;

import com.bytedance.sdk.openadsdk.preload.chain.KeyedRouter;
import com.bytedance.sdk.openadsdk.preload.chain.TaskChain;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.hunting.matrix_callershow.StringDecoder;

/**
 * 路由选择策略, 根据类型进入不同路由表不同的处理流程体系中处理
 */

public class PackageTypeResolver extends KeyedRouter<UpdatePackage, UpdatePackage> {


    @Override
    protected String selectRoute(TaskChain<UpdatePackage> chain, UpdatePackage in) {
        int type = in.getPackageType();
        switch (type) {
            case 0:
                return StringDecoder.decode("");
            case 1:
                return StringDecoder.decode("");
            default:
                throw new RuntimeException(StringDecoder.decode("") + type);
        }
    }

}
