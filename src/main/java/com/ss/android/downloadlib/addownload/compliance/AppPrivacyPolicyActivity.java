/*
 * Shows an app's privacy policy in a WebView. Like the detail screen, it is started with an ad id
 * extra, resolves it through DownloadInfoCache in loadData, and finishes at once if nothing is
 * cached. The URL comes from the model, or from the extra JSON configuration when the model's
 * field is empty. initViews configures the WebView, limits which links it loads in place, and logs
 * an event with the download id on either back path.
 */
package com.ss.android.downloadlib.addownload.compliance;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.hunting.matrix_callershow.StringDecoder;
import com.ss.android.downloadlib.R;
import com.ss.android.downloadlib.addownload.DownloadEnvironment;
import com.ss.android.downloadlib.addownload.model.DownloadInfoModel;

public class AppPrivacyPolicyActivity extends Activity {
    private ImageView backButton;
    private WebView webView;

    private long adId;
    private long downloadId;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ttdownloader_activity_app_privacy_policy);
        loadData();
        // Skips initViews when loadData has already finished the activity, since url would then be
        // unset.
        if (isFinishing()) {
            return;
        }
        initViews();
    }

    public static void start(Activity activity, long adId) {
        Intent intent = new Intent(activity, AppPrivacyPolicyActivity.class);
        intent.putExtra(StringDecoder.decode(""), adId);
        activity.startActivity(intent);
    }

    private void loadData() {
        adId = getIntent().getLongExtra(StringDecoder.decode(""), 0);
        DownloadInfoModel model = DownloadInfoCache.getInstance().getInfo(adId);
        if (model == null) {
            finish();
            return;
        }
        downloadId = model.downloadId;
        url = model.privacyPolicyUrl;
        // An empty policy URL in the model is replaced by a string from DownloadEnvironment's
        // extra JSON, with a decoded default when that key is absent.
        if (TextUtils.isEmpty(url)) {
            url = DownloadEnvironment.getExtraJson().optString(StringDecoder.decode(""), StringDecoder.decode(""));
        }
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_privacy_back);
        webView = findViewById(R.id.privacy_webview);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent(StringDecoder.decode(""), downloadId);
                finish();
            }
        });
        WebSettings settings = webView.getSettings();
        settings.setGeolocationEnabled(true);
        settings.setDefaultFontSize(16);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // Newer WebView versions call the WebResourceRequest overload and older ones call the
        // String overload; both delegate to shouldIntercept, so the rule lives in one place.
        webView.setWebViewClient(new WebViewClient() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return shouldIntercept(request.getUrl());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return shouldIntercept(Uri.parse(url));
            }

            // Only the two allowed schemes are loaded by the WebView itself.
            private boolean shouldIntercept(Uri uri) {
                // Returning true tells the WebView not to load the link. Only a URI whose scheme
                // equals one of the two decoded strings returns false and loads in place; a null
                // scheme matches neither and is blocked.
                String scheme = uri.getScheme();
                if (!StringDecoder.decode("").equals(scheme) && !StringDecoder.decode("").equals(scheme)) {
                    return true;
                }
                return false;
            }
        });
        // 0 is View.SCROLLBARS_INSIDE_OVERLAY.
        webView.setScrollBarStyle(0);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        EventTracker.onEvent(StringDecoder.decode(""), downloadId);
        super.onBackPressed();
    }
}
