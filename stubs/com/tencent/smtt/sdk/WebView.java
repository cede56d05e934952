// Stand-in for Tencent's X5 WebView (not served): the platform WebView; there is no X5 core, so no X5 crash message.
package com.tencent.smtt.sdk;

import android.content.Context;

public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context);
    }

    public static String getCrashExtraMessage(Context context) {
        // Always empty in this stub; X5 returns details from its core about a crash.
        return "";
    }
}
