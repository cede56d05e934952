/*
 * Owns one WebView, made and added to the parent in the constructor, and forwards clients,
 * navigation and the screen's life cycle to it. onStart and onStop do nothing, and onDestroy ends
 * the view, so no other call should follow it.
 */
package com.daltedex.smartdialer.commercial.web;

import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * The browser's web view, filling its parent and following the screen's life cycle.
 */
class WebViewHolder {
    private final WebView mWebView;

    WebViewHolder(FrameLayout parent) {
        mWebView = new WebView(parent.getContext());
        WebSettings settings = mWebView.getSettings();
        // Scripts and DOM storage are switched on for every page loaded here.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        parent.addView(mWebView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    void setWebChromeClient(WebChromeClient client) {
        mWebView.setWebChromeClient(client);
    }

    void setWebViewClient(WebViewClient client) {
        mWebView.setWebViewClient(client);
    }

    void setDownloadListener(DownloadListener listener) {
        mWebView.setDownloadListener(listener);
    }

    void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    boolean canGoBack() {
        return mWebView.canGoBack();
    }

    void goBack() {
        mWebView.goBack();
    }

    void onStart() {
    }

    void onResume() {
        mWebView.onResume();
    }

    void onPause() {
        mWebView.onPause();
    }

    void onStop() {
    }

    void onDestroy() {
        // Runs last: after destroy the WebView can't be used again.
        mWebView.destroy();
    }
}
