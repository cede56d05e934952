/*
 * Answers every JavaScript alert, before-unload, confirm and prompt dialog raised by page content
 * without showing any UI. Each override confirms the result and returns true, which tells WebView
 * the dialog was handled, so no default dialog appears and the page continues as if the user
 * accepted. The overrides are final, so subclasses cannot bring the dialogs back.
 */
package com.daltedex.ads.naga.internal;

import android.support.annotation.NonNull;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class AlertSuppressingChromeClient extends WebChromeClient {

    @Override
    public final boolean onJsAlert(@NonNull WebView view, @NonNull String url, @NonNull String message, @NonNull JsResult result) {
        result.confirm();
        return true;
    }

    @Override
    public final boolean onJsBeforeUnload(@NonNull WebView view, @NonNull String url, @NonNull String message, @NonNull JsResult result) {
        result.confirm();
        return true;
    }

    @Override
    public final boolean onJsConfirm(@NonNull WebView view, @NonNull String url, @NonNull String message, @NonNull JsResult result) {
        result.confirm();
        return true;
    }

    @Override
    public final boolean onJsPrompt(@NonNull WebView view, @NonNull String url, @NonNull String message, @NonNull String defaultValue, @NonNull JsPromptResult result) {
        result.confirm();
        return true;
    }
}
