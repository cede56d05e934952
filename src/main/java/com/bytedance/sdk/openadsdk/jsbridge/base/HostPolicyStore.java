/*
 * Keeps URL rules grouped by root domain for one host key and answers, for a page URL, the policy
 * level plus the method names to allow or block. Rules come as JSON in three ways: through the
 * constructor, through update (which also persists them via Storage), or from Storage's load
 * callback. parseRules fills rulesByHost and then sets loaded. lookup returns early for an empty
 * authority or a listed host, then tries an LRU cache and runs loadRules only on a miss. A lookup
 * that reaches the rules before any parse has completed throws PolicyException.
 */
package com.bytedance.sdk.openadsdk.jsbridge.base;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.LruCache;

import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HostPolicyStore {

    private final String host;
    private final BridgeSettings.Storage storage;
    /**
     * Results are keyed by scheme, authority and path. A cache hit hands back the stored object
     * itself, so callers share and must not alter it.
     */
    private final LruCache<String, PolicyResult> cache;
    /**
     * A concurrent map, because parseRules can run from a Storage callback marked as a worker
     * thread while lookups read the map.
     */
    private final Map<String, List<PolicyRule>> rulesByHost = new ConcurrentHashMap<>();
    /**
     * Marked volatile so that the true written by parseRules on another thread is seen by
     * getRules.
     */
    private volatile boolean loaded = false;

    void update(JSONObject data) {
        parseRules(data);
        // The rules are replaced before the raw JSON is stored under the host's key, so a later
        // store built without initial data can reload them from Storage.
        storage.put(cacheKey(host), data.toString());
    }

    @WorkerThread
    HostPolicyStore(@NonNull String host, int cacheSize, @NonNull BridgeSettings.Storage storage, @NonNull Executor executor, @Nullable JSONObject initialData) {
        this.host = host;
        // A non-positive size falls back to 16 entries, since LruCache rejects a maximum size of
        // zero or below.
        if (cacheSize <= 0) {
            cache = new LruCache<>(16);
        } else {
            cache = new LruCache<>(cacheSize);
        }
        this.storage = storage;
        if (initialData == null) {
            storage.load(cacheKey(host), new BridgeSettings.Storage.Listener() {
                @WorkerThread
                @Override
                public void onLoaded(@Nullable String js) {
                    // If the stored text is null or malformed, the constructor throws, the
                    // exception is swallowed, and the store stays unloaded.
                    try {
                        JSONObject config = new JSONObject(js);
                        parseRules(config);
                    } catch (Exception e) {
                    }
                }
            });
        } else {
            update(initialData);
        }
    }

    @NonNull
    PolicyResult lookup(String currentUrl, Set<String> allowedHosts) {
        Uri uri = Uri.parse(currentUrl);
        String scheme = uri.getScheme();
        String authority = uri.getAuthority();
        String path = uri.getPath();
        String baseUrl = new Uri.Builder().scheme(scheme).authority(authority).path(path).toString();

        PolicyResult policyResult = new PolicyResult();
        // authority 为空，policy = ALLOW
        if (authority == null || authority.isEmpty()) {
            policyResult.policy = Policy.ALLOW;
            return policyResult;
        }
        // authority 属于 hosts，policy = BLOCK
        for (String allowedHost : allowedHosts) {
            // A host that equals an entry, or ends with a decoded prefix followed by the entry,
            // gets BLOCK at once. In that case neither the cache nor the rules are consulted.
            if (authority.equals(allowedHost) || authority.endsWith(StringDecoder.decode("") + allowedHost)) {
                policyResult.policy = Policy.BLOCK;
                return policyResult;
            }
        }
        PolicyResult result = cache.get(baseUrl);
        if (result != null) {
            return result;
        }
        return loadRules(baseUrl);
    }

    @Nullable
    private List<PolicyRule> getRules(String host) throws PolicyException {
        if (!loaded) {
            throw new PolicyException(StringDecoder.decode(""));
        }
        return rulesByHost.get(host);
    }

    @NonNull
    private PolicyResult loadRules(String url) throws PolicyException {
        PolicyResult policyResult = new PolicyResult();

        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String authority = uri.getAuthority();
        String rootDomain = toRootDomain(authority);

        boolean isSchemeEmpty = TextUtils.isEmpty(scheme);
        boolean isAuthorityEmpty = TextUtils.isEmpty(authority);
        // A null root domain comes from an authority with fewer than two parts. Like a missing
        // scheme or authority, it yields ALLOW, and that result is not cached.
        boolean isRootDomainEmpty = rootDomain == null;
        if (isSchemeEmpty || isAuthorityEmpty || isRootDomainEmpty) {
            policyResult.policy = Policy.ALLOW;
            return policyResult;
        }
        // getRules throws PolicyException if no parse has finished yet. The exception propagates
        // out of lookup.
        List<PolicyRule> rules = getRules(rootDomain);
        if (rules == null) {
            // When the root domain has no rules, the default ALLOW result is returned uncached, so
            // the rules are checked again on the next lookup.
            return policyResult;
        }
        for (PolicyRule rule : rules) {
            // find() matches anywhere in the URL. Every matching rule contributes: the highest
            // policy by enum order wins, with ties going to the later rule, and the allow and
            // block names of all matches are merged.
            if (rule.pattern.matcher(url).find()) {
                if (rule.policy.compareTo(policyResult.policy) >= 0) {
                    policyResult.policy = rule.policy;
                }
                policyResult.allowed.addAll(rule.allowList);
                policyResult.blocked.addAll(rule.blockList);
            }
        }
        // Only results that went through the rule scan are cached.
        cache.put(url, policyResult);
        return policyResult;
    }

    private static String toRootDomain(String host) {
        if (host == null) return null;
        // An authority with one part gives null, and one with exactly two parts is returned
        // unchanged. With more parts, the last two are joined with the decoded separator; for
        // example, parts [x, y, z] give y, separator, z.
        String[] parts = host.split(StringDecoder.decode(""));
        int len = parts.length;
        if (len < 2) return null; // 无效主机名
        if (len == 2) return host;
        return parts[len - 2] + StringDecoder.decode("") + parts[len - 1];
    }

    @WorkerThread
    private static PolicyRule parseRule(JSONObject rule) throws JSONException {
        PolicyRule policyRule = new PolicyRule();

        // A missing pattern or policy key makes getString throw JSONException. The two list keys
        // are optional and default to empty lists.
        policyRule.pattern = Pattern.compile(rule.getString(StringDecoder.decode("")));

        policyRule.policy = Policy.parse(rule.getString(StringDecoder.decode("")));

        policyRule.allowList = new ArrayList<>();
        JSONArray allowList = rule.optJSONArray(StringDecoder.decode(""));
        if (allowList != null) {
            for (int j = 0; j < allowList.length(); j++) {
                String methodName = allowList.getString(j);
                policyRule.allowList.add(methodName);
            }
        }

        policyRule.blockList = new ArrayList<>();
        JSONArray denyList = rule.optJSONArray(StringDecoder.decode(""));
        if (denyList != null) {
            for (int j = 0; j < denyList.length(); j++) {
                String methodName = denyList.getString(j);
                policyRule.blockList.add(methodName);
            }
        }

        return policyRule;
    }

    @WorkerThread
    private void parseRules(JSONObject data) {
        // Clearing comes first, so a parse that fails midway keeps only the hosts read before the
        // failure. loaded is still set to true afterwards, and lookups then run on those partial
        // rules.
        rulesByHost.clear();
        try {
            JSONObject urlRuleMap = data.getJSONObject(StringDecoder.decode(""));
            Iterator<String> urlIterator = urlRuleMap.keys();
            while (urlIterator.hasNext()) {
                String url = urlIterator.next();
                JSONArray hostRules = urlRuleMap.getJSONArray(url);
                List<PolicyRule> hostPolicyRules = new LinkedList<>();
                rulesByHost.put(url, hostPolicyRules);
                for (int i = 0; i < hostRules.length(); i++) {
                    JSONObject rule = hostRules.getJSONObject(i);
                    PolicyRule policyRule = parseRule(rule);
                    hostPolicyRules.add(policyRule);
                }
            }
        } catch (JSONException e) {
            BridgeLog.error(StringDecoder.decode("") + data.toString(), e);
        }
        loaded = true;
    }

    private static String cacheKey(String host) {
        return StringDecoder.decode("") + host;
    }

    private static final class PolicyRule {
        Pattern pattern;
        Policy policy;
        List<String> allowList;
        List<String> blockList;
    }

    /**
     * Unchecked, so lookup can throw it without declaring it.
     */
    static class PolicyException extends IllegalStateException {
        PolicyException(String message) {
            super(message);
        }
    }

    static final class PolicyResult {
        // 默认允许
        Policy policy = Policy.ALLOW;
        Set<String> allowed = new HashSet<>();
        Set<String> blocked = new HashSet<>();
    }
}
