/*
 * Base for steps that hold a map from key to route list. RegistryBuilder collects named RouteLists
 * and builds a Route whose single argument is that map. configure unpacks the map when the router
 * step is initialised, and subclasses then pick which list to run as a nested chain.
 */
package com.bytedance.sdk.openadsdk.preload.chain;

import com.bytedance.sdk.openadsdk.preload.chain.listener.ProcessorFactory;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class RouteTable<IN, OUT> extends Invocation<IN, OUT> {

    private Map<String, RouteList> routes;

    RouteTable() {

    }

    Map<String, RouteList> getRoutes() {
        return routes;
    }

    /**
     * True when the list's last route targets exactly Terminal; an empty list never counts.
     */
    boolean hasTerminal(List<Route> route) {
        if (route.isEmpty()) {
            return false;
        }
        return route.get(route.size() - 1).target == Terminal.class;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final void configure(Object... args) {
        super.configure(args);
        // Exactly one non-null argument is required, which is the shape RegistryBuilder.build
        // produces.
        if (args == null || args.length != 1 || args[0] == null) {
            throw new IllegalStateException(StringDecoder.decode(""));
        }
        try {
            // Only the Map type is checked at run time, and a non-map becomes an
            // IllegalArgumentException. Key and value types are not checked here.
            this.routes = (Map<String, RouteList>) args[0];
        } catch (ClassCastException exception) {
            throw new IllegalArgumentException(exception);
        }
    }

    public static final class RegistryBuilder {

        private Map<String, RouteList> routes;

        private ProcessorFactory callback;

        public RegistryBuilder() {
            routes = new HashMap<>();
        }

        /**
         * Each key may be registered once, and a repeat throws. The caller fills the returned list
         * afterwards.
         */
        public RouteList route(String key) {
            if (routes.containsKey(key)) {
                throw new IllegalArgumentException(StringDecoder.decode(""));
            }
            RouteList value = new RouteList();
            routes.put(key, value);
            return value;
        }

        /**
         * The map itself, not a copy, becomes the route's argument, so lists added to this builder
         * after build are still seen by the built route.
         */
        public Route build(Class<? extends RouteTable> routeTable) {
            return Route.RouteBuilder.create()
                    .setTarget(routeTable)
                    .setArgs(routes)
                    .setCallback(callback)
                    .build();
        }

    }

    public static final class RouteList {

        /**
         * Package-visible so routers read the routes directly. add and addAll append in order and
         * return this for chaining.
         */
        List<Route> routes;

        public RouteList() {
            routes = new ArrayList<>();
        }

        public RouteList add(Route route) {
            routes.add(route);
            return this;
        }

        public RouteList addAll(List<Route> routes) {
            this.routes.addAll(routes);
            return this;
        }

    }

}
