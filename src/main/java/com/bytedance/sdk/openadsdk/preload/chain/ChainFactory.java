/*
 * Builds the entry chain for a list of routes. The list is copied into an unmodifiable snapshot,
 * so later edits to the caller's list never reach a running chain, and execution starts at index
 * 0.
 */
package com.bytedance.sdk.openadsdk.preload.chain;

import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChainFactory {

    /**
     * The self invocation becomes the chain's current node and so the parent of the first route's
     * invocation. A null instantiator falls back to the default one, while a null route list is
     * rejected.
     */
    static <IN> TaskChain<IN> create(List<Route> routes,
                                     Instantiator instantiator,
                                     Invocation self) {
        if (routes == null) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        if (instantiator == null) {
            instantiator = new Instantiator.DefaultInstantiator();
        }
        return new InvocationChain(
                Collections.unmodifiableList(new ArrayList<>(routes)), 0,
                instantiator, self);
    }

    /**
     * Public entry with no parent, so the first invocation draws a fresh sequence number.
     */
    public static <IN> TaskChain<IN> create(List<Route> routes, Instantiator instantiator) {
        return create(routes, instantiator, null);
    }

}
