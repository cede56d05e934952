/*
 * Shows a web page inside the app under a title bar. The launching intent's extras decide full
 * screen and hardware acceleration, give the title text and give the URL. The page loads only when
 * a URL is present, and the back button simply closes the screen.
 */
package com.daltedex.smartdialer.assist;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.hunting.matrix_callershow.R;

/** The app's own web page: a title bar with the extra "target_forward_title" over the page at "target_forward_url". */
public class BrowserActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window flags are added before setContentView, because the hardware-acceleration
        // window flag only takes effect if it is set before the content view is added.
        if (getIntent().getBooleanExtra("EXTRA_FULL_SCREEN", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (getIntent().getBooleanExtra("EXTRA_HARDWARE_ACCELERATED", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        setContentView(R.layout.browser_activity);
        ((TextView) findViewById(R.id.browser_title)).setText(getIntent().getCharSequenceExtra("target_forward_title"));
        findViewById(R.id.browser_back).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.browser_web);
        // A plain WebViewClient keeps links that are followed on the page inside this WebView
        // instead of handing them to another browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        String url = getIntent().getStringExtra("target_forward_url");
        // With no URL extra the page stays blank, while the title and the back button still work.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
