/*
 * An enum singleton over one worker thread, so submitted tasks run one at a time in submission
 * order.
 */
package com.daltedex.lamech.hmswrap.agent.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the agents' calls off the main thread. */
public enum ThreadUtil {
    INST;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public void excute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
