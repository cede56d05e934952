/*
 * An ad landing-page WebView that applies its settings, forwards page lifecycle callbacks to an
 * optional WebListener, and keeps a timestamped list of web events that destroy() reports in one
 * batch. Navigation goes through shouldOverrideUrlLoading to handleUrl. handleUrl starts a
 * download for file URLs, lets network URLs load normally, and turns any other URL into an intent,
 * sometimes registering a pending install. Requests that match a preload item are answered from
 * the disk cache. startTimer runs only after handleUrl has set intentReady, and then logs
 * countdown milestones through logEvent.
 */
package com.daltedex.ads.naga.internal;

import static com.hunting.matrix_callershow.StringDecoder.strEx;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class AdWebView2 extends BaseWebView2 implements DownloadListener, AdWebCallbacks {

    public AdInfo4 adRequest;
    public Context context;

    // Default to null.
    public Dialog dialog;

    @Override
    public void setPageReady(boolean pageReady) {
        this.pageReady = pageReady;
    }

    /**
     * When false, retryLoad reports a failed load through onLoadState(true) instead of loading
     * anything.
     */
    public boolean pageReady;

    /**
     * Set by handleUrl once an intent resolves to an activity. startTimer requires it, and
     * stopTimer and destroy clear it.
     */
    public boolean intentReady;

    public boolean timerRunning;
    public CountdownTimer countdownTimer;

    /**
     * Milestone codes (100, 101) already logged in the current countdown run, so each is sent at
     * most once. The list is cleared on finish or stop.
     */
    public List<Integer> timerEvents = new ArrayList<>();

    /**
     * Last non-network URL passed to handleUrl. It is sent with every logEvent call.
     */
    public String currentUrl;

    /**
     * The listener currently registered with the provider's download tracker. loadAdUrl replaces
     * it and destroy unregisters it, so at most one stays attached.
     */
    public DownloadProgressListener pendingLoad;

    /**
     * Both bases are captured on the first addEvent. Later timestamps are wallClockBase plus the
     * elapsed time since elapsedBase, so a change to the device clock does not shift them.
     */
    public long wallClockBase = 0L;
    public long elapsedBase = 0L;

    /**
     * Accumulated visible and hidden durations in milliseconds. onHidden and onVisible update
     * them, and destroy records them as FOREGROUND and BACKGROUND entries.
     */
    public long foregroundMillis;
    public long backgroundMillis;
    public long resumeTimestamp, pauseTimestamp;

    /**
     * Created lazily. addEvent appends through main-thread posts, while addEventNow appends
     * directly.
     */
    public List<WebEvent.WebEventEntry> events;

    public StringListsBundle tracking;

    public String originalUrl;

    public void setOriginalUrl(final String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public interface WebListener {
        void onTitle(String title);
        void onPageStarted2(String url);
        void onPageError(int errorCode, String description, String failingUrl);
        void onPageFinished2();
        void onLoadState(boolean loadFailed);
    }

    public WebListener webListener;

    public void setWebListener(final WebListener webListener) {
        this.webListener = webListener;
    }

    public AdWebView2(Context context, AdInfo4 adRequest) {
        this(context, adRequest, null);
    }

    /**
     * Settings are applied before the clients are installed. dialog may be null; in that case the
     * dialog-cancel branch in shouldOverrideUrlLoading does nothing and navigation continues.
     */
    public AdWebView2(Context context, AdInfo4 adRequest, Dialog dialog) {
        super(context);
        this.adRequest = adRequest;
        this.context = context;
        this.dialog = dialog;
        applyWideViewport();
        enableZoom();
        blockMixedContent();
        init();
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        setDownloadListener(this);
        setupClients();
    }

    public final void applyWideViewport() {
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
    }

    public final void enableZoom() {
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setDisplayZoomControls(false);
    }

    public final void blockMixedContent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    @Override
    public void destroy() {
        // These two entries are added synchronously before super.destroy(), and the accumulated
        // durations are stored in each entry's timestamp field.
        addEventNow(foregroundMillis, WebEvent.WebEventType.FOREGROUND);
        addEventNow(backgroundMillis, WebEvent.WebEventType.BACKGROUND);
        super.destroy();
        intentReady = false;
        timerRunning = false;
        if (countdownTimer != null) {
            countdownTimer.stop();
            countdownTimer = null;
        }
        // Events are reported only when at least one was recorded and an ad request exists,
        // together with the request's retryCount and ad data.
        if (events != null && events.size() > 0 && adRequest != null) {
            WebEvent.Holder.INSTANCE.reportWebEvents(events, adRequest.retryCount, adRequest.platform.adData);
        }
        if (pendingLoad != null) {
            pendingLoad.tracker.removeListener(pendingLoad.downloadUrl, pendingLoad.packageName, pendingLoad);
            pendingLoad = null;
        }
    }

    @Override
    public void setAdditionTracking(@Nullable StringListsBundle tracking) {
        this.tracking = tracking;
    }

    @Override
    public void loadAdUrl(@Nullable String downloadUrl) {
        if (!TextUtils.isEmpty(downloadUrl) && adRequest != null) {
            if (pendingLoad != null) {
                pendingLoad.tracker.removeListener(
                    pendingLoad.downloadUrl,
                    pendingLoad.packageName,
                    pendingLoad
                );
            }
            AdService2 tracker = NagaUtils.getAdProvider(
                adRequest.platform.providerId, getContext()
            );
            String packageName = adRequest.platform.adData.packageName;
            pendingLoad = new DownloadProgressListener(downloadUrl,
                packageName, tracker, new JsonWriter(new JsBridge(this)));
            tracker.addListener(downloadUrl, packageName, pendingLoad);
        }
    }

    @Override
    public boolean shouldOverride(@Nullable String url) {
        return false;
    }

    @Override
    public void onUrlChanged(@Nullable String url) {

    }

    /**
     * Any exception thrown by loadUrl is turned into a failed-load report rather than propagated.
     */
    public void retryLoad() {
        if (pageReady) {
            try {
                loadUrl(strEx(""));
            } catch (Exception e) {
                onLoadState(true);
            }
        }
        else {
            onLoadState(true);
        }
    }

    public void reportStart() {
        addEvent(originalUrl, WebEvent.WebEventType.START);
    }

    public void reportFinish() {
        addEvent(originalUrl, WebEvent.WebEventType.FINISH);
    }

    /**
     * On the first call resumeTimestamp is still 0, so background time starts at 0. After that,
     * the gap since the last onHidden is added. Example: hidden at 10,000 ms elapsed and visible
     * at 13,500 ms adds 3,500 to backgroundMillis.
     */
    public void onVisible() {
        if (resumeTimestamp == 0L) {
            backgroundMillis = 0L;
        } else {
            backgroundMillis += SystemClock.elapsedRealtime() - pauseTimestamp;
        }
        // Mark the timestamp.
        resumeTimestamp = SystemClock.elapsedRealtime();
        addEvent(originalUrl, WebEvent.WebEventType.VISIBLE);
    }

    /**
     * Mirrors onVisible. Before any onVisible, resumeTimestamp is 0 and foregroundMillis is reset
     * to 0. Otherwise the time since the last resume is added.
     */
    public void onHidden() {
        if (resumeTimestamp == 0L) {
            foregroundMillis = 0L;
        } else {
            foregroundMillis += SystemClock.elapsedRealtime() - resumeTimestamp;
        }
        // Mark the timestamp.
        pauseTimestamp = SystemClock.elapsedRealtime();
        addEvent(originalUrl, WebEvent.WebEventType.HIDDEN);
    }

    @Override
    public void onPause() {
        super.onPause();
        addEvent(originalUrl, WebEvent.WebEventType.PAUSE);
    }

    @Override
    public void onResume() {
        super.onResume();
        addEvent(originalUrl, WebEvent.WebEventType.RESUME);
    }

    /**
     * Acts only while a run is in progress. It clears intentReady, so a new startTimer needs
     * another resolved intent from handleUrl. It then logs 103.
     */
    public void stopTimer() {
        if (timerRunning && countdownTimer != null) {
            timerRunning = false;
            intentReady = false;
            countdownTimer.stop();
            countdownTimer = null;
            timerEvents.clear();
            logEvent(103);
        }
    }

    /**
     * Logs 3 and creates the timer once. The same object is restarted on later runs with a 15,000
     * ms duration and 1,000 ms ticks.
     */
    public void startTimer() {
        if (intentReady && !timerRunning) {
            timerRunning = true;
            logEvent(3);
            if (countdownTimer == null) {
                countdownTimer = new CountdownTimer();
                countdownTimer.listener = new CountdownTimer.Listener() {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Each of the 5s and 10s marks is reported at most once per run.
                        int event = -1;
                        // The 5 s check comes first. With ticks at 14,000, 13,000 and so on, 100
                        // is logged at 10,000 and 101 at 5,000. If the first tick is already at or
                        // below 5,000, 101 is logged first and 100 on the next tick.
                        if (millisUntilFinished <= 5000 && !timerEvents.contains(101)) {
                            event = 101;
                        }
                        else if (millisUntilFinished <= 10000 && !timerEvents.contains(100)) {
                            event = 100;
                        }

                        if (event != -1) {
                            timerEvents.add(event);
                            logEvent(event);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Clearing the marks lets the next run report 100 and 101 again. 102 marks
                        // completion.
                        timerEvents.clear();
                        logEvent(102);
                    }
                };
            }
            countdownTimer.durationMillis = 15000;
            countdownTimer.intervalMillis = 1000;
            countdownTimer.start();
        }
    }

    /**
     * Without an ad request nothing is tracked. Otherwise the event code goes out with the ad data
     * and currentUrl.
     */
    public void logEvent(int event) {
        if (adRequest == null) {
            return;
        }
        NagaUtils.trackEvent(adRequest.platform.adData, event, currentUrl, null);
    }

    public void setupClients() {

        setWebChromeClient(new AlertSuppressingChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                String logMessage = strEx("") + title;
                if (webListener != null) {
                    webListener.onTitle(title);
                }
            }
        });

        // retryCount sets how much is recorded: any nonzero value adds page start, page finish and
        // URL-loading entries, and exactly 2 also adds resource requests.
        setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                String logMessage = strEx("") + url;
                super.onPageFinished(view, url);

                if (adRequest != null && adRequest.retryCount != 0) {
                    addEvent(url, WebEvent.WebEventType.PAGE_FINISHED);
                }

                if (webListener != null) {
                    webListener.onPageFinished2();
                }

                // After every page finish, load builds a URL from adRequest.name and loads it.
                load(adRequest != null ? adRequest.name : null);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                String logMessage = strEx("") + url;
                super.onPageStarted(view, url, favicon);
                if (webListener != null) {
                    webListener.onPageStarted2(url);
                }

                if (adRequest != null && adRequest.retryCount != 0) {
                    addEvent(url, WebEvent.WebEventType.PAGE_STARTED);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                String logMessage = strEx("") + errorCode + strEx("") + description
                    + strEx("") + failingUrl;
                super.onReceivedError(view, errorCode, description, failingUrl);

                // Fetch errors are reported only when an ad request exists. The listener is
                // notified either way.
                if (adRequest != null) {
                    AdEventReporter.getInstance().reportFetchError(adRequest.platform.adData,
                        errorCode, description, failingUrl);
                }

                if (webListener != null) {
                    webListener.onPageError(errorCode, description, failingUrl);
                }
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                String logMessage = strEx("") + url;
                if (adRequest != null && adRequest.retryCount == 2) {
                    addEvent(url, WebEvent.WebEventType.RESOURCE_REQUEST);
                }

                // Only the first preload item whose url equals the request is checked, and the
                // break makes a cache miss fall back to normal loading. A cached response is
                // returned only when the item has a mime type and its file opened.
                File file = null;
                FileInputStream inputStream = null;
                if (adRequest != null && adRequest.items != null) {
                    for (PreloadItem item : adRequest.items) {
                        if (url.equals(item.url)) {
                            Cache cache = WebCache.getInstance();
                            // The cache can be null when creating the disk cache failed, and then
                            // no file is served.
                            KeyMappingStore store = cache == null ? null
                                : new KeyMappingStore(cache, new WebCache.CacheKeyResolver(item.cacheKey));
                            if (store != null && store.contains(null)) {
                                file = new File(store.getFilePath(null));
                            }
                            if (file != null && file.exists()) {
                                try {
                                    inputStream = new FileInputStream(file);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (item.mimeType != null && inputStream != null) {
                                String hitMessage = strEx("") + url;
                                return new WebResourceResponse(item.mimeType, strEx(""), inputStream);
                            }

                            break;
                        }

                    }
                }

                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String logMessage = strEx("") + url;

                // A URL with this prefix cancels the dialog and consumes the navigation. Without a
                // dialog, the URL is handled like any other.
                if (!TextUtils.isEmpty(url) && url.startsWith(strEx(""))) {
                    if (dialog != null) {
                        dialog.cancel();
                        return true;
                    }
                }

                if (adRequest != null && adRequest.retryCount != 0) {
                    addEvent(url, WebEvent.WebEventType.URL_LOADING);
                }

                // handleUrl returns true when it consumed the URL through a download or an intent,
                // and false for network URLs, which the WebView then loads itself.
                if (handleUrl(AdWebView2.this, url)) {
                    if (adRequest != null && adRequest.retryCount == 2) {
                        addEvent(url, WebEvent.WebEventType.RESOURCE_REQUEST);
                    }

                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    /**
     * Builds the URL in one of three ways: an http name is wrapped with a prefix and suffix, a
     * name lacking a given prefix gets it prepended, and any other name is used as is. A null or
     * empty name loads nothing.
     */
    private void load(@Nullable String name) {
        String url = null;
        if (!TextUtils.isEmpty(name)) {
            if (UrlHelper.isHttpUrl(name)) {
                url = strEx("") + name + strEx("");
            }
            else if (!name.startsWith(strEx(""))){
                url = strEx("") + name;
            }
            else {
                url = name;
            }
        }

        if (this != null && url != null) {
            UrlHelper.loadUrl(this, url);
        }
    }

    /**
     * Returns true for everything except network URLs, including the cases where the intent cannot
     * be parsed or resolved. Non-network URLs are remembered as currentUrl before any intent
     * handling.
     */
    public static boolean handleUrl(AdWebView2 view, String url) {
        boolean result = true;

        if (UrlHelper.isFileUrl(url)) {
            view.onDownloadStart(url, null, null, strEx(""), 0L); //download
        } else if (URLUtil.isNetworkUrl(url)) {
            result = false;
        } else {
            view.currentUrl = url;

            // do intent
            Intent intent = NagaUtils.parseIntentUri(url);
            if (intent != null) {
                // Adding BROWSABLE and clearing the component and selector limit the intent to
                // activities that accept browsable links, rather than a component named inside the
                // URL.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    intent.setSelector(null);
                }
                // With no activity to handle the intent, -6 is logged and intentReady stays false.
                if (intent.resolveActivity(view.getContext().getPackageManager()) == null) {
                    view.logEvent(-6);
                    return result;
                }

                // Set before launching so that a later startTimer can begin the countdown.
                view.intentReady = true;
                Uri uri = Uri.parse(url);
                if (uri != null) {
                    String scheme = uri.getScheme();
                    // For this scheme with a package-name query parameter, an installed app is
                    // launched directly and 4 is logged, skipping the intent. Otherwise a pending
                    // install request is registered and the intent is still started below.
                    if (strEx("").equalsIgnoreCase(scheme)) {
                        String packageName = uri.getQueryParameter(strEx(""));
                        if (!TextUtils.isEmpty(packageName)) {
                            if (NagaUtils.isPackageInstalled(packageName, view.context)) {
                                NagaUtils.launchApp(view.context, packageName);
                                view.logEvent(4);
                                return result;
                            }
                            else if (view.adRequest != null) {
                                AdInfo2 info = AdInfo2.copyWith(view.adRequest, url);
                                StringListsBundle tracking = StringListsBundle.merge(
                                    view.adRequest.template, view.tracking);
                                InstallReceiver.INSTANCE.addPending(new InstallReceiver.ExtendedRequest(
                                    packageName, InstallType.DEFAULT_TYPE, false, info, tracking.downloadUrls,
                                    view.adRequest.width > 0
                                ));
                            }
                        }
                    }
                }
                NagaUtils.startActivitySafely(view.getContext(), intent);
                view.logEvent(2);
            } else {
                // An intent URI that cannot be parsed logs -5, and the URL is still reported as
                // consumed.
                view.logEvent(-5);
            }
        }
        return result;
    }

    @Override
    public void onLoadState(@Nullable boolean loadFailed) {
        if (webListener != null) {
            webListener.onLoadState(loadFailed);
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String
        mimetype, long contentLength) {
        String logMessage = strEx("") + url;
        // Builds an AdInfo from the ad request, the URL and the mime type. The merged template and
        // extra tracking supply the close and download URL lists, and the download is started
        // through the provider together with the hosting Activity.
        if (!TextUtils.isEmpty(url) && adRequest != null) {
            String signature = UrlHelper.appendSuffix(url, mimetype);
            String title = URLUtil.guessFileName(url, null, mimetype);
            AdInfo2 info = AdInfo2.copyWith(adRequest, url);
            StringListsBundle actions = StringListsBundle.merge(adRequest.template, tracking);
            TaskConfig config = new TaskConfig(info, actions.closeUrls, actions.downloadUrls);
            AdRequestConfig builder = AdRequestConfig.createDefault();
            // Data from [AdInfo4] should be transferred to [AdInfo].
            builder.placement = url;
            builder.slotId = adRequest.width;
            builder.clickUrl = mimetype;
            builder.signature = signature;
            builder.title = title;
            builder.layoutType = AdType.fromCode(adRequest.height);
            // duration 0 gives SECONDARY and any other value gives PRIMARY, while duration 2 also
            // marks video. timeout 0 maps to ALWAYS, 1 to WIFI_ONLY, and any other value to NEVER;
            // for example, timeout 3 gives NEVER.
            builder.sourceType = adRequest.duration == 0 ? AdState.SECONDARY : AdState.PRIMARY;
            builder.isVideo = adRequest.duration == 2;
            builder.displayMode = adRequest.timeout == 0 ? NetworkPolicy.ALWAYS :
                (adRequest.timeout == 1 ? NetworkPolicy.WIFI_ONLY : NetworkPolicy.NEVER);
            builder.trackInfo = config;
            AdInfo adInfo = builder.build();
            AdService2 tracker = NagaUtils.getAdProvider(
                adRequest.platform.providerId, getContext()
            );
            Activity activityContext = ViewUtils.getActivity(this);
            AdStrategy.Holder.INSTANCE.track(strEx(""), info);
            AdEventTracker tracking = new AdEventTracker(info, actions, context);
            tracker.startDownload(adInfo, tracking, activityContext);
        }
    }

    /**
     * A null URL is ignored. The timestamp is computed on the calling thread and the append is
     * posted to the main thread. Example: bases of 1,000,000 wall-clock ms at 500 ms elapsed, with
     * an event at 2,500 ms elapsed, give 1,002,000.
     */
    public final void addEvent(final String url, @NonNull final WebEvent.WebEventType eventType) {
        if (url == null) {
            return;
        }
        if (wallClockBase == 0L) {
            wallClockBase = System.currentTimeMillis();
            elapsedBase = SystemClock.elapsedRealtime();
        }
        final long timestamp = wallClockBase + SystemClock.elapsedRealtime() - elapsedBase;
        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                if (events == null) {
                    events = new ArrayList<>();
                }
                events.add(new WebEvent.WebEventEntry(url, timestamp, eventType));
            }
        });
    }

    /**
     * Appends immediately under originalUrl, using the caller's value as the timestamp, with no
     * main-thread post.
     */
    public final void addEventNow(long timestamp, WebEvent.WebEventType eventType) {
        if (events == null) {
            events = new ArrayList<>();
        }
        events.add(new WebEvent.WebEventEntry(originalUrl, timestamp, eventType));
    }
}
