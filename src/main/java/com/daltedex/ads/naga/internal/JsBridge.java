/*
 * Sends an event to scripts in a WebView page. dispatchEvent puts the data and the event name into
 * a JSON object, builds a script string around it and runs it on the view's thread. It uses
 * evaluateJavascript from KitKat on and loadUrl on older versions.
 */
package com.daltedex.ads.naga.internal;

import android.os.Build;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import com.hunting.matrix_callershow.StringDecoder;

public class JsBridge implements DataStore {
  public final WebView webView;

  public JsBridge(WebView w) {
    this.webView = w;
  }

  public void dispatchEvent(String event, String data) {
    // With no view there is nothing to dispatch to, so the event is dropped.
    if (webView == null) {
      return;
    }
    String ready = null;
    try {
      JSONObject o = new JSONObject();
      o.put(StringDecoder.decode(""), data);
      o.put(StringDecoder.decode(""), event);
      ready = o.toString();
    } catch (JSONException e) {
      e.printStackTrace();
    }
    final String jsCode = StringDecoder.decode("") + ready;
    final String javaScript = StringDecoder.decode("")
            + ready + StringDecoder.decode("");
    // post moves the call onto the WebView's thread, and any error thrown while running the script
    // is swallowed.
    webView.post(new Runnable() {
      @Override
      public void run() {
        try {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(javaScript, null);
          } else {
            webView.loadUrl(javaScript);
          }
        } catch (Throwable ignored) {
        }
      }
    });
  }
}
