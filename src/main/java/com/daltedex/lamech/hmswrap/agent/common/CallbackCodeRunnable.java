/*
 * Fixes a handler and a code together, so a result can be handed to an executor or thread and
 * delivered later.
 */
package com.daltedex.lamech.hmswrap.agent.common;

/** Delivers a result code to its handler, on the thread that runs it. */
public class CallbackCodeRunnable implements Runnable {
    private final ICallbackCode mHandler;
    private final int mResult;

    public CallbackCodeRunnable(ICallbackCode handler, int result) {
        mHandler = handler;
        mResult = result;
    }

    @Override
    public void run() {
        mHandler.onResult(mResult);
    }
}
