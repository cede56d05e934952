/*
 * Starts AsyncTasks on the executor taken from ConfigHolder, always issuing the start call from
 * the main thread.
 */
package com.daltedex.ads.naga.internal;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hunting.matrix_callershow.StringDecoder;

import java.util.concurrent.Executor;

public class AsyncTaskUtil {

    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static Executor executor = ConfigHolder.executor;

    /**
     * The task is checked for non-null first. A call from a background thread is posted to the
     * main handler, so that task starts only after the main looper reaches the post, not right
     * away.
     */
    public static <P> void executeAsync(@NonNull final AsyncTask<P, ?, ?> task, @Nullable final P... params) {
        NagaUtils.checkArgument(task, StringDecoder.decode(""));
        if (Looper.getMainLooper() == Looper.myLooper()) {
            task.executeOnExecutor(executor, params);
        } else {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    task.executeOnExecutor(executor, params);
                }

            });
        }
    }

}
