/*
 * Walks a route list one step at a time. Each chain object knows the index of the next route and
 * the invocation that owns it. For routes [A, B], proceed(x) on the index-0 chain creates A and
 * calls A.invoke(chain1, x). When A calls chain1.proceed(y), y is stored as A's output and B is
 * created with parent A. B's call to proceed(z) finds index 2 past the end and returns z, which
 * unwinds back as the result of every call.
 */
package com.bytedance.sdk.openadsdk.preload.chain;

import com.bytedance.sdk.openadsdk.preload.chain.listener.ProcessorFactory;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.List;

final class InvocationChain implements TaskChain {

    private List<Route> nodes;

    protected Instantiator instantiator;
    private Invocation current;

    private int index;

    InvocationChain(List<Route> nodes, int index, Instantiator instantiator, Invocation current) {
        this.nodes = nodes;
        this.index = index;
        this.instantiator = instantiator;
        this.current = current;
    }

    @Override
    public Object proceed(Object args) throws Exception {
        if (current != null) {
            current.output = args;
            current.notifySuccess();
        }

        // Past the last route the value passes straight through as the final result.
        if (index >= nodes.size()) {
            return args;
        }

        Route next = nodes.get(index);
        Class<?> target = next.getTarget();
        Invocation invocation = (Invocation) instantiator.newInstance(target);
        // The instantiator may return null for a target it cannot build.
        if (invocation == null) {
            throw new IllegalArgumentException(StringDecoder.decode("") + args
                    + StringDecoder.decode("") + target);
        }
        ProcessorFactory processorFactory = next.getCallback();
        // The new chain points one route further on and is owned by the new invocation, so that
        // invocation's proceed calls reach the following route.
        TaskChain<?> chain = new InvocationChain(nodes, index + 1, instantiator, invocation);
        invocation.init(chain, current, args, processorFactory, next.getArgs());
        invocation.notifyStart();
        Object result;
        // A step that throws has onError fired and its error wrapped in ChainException. Each
        // enclosing step that lets that exception through gets onCancel with the original cause,
        // so only the failing step sees onError. onEnd fires only on a normal return, after
        // everything downstream has finished.
        try {
            result = invocation.invoke(chain, args);
        } catch (ChainException n) {
            invocation.notifyCancel(n.getCause());
            throw n;
        } catch (Throwable throwable) {
            invocation.notifyError(throwable);
            throw new ChainException(throwable);
        }
        invocation.notifyEnd();
        return result;
    }

    static final class ChainException extends Exception {

        ChainException(Throwable cause) {
            super(cause);
        }

    }

    @Override
    public Object getInput(Class<?> invocation) {
        Invocation node = findNode(invocation);
        if (node == null) {
            throw new IllegalArgumentException(StringDecoder.decode("") + invocation);
        }
        return node.input;
    }

    @Override
    public Object getOutput(Class<?> invocation) {
        Invocation node = findNode(invocation);
        if (node == null) {
            throw new IllegalArgumentException(StringDecoder.decode("") + invocation);
        }
        return node.output;
    }

    /**
     * Matches the exact runtime class, so a subclass of target is not found. The walk includes the
     * owner itself and, through nested routers, the enclosing router and its parents.
     */
    private Invocation findNode(Class<?> target) {
        Invocation node = current;
        while (node != null) {
            if (node.getClass() == target) {
                break;
            }
            node = node.parent;
        }
        return node;
    }

}
