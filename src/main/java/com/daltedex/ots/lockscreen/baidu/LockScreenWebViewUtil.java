/*
 * Static helpers around the shared url field: getBaiduUrl fills it, and initWebView's client reads
 * its sid when a link opens. The controller switches decide which lock-screen page shows. The
 * WebView client opens every link in the app's web page through OtsEntry and asks the caller to
 * reload the feed afterwards.
 */
package com.daltedex.ots.lockscreen.baidu;

import android.net.Uri;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.ots.OtsEntry;
import com.daltedex.ots.util.ControllerUtil;
import com.daltedex.ots.util.ManifestMetaInfoUtil;

/**
 * The web feed of the lock screen: which lock-screen page the controller switches on, the feed
 * address, the web settings, and opening a link in the app's web page.
 */
public class LockScreenWebViewUtil {
    /** The feed address the web lock screen shows. */
    public static String url = "";

    public static boolean isNativeLockScreenOpen() {
        // True when the controller allows the native lock-screen page.
        return ControllerUtil.canShow("lockscreen_native");
    }

    public static boolean isFeedAdLockScreenOpen() {
        return ControllerUtil.canShow("lockscreen_feed_ad");
    }

    /** The feed-ad page has shown its controller limit of times during this charge. */
    public static boolean feedAdLockScreenOverLimit() {
        int limit = ControllerUtil.getIntResult("lockscreen_feed_ad_limit");
        // A limit of 0 or less turns the check off. With limit 3 the page is over the limit once
        // the charge count reaches 3, and only while the feed-ad page is on.
        return isFeedAdLockScreenOpen() && limit > 0 && PrefUtil.getKeyInt("lockscreen_count_during_charge", 0) >= limit;
    }

    /** Reads the feed address again; the controller's wins over the manifest's home address. */
    public static void getBaiduUrl(boolean force) {
        String configured = OtsEntry.getControllerResult("lockscreen_feeds_url");
        // A controller address always wins, even without force.
        if (configured != null && !configured.isEmpty()) {
            url = configured;
        } else if (force || url.isEmpty()) {
            url = ManifestMetaInfoUtil.getHomeUrl(OtsEntry.getAppContext());
        }
    }

    public static String getBaiDuUrlSid(String url) {
        // Returns the sid query value, or null when the address has none.
        return Uri.parse(url).getQueryParameter("sid");
    }

    /** Told when the feed page fails to load, and when it should reload at the next resume. */
    public interface LoadPageCallBack {
        void loadPageOnError();

        void pendingRefresh(boolean isRefresh);
    }

    /**
     * Sets the feed page up: links open in the app's web page, after which the feed reloads;
     * a failed load of the page itself is reported.
     */
    public static void initWebView(WebView webView, final LoadPageCallBack callBack) {
        initSettings(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // The sid comes from the shared feed address, not from the clicked link.
                startWebview(view.getContext(), link, true, 0, getBaiDuUrlSid(url));
                // Asks the caller to reload the feed later, since the user has left it for the web
                // page.
                callBack.pendingRefresh(true);
                // Returning true keeps the WebView from loading the link itself.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Failures of images and other parts of the page are ignored; only the page's own
                // load is reported.
                if (request.isForMainFrame()) {
                    callBack.loadPageOnError();
                }
            }
        });
    }

    public static void initSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        // The feed page needs JavaScript and DOM storage; the wide viewport with overview mode
        // fits the page to the view's width.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    public static void startWebview(Context context, String url, boolean newTask, int type, String sid) {
        OtsEntry.viewLinkInOurWebPage(url);
    }
}
