/*
 * Public face of a bridge. The constructor turns a validated BridgeBuilder into a concrete
 * BaseJsBridge: a new WebViewBridge when a WebView is set, otherwise the builder's own bridge.
 * Either one is initialized with an optional shared HostPolicyStore. Callers register handlers or
 * handler factories by method name on that bridge's dispatcher and push events to the page with
 * send. Each of these entry points first checks the destroyed flag.
 */
package com.bytedance.sdk.openadsdk.jsbridge.base;

import android.support.annotation.AnyThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.webkit.WebView;

import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class JsBridge {

    @NonNull
    private final BaseJsBridge bridge;
    @Nullable
    private final WebView webView;
    @NonNull
    private final BridgeBuilder builder;
    private final List<Interceptor> interceptors = new ArrayList<>();

    private Registry registry;
    private volatile boolean destroyed = false;
    /**
     * Static and shared by all bridges. While it is null, bridges are built without a policy
     * store.
     */
    static PolicyStoreManager policyStores;

    JsBridge(BridgeBuilder builder) {
        this.builder = builder;
        HostPolicyStore policyStore = null;
        // A store is fetched only when caching is on and a manager exists. getStore throws
        // IllegalArgumentException for a host it does not accept, and that exception escapes this
        // constructor.
        if (builder.cacheEnabled) {
            if (policyStores != null) {
                policyStore = policyStores.getStore(builder.host);
            }
        }
        if (builder.webView != null) {
            WebViewBridge bridge = new WebViewBridge();
            bridge.init(builder, policyStore);
            this.bridge = bridge;
        } else {
            // Without a WebView, the builder's own bridge is used. validate ensures one is present
            // unless the JS interface is disabled.
            this.bridge = builder.bridge;
            this.bridge.init(builder, policyStore);
        }
        this.webView = builder.webView;
        // The builder's interceptor is added as it is, so the list holds null when none was set.
        interceptors.add(builder.interceptor);
        // Both flags are static, so constructing a bridge changes logging and script formatting
        // for every bridge in the process.
        BridgeLog.setEnabled(builder.debugEnabled);
        BridgeUtils.setVerbose(builder.verboseEnabled);
    }

    public static BridgeBuilder createBuilder(@NonNull WebView webView) {
        return new BridgeBuilder(webView);
    }

    @AnyThread
    public <P> void send(@NonNull String method, @Nullable P param) {
        checkNotDestroyed();
        // Serializing the generic parameter is left to the bridge's sendEvent.
        this.bridge.sendEvent(method, param);
    }

    public JsBridge register(String method, @NonNull JsHandler<?, ?> asyncHandlerNullable) {
        return register(method, null, asyncHandlerNullable);
    }

    @NonNull
    @UiThread
    public JsBridge register(@NonNull String method, @Nullable String group, @NonNull JsHandler<?, ?> asyncHandlerNullable) {
        checkNotDestroyed();
        this.bridge.dispatcher.registerMethod(method, asyncHandlerNullable);
        if (registry != null) {
            registry.add(method);
        }
        return this;
    }

    public JsBridge register(String method, @NonNull AsyncJsHandler.HandlerFactory HandlerFactory) {
        return register(method, null, HandlerFactory);
    }

    @NonNull
    @UiThread
    public JsBridge register(@NonNull String method, @Nullable String group, @NonNull AsyncJsHandler.HandlerFactory handlerFactory) {
        checkNotDestroyed();
        this.bridge.dispatcher.registerFactory(method, handlerFactory);
        if (registry != null) {
            registry.add(method);
        }
        return this;
    }

    private void checkNotDestroyed() {
        if (destroyed) {
            // rethrowIfEnabled throws only in debug mode. In release builds, calls made after
            // destruction continue and still reach the bridge.
            BridgeLog.rethrowIfEnabled(new IllegalStateException(StringDecoder.decode("")));
        }
    }
}
