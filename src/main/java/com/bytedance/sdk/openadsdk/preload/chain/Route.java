/*
 * Immutable description of one chain step: the Invocation class to instantiate, an optional
 * listener, and the args passed to that step's configure. Routes are made only through
 * RouteBuilder, and a target must be set.
 */
package com.bytedance.sdk.openadsdk.preload.chain;

import com.bytedance.sdk.openadsdk.preload.chain.listener.ProcessorFactory;
import com.hunting.matrix_callershow.StringDecoder;

public final class Route {

    Class<? extends Invocation> target;
    private ProcessorFactory callback;
    /**
     * Stays null when setArgs is never called, and the step's configure then receives null.
     */
    private Object[] args;

    private Route(RouteBuilder builder) {
        this.target = builder.target;
        this.callback = builder.callback;
        this.args = builder.args;
        // Catches a builder whose setTarget was never called.
        if (target == null) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
    }

    Class<? extends Invocation> getTarget() {
        return target;
    }

    ProcessorFactory getCallback() {
        return callback;
    }

    Object[] getArgs() {
        return args;
    }

    public static final class RouteBuilder {
        private Class<? extends Invocation> target;
        private ProcessorFactory callback;
        private Object[] args;

        private RouteBuilder() {

        }

        /**
         * Each call gives a fresh builder with no target, callback or args.
         */
        public static RouteBuilder create() {
            return new RouteBuilder();
        }

        public RouteBuilder setTarget(Class<? extends Invocation> target) {
            if (target == null) {
                throw new IllegalArgumentException(StringDecoder.decode(""));
            }
            this.target = target;
            return this;
        }

        /**
         * A null callback is allowed and means the step fires no listener events.
         */
        public RouteBuilder setCallback(ProcessorFactory callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Rejects a null array but accepts setArgs() with no values, which yields an empty array.
         * The array is stored as given.
         */
        public RouteBuilder setArgs(Object... args) {
            if (args == null) {
                throw new IllegalArgumentException(StringDecoder.decode(""));
            }
            this.args = args;
            return this;
        }

        public Route build() {
            return new Route(this);
        }
    }

}
