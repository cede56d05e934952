/*
 * Prepares a WebView in one public call, setupWebView. It strips three JavaScript interfaces, lets
 * media start without a user gesture, enables JavaScript and DOM storage, turns zoom off, fits
 * content to a wide viewport, allows file access, and picks a layer type by API level. Several
 * setter calls sit in their own try blocks, so a failure there is reported to ErrorReporter and
 * the remaining settings still apply.
 */
package com.bytedance.sdk.openadsdk.playable;

import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import com.hunting.matrix_callershow.StringDecoder;

public class WebViewConfigurer {

  /**
   * All three removals share one try block, so a throw from the first skips the other two.
   */
  private static void removeJavascriptInterfaces(WebView webView) {
    try {
      webView.removeJavascriptInterface(StringDecoder.decode(""));
      webView.removeJavascriptInterface(StringDecoder.decode(""));
      webView.removeJavascriptInterface(StringDecoder.decode(""));
    } catch (Throwable e) {
      ErrorReporter.report(StringDecoder.decode(""), StringDecoder.decode(""), e);
    }
  }

  private static void disableMediaGestureRequirement(WebSettings webSettings) {
    try {
      // The setter exists only from API 17, so older devices skip it.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        // allow media playback without a user gesture
        webSettings.setMediaPlaybackRequiresUserGesture(false);
      }
    } catch (Throwable e) {
      ErrorReporter.report(StringDecoder.decode(""), StringDecoder.decode(""), e);
    }
  }

  public static void setupWebView(WebView webView) {
    removeJavascriptInterfaces(webView);
    final WebSettings webSettings = webView.getSettings();
    // This runs before the null check. With null settings, the call throws inside its own try
    // block and is reported, and then setupWebView returns.
    disableMediaGestureRequirement(webSettings);
    if (webSettings == null) {
      return;
    }

    try {
      webSettings.setJavaScriptEnabled(true);
    } catch (Throwable e) {
      ErrorReporter.report(StringDecoder.decode(""), StringDecoder.decode(""), e);
    }

    try {
      webSettings.setSupportZoom(false);
    } catch (Throwable e) {
      ErrorReporter.report(StringDecoder.decode(""), StringDecoder.decode(""), e);
    }

    // These six setters have no guard, so an exception from any of them propagates to the caller
    // and leaves the layer type and mixed content mode unset.
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setUseWideViewPort(true);
    webSettings.setDomStorageEnabled(true);
    webSettings.setAllowFileAccess(true);
    webSettings.setBlockNetworkImage(false);
    webSettings.setDisplayZoomControls(false);

    // Example: on API 26 this is false and the first branch below applies. On API 30 it is true,
    // so the first branch is skipped and the second applies, since its JELLY_BEAN test always
    // holds there.
    final boolean needHardwareLayer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;

    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !needHardwareLayer) {
        // no layer below API 28
        webView.setLayerType(View.LAYER_TYPE_NONE, null);
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && needHardwareLayer) {
        // hardware layer from API 28 on
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
      }
    } catch (Throwable e) {
      ErrorReporter.report(StringDecoder.decode(""), StringDecoder.decode(""), e);
    }

    // setMixedContentMode exists only from API 21, hence the guard; the call sits outside any try
    // block.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // allow passive mixed content such as images and media, block insecure scripts
      webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
  }
}
