/*
 * Runs one of several named route lists, chosen per input. selectRoute picks a key, and the list
 * under that key runs as a nested chain whose parent is this router. Its result is then either
 * returned or fed into the outer chain.
 */
package com.bytedance.sdk.openadsdk.preload.chain;

import com.hunting.matrix_callershow.StringDecoder;

import java.util.List;

public abstract class KeyedRouter<IN, OUT> extends RouteTable<IN, OUT> {

    @Override
    public final Object invoke(TaskChain<OUT> chain, IN args)
            throws Throwable {
        String key = selectRoute(new ChainAdapter<>(chain), args);
        RouteTable.RouteList route = getRoutes().get(key);
        // An unknown key fails the step.
        if (route == null) {
            throw new IllegalArgumentException(StringDecoder.decode("")
                    + key);
        }
        List<Route> routes = route.routes;
        // Passing this router as the nested chain's owner means the first proceed stores args as
        // the router's output and fires its success callback before the first nested step runs.
        TaskChain<IN> chain1 = ChainFactory.create(routes,
                ((InvocationChain) chain).instantiator, this);
        Object proceed = chain1.proceed(args);
        // Only a list ending in Terminal hands its result on to the outer chain. Otherwise the
        // outer routes after this router are not run and the nested result is returned.
        if (!hasTerminal(routes)) {
            return proceed;
        }
        return chain.proceed((OUT) proceed);
    }

    protected abstract String selectRoute(TaskChain<OUT> chain, IN args);
}
