/*
 * Follows one ad's WebView page through start, progress, finish, error, resume, pause and destroy,
 * and records timestamps, a load state and the error details. When enabled, it sends events
 * through AdEventLogger, each with its JSON extras wrapped as a string and an optional duration.
 * On API 19 and above a JavaScript bridge lets page scripts read currentUrl, report a scroll
 * percentage, and hand back HTML for a URL. That HTML is merged into per-URL records filled by
 * recordResourceRequest and queued in pendingReports. onDestroy sends the queue through
 * StatsReporter. Because of the finished flag only the first onPageFinished reports a load,
 * onPause reports only after a successful load, and onDestroy reports a stay time only if no
 * finish was ever seen.
 */
package com.bytedance.sdk.openadsdk.cache2;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.cache.WebResourceCache;
import com.bytedance.sdk.openadsdk.core.config.AdConfigManager;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.bytedance.sdk.openadsdk.core.model.EventPayload;
import com.bytedance.sdk.openadsdk.core.widget.webview.intercept.UrlTypeResolver;
import com.bytedance.sdk.openadsdk.report.StatsReporter;
import com.bytedance.sdk.openadsdk.utils.Logger2;
import com.bytedance.sdk.openadsdk.utils.NetworkUtil2;
import com.bytedance.sdk.openadsdk.utils.WebViewUtils;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class WebPageTracker {

    private final Context context;
    private final AdInfo adInfo;
    private int loadState = 1; // 1: 正常 2：加载完成 3：加载错误
    private boolean reported = false; //WebViewClient onPageStarted
    /**
     * Stays -1, and the failing URL and description stay null, until onReceivedError runs; finish
     * reports include whatever these hold at that moment.
     */
    private int errorCode = -1;
    private String failingUrl;
    private String errorDescription;
    private String tag = StringDecoder.decode("");
    private EventReporter listener;
    /**
     * Reset by both onResume and onPageFinished; onPause measures the visible time from it.
     */
    private long resumeTime = 0;
    private long pageFinishTime = 0;
    private long firstProgressTime = 0;
    private long fullProgressTime = 0;
    private long firstResumeTime = 0;
    private WebView webView;
    private JSONObject extraInfo;
    private boolean loadReported = false;
    /**
     * Written from the JavaScript bridge thread and read in onPause, hence atomic.
     */
    private AtomicInteger scrollPercent = new AtomicInteger(0);
    private boolean enabled = false;
    /**
     * Counts tracking scripts injected; shouldTrackUrl stops tracking once this reaches the
     * configured maximum.
     */
    private AtomicInteger requestCount = new AtomicInteger(0);
    private String currentUrl = "";
    private List<EventPayload> pendingReports;
    /**
     * One EventPayload per URL, shared so that headers from recordResourceRequest and HTML from
     * readHtml end up on the same record.
     */
    private ConcurrentHashMap<String, EventPayload> requestRecords;
    private AtomicBoolean finished = new AtomicBoolean(false);

    public WebPageTracker(Context context, AdInfo adInfo, WebView webView) {
        this.context = context;
        this.adInfo = adInfo;
        this.webView = webView;
        pendingReports = new ArrayList<>();
        requestRecords = new ConcurrentHashMap<>();
        // Below API 19 no bridge is added, so scrollPercent stays 0 and no HTML is ever queued.
        if (Build.VERSION.SDK_INT >= 19) {
            this.webView.addJavascriptInterface(new JsBridge(), StringDecoder.decode(""));
        }
    }

    /**
     * A null or empty value keeps the previous tag.
     */
    public void setTag(String order) {
        if (TextUtils.isEmpty(order)) {
            return;
        }
        this.tag = order;
    }

    public EventReporter getListener() {
        return listener;
    }

    public void setListener(EventReporter listener) {
        this.listener = listener;
    }

    public void setExtraInfo(JSONObject extras) {
        this.extraInfo = extras;
    }

    /**
     * When false, every event is dropped and no scripts are injected on finish.
     */
    public WebPageTracker setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public void onProgressChanged(WebView webView, int progress) {
        Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + progress);
        // Because of the else-if, a first callback that is already 100 sets only
        // firstProgressTime. fullProgressTime then waits for a later 100; if none comes, the
        // finish duration is negative and reportEventWithDuration leaves it out.
        if (firstProgressTime == 0 && progress > 0) {
            firstProgressTime = System.currentTimeMillis();
        } else if (fullProgressTime == 0 && progress == 100) {
            fullProgressTime = System.currentTimeMillis();
        }
    }

    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + url);
        if (listener != null) {
            listener.recordMarkOnce();
        }
        // The listener is told on every start, but the start event goes out only once per tracker,
        // even across redirects.
        if (!reported) {
            reported = true;
            JSONObject object = new JSONObject();
            try {
                object.putOpt(StringDecoder.decode(""), StringDecoder.decode(""));
                object.putOpt(StringDecoder.decode(""), 0);
            } catch (Exception exception) {
                // ignore
            }
            reportEvent(StringDecoder.decode(""), object);
        }
    }

    public void onPageFinished(WebView webView, String url) {
        Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + url);
        if (listener != null) {
            listener.recordPoint();
        }
        // Scripts are injected at most once per tracker. The second script, and the count toward
        // the intercept limit, apply only when the finished URL passes shouldTrackUrl.
        if (webView != null && !loadReported && enabled) {
            loadReported = true;
            WebViewUtils.evaluateScript(webView, StringDecoder.decode(""));
            if (shouldTrackUrl(url)) {
                currentUrl = url;
                WebViewUtils.evaluateScript(webView, StringDecoder.decode(""));
                requestCount.incrementAndGet();
            }
        }

        // Later finishes, such as redirects, only notify the listener and maybe inject scripts;
        // they never report again.
        if (finished.get()) {
            return;
        }
        // An earlier error (state 3) is kept, so a page that failed is not marked loaded.
        if (loadState != 3) {
            loadState = 2;
        }
        finished.set(true);
        resumeTime = System.currentTimeMillis();
        boolean shouldReportDuration = loadState == 2;
        if (shouldReportDuration) {
            // For example, first progress at 1000 ms and full progress at 1800 ms give 800 ms. The
            // error fields may still be filled by an error whose request URL matched the prefix in
            // onReceivedError.
            long duration = fullProgressTime - firstProgressTime;
            JSONObject object = new JSONObject();
            try {
                object.put(StringDecoder.decode(""), errorCode);
                object.put(StringDecoder.decode(""), failingUrl);
                object.put(StringDecoder.decode(""), errorDescription);
                object.putOpt(StringDecoder.decode(""), StringDecoder.decode(""));
                object.putOpt(StringDecoder.decode(""), 0);
            } catch (Exception exception) {
                // ignore
            }
            reportEventWithDuration(StringDecoder.decode(""), object, duration);
        } else {
            JSONObject object = new JSONObject();
            try {
                object.put(StringDecoder.decode(""), errorCode);
                object.put(StringDecoder.decode(""), failingUrl);
                object.put(StringDecoder.decode(""), errorDescription);
                object.putOpt(StringDecoder.decode(""), StringDecoder.decode(""));
                object.putOpt(StringDecoder.decode(""), 0);
            } catch (Exception exception) {
                // ignore
            }
            reportEvent(StringDecoder.decode(""), object);
        }
    }

    public void onReceivedError(int code, String failingUrl, String errorDesc, String requestUrl) {
        Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + code + StringDecoder.decode("") + failingUrl + StringDecoder.decode("") + errorDesc + StringDecoder.decode("") + requestUrl);
        if (listener != null) {
            listener.recordEmpty();
        }
        // A request URL starting with this prefix records the error details but leaves the load
        // state as it was, so the finish may still count as a success.
        boolean isDeepLink = requestUrl != null && requestUrl.startsWith(StringDecoder.decode(""));
        if (!isDeepLink) {
            loadState = 3;
        }
        this.errorCode = code;
        this.failingUrl = failingUrl;
        this.errorDescription = errorDesc;
    }

    public void onResume() {
        Logger2.debug(StringDecoder.decode(""), StringDecoder.decode(""));
        // Set only on the first resume; onDestroy measures the stay from it.
        if (firstResumeTime == 0) {
            firstResumeTime = System.currentTimeMillis();
        }
        resumeTime = System.currentTimeMillis();
    }

    public void onPause() {
        Logger2.debug(StringDecoder.decode(""), StringDecoder.decode(""));
        // Nothing is reported before a finish or after a failed load. For example, resuming at
        // 10000 ms and pausing at 25000 ms reports 15000 ms with the current scroll percentage.
        boolean shouldReportPause = loadState == 2;
        if (!shouldReportPause) {
            return;
        }
        pageFinishTime = System.currentTimeMillis();
        long duration = pageFinishTime - resumeTime;
        JSONObject object = new JSONObject();
        try {
            object.put(StringDecoder.decode(""), loadState);
            object.put(StringDecoder.decode(""), scrollPercent.get());
            object.putOpt(StringDecoder.decode(""), StringDecoder.decode(""));
            object.putOpt(StringDecoder.decode(""), 0);
        } catch (JSONException exception) {
            // ignore
        }
        reportEventWithDuration(StringDecoder.decode(""), object, duration);
    }

    public void onDestroy() {
        Logger2.debug(StringDecoder.decode(""), StringDecoder.decode(""));
        // Flushing happens first, while the ad and extra info are still in place.
        flushPendingReports();
        webView = null;
        // The stay time since the first resume is sent only when onPageFinished never ran.
        if (!finished.get()) {
            long stayDuration = System.currentTimeMillis() - firstResumeTime;
            AdEventLogger.reportEventWithLong(context, adInfo, tag, stayDuration);
        }
    }

    @RequiresApi(api = 21)
    public void recordResourceRequest(WebView webView, WebResourceRequest request) {
        if (request == null || TextUtils.isEmpty(request.getUrl().toString())) {
            return;
        }
        String requestUrl = request.getUrl().toString();
        if (!shouldTrackUrl(requestUrl)) {
            return;
        }
        if (requestRecords == null) {
            requestRecords = new ConcurrentHashMap<>();
        }
        EventPayload tracker;
        if (requestRecords.containsKey(requestUrl)) {
            tracker = requestRecords.get(requestUrl);
        } else {
            tracker = new EventPayload();
            requestRecords.put(requestUrl, tracker);
            tracker.setKey(requestUrl);
        }
        tracker.setParams(request.getRequestHeaders());
    }

    private void reportEvent(String key, JSONObject extras) {
        // -1 is not positive, so no duration key is added.
        reportEventWithDuration(key, extras, -1);
    }

    /**
     * Changes the caller's extras by adding two flags, then wraps the whole object as one string
     * field in a new object. A null extras is still sent, with null extras. Events are dropped
     * when disabled, when the ad is null or when the key is empty.
     */
    private void reportEventWithDuration(String key, JSONObject extras, long duration) {
        if (!enabled) {
            return;
        }
        if (adInfo != null && !TextUtils.isEmpty(key)) {
            JSONObject extrasCopy = null;
            if (extras != null) {
                try {
                    extras.put(StringDecoder.decode(""), adInfo.isFullScreen() ? 1 : 0);
                    extras.put(StringDecoder.decode(""), WebResourceCache.getInstance().isCached(adInfo) ? 1 : 0);
                } catch (JSONException e) {
                    // ignore
                }
                try {
                    extrasCopy = new JSONObject();
                    extrasCopy.put(StringDecoder.decode(""), extras.toString());
                    if (duration > 0) {
                        extrasCopy.put(StringDecoder.decode(""), duration);
                    }
                } catch (JSONException e) {
                    // ignore
                }
            }
            Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + tag + StringDecoder.decode("") + key + StringDecoder.decode("") + extrasCopy);
            AdEventLogger.dispatchEventDirect(context, adInfo, tag, key, extrasCopy);
        }
    }

    /**
     * True only when the URL is non-empty, the ad has a non-zero intercept flag, the resolver says
     * INTERCEPTABLE, a config exists, and fewer scripts have been injected than the configured
     * maximum. A maximum of 0 means nothing is ever tracked.
     */
    private boolean shouldTrackUrl(String url) {
        boolean isValidAdUrl = !TextUtils.isEmpty(url) && adInfo != null && adInfo.getInterceptFlag() != 0;
        if (!isValidAdUrl) {
            return false;
        }
        UrlTypeResolver.UrlType result = UrlTypeResolver.resolve(url);
        boolean isInterceptable = result == UrlTypeResolver.UrlType.INTERCEPTABLE;
        if (!isInterceptable) {
            return false;
        }
        AdConfigManager config = AppContextHolder.getConfig();
        if (config == null) {
            return false;
        }
        int maxCount = config.getMaxInterceptCount();
        return maxCount > requestCount.get();
    }

    private void flushPendingReports() {
        // An empty or null queue sends nothing.
        boolean hasPendingReports = pendingReports != null && pendingReports.size() != 0;
        if (!hasPendingReports) {
            return;
        }
        // when restricted, upload only on network type 4
        if (AppContextHolder.getConfig().isNetworkRestricted() && NetworkUtil2.getNetworkType(AppContextHolder.getContext()) != 4) {
            return;
        }
        StatsReporter.getInstance().sendAdEvents(pendingReports, adInfo, extraInfo);
    }

    /**
     * Android calls these methods on the WebView's JavaScript thread, not the UI thread, which is
     * why the state they touch is held in atomics and a concurrent map.
     */
    private class JsBridge {

        @JavascriptInterface
        public String getUrl() {
            return currentUrl;
        }

        @JavascriptInterface
        public void readPercent(String percent) {
            Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + (webView == null ? 0 : webView.getMeasuredHeight()));
            Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + percent);
            // The value is truncated and clamped: "57.9" gives 57, "120" gives 100, and text that
            // does not parse leaves 0.
            int parsed = 0;
            try {
                parsed = Float.valueOf(percent).intValue();
                if (parsed > 100) {
                    parsed = 100;
                } else if (parsed < 0) {
                    parsed = 0;
                }
            } catch (Throwable t) {
                // ignore
            }
            scrollPercent.set(parsed);
        }

        @JavascriptInterface
        public void readHtml(String requestUrl, String content) {
            // Calls with an empty URL or empty content are ignored.
            if (TextUtils.isEmpty(requestUrl) || TextUtils.isEmpty(content)) {
                return;
            }
            if (requestRecords == null) {
                requestRecords = new ConcurrentHashMap<>();
            }
            EventPayload tracker;
            if (requestRecords.containsKey(requestUrl)) {
                tracker = requestRecords.get(requestUrl);
            } else {
                tracker = new EventPayload();
                requestRecords.put(requestUrl, tracker);
                tracker.setKey(requestUrl);
            }
            tracker.setValue(content);
            if (pendingReports == null) {
                pendingReports = new ArrayList<>();
            }
            // The payload object is queued as is, so the same URL reported twice is queued twice,
            // pointing to one record that holds the latest content.
            pendingReports.add(tracker);
        }
    }
}
