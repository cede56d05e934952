/*
 * Shows a lock-screen page made of a full-size WebView under a clock, date and battery panel. A
 * receiver registered in onCreate passes power, battery and minute-tick broadcasts to the battery
 * and clock methods. onResume refreshes those views and decides whether to load or reload the
 * page, and onPause records how long the page stayed visible. When
 * LockscreenBaiduLimitUtil.baiduLockscreenRollback() is false, loading is deferred to a posted
 * runnable and a screen-on subscription may also load a changed URL; otherwise onResume loads
 * directly. The fields url, mUrlTs, mTimeStamp, mPendingRefresh and mIsResume are shared by all
 * these paths.
 */
package com.daltedex.smartdialer.feeds.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.andes.utils.ScreenStateUtil;
import com.daltedex.andes.utils.TextUtils;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.attached.SkinManager;
import com.daltedex.dialer.base.ui.TouchPalTypeface;
import com.daltedex.feedsnews.bean.QueryFeedsBonus;
import com.daltedex.feedsnews.item.FeedsItem;
import com.daltedex.feedsnews.landingpage.LandingPageHelper;
import com.daltedex.ots.lockscreen.BatteryInfo;
import com.daltedex.ots.lockscreen.LockScreenActivity;
import com.daltedex.ots.lockscreen.LockScreenUtil;
import com.daltedex.ots.lockscreen.ScreenOnEvent;
import com.daltedex.ots.lockscreen.baidu.LockScreenWebViewUtil;
import com.daltedex.ots.lockscreen.baidu.SecretUsageUtil;
import com.daltedex.ots.util.BaiDuUrlUtil;
import com.daltedex.ots.lockscreen.baidu.LockscreenBaiduLimitUtil;
import com.daltedex.smartdialer.feedsNew.FindNewsRedpacketPresenter;
import com.daltedex.module_callershow.util.RxBus.CsBus;
import com.hunting.matrix_callershow.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Besides the lifecycle, it serves as the SystemActionListener whose power, battery and tick
 * methods the inner receiver calls, and as a RedpacketBaseView whose red-packet methods are mostly
 * empty here.
 */
public class LockScreenBaiduViewFragment extends Fragment implements LockScreenActivity.SystemActionListener, FindNewsRedpacketPresenter.RedpacketBaseView {

    /**
     * Last battery snapshot, set by initBatteryStatus and onBatteryChanged; refreshBatteryIcon
     * reads the percent from here, so while it is null that method's catch ends the call with no
     * change.
     */
    private BatteryInfo mCurrentBatteryInfo;
    private RelativeLayout mRoot;
    /**
     * Shown again after a back step in the web view; its touch listener consumes every touch.
     */
    private View mSlideBar;
    private View mRootView;
    private LockscreenReceiver mReceiver;
    private Context mContext;
    private View miniTimeContainerView;
    private TextView clockView;
    private TextView dateView;
    private TextView chargeStatusView;
    private ImageView imageViewCharge;
    private TextView chargePercentView;
    private TextView miniClockView;
    private TextView miniDateView;
    private TextView settingBtn;
    private View mErrorView;
    ImageView mRedpacketView;
    private ViewGroup mHeader;
    private WebView mWebView;

    /**
     * Start time in ms of the current visible stay; 0 means no stay is timed, so onPause records
     * nothing.
     */
    private long mTimeStamp;

    private CompositeSubscription mSubscriptions = new CompositeSubscription();

    /**
     * URL last loaded into the web view, compared with LockScreenWebViewUtil.url to tell when the
     * target page has changed; starts empty.
     */
    private String url = "";

    private Handler mHandler = new Handler();

    /**
     * Set by the web view's pendingRefresh callback whatever its argument; forces a timestamped
     * reload the next time mLoadUrlRunnable runs, which then clears it.
     */
    private boolean mPendingRefresh;

    /**
     * True from the run of mLoadUrlRunnable until onPause; the screen-on subscriber acts only
     * while it is true.
     */
    private boolean mIsResume;

    /**
     * Time of the last timestamped reload, or of the last pause while url was current; the
     * runnable reloads once more than an hour has passed since it.
     */
    private long mUrlTs;

    /**
     * Posted from onResume so it runs after resume completes; onPause removes it if it has not run
     * yet. Example: paused at 10:00 with the same URL and resumed at 11:30, the gap is 5,400,000
     * ms, above 3,600,000, so the page reloads with a timestamp.
     */
    private Runnable mLoadUrlRunnable = new Runnable() {
        @Override
        public void run() {
            if (mWebView != null) {
                TLog.i("chao", "baidu lockscreen on resume : " + ScreenStateUtil.isScreenOn() + " pending refresh : " + mPendingRefresh);
                if (ScreenStateUtil.isScreenOn()) {
                    // Target changed: load it plainly and remember it.
                    if (!url.equals(LockScreenWebViewUtil.url)) {
                        url = LockScreenWebViewUtil.url;
                        mWebView.loadUrl(BaiDuUrlUtil.jointUrl(url));
                        TLog.i("LockScreenWebViewUtil", "onResume loadUrl: " + BaiDuUrlUtil.jointUrl(url));
                    } else if ((System.currentTimeMillis() - mUrlTs) > 60 * 60 * 1000 || mPendingRefresh) {
                        // Restarts the one-hour window from this reload.
                        mUrlTs = System.currentTimeMillis();
                        // The appended timestamp gives each reload a distinct URL, and
                        // onBackPressed refuses to step back from pages whose URL contains ts=.
                        mWebView.loadUrl(BaiDuUrlUtil.jointUrl(url) + "&ts=" + System.currentTimeMillis());
                        TLog.i("LockScreenWebViewUtil", "onResume loadUrl: " + BaiDuUrlUtil.jointUrl(url) + "&ts=" + System.currentTimeMillis());
                    }
                    // Stay timing starts only when the screen is on.
                    mTimeStamp = System.currentTimeMillis();
                } else {
                    // Screen off: nothing is timed, so onPause skips the usage record.
                    mTimeStamp = 0;
                }

                // The pending refresh is consumed even when the screen is off and nothing was
                // loaded.
                mPendingRefresh = false;
            }
            // Set even without a web view, which opens the screen-on subscriber's gate.
            mIsResume = true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cached for registering the receiver and for the null guard in refreshBatteryIcon.
        mContext = getContext();

        // Every action added here is dispatched by LockscreenReceiver; ACTION_TIME_TICK arrives
        // once a minute and drives the clock.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(android.content.Intent.ACTION_TIME_TICK);
        mReceiver = new LockscreenReceiver();
        // Registered on the fragment's context and unregistered in onDestroy.
        mContext.registerReceiver(mReceiver, intentFilter);

        // The screen-on subscription exists only on the non-rollback path, the same path that uses
        // mLoadUrlRunnable.
        if (!LockscreenBaiduLimitUtil.baiduLockscreenRollback()) {
            // ScreenOnEvent posts from CsBus are handled on the main thread; completion and errors
            // are ignored.
            Subscription subscription = CsBus.getIns().toObservable(ScreenOnEvent.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ScreenOnEvent>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(ScreenOnEvent screenOnEvent) {
                            // Acts only between the runnable's run and onPause, and unlike the
                            // runnable it loads only a changed URL, never the hourly or pending
                            // reload.
                            if (mWebView != null && mIsResume) {
                                TLog.i("chao", "screen on baidu lockscreen on resume : " + ScreenStateUtil.isScreenOn());
                                if (ScreenStateUtil.isScreenOn()) {
                                    if (!url.equals(LockScreenWebViewUtil.url)) {
                                        url = LockScreenWebViewUtil.url;
                                        mWebView.loadUrl(BaiDuUrlUtil.jointUrl(url));
                                        TLog.i("LockScreenWebViewUtil", "onResume loadUrl: " + BaiDuUrlUtil.jointUrl(url));
                                        // Stay timing restarts only when a new page is loaded
                                        // here.
                                        mTimeStamp = System.currentTimeMillis();
                                    }
                                }
                            }
                        }
                    });
            // Kept so onDestroyView can unsubscribe it.
            mSubscriptions.add(subscription);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated through SkinManager; every later lookup goes through mRootView.
        mRootView = SkinManager.getInst().inflate(getActivity(), R.layout.fragment_lockscreen_baidu, container, false);
        mRoot = (RelativeLayout) mRootView.findViewById(com.daltedex.module_ots.R.id.container);
        mErrorView = mRootView.findViewById(R.id.container_error);
        View errorBtn = mErrorView.findViewById(R.id.error_btn);
        errorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TLog.i("LockScreenWebViewUtil", "mErrorView onClick~~~~");
                // Retries the current url without a timestamp and hides the error panel.
                mWebView.loadUrl(BaiDuUrlUtil.jointUrl(url));
                mErrorView.setVisibility(View.GONE);
            }
        });

        TLog.i("LockScreenWebViewUtil", "onCreateView ~~~~");
        // A new WebView is built for each view creation and added to the layout in code.
        mWebView = new WebView(getContext());
        // The callbacks show the error panel on a load failure and arm mPendingRefresh for the
        // next resume.
        LockScreenWebViewUtil.initWebView(mWebView, new LockScreenWebViewUtil.LoadPageCallBack() {
            @Override
            public void loadPageOnError() {
                TLog.i("LockScreenWebViewUtil", "loadPageOnError>>>");
                mErrorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void pendingRefresh(boolean isRefresh) {
                mPendingRefresh = true;
            }
        });

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Index 0 puts the web view first among the container's children, so the clock, battery
        // and error views are drawn over it.
        mRoot.addView(mWebView, 0, layoutParams);

        mRedpacketView = (ImageView) mRootView.findViewById(R.id.red_packet);
        // Starts hidden; hideRedPacket is the only other method here that touches it.
        mRedpacketView.setVisibility(View.GONE);

        // Must follow the assignment of mRootView, which initView searches.
        initView();

        return mRootView;
    }


    /**
     * Returns true when back was consumed by stepping through the web view's history, otherwise
     * false so the back press is left to the caller.
     */
    public boolean onBackPressed() {
        if (mWebView != null) {
            // A page whose URL contains ts= came from a timestamped reload, and back is not taken
            // from it.
            if (mWebView.canGoBack() && !mWebView.getUrl().contains("ts=")) {
                mWebView.goBack();
                mSlideBar.setVisibility(View.VISIBLE);
                return true;
            }
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clock and battery are refreshed inside one try, so any failure is logged and the URL
        // logic below still runs.
        try {
            onTimeTick();
            initBatteryStatus();
        } catch (Exception e) {
            TLog.e("LockScreenFragment initBatteryStatus error : ", e.toString());
        }

        if (!LockscreenBaiduLimitUtil.baiduLockscreenRollback()) {
            // Posting defers the load decision until after resume, and onPause can cancel it.
            mHandler.post(mLoadUrlRunnable);
        } else {
            // Rollback path: only a changed URL is loaded; there is no hourly or pending reload,
            // and timing starts whether or not the screen is on.
            if (mWebView != null) {
                if (!url.equals(LockScreenWebViewUtil.url)) {
                    url = LockScreenWebViewUtil.url;
                    mWebView.loadUrl(BaiDuUrlUtil.jointUrl(url));
                    TLog.i("LockScreenWebViewUtil", "onResume loadUrl: " + BaiDuUrlUtil.jointUrl(url));
                }
            }

            mTimeStamp = System.currentTimeMillis();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any failure here is logged rather than thrown from onDestroy.
            getContext().unregisterReceiver(mReceiver);
        } catch (Exception e) {
            TLog.e("LockScreenFragment unregisterReceiver error : ", e.toString());
        }
    }

    /**
     * Reads the sticky battery broadcast by registering a null receiver, which returns the current
     * intent without registering anything; on failure or a null result the views are left
     * unchanged.
     */
    private void initBatteryStatus() {
        IntentFilter batteryFilter = new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED);
        Intent batteryIntent = null;
        try {
            batteryIntent = getActivity().getApplicationContext().registerReceiver(null, batteryFilter);
        } catch (Exception e) {
            batteryIntent = null;
        }

        if (batteryIntent == null) {
            return;
        }
        // Stored so later power events can reuse the percent through refreshBatteryIcon.
        mCurrentBatteryInfo = new BatteryInfo(batteryIntent);

        //电池状态（是否在充电中）
        int status = -1;
        if (batteryIntent != null) {
            status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        }

        // Shown as a bare number, e.g. 57.
        int batteryPercent = mCurrentBatteryInfo.getBatteryPercent();
        chargePercentView.setText(batteryPercent + "");
        // Charging at 80 or more shows the trickle message, 0 to 79 the speed-up message, and a
        // negative percent leaves the text as it was; full shows the completed message and any
        // other status, including the -1 default, shows not charging.
        if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
            if (batteryPercent >= 80) {
                chargeStatusView.setText("正在为您涓流充电");
            } else if (batteryPercent >= 0) {
                chargeStatusView.setText("正在为您加速充电");
            }
        } else if (status == BatteryManager.BATTERY_STATUS_FULL) {
            chargeStatusView.setText("充电完成");
        } else {
            chargeStatusView.setText("未充电");
        }

        // Icons fall in 20-point buckets: below 20 uses the 10 icon, 20 to 39 the 30 icon, up to
        // 80 to 99 the 90 icon, and 100 or more the 100 icon; e.g. 45 while charging gives the 50
        // charging icon.
        if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
            if (batteryPercent < 20) {
                imageViewCharge.setImageResource(R.drawable.lockscreen_battery_10_charging);
            } else if (batteryPercent < 40) {
                imageViewCharge.setImageResource(R.drawable.lockscreen_battery_30_charging);
            } else if (batteryPercent < 60) {
                imageViewCharge.setImageResource(R.drawable.lockscreen_battery_50_charging);
            } else if (batteryPercent < 80) {
                imageViewCharge.setImageResource(R.drawable.lockscreen_battery_70_charging);
            } else if (batteryPercent < 100) {
                imageViewCharge.setImageResource(R.drawable.lockscreen_battery_90_charging);
            } else {
                imageViewCharge.setImageResource(R.drawable.lockscreen_battery_100_charging);
            }
        } else {
            if (batteryPercent < 20) {
                imageViewCharge.setImageResource(R.drawable.lockscreen_battery_10);
            } else if (batteryPercent < 40) {
                imageViewCharge.setImageResource(R.drawable.lockscreen_battery_30);
            } else if (batteryPercent < 60) {
                imageViewCharge.setImageResource(R.drawable.lockscreen_battery_50);
            } else if (batteryPercent < 80) {
                imageViewCharge.setImageResource(R.drawable.lockscreen_battery_70);
            } else if (batteryPercent < 100) {
                imageViewCharge.setImageResource(R.drawable.lockscreen_battery_90);
            } else {
                imageViewCharge.setImageResource(R.drawable.lockscreen_battery_100);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        TLog.i("chao", "baidu lockscreen on pause");
        // Stops a still-pending load decision from running after the page is hidden.
        mHandler.removeCallbacks(mLoadUrlRunnable);

        // Example: timing began 90,000 ms before this pause, so a stay of 90,000 ms is recorded
        // for url.
        if (mTimeStamp != 0) {
            long stayTime = System.currentTimeMillis() - mTimeStamp;
            SecretUsageUtil.recordBaiduUsage(url, stayTime);
        }
        // While the loaded url is still the target, the one-hour reload window counts from this
        // pause.
        if (TextUtils.equals(url, LockScreenWebViewUtil.url)) {
            mUrlTs = System.currentTimeMillis();
        }

        mIsResume = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the screen-on subscription added in onCreate.
        if (mSubscriptions != null && !mSubscriptions.isUnsubscribed()) {
            mSubscriptions.unsubscribe();
        }
    }

    @Override
    public void showRedPacket() {

    }

    /**
     * Routes each registered broadcast action to the matching listener method; a screen-on action
     * takes no action.
     */
    private class LockscreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String state = intent.getStringExtra("state");

            if (Intent.ACTION_SCREEN_ON.equals(action)) {

            } else {
                if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                    onPowerConnected();
                } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                    onPowerDisconnected();
                } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                    onBatteryChanged(intent);
                } else if (android.content.Intent.ACTION_TIME_TICK.equals(action)) {
                    onTimeTick();
                }
            }
        }
    }

    /**
     * Kept for callers and always returns null.
     */
    @Deprecated
    public FeedsItem getFirstFeedsItem() {
        return null;
    }

    /**
     * Kept for callers and always returns false without showing anything.
     */
    @Deprecated
    public boolean forceShowFirstAd(boolean forceShowRedPacket, int redPacketDuration, LandingPageHelper.RedPacketCallback callback) {
        return false;
    }

    @Override
    public void openRedPacketDetail(QueryFeedsBonus queryFeedsBonus, int location, String adPosition) {

    }

    @Override
    public void reshow(int location, String adPosition, QueryFeedsBonus apiResultBonus) {

    }

    /**
     * Also drops the click listener so a hidden red packet cannot be tapped.
     */
    @Override
    public void hideRedPacket() {
        if (mRedpacketView != null) {
            mRedpacketView.setVisibility(View.GONE);
            mRedpacketView.setOnClickListener(null);
        }
    }

    /**
     * Starting from the fragment sends the result back to this fragment.
     */
    @Override
    public void startIntent(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /**
     * Same text and icon mapping as initBatteryStatus, but the status comes from the given intent,
     * or from a fresh sticky lookup when it is null, and the percent from mCurrentBatteryInfo; the
     * percent text is not touched and any exception is dropped.
     */
    private void refreshBatteryIcon(Intent batteryIntent) {
        IntentFilter batteryFilter = new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED);
        // No context yet means no fragment state to update.
        if (mContext == null) {
            return;
        }
        try {
            //电池状态（是否在充电中）
            int status = -1;

            // Power connect and disconnect pass null, so the current status must be read from the
            // sticky battery broadcast.
            if (batteryIntent == null)
                batteryIntent = getActivity().getApplicationContext().registerReceiver(null, batteryFilter);

            status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

            int batteryPercent = mCurrentBatteryInfo.getBatteryPercent();
            if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                if (batteryPercent >= 80) {
                    chargeStatusView.setText("正在为您涓流充电");
                } else if (batteryPercent >= 0) {
                    chargeStatusView.setText("正在为您加速充电");
                }
            } else if (status == BatteryManager.BATTERY_STATUS_FULL) {
                chargeStatusView.setText("充电完成");
            } else {
                chargeStatusView.setText("未充电");
            }

            if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                if (batteryPercent < 20) {
                    imageViewCharge.setImageResource(R.drawable.lockscreen_battery_10_charging);
                } else if (batteryPercent < 40) {
                    imageViewCharge.setImageResource(R.drawable.lockscreen_battery_30_charging);
                } else if (batteryPercent < 60) {
                    imageViewCharge.setImageResource(R.drawable.lockscreen_battery_50_charging);
                } else if (batteryPercent < 80) {
                    imageViewCharge.setImageResource(R.drawable.lockscreen_battery_70_charging);
                } else if (batteryPercent < 100) {
                    imageViewCharge.setImageResource(R.drawable.lockscreen_battery_90_charging);
                } else {
                    imageViewCharge.setImageResource(R.drawable.lockscreen_battery_100_charging);
                }
            } else {
                if (batteryPercent < 20) {
                    imageViewCharge.setImageResource(R.drawable.lockscreen_battery_10);
                } else if (batteryPercent < 40) {
                    imageViewCharge.setImageResource(R.drawable.lockscreen_battery_30);
                } else if (batteryPercent < 60) {
                    imageViewCharge.setImageResource(R.drawable.lockscreen_battery_50);
                } else if (batteryPercent < 80) {
                    imageViewCharge.setImageResource(R.drawable.lockscreen_battery_70);
                } else if (batteryPercent < 100) {
                    imageViewCharge.setImageResource(R.drawable.lockscreen_battery_90);
                } else {
                    imageViewCharge.setImageResource(R.drawable.lockscreen_battery_100);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPowerConnected() {
        try {
            // Connecting power changes the charging status, so text and icon are rebuilt from a
            // fresh battery lookup.
            refreshBatteryIcon(null);
        } catch (Exception e) {
            TLog.e("LockScreenFragment", "onPowerConnected : " + e.toString());
        }

    }

    @Override
    public void onPowerDisconnected() {
        try {
            // Same refresh as onPowerConnected, now showing the not-charging state.
            refreshBatteryIcon(null);
        } catch (Exception e) {
            TLog.e("LockScreenFragment", "onPowerDisconnected : " + e.toString());
        }
    }

    @Override
    public void onBatteryChanged(Intent intent) {
        // Each battery broadcast replaces the snapshot that refreshBatteryIcon reads.
        mCurrentBatteryInfo = new BatteryInfo(intent);
        if (mCurrentBatteryInfo == null) {
            return;
        }

        final int batteryPercent = mCurrentBatteryInfo.getBatteryPercent();
        // -1 marks an unusable reading, and the views keep their last values.
        if (batteryPercent == -1) { //非法值，过滤
            return;
        }

        // Null until onCreateView has run.
        if (chargePercentView != null) {
            chargePercentView.setText(batteryPercent + "");
        }

        try {
            refreshBatteryIcon(intent);
        } catch (Exception e) {
            TLog.e("LockScreenFragment", "onBatteryChanged : " + e.toString());
        }
    }

    @Override
    public void onTimeTick() {
        // Only the large views are checked, as initView sets them before the mini ones.
        if (clockView == null || dateView == null) return;
        GregorianCalendar calendar = new GregorianCalendar();
        // 24-hour time, e.g. 09:05, written to both the large and the mini clock.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.CHINA);
        String time = formatter.format(calendar.getTime());
        clockView.setText(time);
        miniClockView.setText(time);
        // Chinese month, day and full weekday, e.g. 3月7日 星期四, for both date views.
        formatter = new SimpleDateFormat("M月d日 EEEE", Locale.CHINA);
        time = formatter.format(calendar.getTime());
        dateView.setText(time);
        miniDateView.setText(time);
    }

    private void initView() {
        miniTimeContainerView = mRootView.findViewById(R.id.mini_time_container);
        // The clock font is loaded from an asset file on each view creation.
        Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/PingFangSC_Thin_lockScreen_clock.ttf");
        clockView = (TextView) mRootView.findViewById(R.id.txt_lockscreen_clock);
        clockView.setTypeface(typeFace);
        // Sets the same time and date formats as onTimeTick so the clock is filled before the
        // first minute tick.
        GregorianCalendar calendar = new GregorianCalendar();
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.CHINA);
        String time = formatter.format(calendar.getTime());
        clockView.setText(time);
        miniClockView = (TextView) miniTimeContainerView.findViewById(R.id.mini_lockscreen_clock);
        miniClockView.setText(time);
        settingBtn = (TextView) mRootView.findViewById(R.id.txt_settings);
        settingBtn.setTypeface(TouchPalTypeface.ICON2_V6);
        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PopupMenu popupMenu = new PopupMenu(getActivity(), settingBtn);
                MenuInflater inflater = popupMenu.getMenuInflater();
                inflater.inflate(R.menu.menu_popupmenu, popupMenu.getMenu());
                try {
                    // Reads PopupMenu's private mPopup field to reach its MenuPopupHelper and
                    // force item icons; on failure the stack trace is logged and the menu shows
                    // without forced icons.
                    Field field = popupMenu.getClass().getDeclaredField("mPopup");
                    field.setAccessible(true);
                    // 获取菜单弹窗的辅助类MenuPopupHelper的实例
                    MenuPopupHelper menuPopupHelper = (MenuPopupHelper) field.get(popupMenu);
                    // 使popupmenu菜单显示图标
                    menuPopupHelper.setForceShowIcon(true);
                } catch (Exception e) {
                    TLog.printStackTrace(e);
                }

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Only the close item acts, opening the close dialog on the host, which is
                        // cast to LockScreenActivity; every click is reported as handled.
                        if (item.getItemId() == R.id.menu_lockscreen_close) {
                            LockScreenUtil.showCloseDialog((LockScreenActivity) getActivity());
                        }
                        return true;
                    }
                });

                popupMenu.show();
            }
        });
        formatter = new SimpleDateFormat("M月d日 EEEE", Locale.CHINA);
        time = formatter.format(calendar.getTime());
        dateView = (TextView) mRootView.findViewById(R.id.txt_charge_date);
        dateView.getPaint().setAntiAlias(true);
        dateView.setText(time);
        miniDateView = (TextView) miniTimeContainerView.findViewById(R.id.mini_charge_date);
        miniDateView.getPaint().setAntiAlias(true);
        miniDateView.setText(time);
        chargeStatusView = (TextView) mRootView.findViewById(R.id.txt_charge_status);
        imageViewCharge = (ImageView) mRootView.findViewById(R.id.img_charge);
        chargePercentView = (TextView) mRootView.findViewById(R.id.txt_charge_number);
        mSlideBar = mRootView.findViewById(R.id.slide_bar);
        // Returning true consumes every touch on the slide bar, so none passes to the views
        // beneath it.
        mSlideBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }
}
