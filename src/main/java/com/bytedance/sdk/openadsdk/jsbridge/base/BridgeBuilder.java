/*
 * Collects a bridge's configuration in package-visible fields that JsBridge and the bridge
 * implementations read directly. Each setter returns the builder for chaining. build runs validate
 * first and only then passes this same object to a new JsBridge.
 */
package com.bytedance.sdk.openadsdk.jsbridge.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.WebView;

import com.hunting.matrix_callershow.StringDecoder;

import java.util.LinkedHashSet;
import java.util.Set;

public class BridgeBuilder {

    WebView webView;
    Context context;
    BaseJsBridge bridge;
    /**
     * The interface name starts from a decoded default. validate rejects an empty name only when a
     * WebView is set.
     */
    String interfaceName = StringDecoder.decode("");
    String host = StringDecoder.decode("");
    boolean disableJsInterface;

    JsonConverter dispatcher;
    Interceptor interceptor;

    boolean debugEnabled;
    boolean verboseEnabled;

    /**
     * Both host sets keep insertion order. UrlPolicyChecker copies the sets it is given, so later
     * edits here do not reach a checker that already exists.
     */
    final Set<String> allowedHosts = new LinkedHashSet<>();
    final Set<String> trustedHosts = new LinkedHashSet<>();
    BridgeSettings.UrlFilter urlFilter;
    BridgeObserver observer;
    boolean cacheEnabled;
    boolean skipChecks;

    BridgeBuilder() {}

    BridgeBuilder(@NonNull WebView webView) {
        this.webView = webView;
    }

    public BridgeBuilder setInterfaceName(@NonNull String interfaceName) {
        this.interfaceName = interfaceName;
        return this;
    }

    public BridgeBuilder setTarget(@NonNull BridgeTarget target) {
        // Wraps the target in a JsonConverter. validate requires this converter, so build throws
        // if setTarget was never called.
        this.dispatcher = JsonConverter.create(target);
        return this;
    }

    public BridgeBuilder setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
        return this;
    }

    public BridgeBuilder setVerboseEnabled(boolean verboseEnabled) {
        this.verboseEnabled = verboseEnabled;
        return this;
    }

    public BridgeBuilder disableChecks() {
        skipChecks = true;
        return this;
    }

    public JsBridge build() {
        validate();
        return new JsBridge(this);
    }

    private void validate() {
        // Because && binds tighter than ||, there are three failing cases: no WebView together
        // with an enabled JS interface and no prebuilt bridge; a WebView with an empty interface
        // name; or no dispatcher.
        if (webView == null && !disableJsInterface && bridge == null
                || (TextUtils.isEmpty(interfaceName) && webView != null)
                || dispatcher == null) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
    }
}
