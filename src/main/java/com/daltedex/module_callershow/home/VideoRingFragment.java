/*
 * Shows a fixed web page in a VideoRingWebView with an in-page back button. Errors are routed to
 * showErrorUI from three places: page titles before Android 6.0, load errors, and HTTP 404 or 500.
 * When no network is available, showErrorUI swaps the page for an ErrorPageFragment whose retry
 * calls refresh. Visibility callbacks resume or pause the web view, send broadcasts, record stats
 * and show a notice dialog once, gated by a preference flag.
 */
package com.daltedex.module_callershow.home;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daltedex.module_callershow.ringtone.NetworkUtil;
import com.daltedex.dialer.base.fragment.ErrorPageFragment;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.constants.NewStatRecorder;
import com.daltedex.module_callershow.home.dialog.VideoRingNotiDialog;
import com.daltedex.module_callershow.home.widget.VideoRingWebView;
import com.daltedex.module_callershow.util.FragmentUtil;
import com.hunting.matrix_callershow.StringDecoder;

public class VideoRingFragment extends CallerShowFragment {

    /**
     * Loaded once, from onCreateView, after the clients and settings are in place.
     */
    private static final String TRAGET_URL = StringDecoder.decode("");
    private VideoRingWebView mWebView;
    private ImageView mBackItv;
    private FrameLayout mErrorWrapper;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cs_fragment_video_ring, container, false);
        mWebView = view.findViewById(R.id.webview);
        mBackItv = view.findViewById(R.id.back_itv);
        mErrorWrapper = view.findViewById(R.id.fl_ring_error_wrapper);
        // Records an event, then steps back through web history, and does nothing when there is no
        // history.
        mBackItv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), null);
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                }
            }
        });

        // Clients and settings are installed before loadUrl so that the first load already uses
        // them.
        initErrorTrigger();
        defaultConfig();
        mWebView.loadUrl(TRAGET_URL);
        return view;
    }

    private void initErrorTrigger() {
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                //android 6.0 以下通过title获取
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // Any title containing one of these marker strings is treated as an error
                    // page, and on 6.0 and later this callback does nothing beyond super.
                    if (title.contains(StringDecoder.decode("")) || title.contains(StringDecoder.decode("")) ||
                            title.contains(StringDecoder.decode("")) || title.contains(StringDecoder.decode("")) ||
                            title.contains(StringDecoder.decode(""))) {
                        showErrorUI();
                    }
                }
            }
        });

        mWebView.setWebViewClient(new WebViewClient(){

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError error) {
                super.onReceivedError(webView, webResourceRequest, error);
                // Any reported load error goes here, and showErrorUI then decides by network state
                // whether to act.
                showErrorUI();
            }

            //获取错误异常码
            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, errorResponse);
                int errorCode = errorResponse.getStatusCode();

                // Only these two codes switch to the error UI, so a 503, for example, leaves the
                // page shown.
                if (404 == errorCode || 500 == errorCode) {
                    showErrorUI();
                }
            }

        });
    }

    /**
     * Undoes the visibility changes made by showErrorUI and reloads, while the error fragment
     * stays in its wrapper, now hidden.
     */
    private void refresh() {
        mErrorWrapper.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
        mBackItv.setVisibility(View.VISIBLE);
        mWebView.reload();
    }

    private void showErrorUI() {
        // With a network available, errors change nothing, and isAdded is checked because the
        // child fragment manager needs an attached fragment.
        if (!NetworkUtil.isNetworkAvailable()) {
            if (!isAdded()) return;

            mErrorWrapper.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
            mBackItv.setVisibility(View.GONE);
            FragmentUtil.replaceFragmentWithNoAnimation(getChildFragmentManager(),
                    R.id.fl_ring_error_wrapper, ErrorPageFragment.newInstance(new ErrorPageFragment.ErrorPageListener() {
                        @Override
                        public void onRetryClick() {
                            // Retry restores the web view and reloads the current page.
                            refresh();
                        }

                        @Override
                        public boolean onSettingClick() {
                            return false;
                        }
                    }));
        }
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        // An event is recorded on every visible callback.
        NewStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), null);

        // The flag is written before the dialog is shown, so it appears only while the preference
        // is unset.
        if (!PrefUtil.getKeyBoolean(StringDecoder.decode(""), false)) {
            PrefUtil.setKey(StringDecoder.decode(""), true);
            showNotiDialog();
        }
        // Resume and this broadcast happen only once the view exists, whereas the invisible
        // broadcast below is sent whether or not the web view exists.
        if(mWebView != null) {
            mWebView.onResume();
            if(getActivity() != null) {
                getActivity().sendBroadcast(new Intent(StringDecoder.decode("")));
            }
        }
    }

    @Override
    public void onFragmentInvisible() {
        super.onFragmentInvisible();
        if(mWebView != null) {
            mWebView.onPause();
        }
        if(getActivity() != null) {
            getActivity().sendBroadcast(new Intent(StringDecoder.decode("")));
        }
    }

    private void showNotiDialog() {
        VideoRingNotiDialog videoRingNotiDialog = new VideoRingNotiDialog();
        // commitAllowingStateLoss lets the add go through even after state is saved, though the
        // dialog may then be missing after a restore.
        getChildFragmentManager().beginTransaction()
                .add(videoRingNotiDialog, StringDecoder.decode(""))
                .commitAllowingStateLoss();
    }

    /**
     * Returns early without a web view, and onCreateView calls it before loadUrl so the first
     * request already uses these settings.
     */
    public void defaultConfig() {
        if (mWebView == null) {
            return;
        }

        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.getSettings().setJavaScriptEnabled(true); //设置与JS交互的权限
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); //设置优先级

        // Every load goes to the network and never to the cache.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 移除有风险的默认注入接口
        mWebView.removeJavascriptInterface(StringDecoder.decode(""));
        mWebView.removeJavascriptInterface(StringDecoder.decode(""));
        mWebView.removeJavascriptInterface(StringDecoder.decode(""));

        if (mWebView.getSettings() != null) {
            // Turns off file access, both general and from file URLs, and turns off password
            // saving.
            mWebView.getSettings().setAllowFileAccess(false);
            mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            mWebView.getSettings().setSavePassword(false);
            //拓展UA
            mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + StringDecoder.decode(""));
        }
    }

}
