/*
 * Binds BaseJsBridge to an Android WebView. onInit registers this object under the builder's
 * interface name so the page can call invokeMethod, and replies go back as scripts evaluated in
 * the page. evaluateJs and evaluateScript build script text from decoded templates and pass it to
 * evaluate. evaluate runs it on the main thread, directly when already there and through
 * mainHandler otherwise. The inherited destroyed flag is checked before posting and again when the
 * task runs.
 */
package com.bytedance.sdk.openadsdk.jsbridge.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.hunting.matrix_callershow.StringDecoder;

public class WebViewBridge extends BaseJsBridge {

    private WebView webView;
    private String interfaceName;

    WebViewBridge() {}

    @NonNull
    @Override
    protected Context createContext(BridgeBuilder builder) {
        // An explicit context takes priority, then the WebView's own context. With neither set,
        // initialization throws IllegalStateException.
        if (builder.context != null) {
            return builder.context;
        }
        if (builder.webView != null) {
            return builder.webView.getContext();
        } else {
            throw new IllegalStateException(StringDecoder.decode(""));
        }
    }

    @Override
    protected String getCurrentUrl() {
        // WebView methods such as getUrl are meant to be called on the thread that owns the
        // WebView, normally the main thread.
        return webView.getUrl();
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    @Override
    protected void onInit(BridgeBuilder builder) {
        this.webView = builder.webView;
        this.interfaceName = builder.interfaceName;
        // The interface is added only on API 17 and above, where only @JavascriptInterface methods
        // are exposed to the page. On older versions, or with the interface disabled, nothing is
        // registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!builder.disableJsInterface) {
                assert webView != null;
                webView.addJavascriptInterface(this, interfaceName);
            }
        }
    }

    @JavascriptInterface
    @Override
    public void invokeMethod(String jsonMessage) {
        super.invokeMethod(jsonMessage);
    }

    @Override
    protected void evaluateJs(String url, @Nullable BridgeMessage result) {
        // A result with its own script is wrapped in a decoded format template that takes the
        // script, the URL, and the script again. Results without a script, including null, fall
        // back to the parent's handling.
        if (result != null && !TextUtils.isEmpty(result.script)) {
            String finalScript = result.script;
            String script = String.format(StringDecoder.decode(""), finalScript, url, finalScript);
            evaluate(url, script);
        } else {
            // default behavior
            super.evaluateJs(url, result);
        }
    }

    @Override
    protected void evaluateScript(String result) {
        String url = result;
        // The incoming string serves both as a piece of the script placed after the interface name
        // and as the URL argument to evaluate.
        String script = StringDecoder.decode("") + interfaceName + StringDecoder.decode("") + url + StringDecoder.decode("");
        evaluate(url, script);
    }

    private void evaluate(String url, String script) {
        if (destroyed) {
            return;
        }
        if (TextUtils.isEmpty(script)) {
            return;
        }
        final String finalScript = script;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                // evaluateJavascript exists from API 19. Older versions hand the script to loadUrl
                // instead.
                if (Build.VERSION.SDK_INT >= 19) {
                    BridgeLog.info(StringDecoder.decode("") + finalScript);
                    webView.evaluateJavascript(finalScript, null);
                } else {
                    BridgeLog.info(StringDecoder.decode("") + finalScript);
                    webView.loadUrl(finalScript);
                }
            }
        };
        // Off the main thread the runnable is posted. The destroyed check inside run covers a
        // bridge destroyed between posting and running.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            BridgeLog.info(StringDecoder.decode("") + finalScript);
            mainHandler.post(r);
        } else {
            r.run();
        }
    }
}
