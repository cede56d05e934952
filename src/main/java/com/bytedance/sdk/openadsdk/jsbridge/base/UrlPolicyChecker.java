/*
 * Decides which Policy applies to a JS handler on a given page URL. It combines a host pass over
 * the trusted and allowed sets, an optional UrlFilter, and a HostPolicyStore rule lookup. In
 * resolve with the downgrade flag, the host pass and filter run first, and any non-null answer
 * from matchPolicy then overrides what they chose. The resolving methods synchronize on the
 * instance.
 */
package com.bytedance.sdk.openadsdk.jsbridge.base;

import android.net.Uri;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hunting.matrix_callershow.StringDecoder;

import java.util.LinkedHashSet;
import java.util.Set;

class UrlPolicyChecker {

    private final HostPolicyStore policyStore;
    private final Set<String> allowedHosts;
    private final Set<String> trustedHosts;
    /**
     * Read once when the checker is created, so a manager assigned to JsBridge.policyStores later
     * is never seen here.
     */
    private final PolicyStoreManager policyStores = JsBridge.policyStores;
    private BridgeSettings.UrlFilter urlFilter;

    UrlPolicyChecker(@Nullable HostPolicyStore policyStore, @NonNull Set<String> allowedHosts, @NonNull Set<String> trustedHosts) {
        this.policyStore = policyStore;
        // Defensive copies: changes to the caller's sets after construction have no effect here.
        this.allowedHosts = new LinkedHashSet<>(allowedHosts);
        this.trustedHosts = new LinkedHashSet<>(trustedHosts);
    }

    @MainThread
    final Policy resolve(boolean downgrade, String url, JsHandlerBase handler) throws HostPolicyStore.PolicyException {
        synchronized (this) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            boolean isHostEmpty = host == null;
            if (isHostEmpty) {
                // A URL without a host gets null rather than any policy.
                return null;
            }
            Policy policy = null;
            // The trusted set is matched against the handler's name, not the URL host. A match
            // gives ALLOW, which a later allowed-host match can still replace.
            boolean isHostTrusted = trustedHosts.contains(handler.getName());
            if (isHostTrusted) {
                policy = Policy.ALLOW;
            }
            for (String allowedHost : allowedHosts) {
                // The same suffix test as in HostPolicyStore.lookup: an equal host, or a host
                // ending with a decoded prefix followed by the entry, gives BLOCK.
                if (uri.getHost().equals(allowedHost) || host.endsWith(StringDecoder.decode("") + allowedHost)) {
                    policy = Policy.BLOCK;
                    break;
                }
            }
            // The filter is consulted only if no earlier step set a policy. If it matches the URL
            // and allows the handler, null is returned at once and the store is skipped. If it
            // matches but does not allow the handler, the result is BLOCK.
            if (policy == null && urlFilter != null) {
                if (urlFilter.matches(url)) {
                    if (urlFilter.allows(url, handler.getName())) {
                        return null;
                    }
                    policy = Policy.BLOCK;
                }
            }
            // With downgrade false, resolveDeferred always yields null, so the policy from the
            // steps above stands. With true, a non-null store answer replaces it.
            Policy jsHandlerPolicy = downgrade ? resolve(url, handler) : resolveDeferred(url, handler);
            if (jsHandlerPolicy != null) {
                return jsHandlerPolicy;
            }
            return policy;
        }
    }

    @MainThread
    synchronized final Policy resolve(@NonNull String currentUrl, @NonNull JsHandlerBase jsHandler) throws HostPolicyStore.PolicyException {
        return matchPolicy(currentUrl, jsHandler, true);
    }

    synchronized final Policy resolveDeferred(@NonNull String currentUrl, @NonNull JsHandlerBase jsHandler) {
        return matchPolicy(currentUrl, jsHandler, false);
    }

    void setUrlFilter(@Nullable BridgeSettings.UrlFilter urlFilter) {
        this.urlFilter = urlFilter;
    }

    void addListener(PolicyStoreManager.StoreListener listener) {
        if (policyStores != null) {
            policyStores.addListener(listener);
        }
    }

    // Only consults the policy store when downgrade is set
    private Policy matchPolicy(@NonNull String currentUrl, @NonNull JsHandlerBase jsHandler, boolean downgrade) {
        if (!downgrade) {
            return null;
        }
        if (policyStore != null) {
            // lookup can throw PolicyException while the store is not loaded. It is not caught
            // here and reaches the caller.
            HostPolicyStore.PolicyResult policyResult = policyStore.lookup(currentUrl, allowedHosts);
            // A name in the block set returns null, and a name in the allow set returns BLOCK.
            // Otherwise the rule policy is returned only if its enum order is at or above the
            // handler's own policy; below that, null is returned.
            if (policyResult.blocked.contains(jsHandler.getName())) {
                return null;
            }
            if (policyResult.allowed.contains(jsHandler.getName())) {
                return Policy.BLOCK;
            }
            boolean b = policyResult.policy.compareTo(jsHandler.getPolicy()) < 0;
            if (b) {
                return null;
            }
            return policyResult.policy;
        }
        return null;
    }
}
