/*
 * Sends connections for one host and port directly, with no proxy. Every other URI goes to the
 * selector that was the default when this one was created.
 */
package com.bytedance.sdk.openadsdk.proxy;

import com.hunting.matrix_callershow.StringDecoder;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

/**
 * 指定的 host 和端口直连，其余交给原来的默认选择器
 */
class HostProxySelector extends ProxySelector {
    private static final List<Proxy> noProxyList = Collections.singletonList(Proxy.NO_PROXY);

    /**
     * Captured in the field initializer, before install calls setDefault, so it holds the previous
     * default selector.
     */
    private final ProxySelector defaultSelector = ProxySelector.getDefault();
    private final String host;
    private final int port;

    // 记一个原始的 host
    private HostProxySelector(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public List<Proxy> select(URI uri) {
        if (uri == null) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        // The host match ignores case, and a URI without a host never matches. getPort is -1 when
        // the URI has no explicit port, so such URIs match only a port of -1.
        if (host.equalsIgnoreCase(uri.getHost()) && port == uri.getPort()) {
            return noProxyList;
        } else {
            return defaultSelector.select(uri);
        }
    }

    @Override
    public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
        defaultSelector.connectFailed(uri, sa, ioe);
    }

    // 设为默认的 ProxySelector
    static void install(String host, int port) {
        ProxySelector.setDefault(new HostProxySelector(host, port));
    }
}
