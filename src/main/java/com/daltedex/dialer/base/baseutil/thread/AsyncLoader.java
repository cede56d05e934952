/*
 * Wraps the loader in a FutureTask that the constructor starts at once on the IO pool; when the
 * task is done, onLoaded is posted to the main thread.
 */
package com.daltedex.dialer.base.baseutil.thread;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Loads a value in the background as soon as it is made, then runs the loaded callback on the main
 * thread; {@link #get} waits for the value.
 */
public class AsyncLoader<T> {
    private final FutureTask<T> mTask;

    public AsyncLoader(Callable<T> loader, final Runnable onLoaded) {
        mTask = new FutureTask<T>(loader) {
            @Override
            protected void done() {
                // done also runs after a failure or a cancel, so onLoaded fires even when get
                // would throw.
                UiThreadExecutor.execute(onLoaded);
            }
        };
        BackgroundExecutor.execute(mTask, BackgroundExecutor.ThreadType.IO);
    }

    public T get() {
        try {
            return mTask.get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
