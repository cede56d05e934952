/*
 * Holds the SDK's remote ad configuration in memory, restores it from local preferences at startup
 * and replaces it with server JSON on each update. loadSettings reads every stored value back,
 * through PrefsStore in a single process or MultiProcessSpClient when MultiProcessHelper reports
 * multi-process mode. updateSettings parses a server JSON object into the same fields, then
 * saveToPrefs writes them back through whichever store applies. Per-type ad rules live in ruleMap
 * and are served by getRule, which builds a default rule for any type without an entry. The
 * package allow and block lists are only returned while the last update is under two days old.
 */
package com.bytedance.sdk.openadsdk.core.config;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.model.CachedResource;
import com.bytedance.sdk.openadsdk.downloadnew.action.DownloadHelper;
import com.bytedance.sdk.openadsdk.multipro.MultiProcessHelper;
import com.bytedance.sdk.openadsdk.multipro.store.MultiProcessSpClient;
import com.bytedance.sdk.openadsdk.core.widget.webview.cache.WebResourceCache;
import com.bytedance.sdk.openadsdk.utils.PrefsStore;
import com.bytedance.sdk.openadsdk.utils.Logger2;
import com.bytedance.sdk.openadsdk.utils.NetworkUtil2;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AdConfigProvider: loadSettings restores state from storage and updateSettings applies
 * fresh server JSON; all other public methods read the resulting fields or the per-type rules.
 */
public class AdConfigManager implements AdConfigProvider {
    /**
     * 172800000 ms is 48 hours. getAllowedPkgs and getBlockedPkgs compare it against updateTime,
     * so both lists expire this long after the last server update.
     */
    private static final int STABILITY_WINDOW_MS = 172800000; // 2天

    private String termsUrl;
    private String policyUrl;
    private String sourceUrl;
    /**
     * Held in milliseconds; updateSettings converts the server's seconds value by multiplying by
     * 1000, while loadSettings reads the already converted value back.
     */
    private long timeoutMs;
    private int batchSize;
    private int reportInterval;
    private int splashTimeout;
    private String sdkChannel;
    private String cdnHost;
    private int retryCount;
    private int cacheExpireSec;
    private int fetchMode;
    /**
     * Stored in megabytes; getMaxSizeBytes turns it into bytes.
     */
    private int maxSizeMb;
    private int enableFlag;
    private int switchMode;
    /**
     * Paired with extraJsonStr: updateSettings sets both together and saveToPrefs persists only
     * the string form, which loadSettings parses back into this object.
     */
    private JSONObject extraJson;
    private String extraJsonStr;
    private int splashSwitch;
    private int splashMode;
    private int interactionMode;
    private String primaryHost;
    private String backupHost;
    private String configSign;
    private String extraConfig;
    private int shakeSwitch;
    private int loadLimit;
    private int timeoutMillis;
    /**
     * May be replaced with a new set by copyNonEmpty rather than edited in place, so callers
     * should not keep a reference to it.
     */
    private Set<String> preloadNames;
    /**
     * Wall-clock time of the last updateSettings call, or the stored value after loadSettings; 0
     * means no update has been recorded, which makes the package lists count as expired.
     */
    private long updateTime;
    /**
     * Synchronized wrapper because this set is cleared and refilled during updates while
     * getAllowedPkgs may be iterating over it.
     */
    private Set<String> allowedPkgs;
    private int pageStyle;
    private int tipMode;
    private int pageSwitch;
    private String adCachePath;
    private Set<String> blockedPkgs;
    private int cacheSwitch;
    private int downloadSwitch;
    /**
     * Keyed by the rule's type string. It is cleared and refilled only when a non-empty rules
     * array arrives, so an empty array keeps the previous rules.
     */
    private Map<String, AdRule> ruleMap;
    /**
     * Copy-on-write list so getEventEntries can hand out the live list and callers can iterate it
     * while an update clears and refills it.
     */
    private List<ConfigEventEntry> eventEntries;
    private Map<String, ConfigRuleItem> ruleItemMap;
    /**
     * Types added through addIgnoredType; createDefaultRule gives these a placement mode of 0
     * instead of 1.
     */
    private Set<String> ignoredTypes;
    /**
     * Created in the constructor but not read or written by any method of this class.
     */
    private Set<String> reportedPkgs;

    /**
     * These defaults match the fallbacks used by loadSettings and updateSettings, so a fresh
     * instance behaves like one whose stored settings are empty.
     */
    public AdConfigManager() {
        pageStyle = 0;
        tipMode = -1;
        blockedPkgs = Collections.synchronizedSet(new HashSet<>());
        reportedPkgs = Collections.synchronizedSet(new HashSet<>());
        ruleMap = new HashMap<>();
        eventEntries = new CopyOnWriteArrayList<>();
        ruleItemMap = new HashMap<>();
        fetchMode = 1;
        maxSizeMb = 30;
        enableFlag = 1;
        switchMode = 0;
        extraJson = null;
        extraJsonStr = "";
        splashSwitch = 1;
        splashTimeout = 5;
        shakeSwitch = 0;
        updateTime = 0L;
        allowedPkgs = Collections.synchronizedSet(new HashSet<>());
        cacheSwitch = 0;
        downloadSwitch = 1;
        timeoutMs = 10000L;
        batchSize = 50;
        reportInterval = 30;
        retryCount = 5;
        cacheExpireSec = 3600;
        ignoredTypes = new HashSet<>();
        // The URL and cache path defaults come from StringDecoder, as do every preference key and
        // JSON field name in this class.
        termsUrl = StringDecoder.decode("");
        policyUrl = StringDecoder.decode("");
        loadLimit = 100;
        timeoutMillis = 3000;
        preloadNames = Collections.synchronizedSet(new HashSet<>());
        adCachePath = StringDecoder.decode("");
        pageSwitch = 0;
    }

    @Override
    public void loadSettings() {
        // Holds the instance monitor for the whole reload so two concurrent loadSettings calls
        // cannot interleave their field writes.
        synchronized (this) {
            // Chooses the storage backend: a local PrefsStore in single-process mode, otherwise
            // MultiProcessSpClient, whose reads take two decoded arguments plus a default. Both
            // branches read the same fields in nearly the same order and must be kept in step when
            // a setting is added.
            if (!MultiProcessHelper.isMultiProcess()) {
                PrefsStore prefs = getPrefs();
                termsUrl = prefs.getString(StringDecoder.decode(""), StringDecoder.decode(""));
                policyUrl = prefs.getString(StringDecoder.decode(""), StringDecoder.decode(""));
                sourceUrl = prefs.getString(StringDecoder.decode(""), "");
                timeoutMs = prefs.getLong(StringDecoder.decode(""), 10000L);
                batchSize = prefs.getInt(StringDecoder.decode(""), 50);
                fetchMode = prefs.getInt(StringDecoder.decode(""), 1);
                maxSizeMb = prefs.getInt(StringDecoder.decode(""), 30);
                enableFlag = prefs.getInt(StringDecoder.decode(""), 1);
                reportInterval = prefs.getInt(StringDecoder.decode(""), 30);
                cacheExpireSec = prefs.getInt(StringDecoder.decode(""), 3600);
                // readString is called without a default, unlike the other string reads in this
                // branch.
                primaryHost = prefs.readString(StringDecoder.decode(""));
                backupHost = prefs.readString(StringDecoder.decode(""));
                retryCount = prefs.getInt(StringDecoder.decode(""), 5);
                configSign = prefs.getString(StringDecoder.decode(""), (String) null);
                splashSwitch = prefs.getInt(StringDecoder.decode(""), 1);
                splashTimeout = prefs.getInt(StringDecoder.decode(""), 5);
                sdkChannel = prefs.getString(StringDecoder.decode(""), (String) null);
                cdnHost = prefs.getString(StringDecoder.decode(""), (String) null);
                splashMode = prefs.getInt(StringDecoder.decode(""), 1);
                interactionMode = prefs.getInt(StringDecoder.decode(""), 1);
                cacheSwitch = prefs.getInt(StringDecoder.decode(""), 0);
                downloadSwitch = prefs.getInt(StringDecoder.decode(""), 1);
                extraConfig = prefs.getString(StringDecoder.decode(""), (String) null);
                shakeSwitch = prefs.getInt(StringDecoder.decode(""), 0);
                loadLimit = prefs.getInt(StringDecoder.decode(""), 100);
                timeoutMillis = prefs.getInt(StringDecoder.decode(""), 3000);
                // The old set is emptied before the field is reassigned; copyNonEmpty then
                // guarantees a non-null set with blank names dropped, so a missing stored set
                // leaves an empty set rather than null.
                if (preloadNames != null) {
                    preloadNames.clear();
                }
                preloadNames = prefs.getStringSet(StringDecoder.decode(""), (Set<String>) null);
                preloadNames = copyNonEmpty(preloadNames);
                updateTime = prefs.getLong(StringDecoder.decode(""), 0L);
                // Cleared before the stored set is read, so if nothing is stored the allow list
                // ends up empty instead of keeping earlier contents.
                allowedPkgs.clear();
                pageStyle = prefs.getInt(StringDecoder.decode(""), 0);
                tipMode = prefs.getInt(StringDecoder.decode(""), -1);
                adCachePath = prefs.getString(StringDecoder.decode(""), StringDecoder.decode(""));
                pageSwitch = prefs.getInt(StringDecoder.decode(""), 0);
                Set<String> allowed = prefs.getStringSet(StringDecoder.decode(""), (Set<String>) null);
                if (allowed != null && !allowed.isEmpty()) {
                    for (String pkg : allowed) {
                        allowedPkgs.add(pkg);
                    }
                }
                blockedPkgs.clear();
                Set<String> blocked = prefs.getStringSet(StringDecoder.decode(""), (Set<String>) null);
                if (blocked != null && !blocked.isEmpty()) {
                    for (String pkg : blocked) {
                        blockedPkgs.add(pkg);
                    }
                }
                // A null stored string returns early inside parseEventEntries, leaving the current
                // event entries untouched.
                parseEventEntries(prefs.getString(StringDecoder.decode(""), (String) null));

                String rulesStr = prefs.getString(StringDecoder.decode(""), (String) null);
                // Stored rules are a JSON array string. An empty array leaves ruleMap as it was;
                // any exception is swallowed, so a failure part-way through leaves the map holding
                // only the rules parsed so far.
                if (!TextUtils.isEmpty(rulesStr)) {
                    try {
                        JSONArray rulesArray = new JSONArray(rulesStr);
                        int count = rulesArray.length();
                        if (count > 0) {
                            ruleMap.clear();
                            for (int i = 0; i < count; i++) {
                                AdRule rule = parseAdRule(rulesArray.optJSONObject(i));
                                if (rule != null) {
                                    // A later rule with the same type replaces an earlier one, so
                                    // the last duplicate in the array wins.
                                    ruleMap.put(rule.type, rule);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // 解析失败时忽略
                    }
                }

                // extraJson is rebuilt only when the stored string is non-empty; an empty string
                // keeps the previous object, and a parse failure also keeps it while extraJsonStr
                // already holds the new text.
                extraJsonStr = prefs.getString(StringDecoder.decode(""), "");
                if (!TextUtils.isEmpty(extraJsonStr)) {
                    try {
                        extraJson = new JSONObject(extraJsonStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                switchMode = prefs.getInt(StringDecoder.decode(""), 0);
                // Notifies the download layer only after every field has been reloaded, so it sees
                // the complete new settings.
                DownloadHelper.onSettingsChanged();
            } else {
                // Multi-process branch: the same fields and defaults as the local branch, read
                // through MultiProcessSpClient so every process sees the values one process saved.
                termsUrl = MultiProcessSpClient.getString(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
                policyUrl = MultiProcessSpClient.getString(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
                sourceUrl = MultiProcessSpClient.getString(StringDecoder.decode(""), StringDecoder.decode(""), "");
                timeoutMs = MultiProcessSpClient.getLong(StringDecoder.decode(""), StringDecoder.decode(""), 10000L);
                batchSize = MultiProcessSpClient.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 50);
                fetchMode = MultiProcessSpClient.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 1);
                maxSizeMb = MultiProcessSpClient.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 30);
                enableFlag = MultiProcessSpClient.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 1);
                reportInterval = MultiProcessSpClient.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 30);
                retryCount = MultiProcessSpClient.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 5);
                cacheExpireSec = MultiProcessSpClient.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 3600);
                configSign = MultiProcessSpClient.getString(StringDecoder.decode(""), StringDecoder.decode(""), (String) null);
                primaryHost = MultiProcessSpClient.getString(StringDecoder.decode(""), StringDecoder.decode(""), (String) null);
                backupHost = MultiProcessSpClient.getString(StringDecoder.decode(""), StringDecoder.decode(""), (String) null);
                splashSwitch = MultiProcessSpClient.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 1);
                splashTimeout = MultiProcessSpClient.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 5);
                sdkChannel = MultiProcessSpClient.getString(StringDecoder.decode(""), StringDecoder.decode(""), (String) null);
                cdnHost = MultiProcessSpClient.getString(StringDecoder.decode(""), StringDecoder.decode(""), (String) null);
                splashMode = MultiProcessSpClient.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 1);
                interactionMode = MultiProcessSpClient.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 1);
                cacheSwitch = MultiProcessSpClient.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 0);
                downloadSwitch = MultiProcessSpClient.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 1);
                extraConfig = MultiProcessSpClient.getString(StringDecoder.decode(""), StringDecoder.decode(""), (String) null);
                shakeSwitch = MultiProcessSpClient.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 0);
                loadLimit = MultiProcessSpClient.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 100);
                timeoutMillis = MultiProcessSpClient.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 3000);
                if (preloadNames != null) {
                    preloadNames.clear();
                }
                preloadNames = MultiProcessSpClient.getStringSet(StringDecoder.decode(""), StringDecoder.decode(""), (Set<String>) null);
                preloadNames = copyNonEmpty(preloadNames);
                updateTime = MultiProcessSpClient.getLong(StringDecoder.decode(""), StringDecoder.decode(""), 0L);
                allowedPkgs.clear();
                pageStyle = MultiProcessSpClient.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 0);
                tipMode = MultiProcessSpClient.getInt(StringDecoder.decode(""), StringDecoder.decode(""), -1);
                pageSwitch = MultiProcessSpClient.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 0);
                adCachePath = MultiProcessSpClient.getString(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));

                Set<String> allowed = MultiProcessSpClient.getStringSet(StringDecoder.decode(""), StringDecoder.decode(""), (Set<String>) null);
                if (allowed != null && !allowed.isEmpty()) {
                    for (String pkg : allowed) {
                        allowedPkgs.add(pkg);
                    }
                }
                blockedPkgs.clear();
                Set<String> blocked = MultiProcessSpClient.getStringSet(StringDecoder.decode(""), StringDecoder.decode(""), (Set<String>) null);
                if (blocked != null && !blocked.isEmpty()) {
                    for (String pkg : blocked) {
                        blockedPkgs.add(pkg);
                    }
                }
                parseEventEntries(MultiProcessSpClient.getString(StringDecoder.decode(""), StringDecoder.decode(""), (String) null));

                String rulesStr = MultiProcessSpClient.getString(StringDecoder.decode(""), StringDecoder.decode(""), (String) null);
                if (!TextUtils.isEmpty(rulesStr)) {
                    try {
                        JSONArray rulesArray = new JSONArray(rulesStr);
                        int count = rulesArray.length();
                        if (count > 0) {
                            ruleMap.clear();
                            for (int i = 0; i < count; i++) {
                                AdRule rule = parseAdRule(rulesArray.optJSONObject(i));
                                if (rule != null) {
                                    ruleMap.put(rule.type, rule);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // 解析失败时忽略
                    }
                }

                extraJsonStr = MultiProcessSpClient.getString(StringDecoder.decode(""), StringDecoder.decode(""), "");
                if (!TextUtils.isEmpty(extraJsonStr)) {
                    try {
                        extraJson = new JSONObject(extraJsonStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                switchMode = MultiProcessSpClient.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 0);
                DownloadHelper.onSettingsChanged();
            }
        }
    }

    /**
     * Rebuilds eventEntries from a stored JSON array string. The list is cleared only after the
     * string parses as an array, so invalid JSON keeps the old entries; any failure is printed and
     * swallowed.
     */
    private void parseEventEntries(String json) {
        if (json == null) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(json);
            eventEntries.clear();
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                ConfigEventEntry entry = new ConfigEventEntry();
                JSONObject item = jsonArray.optJSONObject(i);
                entry.key = item.optString(StringDecoder.decode(""));
                entry.name = item.optString(StringDecoder.decode(""));
                entry.value = item.optString(StringDecoder.decode(""));
                entry.type = item.optInt(StringDecoder.decode(""));
                eventEntries.add(entry);
            }
            // Runs after the list has been rebuilt so the scheduled task sees the new entries.
            AppWakeTask.getInstance().schedule();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns one rule object into an AdRule, or returns null for a null input. Every absent field
     * gets the default written beside it, for example a wait time of 100 and a preload timeout of
     * 1500.
     */
    private static AdRule parseAdRule(JSONObject json) {
        if (json == null) {
            return null;
        }
        String type = json.optString(StringDecoder.decode(""));
        int enable = json.optInt(StringDecoder.decode(""), 1);
        int placementMode = json.optInt(StringDecoder.decode(""), 1);
        int networkFlags = json.optInt(StringDecoder.decode(""), 2);
        int prefetchEnable = json.optInt(StringDecoder.decode(""), 1);
        int waitEnable = json.optInt(StringDecoder.decode(""), 1);
        int waitTime = json.optInt(StringDecoder.decode(""), 100);
        int showNotification = json.optInt(StringDecoder.decode(""), 0);
        int showLimit = json.optInt(StringDecoder.decode(""), 2);
        int cacheEnable = json.optInt(StringDecoder.decode(""), 1);
        int cacheDays = json.optInt(StringDecoder.decode(""), 3);
        int cacheMax = json.optInt(StringDecoder.decode(""), -1);
        int videoLimit = json.optInt(StringDecoder.decode(""), -1);
        int interstitialLimit = json.optInt(StringDecoder.decode(""), -1);
        int skipShowLimit = json.optInt(StringDecoder.decode(""), 2);
        int preloadFlag = json.optInt(StringDecoder.decode(""), 1);
        int preloadSuccNotify = json.optInt(StringDecoder.decode(""), 0);
        int preloadTimeout = json.optInt(StringDecoder.decode(""), 1500);
        int docExpire = json.optInt(StringDecoder.decode(""), 2);
        int autoNotice = json.optInt(StringDecoder.decode(""), -1);
        int clickNoticeTime = json.optInt(StringDecoder.decode(""), 20);
        int moreClickInterval = json.optInt(StringDecoder.decode(""), -1);
        int firstLpInterval = json.optInt(StringDecoder.decode(""), 0);
        int subsequentLpInterval = json.optInt(StringDecoder.decode(""), 0);
        int partialFreq = json.optInt(StringDecoder.decode(""), 5);
        JSONArray events = json.optJSONArray(StringDecoder.decode(""));

        // Placement mode and skip-show limit accept only 1 or 2 (see isValidMode). For example a
        // placement mode of 3 becomes 1 and a skip-show limit of 0 becomes 1, although a missing
        // skip-show limit defaults to 2 and is kept.
        int validPlacementMode = isValidMode(placementMode) ? placementMode : 1;
        int validSkipShowLimit = isValidMode(skipShowLimit) ? skipShowLimit : 1;

        // AdRule.create() starts a fluent builder; each setter returns the rule so the chain ends
        // with the finished object.
        return AdRule.create()
                .setType(type)
                .setEnable(enable)
                .setPlacementMode(validPlacementMode)
                .setNetworkFlags(networkFlags)
                .setPrefetchEnable(prefetchEnable)
                .setWaitEnable(waitEnable)
                .setWaitTime(waitTime)
                .setShowNotification(showNotification)
                .setShowLimit(showLimit)
                .setCacheEnable(cacheEnable)
                .setCacheDays(cacheDays)
                .setCacheMax(cacheMax)
                .setVideoLimit(videoLimit)
                .setSkipShowLimit(validSkipShowLimit)
                .setInterstitialLimit(interstitialLimit)
                .setPreloadFlag(preloadFlag)
                .setPreloadSuccNotify(preloadSuccNotify)
                .setPreloadTimeout(preloadTimeout)
                .setDocExpire(docExpire)
                .setAutoNotice(autoNotice)
                .setMoreClickInterval(moreClickInterval)
                .setClickNoticeTime(clickNoticeTime)
                .setFirstLpInterval(firstLpInterval)
                .setSubsequentLpInterval(subsequentLpInterval)
                .setPartialFreq(partialFreq)
                .setEvents(events);
    }

    @Override
    public void updateSettings(@NonNull JSONObject json) {
        // Page style, tip mode and page switch change only when their nested object is present.
        JSONObject pageStyleObj = json.optJSONObject(StringDecoder.decode(""));
        if (pageStyleObj != null) {
            pageStyle = pageStyleObj.optInt(StringDecoder.decode(""), 0);
            tipMode = pageStyleObj.optInt(StringDecoder.decode(""), -1);
            pageSwitch = pageStyleObj.optInt(StringDecoder.decode(""), 0);
        }
        // optString and optInt fall back to the given default when a key is absent, so each of
        // these is reset on every update rather than kept.
        adCachePath = json.optString(StringDecoder.decode(""), StringDecoder.decode(""));
        termsUrl = json.optString(StringDecoder.decode(""), StringDecoder.decode(""));
        policyUrl = json.optString(StringDecoder.decode(""), StringDecoder.decode(""));
        sourceUrl = json.optString(StringDecoder.decode(""));
        reportInterval = json.optInt(StringDecoder.decode(""), 30);

        // The inner timeout value arrives in seconds: 10 becomes 10000 ms. If the object exists
        // but lacks a key, optLong and optInt yield 0 for that field.
        JSONObject timeoutObj = json.optJSONObject(StringDecoder.decode(""));
        if (timeoutObj != null) {
            timeoutMs = timeoutObj.optLong(StringDecoder.decode("")) * 1000L;
            batchSize = timeoutObj.optInt(StringDecoder.decode(""));
        }

        retryCount = json.optInt(StringDecoder.decode(""), 5);
        cacheExpireSec = json.optInt(StringDecoder.decode(""), 3600);

        // With a domain object the hosts are replaced. Without one the stored host entries are
        // deleted, but the in-memory fields keep their old values until the next loadSettings.
        JSONObject domainObj = json.optJSONObject(StringDecoder.decode(""));
        if (domainObj != null) {
            primaryHost = domainObj.optString(StringDecoder.decode(""));
            backupHost = domainObj.optString(StringDecoder.decode(""));
        } else if (MultiProcessHelper.isMultiProcess()) {
            MultiProcessSpClient.remove(StringDecoder.decode(""), StringDecoder.decode(""));
            MultiProcessSpClient.remove(StringDecoder.decode(""), StringDecoder.decode(""));
        } else {
            PrefsStore prefs = getPrefs();
            prefs.remove(StringDecoder.decode(""));
            prefs.remove(StringDecoder.decode(""));
        }

        // Splash switch and timeout change only when their nested object is present.
        JSONObject splashObj = json.optJSONObject(StringDecoder.decode(""));
        if (splashObj != null) {
            splashSwitch = splashObj.optInt(StringDecoder.decode(""), 1);
            splashTimeout = splashObj.optInt(StringDecoder.decode(""), 5);
        }
        sdkChannel = json.optString(StringDecoder.decode(""));
        cdnHost = json.optString(StringDecoder.decode(""));
        // parseSplashMode also writes the raw value into the field; assigning its return value
        // here overwrites that with the range-checked mode.
        splashMode = parseSplashMode(json);
        Logger2.log(StringDecoder.decode(""), StringDecoder.decode("") + splashMode);
        interactionMode = parseInteractionMode(json);
        Logger2.log(StringDecoder.decode(""), StringDecoder.decode("") + interactionMode);

        cacheSwitch = json.optInt(StringDecoder.decode(""), 0);
        downloadSwitch = json.optInt(StringDecoder.decode(""), 1);
        shakeSwitch = json.optInt(StringDecoder.decode(""), 0);
        loadLimit = json.optInt(StringDecoder.decode(""), 100);

        // Timeout and preload names change only when this nested object is present. The names are
        // cleared first, so an empty or missing array leaves no names; a non-string entry makes
        // getString throw and the error is only logged.
        JSONObject packageObj = json.optJSONObject(StringDecoder.decode(""));
        if (packageObj != null) {
            timeoutMillis = packageObj.optInt(StringDecoder.decode(""), 3000);
            try {
                preloadNames.clear();
                JSONArray names = packageObj.optJSONArray(StringDecoder.decode(""));
                if (names != null && names.length() != 0) {
                    for (int i = 0; i < names.length(); i++) {
                        preloadNames.add(names.getString(i));
                    }
                }
                // Drops blank names and swaps in a new set object.
                preloadNames = copyNonEmpty(preloadNames);
            } catch (Throwable e) {
                Logger2.logError(StringDecoder.decode("") + e);
            }
        }

        // Restarts the two-day window used by getAllowedPkgs and getBlockedPkgs.
        updateTime = System.currentTimeMillis();
        // Both package lists are rebuilt from scratch; a missing array leaves the list empty and
        // blank entries are skipped.
        allowedPkgs.clear();
        JSONArray allowedArray = json.optJSONArray(StringDecoder.decode(""));
        if (allowedArray != null) {
            int len = allowedArray.length();
            for (int i = 0; i < len; i++) {
                String pkg = allowedArray.optString(i);
                if (!TextUtils.isEmpty(pkg)) {
                    allowedPkgs.add(pkg);
                }
            }
        }
        blockedPkgs.clear();
        JSONArray blockedArray = json.optJSONArray(StringDecoder.decode(""));
        if (blockedArray != null) {
            int len = blockedArray.length();
            for (int i = 0; i < len; i++) {
                String pkg = blockedArray.optString(i);
                if (!TextUtils.isEmpty(pkg)) {
                    blockedPkgs.add(pkg);
                }
            }
        }

        // Fetch mode, size limit, enable flag and switch mode change only when this nested object
        // is present.
        JSONObject packageMonitorObj = json.optJSONObject(StringDecoder.decode(""));
        if (packageMonitorObj != null) {
            fetchMode = packageMonitorObj.optInt(StringDecoder.decode(""), 1);
            maxSizeMb = packageMonitorObj.optInt(StringDecoder.decode(""), 30);
            enableFlag = packageMonitorObj.optInt(StringDecoder.decode(""), 1);
            switchMode = packageMonitorObj.optInt(StringDecoder.decode(""), 0);
        }

        // A missing extra object sets extraJson to null and the string to empty, which saveToPrefs
        // then stores.
        extraJson = json.optJSONObject(StringDecoder.decode(""));
        extraJsonStr = extraJson != null ? extraJson.toString() : "";

        // These stay null unless the matching array is present, and saveToPrefs skips empty
        // values, so an update without events or rules keeps the previously stored strings.
        String eventsJsonStr = null;
        String rulesJsonStr = null;
        try {
            JSONArray eventArray = json.optJSONArray(StringDecoder.decode(""));
            if (eventArray != null) {
                eventsJsonStr = eventArray.toString();
                // Entries are cleared only when an events array is present; non-object elements
                // are skipped.
                eventEntries.clear();
                int length = eventArray.length();
                for (int i = 0; i < length; i++) {
                    ConfigEventEntry entry = new ConfigEventEntry();
                    JSONObject obj = eventArray.optJSONObject(i);
                    if (obj != null) {
                        entry.key = obj.optString(StringDecoder.decode(""));
                        entry.name = obj.optString(StringDecoder.decode(""));
                        entry.value = obj.optString(StringDecoder.decode(""));
                        entry.type = obj.optInt(StringDecoder.decode(""));
                        eventEntries.add(entry);
                    }
                }
            }
            // Scheduled on every update, even when no events array arrived.
            AppWakeTask.getInstance().schedule();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Same rule handling as loadSettings: an empty array keeps the old rules and duplicate
        // types keep the last one. The raw array text is saved even when empty.
        JSONArray rulesArray = json.optJSONArray(StringDecoder.decode(""));
        if (rulesArray != null) {
            rulesJsonStr = rulesArray.toString();
            int count = rulesArray.length();
            if (count > 0) {
                ruleMap.clear();
                for (int i = 0; i < count; i++) {
                    AdRule rule = parseAdRule(rulesArray.optJSONObject(i));
                    if (rule != null) {
                        ruleMap.put(rule.type, rule);
                    }
                }
            }
        }

        // The download layer is notified before the new values are written to storage.
        DownloadHelper.onSettingsChanged();
        saveToPrefs(rulesJsonStr, eventsJsonStr);
    }

    /**
     * Returns 0 to 3 as given and maps anything else to 1; for example 7 becomes 1. The raw value
     * is also left in the field until the caller assigns the result.
     */
    private int parseSplashMode(JSONObject json) {
        splashMode = json.optInt(StringDecoder.decode(""), 1);
        switch (splashMode) {
            case 0:
            case 1:
            case 2:
            case 3:
                return splashMode;
            default:
                return 1;
        }
    }

    /**
     * Returns 0 or 1 as given and maps anything else to 1, leaving the raw value in the field
     * until the caller assigns the result.
     */
    private int parseInteractionMode(JSONObject json) {
        interactionMode = json.optInt(StringDecoder.decode(""), 1);
        switch (interactionMode) {
            case 0:
            case 1:
                return interactionMode;
            default:
                return 1;
        }
    }

    /**
     * Writes the current fields to the same backend loadSettings reads from, so keys and types
     * here must match the reads there. The rules and events strings come from updateSettings and
     * are null when no array arrived.
     */
    private void saveToPrefs(String rulesJsonStr, String eventsJsonStr) {
        if (MultiProcessHelper.isMultiProcess()) {
            MultiProcessSpClient.put(StringDecoder.decode(""), StringDecoder.decode(""), termsUrl);
            MultiProcessSpClient.put(StringDecoder.decode(""), StringDecoder.decode(""), policyUrl);
            MultiProcessSpClient.put(StringDecoder.decode(""), StringDecoder.decode(""), sourceUrl);
            MultiProcessSpClient.put(StringDecoder.decode(""), StringDecoder.decode(""), timeoutMs);
            MultiProcessSpClient.put(StringDecoder.decode(""), StringDecoder.decode(""), batchSize);
            MultiProcessSpClient.put(StringDecoder.decode(""), StringDecoder.decode(""), fetchMode);
            MultiProcessSpClient.put(StringDecoder.decode(""), StringDecoder.decode(""), maxSizeMb);
            MultiProcessSpClient.put(StringDecoder.decode(""), StringDecoder.decode(""), enableFlag);
            MultiProcessSpClient.put(StringDecoder.decode(""), StringDecoder.decode(""), reportInterval);
            MultiProcessSpClient.put(StringDecoder.decode(""), StringDecoder.decode(""), retryCount);
            MultiProcessSpClient.put(StringDecoder.decode(""), StringDecoder.decode(""), cacheExpireSec);
            MultiProcessSpClient.put(StringDecoder.decode(""), StringDecoder.decode(""), splashSwitch);
            MultiProcessSpClient.put(StringDecoder.decode(""), StringDecoder.decode(""), splashTimeout);
            MultiProcessSpClient.put(StringDecoder.decode(""), StringDecoder.decode(""), splashMode);
            MultiProcessSpClient.put(StringDecoder.decode(""), StringDecoder.decode(""), interactionMode);
            MultiProcessSpClient.put(StringDecoder.decode(""), StringDecoder.decode(""), cacheSwitch);
            MultiProcessSpClient.put(StringDecoder.decode(""), StringDecoder.decode(""), downloadSwitch);
            MultiProcessSpClient.put(StringDecoder.decode(""), StringDecoder.decode(""), sdkChannel);
            MultiProcessSpClient.put(StringDecoder.decode(""), StringDecoder.decode(""), cdnHost);
            MultiProcessSpClient.put(StringDecoder.decode(""), StringDecoder.decode(""), shakeSwitch);
            MultiProcessSpClient.put(StringDecoder.decode(""), StringDecoder.decode(""), loadLimit);
            MultiProcessSpClient.put(StringDecoder.decode(""), StringDecoder.decode(""), timeoutMillis);
            MultiProcessSpClient.put(StringDecoder.decode(""), StringDecoder.decode(""), preloadNames);
            MultiProcessSpClient.put(StringDecoder.decode(""), StringDecoder.decode(""), updateTime);
            MultiProcessSpClient.put(StringDecoder.decode(""), StringDecoder.decode(""), allowedPkgs);
            MultiProcessSpClient.put(StringDecoder.decode(""), StringDecoder.decode(""), blockedPkgs);
            MultiProcessSpClient.put(StringDecoder.decode(""), StringDecoder.decode(""), pageStyle);
            MultiProcessSpClient.put(StringDecoder.decode(""), StringDecoder.decode(""), tipMode);
            MultiProcessSpClient.put(StringDecoder.decode(""), StringDecoder.decode(""), pageSwitch);
            MultiProcessSpClient.put(StringDecoder.decode(""), StringDecoder.decode(""), adCachePath);
            MultiProcessSpClient.put(StringDecoder.decode(""), StringDecoder.decode(""), extraJsonStr);
            MultiProcessSpClient.put(StringDecoder.decode(""), StringDecoder.decode(""), switchMode);

            // Hosts, events, rules, signature and extra config are written only when non-empty, so
            // an empty value never overwrites a stored one.
            if (!TextUtils.isEmpty(primaryHost)) {
                MultiProcessSpClient.put(StringDecoder.decode(""), StringDecoder.decode(""), primaryHost);
            }
            if (!TextUtils.isEmpty(backupHost)) {
                MultiProcessSpClient.put(StringDecoder.decode(""), StringDecoder.decode(""), backupHost);
            }
            if (!TextUtils.isEmpty(eventsJsonStr)) {
                MultiProcessSpClient.put(StringDecoder.decode(""), StringDecoder.decode(""), eventsJsonStr);
            }
            if (!TextUtils.isEmpty(rulesJsonStr)) {
                MultiProcessSpClient.put(StringDecoder.decode(""), StringDecoder.decode(""), rulesJsonStr);
            }
            if (!TextUtils.isEmpty(configSign)) {
                MultiProcessSpClient.put(StringDecoder.decode(""), StringDecoder.decode(""), configSign);
            }
            if (!TextUtils.isEmpty(extraConfig)) {
                MultiProcessSpClient.put(StringDecoder.decode(""), StringDecoder.decode(""), extraConfig);
            }
        } else {
            // Single-process branch: the same fields through PrefsStore, with retryCount written
            // later than in the multi-process branch.
            PrefsStore prefs = getPrefs();
            prefs.putString(StringDecoder.decode(""), termsUrl);
            prefs.putString(StringDecoder.decode(""), policyUrl);
            prefs.putString(StringDecoder.decode(""), sourceUrl);
            prefs.putLong(StringDecoder.decode(""), timeoutMs);
            prefs.putInt(StringDecoder.decode(""), batchSize);
            prefs.putInt(StringDecoder.decode(""), fetchMode);
            prefs.putInt(StringDecoder.decode(""), maxSizeMb);
            prefs.putInt(StringDecoder.decode(""), enableFlag);
            prefs.putInt(StringDecoder.decode(""), reportInterval);
            prefs.putInt(StringDecoder.decode(""), cacheExpireSec);
            prefs.putInt(StringDecoder.decode(""), splashSwitch);
            prefs.putInt(StringDecoder.decode(""), splashTimeout);
            prefs.putString(StringDecoder.decode(""), sdkChannel);
            prefs.putString(StringDecoder.decode(""), cdnHost);
            prefs.putInt(StringDecoder.decode(""), splashMode);
            prefs.putInt(StringDecoder.decode(""), interactionMode);
            prefs.putInt(StringDecoder.decode(""), cacheSwitch);
            prefs.putInt(StringDecoder.decode(""), downloadSwitch);
            prefs.putInt(StringDecoder.decode(""), shakeSwitch);
            prefs.putInt(StringDecoder.decode(""), loadLimit);
            prefs.putInt(StringDecoder.decode(""), timeoutMillis);
            prefs.putStringSet(StringDecoder.decode(""), preloadNames);
            prefs.putLong(StringDecoder.decode(""), updateTime);
            prefs.putStringSet(StringDecoder.decode(""), allowedPkgs);
            prefs.putStringSet(StringDecoder.decode(""), blockedPkgs);
            prefs.putInt(StringDecoder.decode(""), pageStyle);
            prefs.putInt(StringDecoder.decode(""), tipMode);
            prefs.putString(StringDecoder.decode(""), adCachePath);
            prefs.putInt(StringDecoder.decode(""), pageSwitch);
            prefs.putString(StringDecoder.decode(""), extraJsonStr);
            prefs.putInt(StringDecoder.decode(""), switchMode);

            if (!TextUtils.isEmpty(primaryHost)) {
                prefs.putString(StringDecoder.decode(""), primaryHost);
            }
            if (!TextUtils.isEmpty(backupHost)) {
                prefs.putString(StringDecoder.decode(""), backupHost);
            }
            prefs.putInt(StringDecoder.decode(""), retryCount);
            if (!TextUtils.isEmpty(eventsJsonStr)) {
                prefs.putString(StringDecoder.decode(""), eventsJsonStr);
            }
            if (!TextUtils.isEmpty(rulesJsonStr)) {
                prefs.putString(StringDecoder.decode(""), rulesJsonStr);
            }
            // configSign and extraConfig are only loaded and saved here; updateSettings never
            // changes them.
            if (!TextUtils.isEmpty(configSign)) {
                prefs.putString(StringDecoder.decode(""), configSign);
            }
            if (!TextUtils.isEmpty(extraConfig)) {
                prefs.putString(StringDecoder.decode(""), extraConfig);
            }
        }
    }

    /**
     * The preference store is looked up on each call using the context held by AppContextHolder.
     */
    private PrefsStore getPrefs() {
        return PrefsStore.get(StringDecoder.decode(""), AppContextHolder.getContext());
    }

    @NonNull
    public String getTermsUrl() {
        // TextUtils.isEmpty treats null and "" alike, so both fall back to the decoded default.
        return TextUtils.isEmpty(termsUrl) ? StringDecoder.decode("") : termsUrl;
    }

    @NonNull
    public String getPolicyUrl() {
        return TextUtils.isEmpty(policyUrl) ? StringDecoder.decode("") : policyUrl;
    }

    public boolean isDownloadSwitchOn() {
        return downloadSwitch == 1;
    }

    public int getFetchMode() {
        return fetchMode;
    }

    /**
     * Converts megabytes to bytes: the default 30 gives 31457280. The product fits in an int only
     * while maxSizeMb is below 2048.
     */
    public int getMaxSizeBytes() {
        return maxSizeMb * 1024 * 1024;
    }

    public String getPrimaryHost() {
        return primaryHost;
    }

    public String getBackupHost() {
        return backupHost;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public long getTimeoutMs() {
        return timeoutMs;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public int getReportInterval() {
        return reportInterval;
    }

    public int getSplashTimeout() {
        return splashTimeout;
    }

    public String getSdkChannel() {
        return sdkChannel;
    }

    public String getCdnHost() {
        return cdnHost;
    }

    public JSONObject getExtraJson() {
        return extraJson;
    }

    public boolean isSwitchModeOn() {
        return switchMode == 1;
    }

    public int getSplashMode() {
        return splashMode;
    }

    public int getInteractionMode() {
        return interactionMode;
    }

    /**
     * Any splash mode except 0 counts as enabled, so modes 1, 2 and 3 all return true.
     */
    public boolean isSplashModeEnabled() {
        return getSplashMode() != 0;
    }

    /**
     * Only interaction mode 1 counts as enabled.
     */
    public boolean isInteractionModeEnabled() {
        return getInteractionMode() == 1;
    }

    public boolean isSplashSwitchOn() {
        return splashSwitch == 1;
    }

    public boolean isEnableFlagOn() {
        return enableFlag == 1;
    }

    public int getPageStyle() {
        return pageStyle;
    }

    public int getTipMode() {
        return tipMode;
    }

    public String getAdCachePath() {
        return adCachePath;
    }

    /**
     * The rule always exists because getRule falls back to a default rule for unknown types.
     */
    public boolean isPlacementModeOn(int type) {
        AdRule rule = getRule(String.valueOf(type));
        return rule.placementMode == 1;
    }

    /**
     * Mode 1 allows prefetch only on Wi-Fi, mode 2 on any network type other than 0, and every
     * other mode refuses. The rule comes from the manager held by AppContextHolder, not from this
     * instance's map directly.
     */
    public boolean isPrefetchAllowed(String type) {
        AdRule rule = AppContextHolder.getAdConfigManager().getRule(String.valueOf(type));
        switch (rule.prefetchEnable) {
            case 1:
                return NetworkUtil2.isWifiConnected(AppContextHolder.getContext());
            case 2:
                return NetworkUtil2.getNetworkType(AppContextHolder.getContext()) != 0;
            case 3:
                return false;
            default:
                return false;
        }
    }

    public boolean isShowNotificationOn(String type) {
        AdRule rule = getRule(String.valueOf(type));
        return rule.showNotification == 1;
    }

    public int getAutoNotice(String type) {
        AdRule rule = getRule(String.valueOf(type));
        return rule.autoNotice;
    }

    /**
     * A null type skips the lookup and counts as preload enabled.
     */
    public boolean isPreloadFlagOn(String type) {
        if (type == null) {
            return true;
        }
        AdRule rule = AppContextHolder.getAdConfigManager().getRule(String.valueOf(type));
        return rule.preloadFlag == 1;
    }

    /**
     * A null type counts as notifications off; otherwise only a stored 0 counts as off.
     */
    public boolean isPreloadSuccNotifyOff(String type) {
        if (type == null) {
            return true;
        }
        AdRule rule = AppContextHolder.getAdConfigManager().getRule(String.valueOf(type));
        return rule.preloadSuccNotify == 0;
    }

    /**
     * A null type gets 1500, the same default parseAdRule uses.
     */
    public int getPreloadTimeout(String type) {
        if (type == null) {
            return 1500;
        } else {
            AdRule rule = AppContextHolder.getAdConfigManager().getRule(String.valueOf(type));
            return rule.preloadTimeout;
        }
    }

    public int getCacheMax(String type) {
        AdRule rule = AppContextHolder.getAdConfigManager().getRule(String.valueOf(type));
        return rule.cacheMax;
    }

    /**
     * Builds an array with the URL and MIME type of each cached resource listed under the key. It
     * returns null when no names are listed or anything throws, and an empty array when names
     * exist but none resolve to a resource.
     */
    public JSONArray getResourceList(String key) {
        try {
            Set<String> resourceNames = WebResourceCache.getResourceNames(key);
            if (resourceNames != null && resourceNames.size() != 0) {
                JSONArray array = new JSONArray();
                for (String name : resourceNames) {
                    CachedResource resource = WebResourceCache.findResource(name);
                    if (resource != null) {
                        JSONObject obj = new JSONObject();
                        obj.put(StringDecoder.decode(""), resource.getUrl());
                        obj.put(StringDecoder.decode(""), resource.getMimeType());
                        array.put(obj);
                    }
                }
                return array;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * getRule never returns null, so the result depends on whether the rule has an events array;
     * default rules carry none.
     */
    public boolean hasEvents(String key) {
        try {
            AdRule rule = AppContextHolder.getAdConfigManager().getRule(String.valueOf(key));
            if (rule != null && rule.events != null) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public int getShowLimit(String type) {
        AdRule rule = getRule(String.valueOf(type));
        return rule.showLimit;
    }

    /**
     * Unlike the other per-type getters, the key is passed through without String.valueOf.
     */
    public int getCacheDays(String key) {
        AdRule rule = getRule(key);
        return rule.cacheDays;
    }

    public int getVideoLimit(String type) {
        if (type == null) {
            return -1;
        } else {
            AdRule rule = AppContextHolder.getAdConfigManager().getRule(String.valueOf(type));
            return rule.videoLimit;
        }
    }

    /**
     * A rule value of -1 means unset and falls back to defaultInterval: 20 when looping, 5
     * otherwise. For example a stored 8 returns 8 whatever isLoop is.
     */
    public int getMoreClickInterval(String type, boolean isLoop) {
        if (type == null) {
            return defaultInterval(isLoop);
        } else {
            AdRule rule = AppContextHolder.getAdConfigManager().getRule(String.valueOf(type));
            return rule.moreClickInterval != -1 ? rule.moreClickInterval : defaultInterval(isLoop);
        }
    }

    public int getFirstLpInterval(String type) {
        if (type == null) {
            return 0;
        } else {
            AdRule rule = AppContextHolder.getAdConfigManager().getRule(String.valueOf(type));
            return rule.firstLpInterval;
        }
    }

    public boolean isSubsequentLpIntervalZero(String type) {
        AdRule rule = getRule(String.valueOf(type));
        return rule.subsequentLpInterval == 0;
    }

    public int getClickNoticeTime(String type) {
        if (type == null) {
            return 20;
        } else {
            AdRule rule = AppContextHolder.getAdConfigManager().getRule(String.valueOf(type));
            return rule.clickNoticeTime;
        }
    }

    public int getInterstitialLimit(String type) {
        if (type == null) {
            return -1;
        } else {
            AdRule rule = AppContextHolder.getAdConfigManager().getRule(String.valueOf(type));
            return rule.interstitialLimit;
        }
    }

    /**
     * Type 0 is always treated as off without a rule lookup.
     */
    public boolean isSkipShowLimitOn(int type) {
        if (type == 0) {
            return false;
        } else {
            AdRule rule = AppContextHolder.getAdConfigManager().getRule(String.valueOf(type));
            return rule.skipShowLimit == 1;
        }
    }

    /**
     * A null type counts as waiting enabled.
     */
    public boolean isWaitEnabled(String type) {
        if (type == null) {
            return true;
        }
        AdRule rule = AppContextHolder.getAdConfigManager().getRule(String.valueOf(type));
        return rule.waitEnable == 1;
    }

    /**
     * Returns a copy, or null once the list is stale. For example, with updateTime at 1000 ms any
     * call after 172801000 ms returns null. The copy loop iterates the synchronized set without
     * holding its lock.
     */
    public List<String> getAllowedPkgs() {
        long now = System.currentTimeMillis();
        if (updateTime + STABILITY_WINDOW_MS < now) {
            return null;
        }
        List<String> result = new ArrayList<>();
        for (String pkg : allowedPkgs) {
            result.add(pkg);
        }
        return result;
    }

    public int getPageSwitch() {
        return pageSwitch;
    }

    public List<String> getBlockedPkgs() {
        long now = System.currentTimeMillis();
        if (updateTime + STABILITY_WINDOW_MS < now) {
            return null;
        }
        List<String> result = new ArrayList<>();
        for (String pkg : blockedPkgs) {
            result.add(pkg);
        }
        return result;
    }

    public boolean isShakeSwitchOn() {
        return shakeSwitch == 1;
    }

    public int getLoadLimit() {
        return loadLimit;
    }

    /**
     * Corrects a stored zero or negative value to 3000 on read and keeps the corrected value.
     */
    public int getTimeoutMillis() {
        if (timeoutMillis <= 0) {
            timeoutMillis = 3000;
        }
        return timeoutMillis;
    }

    /**
     * Returns null instead of an empty array when there are no names or when conversion throws.
     */
    public String[] getPreloadNames() {
        try {
            if (preloadNames != null && preloadNames.size() != 0) {
                return preloadNames.toArray(new String[0]);
            }
            return null;
        } catch (Throwable e) {
            return null;
        }
    }

    public int getRuleEnable(int type) {
        AdRule rule = getRule(String.valueOf(type));
        return rule.enable;
    }

    public int getCacheEnable(int type) {
        AdRule rule = getRule(String.valueOf(type));
        return rule.cacheEnable;
    }

    public int getPartialFreq(int type) {
        AdRule rule = getRule(String.valueOf(type));
        return rule.partialFreq;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Never returns null: a type without a stored rule gets a freshly built default, which is not
     * added to ruleMap.
     */
    public AdRule getRule(String type) {
        AdRule rule = ruleMap.get(type);
        return rule == null ? createDefaultRule(type) : rule;
    }

    /**
     * Enable is always 1; the local value, 0 for ignored types and 1 otherwise, goes into
     * placement mode. Fields not set here, such as the preload fields and landing-page intervals,
     * keep whatever AdRule.create() initialises them to.
     */
    private AdRule createDefaultRule(String type) {
        int enable = ignoredTypes.contains(type) ? 0 : 1;
        return AdRule.create()
                .setType(type)
                .setEnable(1)
                .setPlacementMode(enable)
                .setNetworkFlags(2)
                .setPrefetchEnable(1)
                .setWaitEnable(1)
                .setWaitTime(100)
                .setShowNotification(0)
                .setCacheEnable(1)
                .setCacheDays(3)
                .setCacheMax(-1)
                .setVideoLimit(-1)
                .setSkipShowLimit(2)
                .setInterstitialLimit(-1)
                .setPreloadFlag(1)
                .setAutoNotice(-1)
                .setMoreClickInterval(-1)
                .setClickNoticeTime(20)
                .setPartialFreq(5)
                .setEvents((JSONArray) null);
    }

    /**
     * Returns the live copy-on-write list, so callers see later updates but iterating it never
     * fails while an update is clearing it.
     */
    public List<ConfigEventEntry> getEventEntries() {
        return eventEntries;
    }

    /**
     * Affects only rules built later by createDefaultRule; rules already in ruleMap are unchanged.
     */
    public void addIgnoredType(String type) {
        ignoredTypes.add(type);
    }

    /**
     * Only 1 and 2 count as valid; parseAdRule replaces anything else with 1.
     */
    private static boolean isValidMode(int mode) {
        return mode == 1 || mode == 2;
    }

    /**
     * Always returns a new mutable set, empty for a null source or on any exception, with null and
     * empty strings removed.
     */
    public static Set<String> copyNonEmpty(Set<String> source) {
        try {
            if (source == null) {
                return new HashSet<>();
            } else {
                Set<String> result = new HashSet<>();
                for (String item : source) {
                    if (!TextUtils.isEmpty(item)) {
                        result.add(item);
                    }
                }
                return result;
            }
        } catch (Throwable e) {
            return new HashSet<>();
        }
    }

    /**
     * Fallback for getMoreClickInterval when the rule leaves the interval at -1 or no type is
     * given.
     */
    private int defaultInterval(boolean isLoop) {
        return isLoop ? 20 : 5;
    }
}
