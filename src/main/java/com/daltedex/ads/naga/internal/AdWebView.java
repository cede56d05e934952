/*
 * A JavaScript-enabled WebView that shows ad content and reports loading, impression and
 * page-driven actions to its listener. Success comes from the chrome client at progress 100 and
 * failure from the view client's error callbacks. Both go through onPageLoaded, which reports only
 * the first outcome. Once a load starts, a pre-draw listener waits until the page is loaded and
 * visible, fires one impression and removes itself. Custom-scheme URLs are intercepted and turned
 * into dislike, video or action calls on the owning ExpressAdView. Attach and detach push
 * lifecycle events through JsBridge3.
 */
package com.daltedex.ads.naga.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daltedex.ads.naga.DislikeInteractionCallback;
import com.hunting.matrix_callershow.StringDecoder;

@SuppressLint("ViewConstructor")
public class AdWebView extends BaseWebView {
    /**
     * Created in the constructor. It carries the lifecycle state and events sent to the page.
     */
    public JsBridge3 bridge;
    /**
     * Set once progress reaches 100. It gates the impression check in the pre-draw listener.
     */
    public boolean loaded = false;
    public WebLoadListener loadListener;
    /**
     * Guards onPageLoaded so that only the first success or failure is reported.
     */
    public boolean reported = false;
    public ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override // android.view.ViewTreeObserver.OnPreDrawListener
        public boolean onPreDraw() {
            AdWebView adWebView = AdWebView.this;
            // Until the page has loaded and passes the visibility check, the listener stays
            // registered and is checked again on every draw pass.
            if (adWebView.loaded && ViewUtils.isVisibleEnough(adWebView, 1, 1)) {
                WebLoadListener webLoadListener = AdWebView.this.loadListener;
                if (webLoadListener != null) {
                    ((AdActionListener) webLoadListener).owner.onImpression();
                }
                // Removing the listener makes the impression fire once. The isAlive check avoids
                // the IllegalStateException that a dead observer throws.
                AdWebView adWebView2 = AdWebView.this;
                ViewTreeObserver.OnPreDrawListener listener = adWebView2.preDrawListener;
                if (adWebView2.getViewTreeObserver().isAlive()) {
                    adWebView2.getViewTreeObserver().removeOnPreDrawListener(listener);
                }
            }
            // It returns true so that the draw pass is never cancelled.
            return true;
        }
    };

    /**
     * Every use casts this to AdActionListener, so any other implementation would fail with a
     * ClassCastException.
     */
    public interface WebLoadListener {
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    public AdWebView(Context context, WebLoadListener webLoadListener) {
        super(context);
        // setMediaPlaybackRequiresUserGesture exists from API 17 on. Turning it off lets page
        // media start without a tap.
        if (Build.VERSION.SDK_INT >= 17) {
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        configureSettings();
        // JavaScript is required for the page to reach the bridge added below.
        getSettings().setJavaScriptEnabled(true);
        initDefaults();
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setupClients();
        // Color 0 is fully transparent, so the page's own background shows through.
        setBackgroundColor(0);
        this.loadListener = webLoadListener;
        this.bridge = new JsBridge3(this);
        // Exposes the bridge to page scripts through a JsBridge2 wrapper under a decoded name.
        addJavascriptInterface(new JsBridge2(this.bridge), StringDecoder.decode(""));
    }

    public final void setupClients() {
        setWebViewClient(new WebViewClient() {
            @Override // android.webkit.WebViewClient
            public void onReceivedError(WebView webView, int i, String str, String str2) {
                super.onReceivedError(webView, i, str, str2);
                // Reports failure. If success was already reported, the reported flag makes this a
                // no-op.
                AdWebView.this.onPageLoaded(false);
                WebLoadListener webLoadListener = AdWebView.this.loadListener;
                if (webLoadListener != null) {
                    AdActionListener adActionListener = (AdActionListener) webLoadListener;
                    // The error code is stored as a string in the owner's log info map.
                    ExpressAdView.getInfoForLog(adActionListener.owner).put(StringDecoder.decode(""), String.valueOf(i));
                }
            }

            @Override // android.webkit.WebViewClient
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // The default handler cancels the load, so a page with an SSL error is reported as
                // failed.
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                AdWebView.this.onPageLoaded(false);
                if (sslError != null) {
                    int primaryError = sslError.getPrimaryError();
                    WebLoadListener webLoadListener = AdWebView.this.loadListener;
                    if (webLoadListener != null) {
                        AdActionListener adActionListener = (AdActionListener) webLoadListener;
                        // The primary SSL error code is stored in the owner's settings info map.
                        ExpressAdView.getInfoForSettings(adActionListener.owner).put(StringDecoder.decode(""), String.valueOf(primaryError));
                    }
                }
            }

            @Override // android.webkit.WebViewClient
            public boolean shouldOverrideUrlLoading(WebView webView, String str) {
                // An empty URL falls back to the default handling.
                if (TextUtils.isEmpty(str)) {
                    return super.shouldOverrideUrlLoading(webView, str);
                }
                Uri uri = Uri.parse(str);
                String scheme = uri.getScheme();
                String host = uri.getHost();
                if (StringDecoder.decode("").equals(scheme)) {
                    if (StringDecoder.decode("").equals(host)) {
                        WebLoadListener webLoadListener = AdWebView.this.loadListener;
                        if (webLoadListener != null) {
                            DislikeInteractionCallback dislikeInteractionCallback = ((AdActionListener) webLoadListener).owner.dislikeCallback;
                            if (dislikeInteractionCallback != null) {
                                // Reports a dislike with index -1 and a decoded reason string.
                                dislikeInteractionCallback.onSelected(-1, StringDecoder.decode(""));
                            }
                        }
                    }
                } else if (StringDecoder.decode("").equals(scheme)) {
                    if (StringDecoder.decode("").equals(host)) {
                        WebLoadListener webLoadListener2 = AdWebView.this.loadListener;
                        if (webLoadListener2 != null) {
                            // Plays the video without a parameter, passing false and null.
                            ExpressAdView.playVideo(((AdActionListener) webLoadListener2).owner, false, null);
                        }
                    } else if (StringDecoder.decode("").equals(host)) {
                        String queryParameter = uri.getQueryParameter(StringDecoder.decode(""));
                        WebLoadListener webLoadListener4 = AdWebView.this.loadListener;
                        if (webLoadListener4 != null) {
                            // Forwards the query parameter read above, which may be null if it is
                            // absent.
                            ExpressAdView.playVideo(((AdActionListener) webLoadListener4).owner, true, queryParameter);
                        }
                    } else if (StringDecoder.decode("").equals(host)) {
                        WebLoadListener webLoadListener3 = AdWebView.this.loadListener;
                        if (webLoadListener3 != null) {
                            AdActionListener adActionListener = (AdActionListener) webLoadListener3;
                            ExpressAdView expressAdView = adActionListener.owner;
                            // The task is created at most once, and only for actionType 1 to 3
                            // with a non-empty actionUrl. Later calls keep the existing timer.
                            if (expressAdView.timer == null) {
                                AdInfo3 adInfo3 = expressAdView.adModel.info;
                                int i = adInfo3.actionType;
                                if (i >= 1 && i <= 3 && !TextUtils.isEmpty(adInfo3.actionUrl)) {
                                    PlaybackReporter playbackReporter = new PlaybackReporter(new JsonWriter(new JsBridge(expressAdView.renderer)));
                                    expressAdView.timer = new DownloadTask2(expressAdView.hostView, playbackReporter, expressAdView.adListener);
                                }
                            }
                            ExpressAdView expressAdView3 = adActionListener.owner;
                            // When a color config is set, it is sent to the renderer as a JSON
                            // event.
                            if (expressAdView3.colorConfig != null) {
                                new JsBridge(expressAdView3.renderer).dispatchEvent(expressAdView3.colorConfig.toJsonString(), StringDecoder.decode(""));
                            }
                        }
                    }
                }
                // Every non-empty URL is consumed, so the WebView never navigates by itself, even
                // for links that match no branch.
                return true;
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override // android.webkit.WebChromeClient
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                // Progress can reach 100 more than once, and the loaded flag keeps the success
                // report to one.
                if (i >= 100) {
                    AdWebView adWebView = AdWebView.this;
                    if (!adWebView.loaded) {
                        adWebView.loaded = true;
                        adWebView.onPageLoaded(true);
                    }
                }
            }
        });
    }

    /**
     * z is true on success. Success also records an elapsedRealtime timestamp before the show
     * callback's onLoaded is told the outcome.
     */
    public void onPageLoaded(boolean z) {
        if (!this.reported) {
            this.reported = true;
            WebLoadListener webLoadListener = this.loadListener;
            if (webLoadListener != null) {
                AdActionListener adActionListener = (AdActionListener) webLoadListener;
                if (z) {
                    ExpressAdView.getInfo(adActionListener.owner).put(StringDecoder.decode(""), String.valueOf(SystemClock.elapsedRealtime()));
                }
                ExpressAdView.ShowCallback showCallback = adActionListener.showCallback;
                if (showCallback != null) {
                    ((AdLoadCallback) showCallback).onLoaded(z);
                }
            }
        }
    }

    @Override // android.webkit.WebView
    public void loadUrl(String str) {
        super.loadUrl(str);
        if (getViewTreeObserver().isAlive()) {
            // The impression watcher is attached only after a load starts, so there is no
            // impression before content exists.
            getViewTreeObserver().addOnPreDrawListener(this.preDrawListener);
        }
    }

    @Override // com.daltedex.ads.naga.internal.BaseWebView, android.webkit.WebView, android.view.View
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        JsBridge3 jsBridge3 = this.bridge;
        if (jsBridge3 != null) {
            // The state is set before the event is sent, so the page can read the current state
            // when the event arrives.
            jsBridge3.lifecycleState = StringDecoder.decode("");
            jsBridge3.eventSender.send(StringDecoder.decode(""), StringDecoder.decode(""));
        }
    }

    @Override // com.daltedex.ads.naga.internal.BaseWebView, android.webkit.WebView, android.view.View
    public void onDetachedFromWindow() {
        JsBridge3 jsBridge3 = this.bridge;
        if (jsBridge3 != null) {
            // The event is sent before super, while the view is still attached.
            jsBridge3.lifecycleState = StringDecoder.decode("");
            jsBridge3.eventSender.send(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        super.onDetachedFromWindow();
    }

    public void loadContent(String str) {
        // HTTP URLs go through loadUrl, which also registers the pre-draw listener. Any other
        // string is loaded as inline data.
        if (UrlHelper.isHttpUrl(str)) {
            loadUrl(str);
            return;
        }
        super.loadData(str, StringDecoder.decode(""), StringDecoder.decode(""));
        if (getViewTreeObserver().isAlive()) {
            getViewTreeObserver().addOnPreDrawListener(this.preDrawListener);
        }
    }

    public void configureSettings() {
        if (Build.VERSION.SDK_INT >= 21) {
            // setMixedContentMode exists from API 21 on. It blocks insecure sub-resources on
            // secure pages.
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }
}
