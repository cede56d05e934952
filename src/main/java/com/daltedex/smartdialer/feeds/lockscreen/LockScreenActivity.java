/*
 * Shows a feed screen over the keyguard: one content page, either a native feed fragment or a
 * web-view fragment picked from a local switch and a remote action setting, in a pager that does
 * not scroll by touch, plus an ad page added once a brand-ad fetch returns items. The static
 * startActivity records a trigger, sets the static newLockScreenIntent flag and starts the
 * activity. onNewIntent or onRestart then consumes that flag once to run newIntentProcess, which
 * refreshes the feed after its interval and fetches ads again. A swipe-back helper wraps the
 * layout, and lifecycle callbacks record visibility, touch and close events.
 */
package com.daltedex.smartdialer.feeds.lockscreen;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.daltedex.andes.utils.ScreenStateUtil;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.StatusBarUtil;
import com.daltedex.feedsad.http.AdSingleFetchManager;
import com.daltedex.feedsad.item.AdRequestItemBuilder;
import com.daltedex.feedsad.item.DavinciItem;
import com.daltedex.feedsnews.R;
import com.daltedex.feedsnews.item.FeedsItem;
import com.daltedex.module_callershow.call.CallActivity;
import com.daltedex.permission.utils.callershow.CallerShowUtils;
import com.daltedex.smartdialer.Controller;
import com.daltedex.permission.utils.TPBaseActivity;
import com.daltedex.ots.lockscreen.baidu.LockScreenWebViewUtil;
import com.daltedex.ots.lockscreen.baidu.LockscreenBaiduLimitUtil;
import com.daltedex.ots.lockscreen.swipe.SwipeBackLayout;
import com.daltedex.ots.lockscreen.swipe.Utils;
import com.daltedex.ots.lockscreen.swipe.SwipeBackActivityBase;
import com.daltedex.ots.lockscreen.swipe.SwipeBackActivityHelper;
import com.daltedex.ots.lockscreen.LockScreenAdFragment;
import com.daltedex.ots.lockscreen.LockScreenChargeUtil;
import com.daltedex.ots.lockscreen.LockScreenEventCollector;
import com.daltedex.ots.lockscreen.LockScreenUtil;
import com.daltedex.ots.lockscreen.LockScreenFragment;
import com.daltedex.smartdialer.feeds.model.RedpacketAdDataManagerImpl;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.smartdialer.utils.DimentionUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.permission.utils.ScreenSizeUtil;
import com.daltedex.smartdialer.utils.ServerTimeUtil;
import com.daltedex.dialer.commercial.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The static flags below are shared between startActivity, which runs without an instance, and
 * whichever instance receives the launch.
 */
public class LockScreenActivity extends TPBaseActivity implements SwipeBackActivityBase {
    public static String FULL_CLASS_NAME = "com.daltedex.smartdialer.feeds.lockscreen.LockScreenActivity";
    public static boolean IS_SHOWIN_AD_ACTIVITY;
    /**
     * Set to true by startActivity and cleared by the first of onNewIntent or onRestart that sees
     * it, so one launch runs newIntentProcess at most once.
     */
    private static boolean newLockScreenIntent;
    /**
     * USB state captured at the last trigger or at the last visible-on-resume record. It is passed
     * to event records and read in finishOnSomeCondition.
     */
    private static boolean isUsbConnected;
    /**
     * Pager indices. The content page is always added first, so it sits at 0. PAGE_AD assumes the
     * ad fragment was the second page added, but onResume can also append a native fragment, so
     * real positions follow the order in which pages are added.
     */
    private static final int PAGE_REWARD_LOCK = 0;
    private static final int PAGE_AD = 1;
    /**
     * True from onCreate until onDestroy. It is public and static so it can be read without an
     * instance.
     */
    public static boolean IS_IN_LOCK_SCREEN_FEEDS;
    public static String TAG = "LockScreenActivity_SmartDialer";
    private LockScreenFragment lockScreenFragment;
    private FeedsItem feedsItem;
    private LockScreenAdFragment adFragment;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Epoch seconds of the last feed refresh. A value of 0 makes the next newIntentProcess
     * refresh, because the elapsed time then equals the whole current epoch time.
     */
    private Long lastRefreshTS = 0L;
    /**
     * While true, onResume skips the visible_actually record. The flag is cleared at the end of
     * onResume and in newIntentProcess.
     */
    private boolean isNewsOrRedpacketClicked = false;
    private boolean hasForceAdOccur = false;
    private String controllerType = "";
    private CustomViewPager viewPager;
    private LockScreenBaiduViewFragment lockScreenBaiduViewFragment;

    /**
     * Any call, with true or false, sets hasForceAdOccur. A true value also zeroes lastRefreshTS,
     * so the next relaunch refreshes the feed regardless of the interval.
     */
    public void setNewsOrRedpacketClicked(boolean newsOrRedpacketClicked) {
        this.isNewsOrRedpacketClicked = newsOrRedpacketClicked;
        hasForceAdOccur = true;
        if (newsOrRedpacketClicked) {
            lastRefreshTS = 0L;
        }
    }

    /**
     * Builds the content page, the swipe helper and the pager, then requests ads. mHelper must
     * exist before getSwipeBackLayout is called.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IS_IN_LOCK_SCREEN_FEEDS = true;
        TLog.i(TAG, "IS_IN_LOCK_SCREEN_FEEDS = [%s]", IS_IN_LOCK_SCREEN_FEEDS);
        TLog.i(LockScreenChargeUtil.TAG, "onCreate()~~ " + " lock_insertad_count: " + LockScreenChargeUtil.getDefaultCount() + ", is_test: " + LockScreenChargeUtil.isOpen());

        StatusBarUtil.changeStatusBarV1(this, getResources().getColor(R.color.primaryColor), false);
        setContentView(com.hunting.matrix_callershow.R.layout.activity_lock_screen);
        TLog.i(TAG, "LockScreenActivity_onCreate");
        // With no network, or when the action setting is shutdown, the activity closes before the
        // swipe helper and the pager are built.
        if (!NetworkUtil.isNetworkAvailable()) {
            finish();
            return;
        }
        if ("shutdown".equals(LockscreenBaiduLimitUtil.getCurrentLockscreenAction())) {
            finish();
            return;
        }
        // Zero lets the first onResume record a visible event, since the current time minus 0 is
        // far above 2000 ms.
        mRecordVisibileLastTime = 0;
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();
        getSwipeBackLayout().setSwipeMode(1);
        mHelper.getSwipeBackLayout().setEdgeTrackingEnabled(1);
        mHelper.setSwipeListener(mSwipeListener);
        // The native feed is used when either its local switch is open or the remote action is
        // native. Otherwise the web-view fragment is the only content page.
        if (LockScreenWebViewUtil.isNativeLockScreenOpen() || "native".equals(LockscreenBaiduLimitUtil.getCurrentLockscreenAction())) {
            TLog.i(TAG, "LockScreenActivity_show native");
            lockScreenFragment = new LockScreenFragment();
            fragments.add(lockScreenFragment);
        } else {
            TLog.i(TAG, "LockScreenActivity_show baidu");
            lockScreenBaiduViewFragment = new LockScreenBaiduViewFragment();
            fragments.add(lockScreenBaiduViewFragment);
        }
        viewPager = (CustomViewPager) findViewById(com.daltedex.module_callershow.R.id.viewpager);
        // Touch paging is off, so the page changes only through setCurrentItem calls in code, such
        // as those in onBackPressed and onResume.
        viewPager.setCanScroll(false);
        mAdapter = new LockScreenAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(PAGE_REWARD_LOCK);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == PAGE_AD) {
                    hasForceAdOccur = true;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // These flags let the window appear above the lock screen and dismiss a non-secure
        // keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // The launch flag is cleared here because this instance was just created, so a following
        // onRestart or onNewIntent does not run newIntentProcess for the same launch.
        newLockScreenIntent = false;
        fetchAd();
    }

    /**
     * Runs only when the remote switch returns exactly show. The request runs on the io scheduler
     * and results arrive on the main thread. There, the first non-empty list creates the ad
     * fragment and appends it as a new pager page, and later lists only update that fragment. Null
     * or empty lists and errors leave the pager unchanged.
     */
    private void fetchAd() {
        String switchStr = Controller.getInst().getResult("lockscreen_brand_ad");
        if (!"show".equals(switchStr))
            return;
        AdRequestItemBuilder builder = new AdRequestItemBuilder();
        builder.tu(102720).adn(10).at("IMG").adclass("EMBEDDED").rt("JSON");
        Observable<ArrayList<DavinciItem>> callbackable = AdSingleFetchManager.getIns().getDavinciADObservable(builder.build());
        callbackable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ArrayList<DavinciItem>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                TLog.i("ycsss", "onError:" + e);
                e.printStackTrace();
            }

            @Override
            public void onNext(ArrayList<DavinciItem> adItemPoJoList) {
                if (adItemPoJoList == null)
                    return;
                if (adItemPoJoList.isEmpty())
                    return;
                if (adFragment == null) {
                    adFragment = LockScreenAdFragment.newInstance(adItemPoJoList);
                    fragments.add(adFragment);
                    mAdapter.notifyDataSetChanged();
                } else {
                    adFragment.updateAds(adItemPoJoList);
                }
            }
        });
    }

    public SwipeBackLayout getActivitySwipeBackLayout() {
        return getSwipeBackLayout();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only startActivity sets the flag, so other intents delivered to this instance trigger no
        // refresh. onRestart checks the same flag, and whichever callback runs first clears it.
        if (newLockScreenIntent) {
            newLockScreenIntent = false;
            newIntentProcess();
        }
        super.onNewIntent(intent);
    }

    /**
     * Resets the click state, then finishes if there is no network. Otherwise it records a restart
     * event and, only when the native feed exists, refreshes it if the interval has passed and
     * fetches ads again. With the web-view fragment neither step happens.
     */
    private void newIntentProcess() {
        isNewsOrRedpacketClicked = false;
        hasForceAdOccur = false;
        if (isFinishing()) {
            TLog.w(TAG, "onNewIntent  = LockScreenActivity is finishing...");
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            finish();
            return;
        }
        LockScreenEventCollector.recordWithRechargeInfo("restart", isUsbConnected);
        if (lockScreenFragment != null) {
            // The interval is read in seconds from preferences and defaults to 0, which means
            // every relaunch refreshes. For example, with an interval of 600, a last refresh at
            // 1,000,000 and now at 1,000,300, the elapsed 300 is below 600, so only the
            // not_call_refreshFeeds event is recorded.
            if (new GregorianCalendar().getTimeInMillis() / 1000 - lastRefreshTS >= PrefUtil.getKeyInt("screen_lock_news_refresh_interval_ts", 0/* refresh_interval ts */)) {
                TLog.i(TAG, "lockScreenFragment.refreshFeeds");
                lockScreenFragment.refreshFeeds();
                lastRefreshTS = new GregorianCalendar().getTimeInMillis() / 1000;
                TLog.i(TAG, "lockScreenFragment.refreshFeeds");
            } else {
                LockScreenEventCollector.customEvent("not_call_refreshFeeds");
                TLog.i(TAG, "not_call_refreshFeeds");
            }
            fetchAd();
        } else {
            LockScreenEventCollector.customEvent("not_call_refreshFeeds");
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity. It notifies the web-view fragment, if present, and
        // scrolls the pager back to the first page.
        if (lockScreenBaiduViewFragment != null) {
            lockScreenBaiduViewFragment.onBackPressed();
        }
        viewPager.setCurrentItem(0, true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu is consumed here. Home is only logged and then passed to the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            LockScreenEventCollector.customEvent("native close lock screen by home button");
        }
        return super.onKeyDown(keyCode, event);
    }

    interface SystemActionListener {
        void onBatteryChanged(Intent intent);

        void onTimeTick();

        void onPowerConnected();

        void onPowerDisconnected();
    }

    /**
     * Serves the shared fragments list directly, so the page count grows whenever a fragment is
     * appended and notifyDataSetChanged is called.
     */
    private class LockScreenAdapter extends FragmentPagerAdapter {

        LockScreenAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // An index past the end of the list yields an empty placeholder fragment instead of
            // throwing.
            if (i > fragments.size() - 1) {
                return new Fragment();
            }
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * On API 23 and above, checks whether the top activity of this app's first task is
     * CallActivity. Below that level, or when the manager is missing, the task list is empty or
     * any exception occurs, it returns false and the lock screen may open.
     */
    private static boolean isCallActivityActive(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                String callClassName = CallActivity.class.getName();
                TLog.i(TAG, "call activity class name is:" + callClassName);
                ActivityManager _myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (_myManager != null) {
                    List<ActivityManager.AppTask> tasks = _myManager.getAppTasks();
                    if (tasks != null && tasks.size() > 0) {
                        ComponentName cpn = tasks.get(0).getTaskInfo().topActivity;
                        TLog.i(TAG, "cpn class name is:" + cpn.getClassName());
                        if (callClassName.equals(cpn.getClassName())) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                TLog.e(TAG, "get top page error : " + e.getMessage());
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Returns without launching when the call screen is on top or the action setting is shutdown.
     * Otherwise it records a trigger event, updating server time only when online, sets the static
     * flags for the receiving instance, and starts the activity in a new task kept out of recents.
     * Any failure to start is ignored. The two stat records are written only when the native
     * switch is open.
     */
    public static void startActivity(Context context) {
        if (isCallActivityActive(context)) {
            TLog.e(TAG, "on call activity top;return.");
            return;
        }

        if ("shutdown".equals(LockscreenBaiduLimitUtil.getCurrentLockscreenAction())) {
            return;
        }

        TLog.i(LockScreenChargeUtil.TAG, "startActivity~~");
        boolean usbConnected = LockScreenUtil.isUSBConnected(context);
        if (NetworkUtil.isNetworkAvailable()) {
            LockScreenEventCollector.recordWithRechargeInfo("trigger", usbConnected);
            ServerTimeUtil.update();
        } else {
            LockScreenEventCollector.recordWithRechargeInfo("no_network_trigger", usbConnected);
        }
        // Both flags are set before the launch, so they already hold when an existing instance
        // gets onNewIntent or onRestart.
        newLockScreenIntent = true;
        isUsbConnected = usbConnected;
        Intent intent = new Intent();
        intent.setClass(context, LockScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            context.startActivity(intent);
        } catch (Throwable e) {
        }

        if (LockScreenWebViewUtil.isNativeLockScreenOpen()) {
            StatRecorder.record("path_matrix_callershow", "key_baidu_sdk_feeds_start", "1");
            StatRecorder.record("path_matrix_callershow", "key_baidu_sdk_feeds_permission", CallerShowUtils
                    .allPermissionAllow(context));
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void onResume() {
        super.onResume();
        if("shutdown".equals(LockscreenBaiduLimitUtil.getCurrentLockscreenAction())){
            finish();
            return;
        }

        // 如果后台切换到native且当前lockScreenFragment是null 则增加
        if("native".equals(LockscreenBaiduLimitUtil.getCurrentLockscreenAction()) && lockScreenFragment == null){
            TLog.i("LockscreenBaiduLimitUtil", "need show native");
            if (fragments != null && mAdapter != null) {
                TLog.i("LockscreenBaiduLimitUtil", "LockScreenActivity_show native");
                lockScreenFragment = new LockScreenFragment();
                fragments.add(lockScreenFragment);
                mAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(fragments.size() - 1);
            }
        }

        TLog.i(TAG, "LockScreenActivity_onResume");
        TLog.i(LockScreenChargeUtil.TAG, "onResume()~~");
        mHelper.getSwipeBackLayout().forceSlideViewToZero();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        final boolean screenOn = LockScreenUtil.isScreenOn(LockScreenActivity.this);
        long cur = System.currentTimeMillis();
        // visible_actually is recorded only when the screen is on, no click was reported, and more
        // than 2000 ms have passed since the last record. For example, with a last record at
        // 10,000 ms, a resume at 11,500 ms gives 1,500 and records nothing, while a resume at
        // 12,500 ms records and moves the mark to 12,500.
        if (screenOn && !isNewsOrRedpacketClicked && (cur - mRecordVisibileLastTime > 2000)) {
            isUsbConnected = LockScreenUtil.isUSBConnected(LockScreenActivity.this);
            LockScreenEventCollector.recordWithRechargeInfo("visible_actually", isUsbConnected);
            mRecordVisibileLastTime = cur;
        }

        // reset flags
        isNewsOrRedpacketClicked = false;
        // record onresume time
        mOnResumeLastTime = System.currentTimeMillis();
        // record user isTouched
        isTouched = false;
        TLog.i("LockScreenWebViewUtil", "LockScreenActivity_onResume_getBaiduUrl");
        LockScreenWebViewUtil.getBaiduUrl(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isNewsOrRedpacketClicked) {
            return;
        }
    }

    private void hiddenIfUSBDisconnect() {
        if (PrefUtil.getKeyInt("screen_lock_status", LockScreenUtil.SCREEN_LOCK_STATUS_OPEN_IN_CHARGE) == LockScreenUtil.SCREEN_LOCK_STATUS_OPEN_IN_CHARGE
                && !LockScreenUtil.isUSBConnected(LockScreenActivity.this)) {
            try {
                moveTaskToBack(true);
            } catch (Exception e) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the static flag so readers no longer see this screen as present, and clears the
        // red-packet show listener held by that manager.
        IS_IN_LOCK_SCREEN_FEEDS = false;
        TLog.i(TAG, "IS_IN_LOCK_SCREEN_FEEDS = [%s]", IS_IN_LOCK_SCREEN_FEEDS);
        TLog.i(LockScreenChargeUtil.TAG, "onDestroy()~~");
        TLog.i(TAG, "LockScreenActivity_onDestroy");
        RedpacketAdDataManagerImpl.getInst().clearRedpacketShowListener();
    }

    @Override
    protected void onRestart() {
        // Mirrors onNewIntent, so a launch that restarts a stopped instance also consumes the flag
        // and refreshes once.
        if (newLockScreenIntent) {
            newLockScreenIntent = false;
            newIntentProcess();
        }
        super.onRestart();
    }

    /**
     * Wall-clock time of the last onResume, which isUserBehavior compares against.
     */
    private long mOnResumeLastTime;
    /**
     * Wall-clock time of the last visible_actually record, where 0 means none yet.
     */
    private long mRecordVisibileLastTime;
    /**
     * Set by touches above the bottom strip in dispatchTouchEvent and cleared on each resume. It
     * is reported when a swipe completes.
     */
    private boolean isTouched;

    @Override
    protected void onStop() {
        super.onStop();
        TLog.i(LockScreenChargeUtil.TAG, "onStop()~~");
        // The stop counts as user-driven only when it comes more than a second after the last
        // resume. With the rollback switch on, a user-driven stop while the screen is off finishes
        // the activity; otherwise the instance stays for the next launch.
        boolean isUserBehavior = isUserBehavior();
        TLog.i(TAG, "LockScreenActivity_onStop");
        ServerTimeUtil.update();
        finishOnSomeCondition(isUserBehavior);

        if (Controller.baiduLockscreenRollback() && isUserBehavior && !ScreenStateUtil.isScreenOn()) {
            finish();
        }
    }

    // stopped more than a second after resume counts as a user action
    private boolean isUserBehavior(){
        long curTimeMillis = System.currentTimeMillis();
        long inteval = curTimeMillis - mOnResumeLastTime;
        TLog.i(LockScreenChargeUtil.TAG, "onStop()~~" + inteval);
        // For example, a resume at 5,000 ms and a stop at 5,800 ms gives 800, which is not user
        // behavior, while a stop at 6,200 ms gives 1,200, which is.
        return inteval > 1000;
    }

    /**
     * Returns at once when the charge feature is closed. Otherwise, after a user-driven stop with
     * switch type 0, no USB at the last check, the screen off and canShow true, it only calls
     * LockScreenChargeUtil.clear() and logs; the activity itself keeps running.
     */
    private void finishOnSomeCondition(boolean isUserBehavior){
        if(!LockScreenChargeUtil.isOpen())
            return;
        int type = LockScreenChargeUtil.getSwitchType();
        TLog.i(LockScreenChargeUtil.TAG, "finishOnSomeCondition type : " + type + ", isUsbConnected : " + isUsbConnected + ", isUserBehavior : " + isUserBehavior);
        if (isUserBehavior && type == 0 && !isUsbConnected && !ScreenStateUtil.isScreenOn() && LockScreenChargeUtil.canShow()) {
            LockScreenChargeUtil.clear();
            TLog.i(LockScreenChargeUtil.TAG, "finish lockscreen activity gogogo!");
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate();
    }

    @Override
    public View findViewById(int id) {
        // Views missing from the activity's own hierarchy are looked up through the swipe helper.
        // Before mHelper exists, only the normal lookup runs.
        View v = super.findViewById(id);
        if (v == null && mHelper != null)
            return mHelper.findViewById(id);
        return v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        // Needs mHelper, which onCreate creates only after the network and shutdown checks pass.
        return mHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        // Logs a swipe close, calls Utils.convertActivityToTranslucent on this activity, then lets
        // the swipe layout scroll the activity to its finish.
        LockScreenEventCollector.customEvent("native close lock screen by swipe gesture");
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

    private SwipeBackLayout.SwipeListener mSwipeListener = new SwipeBackLayout.SwipeListener() {
        @Override
        public void onScrollStateChange(int state, float scrollPercent) {
            // swipe settled almost fully open
            if (state == 0 && scrollPercent > 0.95) {
                TLog.e("chao","isTouched : " + isTouched);
                // The unlock stat value is 2 when the user touched the content since the last
                // resume, and 1 otherwise.
                StatRecorder.record("path_matrix_callershow", "key_baidu_sdk_feeds_unlock_new", (isTouched ? "2" : "1"));
            }
        }

        @Override
        public void onEdgeTouch(int oritentationEdgeFlag) {

        }

        @Override
        public void onScrollOverThreshold() {

        }
    };

    private SwipeBackActivityHelper mHelper;
    LockScreenAdapter mAdapter;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch counts only when its y lies above the bottom 52 dp of the available height. For
        // example, with a height of 2000 px and 52 dp equal to 156 px at density 3, only touches
        // with y below 1844 set the flag. Every event is still passed on.
        if (ev.getY() < (ScreenSizeUtil.getAvailScreenHeight() - DimentionUtil.dp2px(52)))
            isTouched = true;
        return super.dispatchTouchEvent(ev);
    }

}
