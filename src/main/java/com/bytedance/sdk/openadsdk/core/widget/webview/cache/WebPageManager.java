/*
 * Turns ad data into cached web records and keeps their number bounded. preloadPlayUrls and
 * preloadEndUrls build a ConfigRuleItem from an ad and pass it to saveRule, which hands the work
 * to TaskExecutor. The task runs savePage, which either stores the record at once or first
 * downloads its description through fetchJson. Each store goes through WebPageCache.saveResource
 * and is followed by trimCache, which reloads every record and deletes the oldest beyond the
 * configured limit. getPage and getKeys forward to WebPageCache after rejecting empty keys.
 */
package com.bytedance.sdk.openadsdk.core.widget.webview.cache;

import android.text.TextUtils;

import com.bytedance.sdk.adnet.image.AdRequest;
import com.bytedance.sdk.adnet.image.RequestFuture;
import com.bytedance.sdk.adnet.core.NetResponse;
import com.bytedance.sdk.openadsdk.core.AdSdkManager;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.config.ConfigRuleItem;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.bytedance.sdk.openadsdk.core.model.CachedResource;
import com.bytedance.sdk.openadsdk.executor.TaskExecutor;
import com.bytedance.sdk.openadsdk.network.AdSlotManager;
import com.bytedance.sdk.openadsdk.utils.AdUtils2;
import com.bytedance.sdk.openadsdk.utils.Logger2;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Downloads web resources described by ads and keeps the local cache within its size limit.
 */
class WebPageManager {

    /**
     * Set at most once, inside the class lock in getInstance; volatile lets the unlocked first
     * check see a fully built instance.
     */
    private static volatile WebPageManager instance;

    private AtomicBoolean updating = new AtomicBoolean(false);

    public static WebPageManager getInstance() {
        if (instance == null) {
            synchronized (WebPageManager.class) {
                if (instance == null) {
                    instance = new WebPageManager();
                }
            }
        }
        return instance;
    }

    private WebPageManager() {
    }

    public CachedResource getPage(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return WebPageCache.getInstance().findPage(key);
    }

    public Set<String> getKeys(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return WebPageCache.getInstance().queryKeys(key);
    }

    /**
     * Once the cache holds more records than allowed, deletes the oldest ones
     * so that about three quarters of the limit remain.
     */
    private void trimCache() {
        // Without settings the limit cannot be read, so nothing is trimmed.
        if (AppContextHolder.getSettings() == null) {
            return;
        }
        int max = AppContextHolder.getSettings().getMaxWebCacheCount();
        // A configured limit of zero or less falls back to 100 records.
        max = max > 0 ? max : 100;
        // loadAll also refills the in-memory cache with every row it reads.
        List<CachedResource> list = WebPageCache.getInstance().loadAll();

        // Nothing is deleted while the record count is at or below the limit.
        if (list.isEmpty() || max >= list.size()) {
            Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + max + StringDecoder.decode("") + list.size());
            return;
        }
        // Deletes enough records to leave three quarters of the limit. With max 100 and 120
        // records, num = (int)(120 - 75.0) = 45, leaving 75. With max 10 and 12 records, (int)(12
        // - 7.5) truncates 4.5 to 4, leaving 8.
        int num = (int) (list.size() - max * 0.75f);
        // ordered by timestamp, oldest first
        Map<Long, CachedResource> map = new TreeMap<>();
        // Records that share a timestamp replace one another in the map, so only the last of them
        // can be chosen and fewer than num keys may be collected.
        for (CachedResource info : list) {
            map.put(info.getTimestamp(), info);
        }
        Set<String> keys = new HashSet<>();
        int i = 0;
        for (Map.Entry<Long, CachedResource> it : map.entrySet()) {
            if (it == null) {
                continue;
            }
            // Once num entries have been counted the rest are passed over, but the loop still runs
            // to the end.
            if (i >= num) {
                continue;
            }
            i++;
            Long key = it.getKey();
            CachedResource record = it.getValue();
            if (record == null) {
                continue;
            }
            keys.add(record.getItemId());
        }
        // A failure during removal is logged inside deleteKeys and not rethrown here.
        deleteKeys(keys);
        updating.set(false);
    }

    /**
     * Fetches the given url and parses the response body as JSON.
     */
    private JSONObject fetchJson(String url) {
        // Returns null when the request fails, the response is unsuccessful or has no result, or
        // the body is not valid JSON; any exception is printed and swallowed.
        JSONObject jsonObject = null;
        RequestFuture<String> future = RequestFuture.newFuture();
        new AdRequest(0, url, future).setShouldCache(false).build(AdSlotManager.getInstance(AppContextHolder.getContext()).getRequestQueue());
        try {
            // future.get() waits for the queued request to finish; this method is reached only
            // from the background task that saveRule schedules.
            NetResponse netResponse = future.get();

            if (netResponse != null && netResponse.isSuccess() && netResponse.result != null) {
                jsonObject = new JSONObject((String) netResponse.result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public void preloadPlayUrls(AdInfo info) {
        if (info == null) {
            return;
        }
        if (info.getPlayUrls() == null) {
            return;
        }
        String url = info.getPlayUrls().getUrl();
        String html = info.getPlayUrls().getHtml();
        String id = info.getPlayUrls().getId();
        String version = info.getPlayUrls().getVersion();
        String domain = info.getPlayUrls().getDomain();
        // The creative id is turned into an int and back into a string, so the ad id passed to
        // saveRule is never empty and its app-id fallback is not used from here.
        int vast = AdUtils2.parseId(info.getCreativeId());
        ConfigRuleItem rule = ConfigRuleItem.create().setUrl(url).setHtml(id).setItemId(html).setVersion(version).setDomain(domain);
        Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + vast);

        saveRule(rule, "" + vast);
    }

    /**
     * Builds the rule the same way as preloadPlayUrls, but from the ad's end URLs and without the
     * debug log.
     */
    public void preloadEndUrls(AdInfo info) {
        if (info == null) {
            return;
        }
        if (info.getEndUrls() == null) {
            return;
        }
        String url = info.getEndUrls().getUrl();
        String html = info.getEndUrls().getHtml();
        String id = info.getEndUrls().getId();
        String version = info.getEndUrls().getVersion();
        String domain = info.getEndUrls().getDomain();
        int vast = AdUtils2.parseId(info.getCreativeId());
        ConfigRuleItem rule = ConfigRuleItem.create().setUrl(url).setHtml(id).setItemId(html).setVersion(version).setDomain(domain);

        saveRule(rule, "" + vast);
    }

    /**
     * Schedules the rule to be stored; an empty id falls back to the app id.
     */
    public void saveRule(final ConfigRuleItem rule, String adId) {
        if (rule == null) {
            Logger2.warn(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }

        // The fields are copied into final locals now, so the delayed task uses the values read at
        // this call.
        final String url = rule.url;
        final String itemId = rule.itemId;
        final String html = rule.html;
        final String version = rule.version;
        final String domain = rule.domain;
        // A null or empty adId makes the app id the creative id of the stored record.
        final String creativeId = TextUtils.isEmpty(adId) ? AdSdkManager.getInstance().getAppId() : adId;
        // A rule without a url is dropped before any task is scheduled.
        if (TextUtils.isEmpty(url)) {
            Logger2.warn(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                savePage(url, itemId, html, version, domain, creativeId);
            }
        }, 10);
    }

    /**
     * Stores the record directly when all its data is known, otherwise downloads it first.
     */
    private synchronized void savePage(String itemId, String url, String html, String version, String domain, String creativeId) {
        // Because the method is synchronized, queued tasks run this check-then-store one at a time
        // on this instance, so two tasks cannot both find the same key missing and store it twice.
        CachedResource record = getPage(itemId);
        if (record != null) {
            // An existing record is rewritten only when both version and html are present;
            // otherwise the method returns here and also skips the update check at the end.
            if (TextUtils.isEmpty(version) || TextUtils.isEmpty(html)) {
                return;
            }
            insertPage(creativeId, itemId, html, url, version, domain);
        } else {
            // A new record missing version or html is downloaded instead; both download branches
            // call fetchAndSave with the same arguments.
            if (TextUtils.isEmpty(version)) {
                fetchAndSave(url, creativeId, itemId);
            } else if (TextUtils.isEmpty(html)) {
                fetchAndSave(url, creativeId, itemId);
            } else {
                insertPage(creativeId, itemId, html, url, version, domain);
            }
        }
        boolean vast = UrlChecker.isValid(domain);
        // After either store or download path, the resource update starts when SystemInfo is not
        // yet initialized or the domain passes UrlChecker.
        if (!SystemInfo.isInitialized() || vast) {
            ResourceCacheManager.getInstance().startUpdate(true);
        }
    }

    /**
     * Stamps the record with the current time, which trimCache later uses to pick the oldest
     * records, then stores it and trims.
     */
    private void insertPage(String creativeId, String itemId, String html, String url, String version, String domain) {
        CachedResource resource;
        resource = new CachedResource()
                .setCreativeId(creativeId)
                .setItemId(itemId)
                .setHtml(html)
                .setUrl(url)
                .setVersion(version)
                .setDomain(domain)
                .setTimestamp(System.currentTimeMillis());

        WebPageCache.getInstance().saveResource(resource);

        trimCache();
    }

    /**
     * Downloads the record's description from the url and stores it when complete.
     */
    private void fetchAndSave(String url, String creativeId, String itemId) {
        // An empty url means there is nothing to download.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        JSONObject json = fetchJson(url);
        if (json != null) {
            String html = json.optString(StringDecoder.decode(""));
            String version = json.optString(StringDecoder.decode(""));
            String domain = json.optString(StringDecoder.decode(""));
            // optString gives an empty string for a missing field, so a response lacking any of
            // the three fields stores nothing.
            if (TextUtils.isEmpty(html) || TextUtils.isEmpty(version) || TextUtils.isEmpty(domain)) {
                return;
            }
            CachedResource resource = new CachedResource()
                    .setCreativeId(creativeId)
                    .setItemId(itemId)
                    .setHtml(html)
                    .setUrl(url)
                    .setVersion(domain)
                    .setDomain(version)
                    .setTimestamp(System.currentTimeMillis());

            WebPageCache.getInstance().saveResource(resource);

            trimCache();

            boolean vast = UrlChecker.isValid(version);
            // The update starts only when the version value passes UrlChecker, after the record
            // has already been stored and trimmed.
            if (vast) {
                resource.setDomain(version);
                ResourceCacheManager.getInstance().startUpdate(true);
            }
        }
    }

    /**
     * Catches any Throwable from removal and logs only its message, so callers such as trimCache
     * carry on normally.
     */
    public void deleteKeys(Set<String> keys) {
        try {
            WebPageCache.getInstance().removeKeys(keys);
        } catch (Throwable e) {
            Logger2.debug(StringDecoder.decode(""), e.getMessage());
        }
    }
}
