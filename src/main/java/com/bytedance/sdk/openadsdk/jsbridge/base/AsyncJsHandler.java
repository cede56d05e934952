/*
 * Base for bridge handlers that answer asynchronously and exactly once. The dispatcher calls start
 * with the parameter, the call context and a result callback, and start runs execute. The subclass
 * later calls onSuccess, onError or finishWithoutResult. The first of these forwards to the
 * callback and resets the handler. Any later call is rejected by isActive, which hands an
 * IllegalStateException to BridgeLog.rethrowIfEnabled instead of sending a second reply.
 */
package com.bytedance.sdk.openadsdk.jsbridge.base;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hunting.matrix_callershow.StringDecoder;

/**
 * The method handler for each function call.
 */
public abstract class AsyncJsHandler<P, R> extends JsHandlerBase<P, R> {

    private ResultCallback bridge;
    private boolean active = true;
    private CallContext context;

    /**
     * May return before answering. The reply is sent whenever one of the completion methods is
     * called.
     */
    protected abstract void execute(@NonNull P param, @NonNull CallContext callContext) throws Exception;

    protected final void onSuccess(@Nullable R result) {
        if (isActive()) {
            bridge.onResult(result);
            reset();
        }
    }

    protected final void onError(Throwable error) {
        if (isActive()) {
            bridge.onError(error);
            reset();
        }
    }

    protected final void finishWithoutResult() {
        // Ends the call through the error path with a null error, so the page gets an error reply
        // with no cause.
        onError(null);
    }

    /**
     * Marks the handler spent and drops the context. Overrides must call super, or the one-reply
     * guard stops working.
     */
    @CallSuper
    protected void reset() {
        this.active = false;
        this.context = null;
    }

    /**
     * The bridge and context must be stored before execute runs, because a subclass may complete
     * synchronously inside execute.
     */
    void start(@NonNull P param, @NonNull CallContext context, @NonNull ResultCallback bridge)
            throws Exception {
        this.context = context;
        this.bridge = bridge;
        execute(param, context);
    }

    private boolean isActive() {
        if (!active) {
            BridgeLog.rethrowIfEnabled(new IllegalStateException(StringDecoder.decode("") + getName()
                    + StringDecoder.decode("") + hashCode()));
            return false;
        }
        return true;
    }

    public interface HandlerFactory {
        AsyncJsHandler create();
    }

    interface ResultCallback {
        void onResult(@Nullable Object result);

        void onError(@Nullable Throwable error);
    }
}
