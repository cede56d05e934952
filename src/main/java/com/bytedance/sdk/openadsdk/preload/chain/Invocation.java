/*
 * Base type for one step of a chain. InvocationChain creates each step and calls init once with
 * the step's downstream chain, parent, input, listener and route args. It then drives notifyStart,
 * invoke and the end, error or cancel callbacks. The chain itself records the output and fires
 * notifySuccess when the step calls proceed. The parent link lets a chain look back at earlier
 * steps' input and output, and nested steps inherit their parent's sequence number, so one run can
 * be told apart from another.
 */
package com.bytedance.sdk.openadsdk.preload.chain;

import com.bytedance.sdk.openadsdk.preload.chain.listener.ProcessorFactory;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.concurrent.atomic.AtomicLong;

public abstract class Invocation<IN, OUT> {

    private static AtomicLong nextSequence = new AtomicLong();

    private ProcessorFactory listener;
    private TaskChain handle;

    Invocation parent;
    IN input;
    OUT output;

    private long sequence;

    /**
     * Hook for the route's args. It is called last in init, after every field and the sequence are
     * set, and receives null when the route never set any args.
     */
    protected void configure(Object... args) {

    }

    /**
     * Order matters here: configure runs after linkSequence, so subclasses can already read
     * getSequence and the parent inside configure.
     */
    @SuppressWarnings("unchecked")
    final void init(TaskChain<?> handle, Invocation parent, IN input,
                    ProcessorFactory listener, Object[] args) {
        this.handle = new ChainAdapter<>((TaskChain<IN>) handle);
        this.parent = parent;
        this.input = input;
        this.listener = listener;
        linkSequence();
        configure(args);
    }

    // Nested invocations share the sequence number of their parent
    private void linkSequence() {
        if (parent != null) {
            sequence = parent.sequence;
        } else {
            // Top-level runs take the next value of a counter shared by every Invocation, for
            // example 0 for the first run and 1 for the next. Once the counter passes
            // Long.MAX_VALUE it wraps negative and this throws.
            sequence = nextSequence.getAndIncrement();
            if (sequence < 0) {
                throw new RuntimeException(StringDecoder.decode(""));
            }
        }
    }

    public long getSequence() {
        return sequence;
    }

    /**
     * Each notify method passes the wrapped chain handle and this step to the route's listener,
     * and does nothing when the route had no listener.
     */
    final void notifyStart() {
        if (listener == null) {
            return;
        }
        listener.onStart(handle, this);
    }

    final void notifyEnd() {
        if (listener == null) {
            return;
        }
        listener.onEnd(handle, this);
    }

    final void notifySuccess() {
        if (listener == null) {
            return;
        }
        listener.onSuccess(handle, this);
    }

    final void notifyError(Throwable error) {
        if (listener == null) {
            return;
        }
        listener.onError(handle, this, error);
    }

    final void notifyCancel(Throwable cancellation) {
        if (listener == null) {
            return;
        }
        listener.onCancel(handle, this, cancellation);
    }

    /**
     * Unlike the other notifiers this one is protected, so subclasses such as ParallelInvocation
     * can report a failure without the step itself failing.
     */
    protected final void notifyFailure(Throwable cause) {
        if (listener == null) {
            return;
        }
        listener.onFailure(handle, this, cause);
    }

    /**
     * Implementations continue the run by calling chain.proceed with their output. Whatever invoke
     * returns becomes the result of the previous step's proceed call.
     */
    public abstract Object invoke(TaskChain<OUT> chain, IN args) throws Throwable;

}
