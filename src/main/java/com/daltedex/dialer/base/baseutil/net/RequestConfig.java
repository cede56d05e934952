package com.daltedex.dialer.base.baseutil.net;

/**
 * How the shared {@link NetHandler} reaches the app's server.
 */
public class RequestConfig {
    public final boolean isDebugServer;
    public final boolean isAdDebugServer;
    public final String debugServer;
    public final int debugPort;
    public final boolean supportGzip;
    public final String webviewUserAgent;

    private RequestConfig(RequestConfigBuilder builder) {
        isDebugServer = builder.isDebugServer;
        isAdDebugServer = builder.isAdDebugServer;
        debugServer = builder.debugServer;
        debugPort = builder.debugPort;
        supportGzip = builder.supportGzip;
        webviewUserAgent = builder.webviewUserAgent;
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

        public RequestConfig build() {
            return new RequestConfig(this);
        }
    }
}
