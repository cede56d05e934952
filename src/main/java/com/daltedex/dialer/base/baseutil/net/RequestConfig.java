/*
 * Immutable snapshot of the server settings, filled through RequestConfigBuilder. The builder's
 * setters chain in any order, and fields left unset stay false, null or 0. NetHandler turns the
 * config into its base url through serverAddress; serverHost makes the same choice without the
 * port.
 */
package com.daltedex.dialer.base.baseutil.net;

/**
 * How the shared {@link NetHandler} reaches the app's server.
 */
public class RequestConfig {
    /** The app's server when the debug server is off. */
    public static final String PRODUCTION_HOST = "ws2.service.example";
    public final boolean isDebugServer;
    public final boolean isAdDebugServer;
    public final String debugServer;
    public final int debugPort;
    public final boolean supportGzip;
    public final String webviewUserAgent;

    /**
     * Only the builder can create one, and its values are copied, so later builder calls don't
     * change a config already built.
     */
    private RequestConfig(RequestConfigBuilder builder) {
        isDebugServer = builder.isDebugServer;
        isAdDebugServer = builder.isAdDebugServer;
        debugServer = builder.debugServer;
        debugPort = builder.debugPort;
        supportGzip = builder.supportGzip;
        webviewUserAgent = builder.webviewUserAgent;
    }

    /** The host of the app's server: the debug server when it is on, else the production host. */
    public String serverHost() {
        // Unlike serverAddress, this returns null when the debug server is on and no debug server
        // name was set.
        return isDebugServer ? debugServer : PRODUCTION_HOST;
    }

    /** The app's server as "host", or "host:port" when the debug server is on. */
    public String serverAddress() {
        // Example: debug on with "devhost" and 8080 gives "devhost:8080"; debug on with neither
        // set gives "null:0".
        return isDebugServer ? debugServer + ":" + debugPort : PRODUCTION_HOST;
    }

    public static class RequestConfigBuilder {
        private boolean isDebugServer;
        private boolean isAdDebugServer;
        private String debugServer;
        private int debugPort;
        private boolean supportGzip;
        private String webviewUserAgent;

        public RequestConfigBuilder isDebugServer(boolean isDebugServer) {
            this.isDebugServer = isDebugServer;
            return this;
        }

        public RequestConfigBuilder isAdDebugServer(boolean isAdDebugServer) {
            this.isAdDebugServer = isAdDebugServer;
            return this;
        }

        public RequestConfigBuilder debugServer(String debugServer) {
            this.debugServer = debugServer;
            return this;
        }

        public RequestConfigBuilder debugPort(int debugPort) {
            this.debugPort = debugPort;
            return this;
        }

        public RequestConfigBuilder supportGzip(boolean supportGzip) {
            this.supportGzip = supportGzip;
            return this;
        }

        public RequestConfigBuilder webviewUserAgent(String webviewUserAgent) {
            this.webviewUserAgent = webviewUserAgent;
            return this;
        }

        /**
         * Each call makes a new config from the builder's current values, so one builder can
         * produce several configs.
         */
        public RequestConfig build() {
            return new RequestConfig(this);
        }
    }
}
