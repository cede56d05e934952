/*
 * Shows a web feed in a WebView that opens in a partial layout and switches to full screen on a
 * touch, an upward drag, the arrow icon, or a one-second timer. Back, close and the bottom bar
 * each end in one of three ways: a full-screen video ad, a dialog fragment, or finishing the
 * activity. Both ads are fetched through CommercialAdPresenter instances, whose renderAd callbacks
 * show the first ad or finish the activity. The reward video reports back to this activity, and
 * its completion or skip stamps the preference key that start() checks before launching. Static
 * flags hold the full-screen state across instances, and the lifecycle methods record usage time
 * and tear down the WebView.
 */
package com.daltedex.ots.home;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.ads.platform.AD;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.dialer.commercial.adbase.util.NetworkUtil;
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.StatusBarUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.dialer.commercial.strategy.interfaces.IAdView;
import com.daltedex.dialer.commercial.strategy.interfaces.IRwardAdListener;
import com.daltedex.dialer.commercial.strategy.presenters.CommercialAdPresenter;
import com.daltedex.module_ots.R;
import com.daltedex.ots.OtsEntry;
import com.daltedex.ots.activitys.ActivitysManager;
import com.daltedex.ots.constant.AdsConstant;
import com.daltedex.ots.lockscreen.baidu.LockScreenWebViewUtil;
import com.daltedex.ots.lockscreen.baidu.SecretUsageUtil;
import com.daltedex.ots.util.BaiDuUrlUtil;
import com.daltedex.ots.util.ControllerUtil;
import com.daltedex.ots.util.ManifestMetaInfoUtil;
import com.daltedex.ots.util.OtsUtil;

import java.util.List;

/**
 * Acts as its own gesture, click, reward-ad and dialog-dismiss listener, so most UI events end up
 * in the methods below.
 */
public class PopupWebViewActivity extends BaseAppCompatActivity implements GestureDetector.OnGestureListener,
        View.OnClickListener, IRwardAdListener, PopupWebDialogFragment.PopupWebDialogFragmentListener {

    private static final String TAG = "PopupWebViewActivity";

    /**
     * Static, so it is shared by every instance; onCreate resets it to false and only showFullWeb
     * sets it to true. Gestures, timers and stat keys all branch on it.
     */
    public static boolean sIsFullScreen;

    private GestureDetector mGestureDetector;

    /**
     * Package-private so ErrorRetryClickListener can reload it.
     */
    WebView mWebView;

    /**
     * Set in onResume and subtracted in onPause to get the visible time reported to
     * SecretUsageUtil.
     */
    private long mStartTime;

    private View mWebViewContainer;
    private RelativeLayout mImgBackIcon;
    private RelativeLayout mRlBottomWrapper;
    private ImageView mClose;
    /**
     * Base feed URL; links containing it stay inside this WebView.
     */
    String mUrl = "";
    /**
     * True only between the first load in onCreate and the next onPause, so usage is recorded for
     * that first visible span only; onRestart reloads without setting it again.
     */
    private boolean hasLoadUrl = false;

    /**
     * Serves the bottom bar and the dialog's show choice, and reports back to this activity.
     */
    private CommercialAdPresenter rewardPresenter;
    /**
     * Serves the back action and uses its own inline listener.
     */
    private CommercialAdPresenter fullScreenAdPresenter;

    /**
     * Set at the end of onCreate; onDestroy reports the elapsed whole seconds.
     */
    private long mRecordTime;
    View mErrorView;

    public static final String KEY_LAST_DATE_SHOW_HOME_OTS_DIALOG = "last_date_show_home_ost_dialog";
    public static final String KEY_BACK_ICON_CLICK_COUNT = "home_ost_back_click_count";

    /**
     * Set to true just before each reward video fetch; volatile makes the write visible to other
     * threads.
     */
    public static volatile boolean SHOWING_REWARD_VIDEO = false;


    /**
     * Cleared in onStop.
     */
    public static boolean sIsInPopupWebView = false;
    /**
     * Read once when the class loads, from manifest meta-data; it is the fallback for the
     * home_feeds_url preference.
     */
    static final String DEFAULT_URL = ManifestMetaInfoUtil.getHomeUrl(OtsEntry.getAppContext());

    /**
     * Skips the launch when OtsUtil.isShownToday reports the key that onVideoComplete and
     * onSkippedVideo stamp.
     */
    public static void start(Context context) {
        if(OtsUtil.isShownToday("callershow_home_feed_videoad")) {
            TLog.i(TAG,"home ots has shown");
            return;
        }
        ActivitysManager.startActivity(context, ActivitysManager.TYPE_WEBVIEW, null);
    }


    @Override
    public void onAdShow() {
    }

    @Override
    public void onAdVideoBarClick() {
    }

    /**
     * Finishes 500 ms after the reward ad closes rather than at once.
     */
    @Override
    public void onAdClose() {
        UiThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                PopupWebViewActivity.this.finish();
            }
        }, 500);
    }

    @Override
    public void onVideoError() {
    }

    /**
     * Stamps the time that start() later checks, so a watched video counts as shown.
     */
    @Override
    public void onVideoComplete() {
        PrefUtil.setKey("callershow_home_feed_videoad",System.currentTimeMillis());
    }

    /**
     * A skipped video is stamped the same way as a completed one.
     */
    @Override
    public void onSkippedVideo() {
        PrefUtil.setKey("callershow_home_feed_videoad",System.currentTimeMillis());
    }

    /**
     * Detaches the WebView from its parent before destroying it, after stopping loads and turning
     * off script, file access and saved passwords. It also reports how long the page was open.
     */
    @Override
    protected void onDestroy() {
        TLog.i(TAG, "onDestroy");
        super.onDestroy();
        if (mWebView != null) {
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setSavePassword(false);
            webSettings.setAllowFileAccess(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            mWebView.destroy();
        }

        if(rewardPresenter!=null) {
            rewardPresenter.onDestroy();
            rewardPresenter = null;
        }
        // Integer division truncates to whole seconds, e.g. 90500 ms reports 90.
        StatRecorder.record("path_matrix_scene","key_home_web_duration",(System.currentTimeMillis() - mRecordTime)/1000);
    }

    /**
     * The order matters: setup() installs the WebViewClient before the first loadUrl so the first
     * navigation goes through it. An empty URL ends the method before the presenters, listeners
     * and timer are created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        StatusBarUtil.changeStatusBarV1(this, getResources().getColor(R.color.ots_colorPrimary), false);
        sIsFullScreen = false;
        setContentView(R.layout.ads_ots_home_web_activity);
        mWebViewContainer = findViewById(R.id.web_container);
        FrameLayout container = (FrameLayout)findViewById(R.id.webview_inner_container);
        // Built in code and added at index 0 of the FrameLayout, so the children declared in the
        // layout draw on top of it.
        mWebView = new WebView(this);
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(mWebView, 0, layoutParams);
        mClose = (ImageView) findViewById(R.id.close);
        mClose.setOnClickListener(this);
        View closeText = findViewById(R.id.close_text);
        mClose.setImageResource(R.drawable.close_home_ots);
        closeText.setVisibility(View.GONE);
        mImgBackIcon = findViewById(R.id.img_back_icon);
        mRlBottomWrapper = findViewById(R.id.rl_bottom_video_wrapper);

        TextView tvLeft = findViewById(R.id.tv_title_left);
        TextView tvMiddle = findViewById(R.id.tv_title_middle);
        mImgBackIcon.setVisibility(View.VISIBLE);
        mRlBottomWrapper.setVisibility(View.VISIBLE);

        tvLeft.setVisibility(View.GONE);
        tvMiddle.setVisibility(View.VISIBLE);

        mImgBackIcon.setOnClickListener(this);
        mRlBottomWrapper.setOnClickListener(this);

        mErrorView = findViewById(R.id.container_error);
        // The error view starts hidden; onReceivedError shows it and ErrorRetryClickListener hides
        // it again.
        mErrorView.findViewById(R.id.error_btn).setOnClickListener(new ErrorRetryClickListener(this));

        // 下拉箭头的点击事件
        findViewById(R.id.image_icon).setOnClickListener(this);

        LockScreenWebViewUtil.initSettings(mWebView);
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        // Must run before loadUrl so the custom client handles the first page.
        setup();
        mUrl = PrefUtil.getKeyString("home_feeds_url",DEFAULT_URL);
        // Empty when the preference is unset and the manifest meta-data is missing; the toast asks
        // for that meta-data and the activity closes.
        if(TextUtils.isEmpty(mUrl)) {
            ToastUtil.showAlertToast(OtsEntry.getAppContext(),"请在manifest中配置meta-data:com.matrix.home_url");
            finish();
            return;
        }
        mWebView.loadUrl(BaiDuUrlUtil.jointUrl(mUrl));
        hasLoadUrl = true;
        mGestureDetector = new GestureDetector(this, this);

        // The trailing 1 is passed unchanged to the presenter. The listener below only finishes
        // the activity on close, so this ad never stamps the key checked by start().
        fullScreenAdPresenter = new CommercialAdPresenter(this, AdsConstant.TYPE_OTS_HOME_BACK_FULL_VIDEO_AD, new IAdView() {
            @Override
            public void renderAd(List<AD> ads) {
                // Guards against a callback arriving after the activity is destroyed.
                if (fullScreenAdPresenter != null && !isDestroyed()) {
                    // An empty or null list finishes the activity with a network-error toast; a
                    // null first entry finishes it silently.
                    if (ads != null && ads.size() > 0) {
                        TLog.e(TAG, "reward AD size = " + ads.size());
                        AD ad = ads.get(0);
                        if (ad != null) {
                            fullScreenAdPresenter.showRewardAd(PopupWebViewActivity.this, ad, new IRwardAdListener() {
                                @Override
                                public void onAdShow() {

                                }

                                @Override
                                public void onVideoComplete() {

                                }

                                @Override
                                public void onAdClose() {
                                    UiThreadExecutor.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            PopupWebViewActivity.this.finish();
                                        }
                                    }, 500);
                                }

                                @Override
                                public void onAdVideoBarClick() {

                                }

                                @Override
                                public void onVideoError() {

                                }

                                @Override
                                public void onSkippedVideo() {

                                }
                            });
                        } else {
                            PopupWebViewActivity.this.finish();
                        }
                    } else {
                        TLog.e(TAG, "reward AD size = " + "null, finish");
                        PopupWebViewActivity.this.finish();
                        ToastUtil.showMessage(OtsEntry.getAppContext(), "网络错误");
                    }
                }
            }
        }, 1);

        // The ad type goes through AdsConstant.checkVideoChange first. This presenter passes the
        // activity itself as the listener, so completion, skip and close reach the overrides
        // above.
        rewardPresenter = new CommercialAdPresenter(this, AdsConstant.checkVideoChange(AdsConstant.TYPE_OTS_HOME_WEB_VIDEO_AD), new IAdView() {
            @Override
            public void renderAd(List<AD> ads) {
                if (rewardPresenter != null && !isDestroyed()) {
                    if (ads != null && ads.size() > 0) {
                        TLog.e(TAG, "reward AD size = " + ads.size());
                        AD ad = ads.get(0);
                        if (ad != null) {
                            rewardPresenter.showRewardAd(PopupWebViewActivity.this, ad, PopupWebViewActivity.this);
                        } else {
                            PopupWebViewActivity.this.finish();
                        }
                    } else {
                        TLog.e(TAG, "reward AD size = " + "null, finish");
                        PopupWebViewActivity.this.finish();
                        ToastUtil.showMessage(OtsEntry.getAppContext(), "网络错误");
                    }
                }
            }
        }, 1);

        // 触摸webview时切换为全屏
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                GestureDetector gestureDetector = new GestureDetector(PopupWebViewActivity.this, new GestureDetector.OnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent motionEvent) {
                        if (!sIsFullScreen) {
                            showFullWeb();
                            StatRecorder.record("path_matrix_scene", "key_home_web_full_arrow", "1");
                        }
                        return false;
                    }

                    @Override
                    public void onShowPress(MotionEvent motionEvent) {

                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent motionEvent) {
                        return false;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent motionEvent) {

                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        return false;
                    }
                });
                return gestureDetector.onTouchEvent(event);
            }
        });

        // Records that the partial view was shown and starts the page-open timer read in
        // onDestroy.
        StatRecorder.record("path_matrix_scene","key_home_web_bottom_show","1");
        mRecordTime = System.currentTimeMillis();

        // 1秒自动显示全屏webview
        UiThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if(!sIsFullScreen) {
                    showFullWeb();
                    StatRecorder.record("path_matrix_scene","key_home_web_full_delay","1");
                }
            }
        },1000);
    }

    /**
     * Does not call super; the stat key depends on the current layout, and showBackFullAd decides
     * whether the activity stays open for an ad or finishes.
     */
    @Override
    public void onBackPressed() {
        if(sIsFullScreen) {
            StatRecorder.record("path_matrix_scene","key_home_web_full_back_click", "1");
        }else {
            StatRecorder.record("path_matrix_scene","key_home_web_bottom_back_click", "1");
        }
        showBackFullAd();
    }

    /**
     * Gets only touches that no child view consumed, which feeds the activity-level detector and
     * so onScroll below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mWebView != null) {
            mWebView.onResume();
        }

        mStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        TLog.i(TAG, "onPause");
        super.onPause();
        if(mWebView != null) {
            mWebView.onPause();
        }
        if(hasLoadUrl) {
            SecretUsageUtil.recordBaiduUsage(mUrl,System.currentTimeMillis() - mStartTime, 0);
            hasLoadUrl = false;
        }
    }

    @Override
    protected void onStop() {
        TLog.i(TAG, "onStop");
        super.onStop();
        // Cleared here even if the activity comes back through onRestart.
        sIsInPopupWebView = false;
    }

    /**
     * Removing the BELOW rule lets the container stop sitting under its sibling and take the full
     * height. The flag check means a second call records nothing and changes nothing. The close
     * button appears only when the controller returns exactly "show".
     */
    private void showFullWeb() {
        if (!sIsFullScreen) {
            sIsFullScreen = true;
            RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) mWebViewContainer.getLayoutParams();
            rp.removeRule(RelativeLayout.BELOW);
            mWebViewContainer.setLayoutParams(rp);
            String result = OtsEntry.getControllerResult("home_web_close");
            if("show".equals(result)) {
                mClose.setVisibility(View.VISIBLE);
            }
            StatRecorder.record("path_matrix_scene","key_home_web_full_show","1");
        }
    }

    /**
     * Reloads the page each time the activity comes back from being stopped.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if(mWebView != null) {
            mWebView.reload();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Links containing mUrl without "detail" load in place (return false). Every other link opens
     * through LockScreenWebViewUtil.startWebview with the sid taken from mUrl and is consumed
     * (return true). For example, a link that contains mUrl and also "detail" opens in the other
     * view and, in full screen, is logged as "news".
     */
    private void setup() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                TLog.i(TAG, "shouldOverrideUrlLoading: " + url);
                if(url != null && url.contains(mUrl) && !url.contains("detail")) {
                    TLog.i(TAG, "shouldOverrideUrlLoading go 00000");
                    return false;
                }

                // While still partial, the page expands 2000 ms later, after the link has been
                // handed off.
                if(!sIsFullScreen) {
                    UiThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            showFullWeb();
                        }
                    }, 2000);

                    StatRecorder.record("path_matrix_scene","key_home_web_bottom_click", "1");
                }else {
                    StatRecorder.record("path_matrix_scene","key_home_web_full_click", url.contains("detail")? "news": "ad");
                }

                TLog.i(TAG, "shouldOverrideUrlLoading go 11111");
                LockScreenWebViewUtil.startWebview(view.getContext(), url, true,0,LockScreenWebViewUtil.getBaiDuUrlSid(mUrl));
                return true;
            }

            // WebResourceError.getDescription needs API 23, hence the version check. Only
            // connection-reset or timeout descriptions show the error view; other errors leave the
            // page as it is, and any exception while handling them is swallowed.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                try {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        TLog.i(TAG,"onReceivedError error :" + error.getDescription());
                        if(needReload(error.getDescription().toString())) {
                            TLog.i("LockScreenWebViewUtil", "loadPageOnError>>>");
                            mErrorView.setVisibility(View.VISIBLE);
                        }
                    }
                }catch (Exception ex){
                }
            }
        });
    }

    /**
     * A plain substring match on the error text; null returns false.
     */
    private boolean needReload(String description) {
        return description != null && (description.contains("ERR_CONNECTION_RESET") || description.contains("ERR_TIMED_OUT"));
    }


    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    /**
     * The detector reports distanceY as the previous Y minus the current Y. A finger moving from
     * y=500 to y=520 gives -20, which closes the partial view; moving from 520 to 500 gives 20,
     * which expands it. Moves within 1 px either way do nothing, and once full screen neither
     * branch applies.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        //手指按下屏幕并拖动时触发
        if(distanceY < -1 && !sIsFullScreen) {
            finish();
        }else if (!sIsFullScreen && distanceY > 1) {
            StatRecorder.record("path_matrix_scene","key_home_web_full_arrow","1");
            showFullWeb();
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        //手指触摸屏幕，并且迅速松开的时候触发
        return false;
    }

    public void onClick(View v) {
        onClickBody(this, v);
    }

    /**
     * Static so it receives the activity explicitly. close_text does nothing because onCreate
     * hides it. The close button shows the dialog when the controller allows it and otherwise
     * finishes. The bottom bar fetches the reward video only when the network is up and otherwise
     * finishes.
     */
    static final void onClickBody(PopupWebViewActivity activity, View view) {
        int id = view.getId();
        if (id == R.id.close_text) {
        } else if (id == R.id.close) {
            StatRecorder.record("path_matrix_scene", "key_home_web_dialog_close_click", "1");
            if(ControllerUtil.canShow("callershow_feed_rightclose")) {
                activity.closeToshowDialog(false);
            }else {
                activity.finish();
            }
        } else if(id == R.id.image_icon) {
            activity.showFullWeb();
            StatRecorder.record("path_matrix_scene","key_home_web_full_arrow","1");
        } else if(id == R.id.rl_bottom_video_wrapper) {
            StatRecorder.record("path_callshow_home_ots","key_webview_bottom_btn_click","1");
            if (NetworkUtil.isNetworkAvailable()) {
                SHOWING_REWARD_VIDEO = true;
                if(activity.rewardPresenter!=null) {
                    activity.rewardPresenter.fetchIfNeeded();
                }
            } else {
                activity.finish();
            }
        } else if(id == R.id.img_back_icon) {
            activity.showBackFullAd();
        }
    }

    /**
     * An empty controller value means a limit of 2. If OtsUtil allows the ad and the network is
     * up, the click time is stamped and the ad is fetched, and the activity stays open until
     * renderAd shows the ad or finishes. If the ad is not allowed, or the network is down, the
     * activity finishes at once.
     */
    private void showBackFullAd() {
        String backCountStr = OtsEntry.getControllerResult("home_back_video");
        int backCount = TextUtils.isEmpty(backCountStr) ? 2 : Integer.parseInt(backCountStr);
        if (OtsUtil.isHomeBackFullAdShowAble(KEY_BACK_ICON_CLICK_COUNT,backCount)) {
            // 展示全屏视频
            if (NetworkUtil.isNetworkAvailable()) {
                if(fullScreenAdPresenter!=null) {
                    PrefUtil.setKey("time_home_ost_back_click_count", System.currentTimeMillis());
                    fullScreenAdPresenter.fetchIfNeeded();
                }
                StatRecorder.record("path_callshow_home_ots", "key_back_fullscreen_ad_trigger", "1");
            } else {
                finish();
            }
        }else {
            finish();
        }
    }

    /**
     * With isBack true, the dialog is skipped and the activity finishes once OtsUtil reports the
     * controller's count already reached. Otherwise the date is stamped and a counter is
     * incremented. commitAllowingStateLoss lets the fragment be added even after state is saved,
     * and any failure there is printed and ignored.
     */
    private void closeToshowDialog(boolean isBack) {
        if(isBack && OtsUtil.isHomeBackShownToday("last_date_show_home_ost_dialog",ControllerUtil.getIntResult("web_dialog_back_count"))) {
            TLog.i(TAG,"finish isBack KEY_LAST_DATE_SHOW_HOME_OTS_DIALOG = true");
            finish();
            return;
        }
        // 展示dialog
        PopupWebDialogFragment fragment = PopupWebDialogFragment.newInstance(isBack);
        try {
            getFragmentManager()
                    .beginTransaction()
                    .add(fragment, PopupWebDialogFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
            if(isBack) {
                PrefUtil.setKey(KEY_LAST_DATE_SHOW_HOME_OTS_DIALOG, System.currentTimeMillis());
                int count = PrefUtil.getKeyInt("count_last_date_show_home_ost_dialog", 0);
                count ++;
                PrefUtil.setKey("count_last_date_show_home_ost_dialog", count);
                StatRecorder.record("path_matrix_scene","key_home_web_dialog_back_click", "1");
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 0 is a cancel, which finishes the activity. Type 1 fetches the reward video when online
     * and finishes when offline. Any other type leaves the activity open. isBack only selects the
     * stat key.
     */
    @Override
    public void onDialogFragmentDismiss(int type, boolean isBack) {
        if(type == 0) {
            if(isBack) {
                StatRecorder.record("path_matrix_scene", "key_home_web_dialog_back_cancel_click", "1");
            }else {
                StatRecorder.record("path_matrix_scene", "key_home_web_dialog_close_cancel_click", "1");
            }
            finish();
        }else if (type == 1) {
            if(isBack) {
                StatRecorder.record("path_matrix_scene", "key_home_web_dialog_back_show_click", "1");
            }else {
                StatRecorder.record("path_matrix_scene", "key_home_web_dialog_close_show_click", "1");
            }
            if (NetworkUtil.isNetworkAvailable()) {
                SHOWING_REWARD_VIDEO = true;
                if(rewardPresenter!=null) {
                    rewardPresenter.fetchIfNeeded();
                }
            } else {
                finish();
            }
        }
    }
}
