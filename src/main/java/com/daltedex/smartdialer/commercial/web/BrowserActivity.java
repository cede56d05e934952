/*
 * Hosts an in-app web page for the URL in the launching intent, with a title bar whose back button
 * walks WebView history and whose close button ends the activity. Page title and load progress
 * come from the WebChromeClient, and link clicks and downloads are routed by scheme or file type
 * to the dialer, other apps or the download manager. If WebViewHolder construction throws,
 * mWebView stays null and every later use checks for that, so the screen shows no page instead of
 * crashing. When the intent marks the page as from Baidu, each resume-to-pause span is recorded as
 * usage time.
 */
package com.daltedex.smartdialer.commercial.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_ots.R;
import com.daltedex.ots.lockscreen.baidu.SecretUsageUtil;
import com.daltedex.permission.utils.TPBaseActivity;
import com.daltedex.smartdialer.net.android.DownloadManager;

public class BrowserActivity extends TPBaseActivity {

    public static final String EXTRA_SHOW_WHEN_LOCKED = "EXTRA_SHOW_WHEN_LOCKED";
    public static final String EXTRA_URL = "EXTRA_URL";
    public static final String KEY_IS_FROM_BAIDU = "KEY_IS_FROM_BAIDU";

    private static final String TAG = "BrowserActivity_web";
    private static final String ABOUT_BLANK = "about:blank";

    private boolean isFromBaidu = false;
    private String url = "";
    private long mTimeStamp;//用于计算页面使用时间

    private WebViewHolder mWebView;
    private ProgressAnimator mProgress;
    private TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Intent intent = getIntent();
        // Added ahead of super.onCreate so the flag is on the window before it is set up.
        if (intent.getBooleanExtra(EXTRA_SHOW_WHEN_LOCKED, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ads_browser);
        ViewGroup head = (ViewGroup) findViewById(R.id.head);
        mTitleBar = new TitleBar(head);

        // Routed through onBackPressed so the button goes back in page history before leaving the
        // activity.
        mTitleBar.buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTitleBar.buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        FrameLayout body = (FrameLayout) findViewById(R.id.body);
        // Any failure while creating or configuring the web view leaves mWebView null; the
        // progress bar and title bar are still set up below.
        try {
            this.mWebView = new WebViewHolder(body);

            this.mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    mTitleBar.setTitle(title);
                }

                @Override
                public void onProgressChanged(WebView view, int progress) {
                    // mProgress is assigned only after this client is installed, but progress
                    // callbacks come after loadUrl, which runs later still.
                    mProgress.setProgress(progress);
                }
            });

            this.mWebView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    if (url.startsWith("tel:")) {
                        Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        try {
                            startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    } else if (url.startsWith("http:") || url.startsWith("https:")) {
                        return super.shouldOverrideUrlLoading(view, url);
                    } else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    updateCloseButton();
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Cancelling stops loading of any page whose certificate has an error, with no
                    // prompt.
                    handler.cancel();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Turns automatic image loading back on after a page finishes, if it was off
                    // in the settings.
                    if (!view.getSettings().getLoadsImagesAutomatically()) {
                        view.getSettings().setLoadsImagesAutomatically(true);
                    }

                    updateCloseButton();
                }

                // The close button appears once there is history to go back through, and nothing
                // in this class hides it again.
                private void updateCloseButton() {
                    if (mTitleBar.buttonClose.getVisibility() != View.VISIBLE
                            && mWebView.canGoBack()) {
                        mTitleBar.buttonClose.setVisibility(View.VISIBLE);
                    }
                }
            });
            this.mWebView.setDownloadListener(new DownloadListener(this));
        } catch (Exception e) {
            mWebView = null;
        }

        this.mProgress = ProgressAnimator.obtain(body,
                new ColorDrawable(this.getResources().getColor(com.daltedex.feedsnews.R.color.highlight_color)));

        isFromBaidu = intent.getBooleanExtra(KEY_IS_FROM_BAIDU, false);
        // A missing or empty URL extra loads about:blank.
        url = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            url = ABOUT_BLANK;
        }
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (mWebView != null) {
            mWebView.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }

        // Restarted on each resume, so each recorded span covers only the last visible period.
        mTimeStamp = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }

        // mTimeStamp is 0 until the first onResume; the recorded url is the one from the intent,
        // not the page currently shown.
        if (isFromBaidu && mTimeStamp != 0) {
            SecretUsageUtil.recordBaiduUsage(url, System.currentTimeMillis() - mTimeStamp);
            TLog.i(TAG, "recordBaiduUsage : " + url);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mWebView != null) {
            mWebView.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.onDestroy();
        }
    }

    /**
     * Handles WebView download requests: APK links go to the app's download manager, and any other
     * file is handed to an outside viewer.
     */
    private static class DownloadListener implements android.webkit.DownloadListener {
        private Context context;

        public DownloadListener(Context context) {
            this.context = context;
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            try {
                // The suffix check runs on the whole URL, so an .apk link with a query string goes
                // to ACTION_VIEW.
                if (url.endsWith(".apk")) {
                    // Initialized on first use with the application context, so it does not hold
                    // this activity.
                    if (!DownloadManager.isInitialized()) {
                        DownloadManager.init(context.getApplicationContext());
                    }
                    DownloadManager.getInstance().downloadWebViewApk(url, false, "",
                            false, true, false, "", null);

                    ToastUtil.showMessage(context, com.hunting.matrix_callershow.R.string.preinstall_download_hint);
                } else {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                // Any failure in either path shows a toast with the failing URL appended.
                ToastUtil.showMessage(context, context.getString(com.hunting.matrix_callershow.R.string.url_download_failed) + url, Toast.LENGTH_SHORT);
            }
        }
    }

}
