/*
 * Shows a full-screen feeds page over the keyguard and lets the user dismiss it with a swipe
 * gesture. startActivity records trigger stats, raises the static
 * LockScreenUtil.newLockScreenIntent flag and launches the page. onCreate picks one main fragment
 * (native, feed-ad or the Baidu view) for a non-scrolling pager, and fetchAd may append a brand-ad
 * fragment behind it. When an existing instance is brought back, onNewIntent or onRestart consumes
 * the flag and runs newIntentProcess, which refreshes native feeds once the configured interval
 * has passed. onStop resets the per-charge counter kept by LockScreenChargeUtil.
 */
package com.daltedex.ots.lockscreen;

import android.annotation.TargetApi;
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

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.dialer.commercial.adbase.util.NetworkUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.StatusBarUtil;
import com.daltedex.dialer.commercial.widget.CustomViewPager;
import com.daltedex.feedsad.http.AdSingleFetchManager;
import com.daltedex.feedsad.item.AdRequestItemBuilder;
import com.daltedex.feedsad.item.DavinciItem;
import com.daltedex.module_ots.R;
import com.daltedex.ots.OtsEntry;
import com.daltedex.ots.activitys.ActivitysManager;
import com.daltedex.ots.constant.AdsConstant;
import com.daltedex.ots.lockscreen.baidu.LockScreenWebViewUtil;
import com.daltedex.ots.lockscreen.baidu.LockscreenBaiduLimitUtil;
import com.daltedex.ots.lockscreen.swipe.SwipeBackActivityBase;
import com.daltedex.ots.lockscreen.swipe.SwipeBackActivityHelper;
import com.daltedex.ots.lockscreen.swipe.SwipeBackLayout;
import com.daltedex.ots.lockscreen.swipe.Utils;
import com.daltedex.dialer.base.baseutil.DimentionUtil;
import com.daltedex.permission.utils.ScreenSizeUtil;
import com.daltedex.permission.utils.callershow.CallerShowUtils;
import com.daltedex.smartdialer.feeds.lockscreen.LockScreenBaiduViewFragment;

import java.util.ArrayList;
import java.util.GregorianCalendar;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LockScreenActivity extends BaseAppCompatActivity implements SwipeBackActivityBase {

    /**
     * Created in onCreate only after the network and "shutdown" checks pass; getSwipeBackLayout
     * and the swipe methods dereference it.
     */
    private SwipeBackActivityHelper mHelper;
    private CustomViewPager viewPager;
    private LockScreenAdapter mAdapter;

    private LockScreenFragment lockScreenFragment;
    private LockScreenAdFragment adFragment;
    private LockScreenAllianceFragment lockScreenAllianceFragment;
    private LockScreenBaiduViewFragment lockScreenBaiduViewFragment;

    /**
     * Backing list for mAdapter: index 0 holds the main page chosen in onCreate, and the ad
     * fragment or a late native fragment are appended. getCount reads its size, so every add is
     * followed by notifyDataSetChanged.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    public static String TAG = "LockScreenActivity_SmartDialer";

    /**
     * Epoch seconds of the last native feed refresh. With 0, the interval in newIntentProcess
     * equals the whole current epoch-second count, so the refresh check passes unless the
     * configured interval is larger.
     */
    private Long lastRefreshTS = 0L;
    /**
     * While true, onResume skips the "visible_actually" record; onResume and newIntentProcess set
     * it back to false.
     */
    private boolean isNewsOrRedpacketClicked = false;

    private static final int PAGE_REWARD_LOCK = 0;

    /**
     * Milliseconds of the last "visible_actually" record, used to keep that record at most once
     * per 2 seconds.
     */
    private long mRecordVisibileLastTime;
    /**
     * Milliseconds of the last onResume; onStop measures the time since it to tell a real stop
     * from a quick bounce.
     */
    private long mOnResumeLastTime;

    /**
     * Setting false leaves lastRefreshTS as it was; only true forces the next refresh.
     */
    public void setNewsOrRedpacketClicked(boolean isNewsOrRedpacketClicked) {
        this.isNewsOrRedpacketClicked = isNewsOrRedpacketClicked;
        if (isNewsOrRedpacketClicked) {
            // 重置时间戳，下次重新进入时强制刷新
            lastRefreshTS = 0L;
        }
    }

    // 触摸标识
    private boolean isTouched;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the early finish() checks; onDestroy clears it, so it stays true for the
        // whole life of the instance.
        LockScreenUtil.IS_IN_LOCK_SCREEN_FEEDS = true;
        StatusBarUtil.changeStatusBarV1(this, getResources().getColor(R.color.primaryColor), false);
        setContentView(R.layout.activity_lock_screen);

        TLog.i(TAG, "LockScreenActivity_onCreate");

        // Finishing here returns before mHelper and mAdapter exist, which is why onResume checks
        // mAdapter for null.
        if (!NetworkUtil.isNetworkAvailable()) {
            finish();
            return;
        }
        if ("shutdown".equals(LockscreenBaiduLimitUtil.getCurrentLockscreenAction())) {
            finish();
            return;
        }
        mRecordVisibileLastTime = 0;

        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();
        getSwipeBackLayout().setSwipeMode(1);
        mHelper.getSwipeBackLayout().setEdgeTrackingEnabled(1);
        mHelper.setSwipeListener(mSwipeListener);

        // Exactly one main fragment is added; native wins over the feed-ad page, and the Baidu
        // view is the fallback when neither applies.
        if (needShowNative()) {
            TLog.i(TAG, "LockScreenActivity_show native");
            lockScreenFragment = new LockScreenFragment();
            fragments.add(lockScreenFragment);
        } else if (LockScreenWebViewUtil.isFeedAdLockScreenOpen()) {
            TLog.i(TAG, "LockScreenActivity_show feedAd");
            lockScreenAllianceFragment = new LockScreenAllianceFragment();
            fragments.add(lockScreenAllianceFragment);
        } else {
            TLog.i(TAG, "LockScreenActivity_show baidu");
            lockScreenBaiduViewFragment = new LockScreenBaiduViewFragment();
            fragments.add(lockScreenBaiduViewFragment);
        }

        viewPager = (CustomViewPager) findViewById(R.id.viewpager);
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

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // Cleared right after creation so the launch that created this instance does not also run
        // newIntentProcess from onRestart or onNewIntent.
        LockScreenUtil.newLockScreenIntent = false;

        fetchAd();
    }

    /**
     * True if any one of the three conditions holds; onResume re-checks the last two to add a
     * native page later.
     */
    private boolean needShowNative() {
        //显示原生锁屏，
        //1. 跳过显示非原生锁屏逻辑
        //2. feeds流广告超过封禁次数时，剩余时间几种逻辑判断
        return LockScreenWebViewUtil.isNativeLockScreenOpen() ||
                "native".equals(LockscreenBaiduLimitUtil.getCurrentLockscreenAction()) ||
                LockScreenWebViewUtil.feedAdLockScreenOverLimit();
    }

    /**
     * Runs only when the "lockscreen_brand_ad" controller returns "show". The request runs on the
     * io scheduler and results arrive on the main thread. The first non-empty list creates the ad
     * fragment and appends it after the main page, and later lists only update it. Null or empty
     * lists are ignored, and errors are only logged.
     */
    private void fetchAd() {
        if (!"show".equals(OtsEntry.getControllerResult("lockscreen_brand_ad"))) {
            return;
        }
        AdRequestItemBuilder builder = new AdRequestItemBuilder();
        builder.tu(AdsConstant.TU_FEEDS_LOCKSCREEN_BRAND_AD)
                .adn(10) //广告个数
                .at("IMG") //广告类型
                .adclass("EMBEDDED") //广告模板类型
                .rt("JSON"); //请求类型
        AdSingleFetchManager.getIns()
                .getDavinciADObservable(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArrayList<DavinciItem>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        TLog.i("ycsss", "onError:" + e);
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ArrayList<DavinciItem> items) {
                        if (items == null) {
                            return;
                        }
                        if (items.isEmpty()) {
                            return;
                        }
                        if (adFragment == null) {
                            adFragment = LockScreenAdFragment.newInstance(items);
                            fragments.add(adFragment);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            adFragment.updateAds(items);
                        }
                    }
                });
    }

    /**
     * FragmentPagerAdapter reuses a fragment already added for a position, so notifyDataSetChanged
     * only brings in new positions and does not replace existing pages.
     */
    private class LockScreenAdapter extends FragmentPagerAdapter {

        public LockScreenAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A position past the end of the list yields a blank Fragment instead of throwing.
            if (position > fragments.size() - 1) {
                return new Fragment();
            } else {
                return fragments.get(position);
            }
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    public SwipeBackLayout getActivitySwipeBackLayout() {
        return getSwipeBackLayout();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The flag is set by startActivity, so only a launch through it triggers newIntentProcess;
        // clearing it first means whichever of onNewIntent or onRestart runs first does the work.
        if (LockScreenUtil.newLockScreenIntent) {
            LockScreenUtil.newLockScreenIntent = false;
            newIntentProcess();
        }

        super.onNewIntent(intent);
    }

    /**
     * For example, with a stored interval of 600 and lastRefreshTS 1000, now=1500 gives 500 and
     * skips the refresh, while now=1700 gives 700, refreshes and stores 1700. The stored default
     * of 0 refreshes on every relaunch. Only the native fragment is refreshed, and ads are fetched
     * again only in that branch.
     */
    private void newIntentProcess() {
        isNewsOrRedpacketClicked = false;
        if (isFinishing()) {
            TLog.w(TAG, "onNewIntent  = LockScreenActivity is finishing...");
            return;
        }

        if (!NetworkUtil.isNetworkAvailable()) {
            finish();
            return;
        }

        // Uses the USB state that startActivity stored just before launching.
        LockScreenEventCollector.recordWithRechargeInfo("restart", LockScreenUtil.isUsbConnected);

        if (lockScreenFragment != null) {
            long now = new GregorianCalendar().getTimeInMillis() / 1000;
            long refreshInterval = now - lastRefreshTS;
            if (refreshInterval >= PrefUtil.getKeyInt("screen_lock_news_refresh_interval_ts", 0)) {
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

    /**
     * super is not called, so back does not close the page; it forwards to the Baidu view if
     * present and returns the pager to the first page.
     */
    @Override
    public void onBackPressed() {
        if (lockScreenBaiduViewFragment != null) {
            lockScreenBaiduViewFragment.onBackPressed();
        }
        viewPager.setCurrentItem(0, true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {//屏蔽Menu按键
            return true;
        }
        // The Home key is only logged here and then gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            LockScreenEventCollector.customEvent("native close lock screen by home button");
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The trigger stat is recorded before the "shutdown" check, so it counts even blocked
     * triggers. Without network the page is still launched after the "no_network_trigger" record,
     * and onCreate or newIntentProcess then finishes it. The flag and USB state are set before the
     * launch so that a running instance sees them in onNewIntent or onRestart.
     */
    public static void startActivity(Context context) {
        StatRecorder.recordEvent("path_lock_screen", "key_trigger_show_lock_screen");
        if ("shutdown".equals(LockscreenBaiduLimitUtil.getCurrentLockscreenAction())) {
            return;
        }

        TLog.i(TAG, "startActivity~~");
        boolean usbConnected = LockScreenUtil.isUSBConnected(context);
        if (!NetworkUtil.isNetworkAvailable()) {
            LockScreenEventCollector.recordWithRechargeInfo("no_network_trigger", usbConnected);
        } else {
            LockScreenEventCollector.recordWithRechargeInfo("trigger", usbConnected);
            OtsEntry.updateServerTime();
        }
        LockScreenUtil.newLockScreenIntent = true;
        LockScreenUtil.isUsbConnected = usbConnected;

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


        ActivitysManager.startActivity(context, ActivitysManager.TYPE_LOCKSCREEN, intent);

        if (LockScreenWebViewUtil.isNativeLockScreenOpen()) {
            StatRecorder.record("path_matrix_scene", "key_baidu_sdk_feeds_start", "1");
            StatRecorder.record("path_matrix_scene", "key_baidu_sdk_feeds_permission", CallerShowUtils.allPermissionAllow(context));
        }
    }

    /**
     * Re-checks "shutdown" on every resume because the action can change while the page is alive.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onResume() {
        super.onResume();

        if ("shutdown".equals(LockscreenBaiduLimitUtil.getCurrentLockscreenAction())) {
            finish();
            return;
        }

        // If the action has switched to native, or the feed-ad limit has been passed since
        // creation, a native page is appended once (lockScreenFragment is then non-null) and shown
        // as the last page.
        if (("native".equals(LockscreenBaiduLimitUtil.getCurrentLockscreenAction()) || LockScreenWebViewUtil.feedAdLockScreenOverLimit()) && lockScreenFragment == null) {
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

        // 亮屏且距上次记录超过2秒时，记录锁屏实际可见
        boolean isScreenOn = LockScreenUtil.isScreenOn();
        long timeNow = System.currentTimeMillis();
        // Example: last record at 9000 ms and resume at 10000 ms gives 1000, which is not above
        // 2000, so nothing is recorded; a resume at 11500 ms records and stores 11500.
        if (isScreenOn && !isNewsOrRedpacketClicked && (timeNow - mRecordVisibileLastTime) > 2000) {
            LockScreenUtil.isUsbConnected = LockScreenUtil.isUSBConnected(this);
            LockScreenEventCollector.recordWithRechargeInfo("visible_actually", LockScreenUtil.isUsbConnected);
            mRecordVisibileLastTime = timeNow;
        }

        // The feed-ad page is told about the resume only while the screen is on.
        if (isScreenOn && lockScreenAllianceFragment != null) {
            lockScreenAllianceFragment.onActivityResume();
        }

        // Reset after the visibility check, so a return from a clicked item skips only that one
        // record.
        isNewsOrRedpacketClicked = false;

        mOnResumeLastTime = System.currentTimeMillis();//不包含点击
        // Cleared so that the unlock stat reflects only touches made since this resume.
        isTouched = false;

        //重新读取一条baidu广告
        TLog.i("LockScreenWebViewUtil", "LockScreenActivity_onResume_getBaiduUrl");
        LockScreenWebViewUtil.getBaiduUrl(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isNewsOrRedpacketClicked) return;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LockScreenUtil.IS_IN_LOCK_SCREEN_FEEDS = false;
        TLog.i(LockScreenChargeUtil.TAG, "onDestroy()~~");
        TLog.i(TAG, "LockScreenActivity_onDestroy");
    }

    /**
     * Consumes the same flag as onNewIntent, then tells the feed-ad page the activity is back.
     */
    @Override
    protected void onRestart() {
        if (LockScreenUtil.newLockScreenIntent) {
            LockScreenUtil.newLockScreenIntent = false;
            newIntentProcess();
        }

        super.onRestart();
        if (lockScreenAllianceFragment != null) {
            lockScreenAllianceFragment.onActivityResume();
        }
    }

    /**
     * Clearing the charge counter on every stop restarts the count that
     * LockScreenChargeUtil.canShow checks.
     */
    @Override
    protected void onStop() {
        super.onStop();
        TLog.i(LockScreenChargeUtil.TAG, "onStop()~~");

        // 距上次onResume是否超过1秒
        boolean isUserBehavior = isUserBehavior();
        TLog.i(TAG, "LockScreenActivity_onStop");

        OtsEntry.updateServerTime();
        LockScreenChargeUtil.clear();

        // 非原生锁屏直接退出回滚逻辑
        if (LockscreenBaiduLimitUtil.baiduLockscreenRollback() && isUserBehavior && !LockScreenUtil.isScreenOn()) {
            // Finishes only when the rollback setting is on, the page had been up for more than 1
            // second, and the screen is off; for example, a resume at 5000 ms and a stop at 5600
            // ms give 600, so the page stays.
            finish();
        }
    }

    /**
     * Strictly greater than 1000 ms; exactly 1000 counts as not user behavior.
     */
    private boolean isUserBehavior() {
        long timeUserBehavior = System.currentTimeMillis() - mOnResumeLastTime;
        TLog.i(LockScreenChargeUtil.TAG, "onStop()~~" + timeUserBehavior);
        boolean isUserBehavior = timeUserBehavior > 1000;
        return isUserBehavior;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate();
    }

    /**
     * Views not found in the content view are looked up through the swipe helper, which is skipped
     * while mHelper is still null.
     */
    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        if (v == null && mHelper != null) {
            return mHelper.findViewById(id);
        }
        return v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    /**
     * Logged before the helper animates the page off screen.
     */
    @Override
    public void scrollToFinishActivity() {
        LockScreenEventCollector.customEvent("native close lock screen by swipe gesture");
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

    /**
     * Records the unlock once the scroll state is 0 and more than 95% of the page has slid away,
     * with "2" if the content area was touched since the last resume and "1" otherwise.
     */
    private SwipeBackLayout.SwipeListener mSwipeListener = new SwipeBackLayout.SwipeListener() {
        @Override
        public void onScrollStateChange(int state, float scrollPercent) {
            if (state == 0 && scrollPercent > 0.95) {
                TLog.e("chao", "isTouched : " + isTouched);
                StatRecorder.record("path_matrix_scene", "key_baidu_sdk_feeds_unlock_new", isTouched ? "2" : "1");
            }
        }

        @Override
        public void onEdgeTouch(int oritentationEdgeFlag) {
        }

        @Override
        public void onScrollOverThreshold() {
        }
    };

    /**
     * Touches in the bottom 52 dp of the available height do not set isTouched. For example, with
     * a height of 1920 px and 52 dp at 3x density (156 px), only y below 1764 counts. The event is
     * always passed on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getY() < ScreenSizeUtil.getAvailScreenHeight() - DimentionUtil.dp2px(52)) {
            isTouched = true;
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * When the stored lock status is the open-in-charge value (also the default) and USB is not
     * connected, the task is moved to the back; if that throws, the activity finishes instead.
     */
    private void hiddenIfUSBDisconnect() {
        int layout = PrefUtil.getKeyInt("screen_lock_status", LockScreenUtil.SCREEN_LOCK_STATUS_OPEN_IN_CHARGE);
        if (layout == LockScreenUtil.SCREEN_LOCK_STATUS_OPEN_IN_CHARGE && !LockScreenUtil.isUSBConnected(this)) {
            try {
                moveTaskToBack(true);
            } catch (Exception e) {
                finish();
            }
        }
    }

    public interface SystemActionListener {
        void onTimeTick();

        void onBatteryChanged(Intent i);

        void onPowerConnected();

        void onPowerDisconnected();
    }
}
