/*
 * Fans a list input out over an executor. Each element is passed separately to the same downstream
 * chain, so the following routes run once per element with new instances. The step waits for all
 * of them, then returns the collected results or throws every collected error together. The
 * executor comes from the route's single argument or, when the route has no args, from
 * TaskExecutor.
 */
package com.bytedance.sdk.openadsdk.preload.chain;

import com.bytedance.sdk.openadsdk.executor.TaskExecutor;
import com.bytedance.sdk.openadsdk.preload.exception.MultiException;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

public class ParallelInvocation<T> extends Invocation {

    private Executor executor;

    @Override
    public Object invoke(TaskChain chain, Object args) throws Throwable {
        return invokeAll(chain, (List<T>) args);
    }


    // Runs every input through the chain on the executor and waits for all of them
    public final Object invokeAll(TaskChain<T> chain, List<T> args) throws Throwable {
        // The latch counts one per element. An empty list gives a count of zero, so await returns
        // at once and an empty result list is returned.
        final CountDownLatch latch = new CountDownLatch(args.size());
        // These lists must be thread-safe because tasks add to them concurrently. Results end up
        // in completion order, not input order, and failed elements add nothing to them.
        final List<Object> results = new CopyOnWriteArrayList<>();
        final List<Throwable> errors = new CopyOnWriteArrayList<>();
        for (final T arg : args) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Object result = chain.proceed(arg);
                        results.add(result);
                    } catch (InvocationChain.ChainException exception) {
                        // Downstream failures arrive wrapped by the chain, so the original cause
                        // is recorded.
                        Throwable cause = exception.getCause();
                        errors.add(cause);
                        notifyFailure(cause);
                    } catch (Throwable th) {
                        errors.add(th);
                        notifyFailure(th);
                    } finally {
                        // Counting down in finally keeps await from blocking forever when a task
                        // fails.
                        latch.countDown();
                    }
                }
            });
        }
        // Errors are thrown only after every element has finished, so one failure does not cut the
        // others short.
        latch.await();
        if (!errors.isEmpty()) {
            throw new MultiException(errors);
        }
        return results;
    }

    @Override
    protected void configure(Object... args) {
        super.configure(args);
        // A route built with setArgs() and no values has an empty array and fails the length
        // check. A route that never called setArgs arrives with null and gets the default
        // executor.
        if (args != null) {
            if (args.length != 1) {
                throw new IllegalArgumentException(StringDecoder.decode(""));
            }
            if (!(args[0] instanceof Executor)) {
                throw new IllegalArgumentException(StringDecoder.decode(""));
            }
            executor = (Executor) args[0];
        } else {
            executor = TaskExecutor.getExecutor();
        }
    }

}
