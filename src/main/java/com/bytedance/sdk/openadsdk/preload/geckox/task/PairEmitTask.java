/*
 * Logs the incoming pair and passes it unchanged to chain.proceed, returning whatever that call
 * returns.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.task;

import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.chain.Invocation;
import com.bytedance.sdk.openadsdk.preload.chain.TaskChain;
import com.bytedance.sdk.openadsdk.preload.geckox.logger.GeckoLogger;
import com.hunting.matrix_callershow.StringDecoder;

public class PairEmitTask extends Invocation {

    @Override
    public Object invoke(TaskChain taskChain, Object request)
            throws Throwable {
        // The cast checks only that the request is a Pair; its element types are not checked at
        // runtime.
        return emitPair(taskChain, (Pair<String, Long>) request);
    }

    public Object emitPair(
            TaskChain<Pair<String, Long>> chain,
            Pair<String, Long> pair) throws Throwable {

        GeckoLogger.log(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                pair);

        return chain.proceed(pair);
    }
}
