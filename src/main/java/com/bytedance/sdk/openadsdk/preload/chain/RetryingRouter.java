/*
 * Works like a keyed router, but on failure asks recoverKey for another key and runs that key's
 * route list. This repeats until a list succeeds or a key has no entry, which ends in an
 * IllegalArgumentException.
 */
package com.bytedance.sdk.openadsdk.preload.chain;

import com.hunting.matrix_callershow.StringDecoder;

import java.util.List;

public abstract class RetryingRouter<IN, OUT> extends RouteTable<IN, OUT> {

    private String key;

    @Override
    public final Object invoke(TaskChain<OUT> chain, IN args) throws Throwable {
        // The current key is kept in a field so each recovery gets the key that just failed. For
        // example, selectKey returns "a", a's list throws, recoverKey(..., error, "a") returns
        // "b", and b's list runs next.
        this.key = selectKey(new ChainAdapter<>(chain), args);
        RouteTable.RouteList route = getRoutes().get(this.key);
        while (route != null) {
            List<Route> routes = route.routes;
            // The try also covers the outer chain's proceed after a Terminal list. Failures
            // downstream of this router therefore trigger recovery too, and those downstream steps
            // may then run again under the new key.
            try {
                TaskChain<IN> chain1 = ChainFactory.create(routes,
                        ((InvocationChain) chain).instantiator, this);
                Object proceed = chain1.proceed(args);
                if (!hasTerminal(routes)) {
                    return proceed;
                }
                return chain.proceed((OUT) proceed);
            } catch (InvocationChain.ChainException cause) {
                // Unwrapping hands recoverKey the original error instead of the chain's wrapper.
                Throwable error = cause.getCause();
                this.key = recoverKey(new ChainAdapter<>(chain), args, error, this.key);
                route = getRoutes().get(this.key);
            } catch (Throwable cause) {
                this.key = recoverKey(new ChainAdapter<>(chain), args, cause, this.key);
                route = getRoutes().get(this.key);
            }
        }
        throw new IllegalArgumentException(StringDecoder.decode("")
                + key);
    }

    protected abstract String selectKey(TaskChain<OUT> chain, IN args);

    protected abstract String recoverKey(TaskChain<OUT> chain, IN args, Throwable cause, String key);

}
