/*
 * Runs a lock-screen page with a clock, date, battery readout and a scrolling Baidu native content
 * feed. onCreate registers a broadcast receiver, subscribes to screen-on events and builds the
 * NativeCPUManager. onCreateView then sets up the list and views and asks for the first page, so
 * the views exist before any time or battery update reaches them. Every feed request goes through
 * loadData, which allows one request at a time and picks the page number. The SDK answers through
 * onAdLoaded, onAdError or onNoAd, and each of them clears the in-flight flag so the next scroll,
 * pull or retry can load again.
 */
package com.daltedex.ots.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobads.MobadsPermissionSettings;
import com.baidu.mobads.nativecpu.CPUAdRequest;
import com.baidu.mobads.nativecpu.CpuLpFontSize;
import com.baidu.mobads.nativecpu.IBasicCPUData;
import com.baidu.mobads.nativecpu.NativeCPUManager;
import com.cloud.annotation.FullScreenFragment;
import com.cloud.annotation.TrackFragment;
import com.cloud.autotrack.tracer.aspect.FragmentTraceAspect;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.commercial.adbase.util.NetworkUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.dialer.base.ui.TouchPalTypeface;
import com.daltedex.module_ots.R;
import com.daltedex.ots.OtsEntry;
import com.daltedex.module_callershow.util.RxBus.CsBus;
import com.daltedex.ots.util.AppListUtil;
import com.daltedex.ots.view.OnRefreshListener;
import com.daltedex.ots.view.RefreshHeaderRecyclerView;

import java.text.SimpleDateFormat;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Serves as the SDK's CPUAdListener, so feed results come back into this class, and as the host
 * activity's SystemActionListener, so power, battery and time events can reach it either way.
 */
@FullScreenFragment
@TrackFragment
public class LockScreenBaiduNativeFragment extends Fragment implements NativeCPUManager.CPUAdListener, LockScreenActivity.SystemActionListener {
    private TextView clockView;
    private TextView dateView;
    private TextView miniClockView;
    private TextView miniDateView;
    private ImageView imageViewCharge;
    private TextView chargeStatusView;
    private TextView chargePercentView;
    TextView settingBtn;
    /**
     * Holds the BatteryInfo from the newest battery intent, set by initBatteryStatus and
     * onBatteryChanged. refreshBatteryIcon reads its percentage instead of parsing the intent it
     * is given.
     */
    private BatteryInfo mCurrentBatteryInfo;
    private LockscreenReceiver mReceiver;
    private Context mContext;
    private CompositeSubscription mSubscriptions = new CompositeSubscription();
    private RefreshHeaderRecyclerView mNewsList;
    private NativeCPUManager mCpuManager;
    /**
     * Passed as the channel argument of every loadAd call. It is never changed, so every page
     * comes from the same channel.
     */
    private int mChannelId = 1022;
    /**
     * Starts at 0 so that the first load, which is not a refresh, increments to page 1. A refresh
     * resets it to 1, and each bottom-of-list load adds one.
     */
    private int mPageIndex = 0;
    /**
     * Replaced by the list from the latest successful onAdLoaded; the adapter gets the same
     * reference.
     */
    private List<IBasicCPUData> nrAdList = new ArrayList<>();
    private BaiduNativeAdAdapter baiduNativeAdAdapter;
    private View mRootView;
    private View mSlideBar;
    /**
     * Time in milliseconds of the last refresh made by fetchAd. Its start value of 0 means the
     * first qualifying screen-on event always reloads.
     */
    private long mLastRefreshTime = 0;
    /**
     * Set by onAdClick and cleared by fetchAd, so the next screen-on after a click reloads without
     * waiting out the 30-minute gap.
     */
    private boolean clickRefresh = false;
    View mErrorView;
    /**
     * Tells loadData whether to restart at page 1 and tells the adapter, through setList, whether
     * the result came from a refresh. Pull-to-refresh, retry and fetchAd set it true; the scroll
     * listener sets it false.
     */
    boolean mIsRefresh = false;
    private boolean mIsFirst = true;

    /**
     * True from the moment loadAd is sent until one of the three SDK result callbacks runs. While
     * it is true, loadData returns at once, which stops fast scrolling from sending duplicate page
     * requests.
     */
    private boolean isRequest = false;

    public LockScreenBaiduNativeFragment() {
        // These are process-wide SDK settings, so they are set here, before onCreate builds the
        // NativeCPUManager.
        MobadsPermissionSettings.setPermissionReadDeviceID(true);
        MobadsPermissionSettings.setPermissionAppList(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached for the receiver, the SDK manager, the adapter and toasts. The later getContext
        // calls in onDestroy and initView read the fragment's context again.
        mContext = LockScreenBaiduNativeFragment.this.getContext();

        // The receiver is registered in onCreate and unregistered in onDestroy, so it outlives a
        // view that has been destroyed and recreated. The handlers it calls check for views that
        // are not yet set before touching them.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(com.hunting.matrix_callershow.b.a(""));
        intentFilter.addAction(com.hunting.matrix_callershow.b.a(""));
        intentFilter.addAction(com.hunting.matrix_callershow.b.a(""));
        intentFilter.addAction(com.hunting.matrix_callershow.b.a(""));

        mReceiver = new LockscreenReceiver();
        mContext.registerReceiver(mReceiver, intentFilter);

        // Screen-on events from the shared bus are moved to the main thread, because fetchAd may
        // end in list and view updates.
        Subscription screenReceiver = CsBus.getIns().toObservable(ScreenOnEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ScreenOnEvent>() {
            @Override
            public void onCompleted() {
                TLog.i(com.hunting.matrix_callershow.b.a(""), com.hunting.matrix_callershow.b.a(""));
            }

            @Override
            public void onError(Throwable e) {
                TLog.i(com.hunting.matrix_callershow.b.a(""), com.hunting.matrix_callershow.b.a("") + e.getMessage());
            }

            @Override
            public void onNext(ScreenOnEvent event) {
                TLog.i(com.hunting.matrix_callershow.b.a(""), com.hunting.matrix_callershow.b.a("") + LockScreenUtil.isScreenOn() + mIsResume);
                // Reloads only while the fragment is resumed and the screen really is on. Even
                // then, fetchAd applies its own click and time check.
                if (mIsResume && LockScreenUtil.isScreenOn()) {
                    fetchAd();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                TLog.i(com.hunting.matrix_callershow.b.a(""), com.hunting.matrix_callershow.b.a(""));
            }
        });

        // Kept in the composite so onDestroyView can unsubscribe it.
        mSubscriptions.add(screenReceiver);

        // The fragment itself is the listener, so every load result lands in the onAd and onNoAd
        // callbacks below.
        mCpuManager = new NativeCPUManager(mContext, AppListUtil.getBaiduNativeAdAppId(mContext), this);
        mCpuManager.setLpFontSize(CpuLpFontSize.REGULAR);
        mCpuManager.setLpDarkMode(false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root gets no layout params from a container.
        mRootView = inflater.inflate(R.layout.fragment_lockscreen_baidu_native, null);

        mNewsList = mRootView.findViewById(R.id.container);
        mErrorView = mRootView.findViewById(R.id.container_error);

        View errorBtn = mErrorView.findViewById(R.id.error_btn);
        errorBtn.setOnClickListener(new ErrorRetryClickListener(this));


        TLog.i(com.hunting.matrix_callershow.b.a(""), com.hunting.matrix_callershow.b.a(""));
        // The list and adapter must exist before loadData, because a fast answer calls setList and
        // refreshComplete on them. initView must also run before onTimeTick and the battery
        // methods can update any text.
        initAdListView();

        initView();

        // mIsRefresh is still false here, so this first request advances mPageIndex from 0 to 1.
        loadData();

        return mRootView;
    }

    private void initAdListView() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mNewsList.setLayoutManager(layoutManager);

        baiduNativeAdAdapter = new BaiduNativeAdAdapter(mContext, nrAdList);
        mNewsList.setAdapter(baiduNativeAdAdapter);

        // A pull on the header restarts at page 1. onAdLoaded, onAdError or onNoAd calls
        // refreshComplete to end the header's spinner.
        mNewsList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                mIsRefresh = true;
                loadData();
            }
        });

        mNewsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                //向下滚动时
                if (dy > 0) {
                    // The check runs only for downward scrolls. If the first visible position plus
                    // the visible count reaches the item count, the last item is on screen. For
                    // example, with 5 visible, first at 15 and 20 in total, 20 >= 20 loads the
                    // next page. isRequest absorbs the repeated scroll events that follow.
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    //滑到底部时加载下一页
                    if (visibleItemCount + firstVisibleItem >= totalItemCount) {
                        mIsRefresh = false;
                        loadData();

                    }
                }
            }
        });
    }

    /**
     * Shows the slide bar and reports the back press as consumed, so the host does not finish or
     * navigate away.
     */
    public boolean onBackPressed() {
        mSlideBar.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Called by the host activity on resume. It does the same clock and battery refresh as
     * onResume, and any exception is logged rather than passed on.
     */
    public void onActivityResume() {
        try {
            onTimeTick();
            initBatteryStatus();
        } catch (Exception e) {
            TLog.e(com.hunting.matrix_callershow.b.a(""), e.toString());
        }
    }

    /**
     * Rate-limits screen-on reloads. The rule is a reload after an ad click, or once more than
     * 1,800,000 ms (30 minutes) have passed since the last one. For example, with the last refresh
     * at 10:00, a screen-on at 10:20 does nothing, but one at 10:31 reloads page 1. The time is
     * stamped before loadData, even if isRequest then makes loadData skip the call.
     */
    private void fetchAd() {
        if (clickRefresh || (System.currentTimeMillis() - mLastRefreshTime) > 1800000L) {
            clickRefresh = false;

            mLastRefreshTime = System.currentTimeMillis();
            mIsRefresh = true;
            loadData();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // getContext returns null once the fragment is detached, and unregisterReceiver throws
            // for a receiver that is not registered. The catch logs either case instead of
            // crashing onDestroy.
            getContext().unregisterReceiver(mReceiver);
        } catch (Exception e) {
            TLog.e(com.hunting.matrix_callershow.b.a(""), e.toString());
        }
    }

    private void initBatteryStatus() {
        final IntentFilter intentFilter = new IntentFilter(com.hunting.matrix_callershow.b.a(""));
        Intent batteryStatus = null;
        try {
            // Passing a null receiver only returns the current sticky intent for the filter and
            // registers nothing. If no sticky intent exists or the call throws, the method returns
            // and leaves the views unchanged.
            batteryStatus = getActivity().getApplicationContext().registerReceiver(null, intentFilter);
        } catch (Exception e) {

        }
        if (batteryStatus == null) {
            return;
        }
        mCurrentBatteryInfo = new BatteryInfo(batteryStatus);
        int status = -1;
        if (batteryStatus != null) {
            // A missing status extra gives -1, which matches neither CHARGING nor FULL, so the
            // text falls to the last branch and the icon uses the not-charging set.
            status = batteryStatus.getIntExtra(com.hunting.matrix_callershow.b.a(""), -1);
        }
        int percentage = mCurrentBatteryInfo.getBatteryPercent();
        chargePercentView.setText(percentage + "");
        if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
            // While charging, one text covers 80% and up and another covers 0 to 79. A negative
            // percentage matches neither, so the current text stays.
            if (percentage >= 80) {
                chargeStatusView.setText(com.hunting.matrix_callershow.b.a(""));
            } else   if (percentage >= 0) {
                chargeStatusView.setText(com.hunting.matrix_callershow.b.a(""));
            }
        } else if (status == BatteryManager.BATTERY_STATUS_FULL) {
            chargeStatusView.setText(com.hunting.matrix_callershow.b.a(""));

        } else {
            chargeStatusView.setText(com.hunting.matrix_callershow.b.a(""));
        }
        if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
            // Maps the percentage to the nearest band icon. Under 20 uses 10, 20 to 39 uses 30, 40
            // to 59 uses 50, 60 to 79 uses 70, 80 to 99 uses 90, and 100 or more uses 100. For
            // example, 45% while charging shows the 50 charging icon.
            if (percentage < 20) {
                imageViewCharge.setImageResource(R.drawable.lockscreen_battery_10_charging);
            } else if (percentage < 40) {
                imageViewCharge.setImageResource(R.drawable.lockscreen_battery_30_charging);
            } else if (percentage < 60) {
                imageViewCharge.setImageResource(R.drawable.lockscreen_battery_50_charging);
            } else if (percentage < 80) {
                imageViewCharge.setImageResource(R.drawable.lockscreen_battery_70_charging);
            } else if (percentage < 100) {
                imageViewCharge.setImageResource(R.drawable.lockscreen_battery_90_charging);
            } else {
                imageViewCharge.setImageResource(R.drawable.lockscreen_battery_100_charging);
            }

        } else {
            if (percentage < 20) {
                imageViewCharge.setImageResource(R.drawable.lockscreen_battery_10);
            } else if (percentage < 40) {
                imageViewCharge.setImageResource(R.drawable.lockscreen_battery_30);
            } else if (percentage < 60) {
                imageViewCharge.setImageResource(R.drawable.lockscreen_battery_50);
            } else if (percentage < 80) {
                imageViewCharge.setImageResource(R.drawable.lockscreen_battery_70);
            } else if (percentage < 100) {
                imageViewCharge.setImageResource(R.drawable.lockscreen_battery_90);
            } else {
                imageViewCharge.setImageResource(R.drawable.lockscreen_battery_100);
            }
        }
    }

    /**
     * True between onResume and onPause. The screen-on subscriber checks it so background
     * fragments don't reload.
     */
    private boolean mIsResume;

    @Override
    public void onResume() {
        // The tracing aspect is told about the resume before super.onResume runs, using the join
        // point made once in the static initializer.
        JoinPoint joinPoint = Factory.makeJP(resumeJoinPoint, this, this);
        FragmentTraceAspect.aspectOf().onFragmentResume(joinPoint);
        super.onResume();
        mIsResume = true;
        try {
            onTimeTick();
            initBatteryStatus();
        } catch (Exception e) {
            TLog.e(com.hunting.matrix_callershow.b.a(""), e.toString());
        }
    }

    @Override
    public void onPause() {
        JoinPoint joinPoint = Factory.makeJP(pauseJoinPoint, this, this);
        FragmentTraceAspect.aspectOf().onFragmentPause(joinPoint);
        super.onPause();
        mIsResume = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the screen-on subscription. A CompositeSubscription that has been unsubscribed also
        // unsubscribes anything added later, so a view recreated on the same instance gets no new
        // subscription in onCreate.
        if (mSubscriptions != null && !mSubscriptions.isUnsubscribed()) {
            mSubscriptions.unsubscribe();
        }
    }

    private void initView() {
        View miniTimeView = mRootView.findViewById(R.id.mini_time_container);
        // A typeface is loaded from assets and used for the large clock only; the mini clock keeps
        // its layout font.
        Typeface boldTypeface = Typeface.createFromAsset(this.getContext().getAssets(), com.hunting.matrix_callershow.b.a(""));
        clockView = (TextView) mRootView.findViewById(R.id.txt_lockscreen_clock);
        clockView.setTypeface(boldTypeface);
        // The large and mini clocks share one formatted string, and so do the two dates, so each
        // pair always matches.
        SimpleDateFormat sdf = new SimpleDateFormat(com.hunting.matrix_callershow.b.a(""), Locale.CHINA);
        GregorianCalendar currCalendar = new GregorianCalendar();
        String strTime = sdf.format(currCalendar.getTime());
        clockView.setText(strTime);

        miniClockView = (TextView) miniTimeView.findViewById(R.id.mini_lockscreen_clock);
        miniClockView.setText(strTime);

        settingBtn = mRootView.findViewById(R.id.txt_settings);
        settingBtn.setTypeface(TouchPalTypeface.ICON2_V6);
        settingBtn.setOnClickListener(new SettingsClickListener(this));

        dateView = (TextView) mRootView.findViewById(R.id.txt_charge_date);
        dateView.getPaint().setAntiAlias(true);
        sdf = new SimpleDateFormat(com.hunting.matrix_callershow.b.a(""), Locale.CHINA);
        currCalendar = new GregorianCalendar();
        String strDate = sdf.format(currCalendar.getTime());
        dateView.setText(strDate);
        miniDateView = (TextView) miniTimeView.findViewById(R.id.mini_charge_date);
        miniDateView.getPaint().setAntiAlias(true);
        miniDateView.setText(strDate);

        chargeStatusView = (TextView) mRootView.findViewById(R.id.txt_charge_status);
        imageViewCharge = (ImageView) mRootView.findViewById(R.id.img_charge);
        chargePercentView = (TextView) mRootView.findViewById(R.id.txt_charge_number);

        mSlideBar = mRootView.findViewById(R.id.slide_bar);
        // Returning true consumes every touch on the slide bar, so touches there never reach the
        // views underneath.
        mSlideBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private class LockscreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
            final String action = intent.getAction();
            // The value of this extra is read and thrown away, so the call does nothing for the
            // branches below.
            intent.getStringExtra(com.hunting.matrix_callershow.b.a(""));
            // Actions are checked in order, and the first match handles the intent. The first
            // action is received but does nothing.
            if (com.hunting.matrix_callershow.b.a("").equals(action)) {
                //该广播不做处理
            } else if (com.hunting.matrix_callershow.b.a("").equals(action)) {
                onPowerConnected();
            } else if (com.hunting.matrix_callershow.b.a("").equals(action)) {
                onPowerDisconnected();
            } else if (com.hunting.matrix_callershow.b.a("").equals(action)) {
                onBatteryChanged(intent);
            } else if (com.hunting.matrix_callershow.b.a("").equals(action)) {
                onTimeTick();
            }
        }
    }

    private void refreshBatteryIcon(Intent intent) {
        final IntentFilter intentFilter = new IntentFilter(com.hunting.matrix_callershow.b.a(""));
        // A null context means onCreate has not run. Without that check, getActivity could also be
        // null, which the catch below would hide.
        if (mContext == null) {
            return;
        }
        try {
            Intent batteryStatus;
            // A battery-changed intent is used as it is. The power connect and disconnect paths
            // pass null, so the sticky status is read fresh because their intents carry no battery
            // status.
            if (intent != null) {
                batteryStatus = intent;
            } else {
                batteryStatus = getActivity().getApplicationContext().registerReceiver(null, intentFilter);
            }
            int status = batteryStatus.getIntExtra(com.hunting.matrix_callershow.b.a(""), -1);
            // The percentage comes from mCurrentBatteryInfo, not from batteryStatus. After a power
            // connect or disconnect, the icon band uses the last known level while the status is
            // current.
            int percentage = mCurrentBatteryInfo.getBatteryPercent();
            if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                if (percentage >= 80) {
                    chargeStatusView.setText(com.hunting.matrix_callershow.b.a(""));
                } else  if (percentage >= 0) {
                    chargeStatusView.setText(com.hunting.matrix_callershow.b.a(""));
                }
            } else if (status == BatteryManager.BATTERY_STATUS_FULL) {
                chargeStatusView.setText(com.hunting.matrix_callershow.b.a(""));

            } else {
                chargeStatusView.setText(com.hunting.matrix_callershow.b.a(""));
            }

            if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                if (percentage < 20) {
                    imageViewCharge.setImageResource(R.drawable.lockscreen_battery_10_charging);
                } else if (percentage < 40) {
                    imageViewCharge.setImageResource(R.drawable.lockscreen_battery_30_charging);
                } else if (percentage < 60) {
                    imageViewCharge.setImageResource(R.drawable.lockscreen_battery_50_charging);
                } else if (percentage < 80) {
                    imageViewCharge.setImageResource(R.drawable.lockscreen_battery_70_charging);
                } else if (percentage < 100) {
                    imageViewCharge.setImageResource(R.drawable.lockscreen_battery_90_charging);
                } else {
                    imageViewCharge.setImageResource(R.drawable.lockscreen_battery_100_charging);
                }
            } else {
                if (percentage < 20) {
                    imageViewCharge.setImageResource(R.drawable.lockscreen_battery_10);
                } else if (percentage < 40) {
                    imageViewCharge.setImageResource(R.drawable.lockscreen_battery_30);
                } else if (percentage < 60) {
                    imageViewCharge.setImageResource(R.drawable.lockscreen_battery_50);
                } else if (percentage < 80) {
                    imageViewCharge.setImageResource(R.drawable.lockscreen_battery_70);
                } else if (percentage < 100) {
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
            refreshBatteryIcon(null);
        } catch (Exception e) {
            TLog.e(com.hunting.matrix_callershow.b.a(""), com.hunting.matrix_callershow.b.a("") + e.toString());
        }
    }

    @Override
    public void onPowerDisconnected() {
        try {
            refreshBatteryIcon(null);
        } catch (Exception e) {
            TLog.e(com.hunting.matrix_callershow.b.a(""), com.hunting.matrix_callershow.b.a("") + e.toString());
        }
    }

    @Override
    public void onBatteryChanged(Intent intent) {
        // The new BatteryInfo is stored before the check, so a -1 percentage still replaces the
        // earlier info even though the views are not updated.
        mCurrentBatteryInfo = new BatteryInfo(intent);
        if (mCurrentBatteryInfo == null) {
            return;
        }
        int percentage = mCurrentBatteryInfo.getBatteryPercent();
        // -1 means no usable level came from the intent. In that case both the number and the icon
        // keep their current values.
        if (percentage == -1) {
            return;
        } else if (chargePercentView != null) {
            chargePercentView.setText(percentage + "");
        }
        try {
            refreshBatteryIcon(intent);
        } catch (Exception e) {
            TLog.e(com.hunting.matrix_callershow.b.a(""), com.hunting.matrix_callershow.b.a("") + e.toString());
        }
    }

    @Override
    public void onTimeTick() {
        // Returns until initView has set the views, because the receiver can deliver ticks before
        // onCreateView runs.
        if (clockView == null || dateView == null) {
            return;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(com.hunting.matrix_callershow.b.a(""), Locale.CHINA);
        // One calendar instance feeds both formats, so time and date come from the same moment
        // even across midnight.
        GregorianCalendar currCalendar = new GregorianCalendar();
        String strTime = sdf.format(currCalendar.getTime());
        clockView.setText(strTime);
        miniClockView.setText(strTime);

        sdf = new SimpleDateFormat(com.hunting.matrix_callershow.b.a(""), Locale.CHINA);
        String strDate = sdf.format(currCalendar.getTime());
        dateView.setText(strDate);
        miniDateView.setText(strDate);
    }

    @Override
    public void onAdLoaded(List<IBasicCPUData> nrAdList) {
        isRequest = false;
        TLog.i(com.hunting.matrix_callershow.b.a(""), com.hunting.matrix_callershow.b.a("") + nrAdList.size());
        // Only a non-empty result replaces the list and ends the refresh header. An empty list
        // leaves both the list and the header state as they were.
        if (nrAdList != null && nrAdList.size() > 0) {

            this.nrAdList = nrAdList;
            baiduNativeAdAdapter.setList(this.nrAdList, mIsRefresh);
            mNewsList.refreshComplete();

        }
    }

    @Override
    public void onAdError(String s, int i) {
        isRequest = false;
        TLog.i(com.hunting.matrix_callershow.b.a(""), com.hunting.matrix_callershow.b.a("") + s + com.hunting.matrix_callershow.b.a("") + i);
        // The toast text depends on whether the network is up. The error view with its retry
        // button is shown only here, not in onNoAd.
        if (NetworkUtil.isNetworkAvailable()) {
            ToastUtil.showMessage(mContext, com.hunting.matrix_callershow.b.a(""));
        } else {
            ToastUtil.showMessage(mContext, com.hunting.matrix_callershow.b.a(""));
        }
        mErrorView.setVisibility(View.VISIBLE);
        mNewsList.refreshComplete();
    }

    @Override
    public void onNoAd(String s, int i) {
        isRequest = false;
        TLog.i(com.hunting.matrix_callershow.b.a(""), com.hunting.matrix_callershow.b.a(""));
        if (NetworkUtil.isNetworkAvailable()) {
            ToastUtil.showMessage(mContext, com.hunting.matrix_callershow.b.a(""));
        } else {
            ToastUtil.showMessage(mContext, com.hunting.matrix_callershow.b.a(""));
        }
        mNewsList.refreshComplete();
    }

    @Override
    public void onAdClick() {
        TLog.i(com.hunting.matrix_callershow.b.a(""), com.hunting.matrix_callershow.b.a(""));
        // Marks that the next screen-on should reload, skipping fetchAd's 30-minute wait.
        clickRefresh = true;
    }

    @Override
    public void onVideoDownloadSuccess() {
        TLog.i(com.hunting.matrix_callershow.b.a(""), com.hunting.matrix_callershow.b.a(""));
    }

    @Override
    public void onVideoDownloadFailed() {
        TLog.i(com.hunting.matrix_callershow.b.a(""), com.hunting.matrix_callershow.b.a(""));
    }

    @Override
    public void onAdStatusChanged(String s) {
        TLog.i(com.hunting.matrix_callershow.b.a(""), com.hunting.matrix_callershow.b.a(""));
    }

    /**
     * A request goes out only when none is pending and the manager exists. The page goes to 1 on a
     * refresh, or up by one otherwise. For example, after page 3, a pull loads page 1 and a bottom
     * scroll loads page 4. mPageIndex changes only after both checks pass, so a skipped call does
     * not move the page.
     */
    final void loadData() {
        if (isRequest) {
            return;
        }
        if (mCpuManager == null) {
            return;
        }
        if (mIsRefresh) {
            mPageIndex = 1;
        } else {
            mPageIndex++;
        }
        CPUAdRequest.Builder builder = new CPUAdRequest.Builder();
        builder.setDownloadAppConfirmPolicy(1);
        // The custom user ID is the first 16 characters of the OAID joined to a suffix.
        // substring(0, 16) throws if the joined string is shorter than 16.
        builder.setCustomUserId((OtsEntry.getOaid() + com.hunting.matrix_callershow.b.a("")).substring(0, 16));
        mCpuManager.setRequestParameter(builder.build());
        // Each request gets a 10,000 ms (10 second) timeout. This is set along with the request
        // parameters before every load.
        mCpuManager.setRequestTimeoutMillis(10000);

        // isRequest is set after loadAd returns. A callback that ran inside loadAd itself would be
        // overwritten and leave the flag stuck true.
        mCpuManager.loadAd(mPageIndex, mChannelId, true);
        isRequest = true;
    }


    private static JoinPoint.StaticPart resumeJoinPoint;
    private static JoinPoint.StaticPart pauseJoinPoint;

    static {
        // Runs once when the class loads, so onResume and onPause always find the static join
        // points already built.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory(com.hunting.matrix_callershow.b.a(""), LockScreenBaiduNativeFragment.class);
        try {
            // If building the join point throws NumberFormatException, the exception is swallowed
            // and the field stays null. That null is then passed to makeJP on every resume or
            // pause.
            resumeJoinPoint = factory.makeSJP(com.hunting.matrix_callershow.b.a(""),
                    factory.makeMethodSig(com.hunting.matrix_callershow.b.a(""), com.hunting.matrix_callershow.b.a(""),
                            com.hunting.matrix_callershow.b.a(""), "", "", "", com.hunting.matrix_callershow.b.a("")), 322);
        } catch (NumberFormatException e) {
        }
        try {
            pauseJoinPoint = factory.makeSJP(com.hunting.matrix_callershow.b.a(""),
                    factory.makeMethodSig(com.hunting.matrix_callershow.b.a(""), com.hunting.matrix_callershow.b.a(""),
                            com.hunting.matrix_callershow.b.a(""), "", "", "", com.hunting.matrix_callershow.b.a("")), 334);
        } catch (NumberFormatException e) {
        }
    }

    /**
     * Static nested class with an explicit fragment reference, so its click body can reach the
     * fragment's package-private fields such as mIsRefresh and mErrorView.
     */
    static class ErrorRetryClickListener implements View.OnClickListener {

      	private static JoinPoint.StaticPart onClickJoinPoint;

      	static {
      		initJoinPoints();
      	}

      	private static void initJoinPoints() {
      		Factory factory = new Factory(com.hunting.matrix_callershow.b.a(""), ErrorRetryClickListener.class);
      		try {
      		    onClickJoinPoint = factory.makeSJP(com.hunting.matrix_callershow.b.a(""),
          				factory.makeMethodSig(com.hunting.matrix_callershow.b.a(""), com.hunting.matrix_callershow.b.a(""),
          						com.hunting.matrix_callershow.b.a(""), com.hunting.matrix_callershow.b.a(""),
          						com.hunting.matrix_callershow.b.a(""), "", com.hunting.matrix_callershow.b.a("")), 172);
      		} catch (NumberFormatException e) {
      		}
      	}

    	final LockScreenBaiduNativeFragment fragment;

    	ErrorRetryClickListener(LockScreenBaiduNativeFragment fragment) {
    		this.fragment = fragment;
    	}

    	@Override
    	public void onClick(View v) {
    		// The click is handed to ClickTraceAspect.aroundClick inside a closure. The aspect
    		// runs onClick_aroundBody0 through that closure's run method.
    		JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
    		com.cloud.autotrack.tracer.aspect.ClickTraceAspect aspectOf = com.cloud.autotrack.tracer.aspect.ClickTraceAspect.aspectOf();
    		// The order here, listener then view then join point, must match the order in which
    		// the closure's run method reads the array back.
    		Object[] state = {this, v, joinPoint};
    		aspectOf.aroundClick(new ErrorRetryClickListener$AjcClosure1(state).linkClosureAndJoinPoint(69648));
    	}

    	static final void onClick_aroundBody0(ErrorRetryClickListener listener, View v, JoinPoint thisJoinPoint) {
    		TLog.i(com.hunting.matrix_callershow.b.a(""), com.hunting.matrix_callershow.b.a(""));
    		// Sets refresh mode so the retry loads page 1. The error view is hidden right after
    		// the request goes out, and onAdError shows it again if this attempt fails too.
    		listener.fragment.mIsRefresh = true;
    		listener.fragment.loadData();
    		listener.fragment.mErrorView.setVisibility(View.GONE);
    	}
    }

    public static class ErrorRetryClickListener$AjcClosure1 extends AroundClosure {

    	public ErrorRetryClickListener$AjcClosure1(Object[] args) {
    		super(args);
    	}

    	@Override
    	public Object run(Object[] args) {
    		Object[] state = this.state;
    		// Reads the state array back in the order onClick built it, as listener, view, then
    		// join point, and runs the real click body.
    		ErrorRetryClickListener.onClick_aroundBody0((ErrorRetryClickListener) state[0],(View) state[1], (org.aspectj.lang.JoinPoint)state[2]);
    		return null;
    	}
    }

    static class SettingsClickListener implements View.OnClickListener {

      	private static JoinPoint.StaticPart onClickJoinPoint;

      	static {
      		initJoinPoints();
      	}

      	private static void initJoinPoints() {
      		Factory factory = new Factory(com.hunting.matrix_callershow.b.a(""), SettingsClickListener.class);
      		try {
      		    onClickJoinPoint = factory.makeSJP(com.hunting.matrix_callershow.b.a(""),
          				factory.makeMethodSig(com.hunting.matrix_callershow.b.a(""), com.hunting.matrix_callershow.b.a(""),
          						com.hunting.matrix_callershow.b.a(""), com.hunting.matrix_callershow.b.a(""),
          						com.hunting.matrix_callershow.b.a(""), "", com.hunting.matrix_callershow.b.a("")), 365);
      		} catch (NumberFormatException e) {
      		}
      	}

    	final LockScreenBaiduNativeFragment fragment;

    	SettingsClickListener(LockScreenBaiduNativeFragment fragment) {
    		this.fragment = fragment;
    	}

    	@Override
    	public void onClick(View v) {
    		JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
    		com.cloud.autotrack.tracer.aspect.ClickTraceAspect aspectOf = com.cloud.autotrack.tracer.aspect.ClickTraceAspect.aspectOf();
    		Object[] state = {this, v, joinPoint};
    		aspectOf.aroundClick(new SettingsClickListener$AjcClosure1(state).linkClosureAndJoinPoint(69648));
    	}

    	static final void onClick_aroundBody0(SettingsClickListener listener, View v, JoinPoint thisJoinPoint) {
    		// The menu is anchored to the settings button, which is why the fragment keeps
    		// settingBtn as a field.
    		PopupMenu popupMenu = new PopupMenu(listener.fragment.getActivity(), listener.fragment.settingBtn);
    		popupMenu.getMenuInflater().inflate(R.menu.menu_popupmenu, popupMenu.getMenu());
    		try {
    			// force the popup to show menu icons
    			Field field = popupMenu.getClass().getDeclaredField(com.hunting.matrix_callershow.b.a(""));
    			field.setAccessible(true);
    			MenuPopupHelper menuPopupHelper = (MenuPopupHelper)field.get(popupMenu);
    			menuPopupHelper.setForceShowIcon(true);
    		} catch (Exception e) {
    			TLog.printStackTrace(e);
    		}
    		popupMenu.setOnMenuItemClickListener(new CloseMenuItemClickListener(listener));
    		popupMenu.show();
    	}
    }

    public static class SettingsClickListener$AjcClosure1 extends AroundClosure {

    	public SettingsClickListener$AjcClosure1(Object[] args) {
    		super(args);
    	}

    	@Override
    	public Object run(Object[] args) {
    		Object[] state = this.state;
    		// Same unpacking order as the retry closure, but it runs the settings body.
    		SettingsClickListener.onClick_aroundBody0((SettingsClickListener) state[0],(View) state[1], (org.aspectj.lang.JoinPoint)state[2]);
    		return null;
    	}
    }

    static class CloseMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    	final SettingsClickListener listener;

    	CloseMenuItemClickListener(SettingsClickListener listener) {
    		this.listener = listener;
    	}

    	@Override
    	public boolean onMenuItemClick(MenuItem item) {
    		// Only the close item opens the close dialog, and the host activity must be a
    		// LockScreenActivity for the cast to work. Every item, handled or not, returns true,
    		// so each click counts as consumed.
    		if (item.getItemId() == R.id.menu_lockscreen_close) {
    			LockScreenUtil.showCloseDialog((LockScreenActivity) listener.fragment.getActivity());
    		}
    		return true;
    	}
    }
}
