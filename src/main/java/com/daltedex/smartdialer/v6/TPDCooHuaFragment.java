/*
 * Hosts a full-screen WebView that shows the page at the address from CooHuaUtil.getWholeUrl(),
 * and lets that page drive the app through a JavaScript bridge. onCreateView builds the WebView
 * inside the layout's container, applies its settings, and installs a client that sends tel: links
 * to the dialer, leaves http and https to the WebView, and hands every other scheme to an outside
 * app. onResume registers the bridge and loads the stored URL, so the page reloads each time the
 * fragment resumes. The bridge parses JSON messages into CooHuaModule and, by action, loads an
 * inner page, opens an outside link or launches a mini program. onDestroy releases the WebView.
 */
package com.daltedex.smartdialer.v6;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.attached.SkinManager;
import com.daltedex.smartdialer.coohua.CooHuaModule;
import com.daltedex.smartdialer.coohua.CooHuaUtil;
import com.daltedex.dialer.base.fragment.BaseFragment;
import com.google.gson.Gson;
import com.hunting.matrix_callershow.R;

public class TPDCooHuaFragment extends BaseFragment{

    private static final String ABOUT_BLANK = "about:blank";

    private View mRootView;
    private WebView mWebView;
    private ViewGroup mWebViewContainer;
    /**
     * Set once in onCreateView and reloaded by every onResume; pages opened through the bridge do
     * not replace it, so resuming returns to this page.
     */
    private String mCooHuaUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TLog.i(CooHuaUtil.TAG, "onCreateView() ~~~");
        mRootView = SkinManager.getInst().inflate(getActivity(), R.layout.scr_coohua_layout);
        mWebViewContainer = (ViewGroup) mRootView.findViewById(com.daltedex.ads.platform.R.id.web_container);
        mWebView = new WebView(getContext());
        // Index 0 puts the WebView beneath any children the container already has from the layout.
        mWebViewContainer.addView(mWebView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mCooHuaUrl = CooHuaUtil.getWholeUrl();

        // Any exception here is swallowed so the root view is still returned; if initSettings
        // throws, the client below is never installed.
        try {
            initSettings(mWebView);
            mWebView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    TLog.i(CooHuaUtil.TAG, "CJSInterface shouldOverrideUrlLoading : " + url);
                    // Returning true tells the WebView the URL was handled here, so it does not
                    // try to load it; a failed dialer launch is only printed.
                    if (url.startsWith("tel:")) {
                        Intent itCall = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        try {
                            startActivity(itCall);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    } else if (url.startsWith("http:") || url.startsWith("https:")) {
                        // The base class returns false, so the WebView loads the page itself.
                        return super.shouldOverrideUrlLoading(view, url);
                    } else {
                        // any other scheme is handed to whichever app can open it
                        try {
                            Intent lanuchAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(lanuchAppIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    super.onReceivedSslError(view, handler, error);
                }

                @Override
                public void onPageFinished(WebView view, String req) {
                    // Pairs with initSettings: on pre-KitKat devices image loading starts off and
                    // is turned on here once a page finishes; the check keeps it from being set
                    // again on later pages.
                    if (!view.getSettings().getLoadsImagesAutomatically())
                        view.getSettings().setLoadsImagesAutomatically(true);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                }
            });

        }catch (Exception e) {
        }

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        TLog.i(CooHuaUtil.TAG, "onResume() ~~~");

        if(mWebView != null){
            // Registered before the load that follows so the new page can see the CJSInterface
            // object; this runs again on every resume.
            mWebView.addJavascriptInterface(new CJSInterface(), "CJSInterface");
            loadWebContent(mCooHuaUrl);
        }
    }

    private class CJSInterface {

        @JavascriptInterface
        public void getData(String value) {
            TLog.i(CooHuaUtil.TAG, "CJSInterface getData : " + value);
            Gson gson = new Gson();
            CooHuaModule module = new CooHuaModule();
            module = gson.fromJson(value, CooHuaModule.class);
            if(module != null && module.getAction() != null){
                switch (module.getAction()) {
                    case "open_innerweb":

                        TLog.i(CooHuaUtil.TAG, "open_innerweb~~~ url : " + module.getUrl());
                        String innerUrl = module.getUrl();
                        // An empty URL is let through and becomes about:blank in loadWebContent;
                        // any other URL needs an http or https scheme, so for example a file: URL
                        // is dropped.
                        if (TextUtils.isEmpty(innerUrl) || isHttpUrl(innerUrl)) {
                            mWebView.post(new Runnable() {
                                @Override
                                public void run() {
                                    loadWebContent(innerUrl);
                                }
                            });
                        }
                        break;

                    case "open_outerweb":
                        TLog.i(CooHuaUtil.TAG, "open_outerweb~~~ url : " + module.getUrl());
                        try {
                            // If no app can open the URL, startActivity throws and the exception
                            // is ignored.
                            Intent lanuchAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(module.getUrl()));
                            startActivity(lanuchAppIntent);
                        } catch (Exception e) {
                        }
                        break;

                    case "open_mini_program":
                        TLog.i(CooHuaUtil.TAG, "open_mini_program~~~ getData : " + value);
                        CooHuaUtil.launchMiniProgramByWxAppId(module.getAppId(), module.getMiniid(), module.getPath(), 0);
                        break;

                    default:
                        break;

                }
            }
        }
    }


    @Override
    public void onDestroy() {
        TLog.i(CooHuaUtil.TAG, "onDestroy() ~~~");
        super.onDestroy();
        // Runs after super.onDestroy; the null check covers a fragment whose view was never
        // created.
        if (mWebView != null)
            mWebView.destroy();
    }


    private static void initSettings(WebView webView) {
        Context ctx = webView.getContext();
        WebSettings webSettings = webView.getSettings();

        // The geolocation database is kept in the app's private files directory.
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(ctx.getFilesDir().getPath());
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, an https page may not load http subresources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // before KitKat images are held back until the page has finished loading
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
    }

    private static boolean isHttpUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private void loadWebContent(String url) {
        TLog.i(CooHuaUtil.TAG, "loadWebContent url : " + url);
        // A null or empty URL falls back to about:blank, so an open_innerweb message without a URL
        // clears the page.
        if (TextUtils.isEmpty(url)) {
            url = ABOUT_BLANK;
        }
        if (mWebView != null)
            mWebView.loadUrl(url);
    }
}
