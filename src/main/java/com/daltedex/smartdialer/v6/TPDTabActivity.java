/*
 * Main tabbed screen of the app: fragments sit in a CustomViewPager whose pages are switched only
 * through selectTab, driven by the tab bar buttons, deep links, notification extras and bus
 * events. onCreate sets the content view, then doCreate and onInit build the tab list and pick the
 * start tab, and only after that does handleOfficialPush route deep links, because those need the
 * fragments and the pager in place. selectTab is the one routine that keeps fragments, buttons,
 * pager position, page statistics, SignalCenter and the saved tab choice in step. The instance is
 * published through the static sMain and ALIVE, and mRestartFromSkin makes every later lifecycle
 * callback return early when onCreate stops for a pending skin change.
 */
package com.daltedex.smartdialer.v6;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.account.IAccountListener;
import com.daltedex.dialer.base.attached.SkinManager;
import com.daltedex.dialer.base.attached.TSkinAppCompatActivity;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.StatusBarUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.lamech.push.LamechPush;
import com.daltedex.lottery.coins.CoinEffectiveManager;
import com.daltedex.lottery.manager.UserCoinsInfoManager;
import com.daltedex.lottery.utils.DateUtil;
import com.daltedex.module_callershow.constants.NewStatRecorder;
import com.daltedex.module_callershow.model.datasource.SourceManagerFactory;
import com.daltedex.module_callershow.notification.persistent.NotificationUtils;
import com.daltedex.module_callershow.showdetail.ShowDetailActivity;
import com.daltedex.module_callershow.showdetail.kuaishou.ShowKsManager;
import com.daltedex.lottery.utils.ContextUtil;
import com.daltedex.module_callershow.util.RxBus.CsBus;
import com.daltedex.module_callershow.util.RxBus.events.EventChangeCat;
import com.daltedex.module_callershow.util.RxBus.events.TpdTabChangeEvent;
import com.daltedex.permission.PermissionDenyActivity;
import com.daltedex.permission.accessibilitypermission.AccessibilityPermissionProcessHaiLaiDianActivity;
import com.daltedex.permission.checker.PermissionUtil;
import com.daltedex.permission.utils.callershow.CallerShowUtils;
import com.daltedex.smartdialer.AndroidOAdapter;
import com.daltedex.smartdialer.Controller;
import com.daltedex.smartdialer.StartupStuff;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.TService;
import com.daltedex.smartdialer.checkupdate.CheckUpdatePolicyDialog;
import com.daltedex.smartdialer.commercial.PrefetchCommercialManager;
import com.daltedex.smartdialer.commercial.interstitial.InterstitialPresenter;
import com.daltedex.smartdialer.commercial.splash.SplashPresenter;
import com.daltedex.smartdialer.data.MemoryCacheManager;
import com.daltedex.smartdialer.discovery.DiscoveryJavascriptInterface;
import com.daltedex.smartdialer.discovery.DiscoveryStateManager;
import com.daltedex.smartdialer.lamech.LamechManager;
import com.daltedex.smartdialer.model.ModelManager;
import com.daltedex.smartdialer.model.StartupVerifier;
import com.daltedex.smartdialer.multiprocess.ProcessManager;
import com.daltedex.smartdialer.performance.PerformanceMonitor;
import com.daltedex.smartdialer.retrofit.model.UpdatePolicyBean;
import com.daltedex.smartdialer.retrofit.service.HostApiService;
import com.daltedex.smartdialer.rxbus.TPDTabPageChangeEvent;
import com.daltedex.smartdialer.startup.StartupCommercialManager;
import com.daltedex.smartdialer.touchlife.util.AppUtils;
import com.daltedex.smartdialer.utils.CustomLogUtil;
import com.daltedex.smartdialer.utils.DateAndTimeUtil;
import com.daltedex.smartdialer.utils.DialogUtil;
import com.daltedex.smartdialer.utils.EzalterUtil;
import com.daltedex.smartdialer.utils.IconBadgeUtil;
import com.daltedex.smartdialer.utils.IntentUtil;
import com.daltedex.smartdialer.utils.LoginUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.permission.utils.OSUtil;
import com.daltedex.smartdialer.utils.PackageUtil;
import com.daltedex.smartdialer.utils.SkinChangeUtil;
import com.daltedex.smartdialer.websearch.IFragmentInterface;
import com.daltedex.dialer.commercial.widget.CustomViewPager;
import com.daltedex.smartdialer.widget.ScrollableCheckItem;
import com.hunting.matrix_callershow.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements IFragmentInterface by handing fragments the shared DiscoveryJavascriptInterface
 * through getFragmentInterface. Tab indices are fixed by the array order chosen in onInit, and
 * several methods below assume those positions (coins at 2, video at 2 or 3).
 */
public class TPDTabActivity extends TSkinAppCompatActivity implements IFragmentInterface {
    public static final String TAG = "TPDTabActivity";
    public static final String CLASSNAME_TMAIN = "com.daltedex.smartdialer.v6.TPDTabActivity";
    public static final String CLASSNAME_FEEDSWELCOME = "com.daltedex.smartdialer.touchlife.activity.FeedsWelcomeActivity";
    public static final String CLASSNAME_FINDNEWS = "com.daltedex.smartdialer.touchlife.activity.FindNewsListActivity";
    public static final String CLASSNAME_TPERSONAL = "com.daltedex.smartdialer.TPERSONAL";
    public static final String CLASSNAME_TWEBSEARCH = "com.daltedex.smartdialer.TWebSearch";

    public static final String ACTION_MAIN = "com.daltedex.smartdialer.action.MAIN";

    public static final String EXTRA_RECREATE = "recreate";

    public static final String EXTRA_SLIDE = "slide";
    public static final String EXTRA_REMAIN = "remain";

    public static final String EXTRA_DATA = "data";

    /**
     * When true on an intent, processIntent and onStart both finish the activity instead of
     * showing it; finish ignores the second call because isFinishing is already true.
     */
    public static final String EXTRA_FINISH_TMAIN = "com.daltedex.smartdialer.intent.finish.tmain";


    /**
     * Milliseconds; used both as the delay for the startup memory check in doCreate and as the
     * delay before onPause sets ScrollableCheckItem.sDrawn.
     */
    public static final int DELAY_CHECK_STARTUP_FLAG = 10000;

    /**
     * Sentinel returned by processIntent when no EXTRA_SLIDE is present; onInit then falls back to
     * the remembered or first tab, and onNewIntent skips selecting a tab.
     */
    public static final int SLIDE_EMPTY = -1;

    /**
     * Set in onInit and cleared in onDestroy; finishTMain uses it to reach the live instance from
     * static code.
     */
    public static TPDTabActivity sMain;
    public static volatile boolean PRESS_BACK = false;
    /**
     * Set at the very start of onCreate but reset only in the part of onDestroy that runs after a
     * complete onCreate.
     */
    public static volatile boolean ALIVE = false;
    /**
     * Holds the bus subscription made in onInit; onDestroy clears it and sets it to null, so
     * nothing may add to it after destroy.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * When false, onDestroy skips deinitEnv. Cleared before the activity relaunches itself
     * (recreate extra or skin change) so the replacement instance keeps the model context.
     */
    private boolean mClearResWhenDestroy = true;
    private boolean mOnNewIntent = false;

    private Handler mHandler = new Handler();

    /**
     * fragments and tabBarButtons are parallel lists filled by addTabs; index i in both, the pager
     * page i and the tag of button i all name the same tab, and selectTab relies on the two having
     * equal length.
     */
    public List<TPDTabFragment> fragments = new ArrayList<TPDTabFragment>();
    public List<TPDTabButton> tabBarButtons = new ArrayList<TPDTabButton>();
    private CustomViewPager mViewPager;
    private RadioGroup tabBar;

    private DiscoveryJavascriptInterface mDiscoveryJavascriptInterface = new DiscoveryJavascriptInterface();
    /**
     * coinsTabInfo stays null unless the coin system is enabled when onInit runs; the login
     * listener checks for that.
     */
    private TabBarInfo matrixTabInfo;
    private TabBarInfo coinsTabInfo;
    /**
     * Publishes tab events (starting tab, every selected tab, a repeated click on the current
     * tab); it is torn down exactly once, either in finish or in onDestroy.
     */
    private SignalCenter mSignalCenter = new SignalCenter();

    /**
     * Last selected tab index; selectTab hands it to adaptTabBarRedDot as the old position before
     * overwriting it.
     */
    private int mStartSlide;
    /**
     * Time of the first press of a double back-press; zero means no press is pending.
     */
    private long mFirstBackTime = 0;
    /**
     * Becomes true only at the end of a complete onCreate; without it onDestroy skips its
     * teardown.
     */
    private boolean mOnCreateFinished;

    public static final String FRAGMENTS_INDEX = "fragments_index";

    /**
     * The matrix fragment is always added first, so code that casts fragments.get(FRAGMENT_MATRIX)
     * to TPDMatrixPlaceHolderFragment depends on this order.
     */
    public static final int FRAGMENT_MATRIX = 0;

    /**
     * Index of the coin tab when the coin system is enabled; without it, index 2 holds the video
     * tab.
     */
    public static final int FRAGMENT_COIN = 2;

    public static final String START_FROM_FUWUHAO = "start_from_fuwuhao";
    public static final String EXTRA_LIVE_POSITION = "live_position";
    public static final String EXTRA_HOMETOWN_POSITION = "hometown_position";
    public static final String EXTRA_DISCOVERY_POSITION = "discovery_position";
    public static final String EXTRA_DISCOVERY_SUB_POSITION = "discovery_sub_position";
    public static final String EXTRA_LIVE_POSITION_HANDLED = "live_position_handled";
    public static final String EXTRA_DISCOVERY_POSITION_HANDLED = "discovery_position_handled";
    /**
     * Set in doCreate when the launch intent has extra_widget_record; onInit then starts on the
     * video tab (3 with coins, 2 without), overriding every other start choice.
     */
    private boolean mFromKsWidget;
    private InterstitialPresenter mInterstitialPresenter;
    private SplashPresenter mSplashPresenter;
    /**
     * Set when a back press sends the task to the background; onRestart treats the next return
     * like a fresh launch for the splash check and then clears it.
     */
    private boolean mPerformAsCreate;
    /**
     * One listener instance is shared by every tab button; it tells buttons apart by the index
     * stored in their tag.
     */
    public View.OnClickListener switchListener = new TabClickListener();
    private IAccountListener mLoginListener;
    /**
     * Set when tapping the coin tab starts a login instead of switching; doResume selects tab 2 if
     * the user is now logged in and clears the flag either way.
     */
    boolean mFlagGoToLoginPage = false;
    /**
     * Prevents onDestroy from destroying the SignalCenter a second time after finish already did.
     */
    boolean signalCenterDestroyedInFinish = false;
    /**
     * True when onCreate returned early for a pending skin change; the later lifecycle callbacks
     * then skip their work because none of the views or fields were set up.
     */
    private boolean mRestartFromSkin;

    /**
     * The tab chosen at startup; a deep link's to_home_tab_index can overwrite it later.
     */
    public int startFromIndex = 0;
    /**
     * Guards the one-time delayed service start on the first window focus.
     */
    protected boolean hasEverShown = false;

    /**
     * Set by mHomeKeyReceiver when the home key closes system dialogs; onRestart consumes it and
     * resets it.
     */
    private boolean mStoppedByHomeKey;
    /**
     * When run it records memory usage, finishes the activity and stores a timestamp one day ahead
     * (86400000 ms).
     */
    private Runnable mRunGCOnInactive = new RunGCOnInactiveRunnable();

    ////////////////////////////////////////////////////////////////////////// Override Methods/////////

    public static final String EXTRA_CALLERSHOW_CAT_ID = "extra_callershow_cat_id";

    /**
     * The value should agree with mCurrentItem in ViewPager.
     */
    private final Runnable mInterstitialInitialization = new Runnable() {
        @Override
        public void run() {
            // Fills in the interstitial position only while it is still unset (negative), so a
            // position already given by selectTab is not overwritten; onResume posts this after 1
            // s and onPause removes it.
            if (mInterstitialPresenter != null && mInterstitialPresenter.getPosition() < 0 &&
                    mViewPager != null) {
                mInterstitialPresenter.setPosition(mViewPager.getCurrentItem());
            }
        }
    };

    /**
     * Runs from onCreate after the content view exists. It creates the presenters that later
     * lifecycle methods check for null, records where the launch came from, may decide on a
     * startup ad, and then builds the tab UI through updateUIOnCreate before the login listener is
     * attached.
     */
    protected void doCreate(Intent intent) {
        mInterstitialPresenter = new InterstitialPresenter(this);
        mSplashPresenter = new SplashPresenter(this);

        if ("com.daltedex.callershow_widget_action".equals(intent.getAction())) {
            StatRecorder.record("path_plugin", "key_plugin_main_click", 1);
        }

        PrefetchCommercialManager.getInstance().loadLocalStartupCommercial();

        // fromLauncher becomes true only when the intent carries CATEGORY_LAUNCHER, i.e. a launch
        // from the home screen icon.
        boolean fromLauncher = false;
        if (intent != null) {
            Set<String> categories = intent.getCategories();
            if (categories != null && categories.contains(Intent.CATEGORY_LAUNCHER)) {
                StatRecorder.record("path_matrix_callershow", "callershow_launch", "1");
                fromLauncher = true;
            }
            // 来源于桌面 Widget 的快手入口
            boolean fromKsWidget = intent.getBooleanExtra("extra_widget_record", false);
            if (fromKsWidget) {
                mFromKsWidget = true;
                NewStatRecorder.recordEvent("path_kuaishou_desktop_plugin"
                        , "ks_key_plugin_main_click", new HashMap());
            }
        }

        // The startup ad decision is made here only when StartupVerifier shows nothing itself and
        // the launch came from the launcher, so the two do not both appear.
        boolean showCommercial = StartupVerifier.onLaunch(this);
        TLog.i(TAG, "showPopup %b fromLauncher %b", showCommercial, fromLauncher);
        if (!showCommercial && fromLauncher) {
            StatRecorder.record("path_splash_exsit_ad_opt", "touch_splash", "launcher");
            StartupCommercialManager.getInstance().decideShowCommercialAdAndCacheInfo(this, fromLauncher);
        }

        PerformanceMonitor.monitorMemoryUsage("startup", DELAY_CHECK_STARTUP_FLAG);

        TLog.i(TAG, "onCreate");
        TLog.d(TAG, "onCreate updateUIOnCreate");

        updateUIOnCreate();

        // The stored counter stops growing once it passes 3: stored 3 becomes 4 and then stays 4.
        // Only the very first launch, stored 0 becoming 1, records the login custom event.
        int slideCount = PrefUtil.getKeyInt("tmain_slide_create_time", 0);
        if (slideCount <= 3) {
            ++slideCount;
            PrefUtil.setKey("tmain_slide_create_time", slideCount);
        }
        if (slideCount <= 1) {
            HashMap<String, Object> values = new HashMap<>();
            values.put("launch", 1);
            StatRecorder.recordCustomEvent("event_android_login", values);
        }
        // 每次进入应用都要清除状态
        DiscoveryStateManager.getInst().clearAllFlags();
        TLog.d(TAG, "onCreate finish");
        // Refreshes the coin tab button after a successful login; registered only when tab login
        // is enabled, and onDestroy unregisters under the same condition.
        mLoginListener = new IAccountListener() {
            @Override
            public void onLoginSuccess(@NonNull String username) {
                if (coinsTabInfo != null) {
                    coinsTabInfo.btn.loginUpdate();
                }
            }
        };
        if (EzalterUtil.isTabLoginEnable()) {
            AccountUtil.registerListener(mLoginListener);
        }
    }

    /**
     * Each run starts the animation on the limit_free view and reposts itself on that view after
     * 4000 ms, so the animation repeats for as long as the view keeps running posted work.
     */
    private void rotate(final Animation shake) {
        findViewById(R.id.limit_free).startAnimation(shake);
        findViewById(R.id.limit_free).postDelayed(new Runnable() {
            @Override
            public void run() {
                rotate(shake); //递归
            }
        }, 4000);
    }

    /**
     * Passes null to super.onCreate so no saved fragment state is restored; all fragments are
     * rebuilt fresh in onInit. The update check and notifyApp run before the skin check, so they
     * happen even when onCreate stops early for a skin change.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        StatusBarUtil.changeStatusBarV1(this);
        ALIVE = true;
        CustomLogUtil.keyEventLog(this, "onCreate");
        TLog.i("PerformanceMonitor", TAG + ".onCreate.begin");
        //savedInstanceState不使用
        super.onCreate(null);
        ModelManager.getInst().registerContentObserver(getApplicationContext(), true);

        //记录onCreate开始时间
        PerformanceMonitor.recordTimestamp("startup", System.currentTimeMillis());
        //检查更新弹窗
        checkUpdatePolicy();

        notifyApp();

        // A pending skin change (storage permission granted and checkSkin true) ends onCreate
        // right here; mRestartFromSkin then makes onStart, onResume, onPause, onStop and onDestroy
        // return early.
        if (PermissionUtil.isPermissionGranted("android.permission.WRITE_EXTERNAL_STORAGE") && SkinChangeUtil.checkSkin()) {
            mRestartFromSkin = true;
            return;
        }
        mRestartFromSkin = false;

        StartupStuff.doInThreadBeforeActivityCreate();

        Intent intent = getIntent();
        LamechManager.getInstance().handlePushNotification(intent);

        ProcessManager.getInst().onForegroundStartupStarted();

        MemoryCacheManager.getsInst().setKeyLong("click_icon_time", System.currentTimeMillis());

        StatRecorder.record("path_usage_sequence", "usage_id", "000");

        mDiscoveryJavascriptInterface.setActivity(this);

        // The layout must be set before doCreate, because onInit looks up the view pager and tab
        // container inside it.
        setContentView(SkinManager.getInst().inflate(this, com.daltedex.lottery.R.layout.activity_main));

        // doCreate builds the tabs before handleOfficialPush runs, so deep-link handling finds
        // fragments and mViewPager ready; handleNotiClick likewise needs selectTab to work.
        doCreate(intent);
        handleOfficialPush(intent);

        StartupStuff.doInThreadAfterActivityCreate(TPDTabActivity.this);

        mOnCreateFinished = true;

        TLog.i("PerformanceMonitor", TAG + ".onCreate.end");

        handleNotiClick();

        NotificationUtils.updateOngoingNotification(this);
    }

    /**
     * Fetches the update policy on an IO thread and handles the reply on the main thread. A dialog
     * appears only for resultCode 2000 with is_change equal to 1, and only while the activity is
     * still alive; errors are only printed.
     */
    public void checkUpdatePolicy() {
        TLog.i(TPDTabActivity.class, "checkUpdatePolicy");
        // Captured for the lambda so the alive check and the dialog use this activity instance.
        TPDTabActivity act = TPDTabActivity.this;
        NetHandler.createService(HostApiService.class)
                .checkUpdateProtocol(AccountUtil.getAuthToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    TLog.i(TPDTabActivity.class, "checkUpdateProtocol response = [%s]", response);
                    if (response != null && response.resultCode == 2000) {
                        UpdatePolicyBean policyBean = response.result;
                        if (policyBean != null && policyBean.is_change != null && policyBean.is_change == 1) {
                            if (ContextUtil.activityIsAlive(act))
                                new CheckUpdatePolicyDialog(act, policyBean).show();
                        }
                    }
                }, error -> {
                    error.printStackTrace();
                });
    }

    /**
     * Reads the activity's current intent, so it serves both onCreate and onNewIntent (which calls
     * setIntent first). Integer.MIN_VALUE marks a missing category id; any other value, negatives
     * included, refreshes the notification, switches to the first tab and posts a sticky
     * EventChangeCat for the matrix fragment to pick up later.
     */
    private void handleNotiClick() {
        TLog.i("TPDTabActivity", "handleNotiClick");
        if (getIntent() != null) {
            Intent intent = getIntent();
            if (intent.getBooleanExtra("persistent_noti_click", false)) {
                TLog.i("TPDTabActivity", "key_notification_click");
                NewStatRecorder.recordNotificationEvent("key_notification_click", null);
            }
            int id = intent.getIntExtra("from_noti_cat_id", Integer.MIN_VALUE);
            if (id != Integer.MIN_VALUE) {
                PrefUtil.setKey("last_time_show_new", System.currentTimeMillis());
                NotificationUtils.refreshNoti(this);
                selectTab(0);
                CsBus.getIns().postStickyEvent(new EventChangeCat(id));
                NewStatRecorder.recordNotificationEvent("key_change_click", null);
            }
        }
    }

    /**
     * Scheme deep links are handled before the webview and category extras; the two are
     * independent and both can act on one intent.
     */
    private void handleOfficialPush(Intent intent) {
        handleIntentWithScheme(intent);
        handleIntentWithWebView(intent);
    }

    /**
     * A webview request is honoured only when its token equals WEBVIEW_TOKEN, a random UUID made
     * once per process, so only intents built by startWebView in this process open the page.
     * Otherwise a category action selects a category by tag name.
     */
    private void handleIntentWithWebView(Intent intent) {
        if ("webview".equals(intent.getStringExtra("type"))
                && WEBVIEW_TOKEN.equals(intent.getStringExtra("webview_token"))) {
            Intent activityIntent = IntentUtil.viewLinkInOurWebPage(intent.getStringExtra("url"), "", true, false, false);
            TPApplication.getAppContext().startActivity(activityIntent);
        } else if ("category".equals(intent.getStringExtra("action"))) {
            handleIntentSchemeWithCategoryName(intent.getStringExtra("tagName"));
        }
    }

    private void handleIntentWithScheme(Intent intent) {
        final String action = intent.getAction();
        final String dataString = intent.getDataString();
        final String scheme = intent.getScheme();
        final Uri uri = intent.getData();
        if (uri != null && uri.getPath() != null && uri.getPath().equals(PERMISSION_DEEPLINK_PATH)) {
            handleIntentSchemeWithPermissionGuidePage(uri);
            handleIntentSchemeWithStartTabIndex(uri);
        }
        TLog.i(TAG, "DeepLink : action =[%s]  data =[%s] scheme =[%s] uri =[%s]", action, dataString, scheme, uri);

        if (scheme != null && scheme.equals("matrix") && uri != null && uri.getHost().equals("callershow") && uri.getPath().equals("/show")) {
            // Without built fragments the tab and category lookups below cannot run, so the show
            // link is dropped.
            if (fragments == null || fragments.size() <= 0) {
                TLog.i(TAG, "activity has not init");
                return;
            }

            // A numeric tabId outside the fragment range falls back to tab 0, while a missing or
            // non-numeric one leaves the tab as it is. Example: tabId=9 with 5 tabs selects tab 0.
            String tabId = uri.getQueryParameter("tabId");
            if (!TextUtils.isEmpty(tabId) && TextUtils.isDigitsOnly(tabId)) {
                int i = Integer.valueOf(tabId);
                if (i < fragments.size() && i >= 0) {
                    selectTab(i);
                } else {
                    selectTab(0);
                }
            }

            // isDigitsOnly rejects a leading minus, so the second check separately accepts
            // negative ids such as "-3" (at least two characters, digits after the sign). Any
            // other text leaves catId at -1.
            String catIdStr = uri.getQueryParameter("catId");
            int catId = -1;
            if (!TextUtils.isEmpty(catIdStr) && TextUtils.isDigitsOnly(catIdStr)) {
                catId = Integer.parseInt(catIdStr);
            }

            if (!TextUtils.isEmpty(catIdStr) && catIdStr.startsWith("-") && catIdStr.length() >= 2 && TextUtils.isDigitsOnly(catIdStr.substring(1))) {
                catId = Integer.parseInt(catIdStr);
            }

            Map<String, Object> values = new HashMap<>();
            values.put("source", uri.getQueryParameter("source"));
            if (!TextUtils.isEmpty(catIdStr)) {
                // Relies on the matrix fragment sitting at index 0. The category switch waits 2000
                // ms if the fragment is not yet initialised and 100 ms if it is.
                TPDMatrixPlaceHolderFragment fragment = (TPDMatrixPlaceHolderFragment) fragments.get(FRAGMENT_MATRIX);
                long delay = 2000;
                if (fragment.isInit()) {
                    delay = 100;
                }

                // The runnable captures the final catId, the uri and the stats map, so the item id
                // is read from the URI only when the delay expires.
                final int finalCatId = catId;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fragment.changeToCatId(finalCatId);

                        String callershowId = uri.getQueryParameter("callershowId");
                        TLog.i(TAG, "show callershow with id = " + callershowId);
                        // The detail page opens only for a numeric callershowId while the network
                        // is available; otherwise only the category switch is recorded.
                        if (!TextUtils.isEmpty(callershowId)
                                && TextUtils.isDigitsOnly(callershowId)
                                && NetworkUtil.isNetworkAvailable()) {
                            int id = Integer.parseInt(callershowId);
                            ShowDetailActivity.start(TPDTabActivity.this, id, finalCatId, SourceManagerFactory.TYPE_DEEP_LINK_ITEM_DETAIL);
                            values.put("key_show_detail_activity", id);
                            StatRecorder.record("path_matrix_callershow_deeplink", values);
                        } else {
                            values.put("key_cat_activity", finalCatId);
                            StatRecorder.record("path_matrix_callershow_deeplink", values);
                        }
                    }
                }, delay);
            } else {
                // A show link without catId records just the tabId it asked for.
                values.put("key_tab_activity", tabId);
                StatRecorder.record("path_matrix_callershow_deeplink", values);
            }
        }
    }

    /**
     * Generated once when the class loads, so tokens from an earlier process no longer match.
     */
    private static final String WEBVIEW_TOKEN = UUID.randomUUID().toString();

    /**
     * Starts this activity from the application context, which needs FLAG_ACTIVITY_NEW_TASK; the
     * intent reaches onCreate or onNewIntent, where handleIntentWithWebView checks the token.
     */
    public static void startWebView(@NonNull String value) {
        Intent intent = new Intent(TPApplication.getAppContext(), TPDTabActivity.class);
        intent.putExtra("type", "webview");
        intent.putExtra("webview_token", WEBVIEW_TOKEN);
        intent.putExtra("url", value);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TPApplication.getAppContext().startActivity(intent);
    }

    /**
     * Carries the category tag name to this activity; handleIntentSchemeWithCategoryName applies
     * it once the matrix tab exists.
     */
    public static void startToCategory(@NonNull String tagName) {
        Intent intent = new Intent(TPApplication.getAppContext(), TPDTabActivity.class);
        intent.putExtra("action", "category");
        intent.putExtra("tagName", tagName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TPApplication.getAppContext().startActivity(intent);
    }

    /**
     * Builds an implicit intent from the URI alone; FLAG_ACTIVITY_NEW_TASK is added only when the
     * context is not an Activity, as starting an activity from other contexts requires it.
     */
    public static void start(Context context, @NonNull String pushStr) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(pushStr));
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static final String PERMISSION_DEEPLINK_PATH = "/deeplink";

    /**
     * Reads the data of the activity's current intent rather than the uri argument; both callers
     * reach here with that intent already current (getIntent in onCreate, setIntent first in
     * onNewIntent). Only the exact value "1" opens the permission guide.
     */
    private void handleIntentSchemeWithPermissionGuidePage(@NonNull Uri uri) {


        Uri data = getIntent().getData();
        String value = data.getQueryParameter("to_permission_guide");
        if (!TextUtils.isEmpty(value) && value.equals("1")) {
            TLog.i(TAG, "deeplink uri = %s", data.toString());
            AccessibilityPermissionProcessHaiLaiDianActivity.start(this);
            Map<String, Object> values = new HashMap<>();
            values.put("source", data.getQueryParameter("source"));
            values.put("key_cat_activity", "key_permission_activity");
            StatRecorder.record("path_matrix_callershow_deeplink", values);
        }
    }

    /**
     * 指定启动首页的 tab
     */
    private void handleIntentSchemeWithStartTabIndex(@NonNull Uri uri) {
        // A non-numeric value makes parseInt throw, which is swallowed and leaves startFromIndex
        // unchanged. On the onCreate path this runs after onInit already selected a start tab, so
        // the deep-link index wins.
        String value = uri.getQueryParameter("to_home_tab_index");
        try {
            if (!TextUtils.isEmpty(value)) {
                startFromIndex = Integer.parseInt(value);
                selectTab(startFromIndex);
                TLog.i(TAG, "deeplink uri = %s", uri.toString());
            }
        } catch (Exception e) {

        }
    }

    /**
     * Does nothing for an empty name or before onInit has built matrixTabInfo; otherwise it brings
     * the matrix tab to front if needed and then switches its category by name.
     */
    private void handleIntentSchemeWithCategoryName(String tagName) {
        if (!TextUtils.isEmpty(tagName) && matrixTabInfo != null && matrixTabInfo.fragment instanceof TPDMatrixPlaceHolderFragment) {
            if (mViewPager != null && mViewPager.getCurrentItem() != FRAGMENT_MATRIX) {
                selectTab(0);
            }
            TPDMatrixPlaceHolderFragment matrixFragment = (TPDMatrixPlaceHolderFragment) matrixTabInfo.fragment;
            matrixFragment.changeToCatName(tagName);
        }
    }

    /**
     * The array order fixes each tab's index: the button tag stores that index for
     * TabClickListener to parse back, and each fragment keeps a reference to its own button.
     */
    private void addTabs(final TabBarInfo[] tabs) {
        for (int i = 0; i < tabs.length; i++) {
            TabBarInfo info = tabs[i];
            fragments.add(info.fragment);
            TPDTabButton btn = info.btn;
            info.btn.setTag(Integer.valueOf(i));
            info.btn.setOnClickListener(switchListener);
            tabBarButtons.add(btn);
            info.fragment.tabBarButton = btn;
        }
    }

    /**
     * Public entry point; delegates with a fixed second argument.
     */
    public void selectTab(int tab) {
        selectTab(tab, 117);
    }

    /**
     * Central tab switch. A negative index becomes 0, and nothing happens before onInit has set
     * mViewPager. It records stats, marks each fragment current or not, updates the red dot,
     * closes page statistics for the page being left and opens them for the new one, sets button
     * states, moves the pager, emits tabSwitchSignal and saves the choice.
     */
    private void selectTab(int tab, int feedsTu) {
        if (tab < 0) {
            tab = 0;
        }
        if (mViewPager == null) {
            return;
        }
        TLog.i(TAG, "selectTab : tabIndex=[%d], mStartSlide=[%d]", tab, mStartSlide);
        final Map<String, Object> values = new HashMap<String, Object>();
        values.put("path_tab_click", tab);
        values.put("page_status", LoginUtil.isLogged() ? 1 : 0);
        StatRecorder.record("path_tab", values);
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).setCurrentPage(i == tab);
        }

        // Must run before mStartSlide is overwritten, because it receives the previous tab as the
        // old position.
        adaptTabBarRedDot(mStartSlide, tab);

        mStartSlide = tab;
        // Choosing a tab past index 1 raises the offscreen limit so every other page stays alive,
        // e.g. 5 tabs gives a limit of 4.
        if (tab > 1) {
            mViewPager.setOffscreenPageLimit(fragments.size() - 1);
        }
        // Read before setCurrentItem, so pageEnd goes to the page being left rather than the new
        // one.
        int oldFragment = mViewPager.getCurrentItem();
        TLog.i(TAG, "selectTab : oldIndex=[%d], tabIndex=[%d]", oldFragment, tab);
        // 旧的 tab 会进行 pageEnd 统计
        if (oldFragment >= FRAGMENT_MATRIX || oldFragment < fragments.size()) {
            TPDTabFragment old = fragments.get(oldFragment);
            // The second tab's pageEnd also receives the login state.
            if (oldFragment == 1) {
                old.pageEnd(LoginUtil.isLogged());
            } else {
                old.pageEnd();
            }
        }

        // 新的 tab 会进行 pageStart 统计
        if (tab >= FRAGMENT_MATRIX || tab < fragments.size()) {
            final TPDTabFragment tragent = fragments.get(tab);
            // The coin fragment gets its event source before pageStart so that the start
            // statistics carry it.
            if (tragent instanceof TPDCoinsPlaceHolderFragment) {
                ((TPDCoinsPlaceHolderFragment) tragent).setEventSource(60002);
            }
            tragent.pageStart();
        }

        // Iterates by fragments.size() but indexes tabBarButtons, relying on addTabs having filled
        // both lists together.
        for (int i = 0; i < fragments.size(); i++) {
            final TPDTabButton btn = tabBarButtons.get(i);
            if (i == tab) {
                btn.mainImage.setSelected(true);
                if (btn.mainImageWhenHasPush != null) {
                    btn.mainImageWhenHasPush.setSelected(true);
                }
            } else {
                btn.mainImage.setSelected(false);
                if (btn.mainImageWhenHasPush != null) {
                    btn.mainImageWhenHasPush.setSelected(false);
                }
            }
        }

        mViewPager.setCurrentItem(tab);
        mSignalCenter.tabSwitchSignal.onNext(tab);
        // The interstitial position is kept in step only after it has been set once
        // (non-negative); until then mInterstitialInitialization sets it.
        if (mInterstitialPresenter != null && mInterstitialPresenter.getPosition() >= 0) {
            mInterstitialPresenter.setPosition(mViewPager.getCurrentItem());
        }
        if (tab == 0) {
            // Stores the day of the last visit to the first tab with unpadded month and day, e.g.
            // "2024-3-7" style.
            PrefUtil.setKey("matrix_home_page", new SimpleDateFormat("yyyy-M-d").format(System.currentTimeMillis()));
        }

        // The video tab moves right by one when the coin tab is inserted at index 2: index 3 with
        // coins, 2 without, matching the order built in onInit.
        int videoTab = 2;
        if (CoinEffectiveManager.isCoinSystemEnable()) {
            videoTab = 3;
        }

        // 点击或默认启动视频 tab
        if (videoTab == tab) {
            if (!ShowKsManager.isFirstBack()) {
                StatRecorder.record("path_matrix_callershow_video_tab",
                        "key_click_video_tab_changed_icon", 1);
            } else {
                StatRecorder.record("path_matrix_callershow_video_tab",
                        "key_click_video_tab_default_icon", 1);
            }
        }

        // Every selection resets the video button's animation state, on for the video tab and off
        // for any other.
        if (videoTab == tab) {
            tabBarButtons.get(videoTab).changeAnimSelectState(true);
        } else {
            tabBarButtons.get(videoTab).changeAnimSelectState(false);
        }
        // Both the index and the fragment class name are saved; onInit restores by class name, so
        // the restore still finds the right tab when the coin tab appears or disappears and shifts
        // indices.
        PrefUtil.setKey("tab_selected", tab);
        PrefUtil.setKey("tab_selected_fragment_name",
                fragments.get(tab).getClass().getSimpleName());
    }

    /**
     * Relies on the tab bar's child order matching tab indices, so child 1 is the second tab's
     * button; reaching that tab turns off its debut flag and hides the red dot.
     */
    private void adaptTabBarRedDot(int oldPos, int newPos) {
        if (tabBar == null) {
            return;
        }
        // 切换到第二个 tab 时隐藏它的小红点
        if (newPos == 1) {
            PrefUtil.setKey("is_debut4custom_style_tab", false);
            ((TPDTabButton) tabBar.getChildAt(newPos)).redDot.setVisibility(View.GONE);
        }
    }

    /**
     * Always returns true; the tab UI is built in onInit.
     */
    private boolean updateUIOnCreate() {
        onInit();
        return true;
    }

    /**
     * setIntent comes first so that handleNotiClick and every later getIntent() read see the new
     * intent. The coin-task and video-tab extras are handled alone and return early; EXTRA_REMAIN
     * stops processing right after push and notification handling.
     */
    @Override
    @TargetApi(11)
    protected void onNewIntent(Intent intent) {
        CustomLogUtil.keyEventLog(this, "onNewIntent");
        super.onNewIntent(intent);
        setIntent(intent);

        //任务体系跳转
        if (intent.hasExtra("goto_coins_task")) {
            // Selects tab 2 as soon as any coin fragment exists, then after 200 ms opens its task
            // view; both steps assume the coin fragment sits at index 2.
            for (int i = 0; i < fragments.size(); i++) {
                TPDTabFragment fragment = fragments.get(i);
                if (fragment instanceof TPDCoinsPlaceHolderFragment) {
                    selectTab(2);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            TPDCoinsPlaceHolderFragment fragment = (TPDCoinsPlaceHolderFragment) fragments.get(2);
                            fragment.gotoTaskView();
                        }
                    }, 200);
                    break;
                }
            }
            return;
        }

        // 视频 tab 跳转
        if (intent.hasExtra("goto_ks_tab")) {
            // Finds the video tab by fragment type rather than by index, so it works with or
            // without the coin tab.
            for (int i = 0; i < fragments.size(); i++) {
                TPDTabFragment fragment = fragments.get(i);
                if (fragment instanceof TPDKsPlaceHolderFragment) {
                    selectTab(i);
                    break;
                }
            }
            return;
        }

        // A missing value cannot reach here because of hasExtra; the default 0 is never used for
        // an absent extra.
        if (intent.hasExtra(FRAGMENTS_INDEX)) {
            int index = intent.getIntExtra(FRAGMENTS_INDEX, 0);
            selectTab(index);
        }

        TLog.i(TAG, TAG + ".onNewIntent this=" + this);
        TLog.i("VOIPENGINEPUSH", "onNewIntent");
        handleOfficialPush(intent);
        handleNotiClick();
        LamechManager.getInstance().handlePushNotification(intent);
        if (getIntent() != null && getIntent().getBooleanExtra("launch_from_permission", false)) {
            StatRecorder.record("path_plugin", "launch_from_permission", "1");
        }

        if (getIntent().getBooleanExtra(EXTRA_REMAIN, false)) {
            return;
        }

        // tabIndex from bus events or other callers selects that tab; with coin_entrance_type the
        // coin fragment first receives that event source.
        if (intent.hasExtra("tabIndex")) {
            if (intent.hasExtra("coin_entrance_type")) {
                Fragment fragment = fragments != null ? fragments.get(intent.getIntExtra("tabIndex", 0)) : null;
                if (fragment instanceof TPDCoinsPlaceHolderFragment) {
                    int eventSrc = intent.getIntExtra("coin_entrance_type", 0);
                    ((TPDCoinsPlaceHolderFragment) fragment).setEventSource(eventSrc);
                }
            }
            selectTab(intent.getIntExtra("tabIndex", 0));
        }

        // 从桌面 widget 点击来的 plugin 统计放到 onNewIntent 中
        if (intent.getBooleanExtra("extra_widget_record", false)) {
            for (int i = 0; i < fragments.size(); i++) {
                TPDTabFragment fragment = fragments.get(i);
                if (fragment instanceof TPDKsPlaceHolderFragment) {
                    this.selectTab(i);
                    break;
                }
            }
            NewStatRecorder.recordEvent("path_kuaishou_desktop_plugin", "ks_key_plugin_main_click", new HashMap());
        }

        // Finishes and relaunches itself with the same intent, the flag cleared so the new
        // instance does not loop; mClearResWhenDestroy is set false so the old instance's destroy
        // keeps the model context.
        if (this.getIntent().getBooleanExtra(EXTRA_RECREATE, false)) {
            mClearResWhenDestroy = false;
            this.finish();
            Intent newIntent = this.getIntent();
            newIntent.putExtra(EXTRA_RECREATE, false);
            this.startActivity(newIntent);
            return;
        }
        PrefUtil.getKeyBoolean("pref_need_switch_to_dialer", false);

        // A plain ACTION_MAIN intent without EXTRA_DATA or EXTRA_SLIDE keeps the current tab; any
        // other intent goes through processIntent, which may finish the activity or return
        // EXTRA_SLIDE. Example: ACTION_MAIN with slide=1 selects tab 1.
        int tab = SLIDE_EMPTY;
        if (!(this.getIntent().getAction() != null && this.getIntent().getAction()
                .equals(Intent.ACTION_MAIN)
                && !newIntentHasImportantExtra(this.getIntent()))) {
            tab = processIntent(this.getIntent());
            // When the target is the matrix tab, an explicit category id extra also switches its
            // category.
            if (tab != SLIDE_EMPTY && tab == FRAGMENT_MATRIX) {
                TPDMatrixPlaceHolderFragment matrixFragment = (TPDMatrixPlaceHolderFragment) fragments.get(FRAGMENT_MATRIX);
                if (this.getIntent().hasExtra(EXTRA_CALLERSHOW_CAT_ID)) {
                    int id = this.getIntent().getIntExtra(EXTRA_CALLERSHOW_CAT_ID, -1);
                    matrixFragment.changeToCatId(id);
                }
            }
        }

        if (tab != SLIDE_EMPTY) {
            // A positive feeds_tu value goes to the two-argument selectTab; an empty or
            // non-positive one uses the default.
            String tuString = this.getIntent().getStringExtra("feeds_tu");
            int feedsTu = TextUtils.isEmpty(tuString) ? 0 : Integer.valueOf(tuString);
            if (feedsTu > 0) {
                selectTab(tab, feedsTu);
            } else {
                selectTab(tab);
            }
        }
        mOnNewIntent = true;
    }

    /**
     * EXTRA_DATA or EXTRA_SLIDE makes even an ACTION_MAIN intent count as a navigation request.
     */
    private boolean newIntentHasImportantExtra(Intent newIntent) {
        return newIntent != null && (newIntent.hasExtra(EXTRA_DATA) || newIntent.hasExtra(EXTRA_SLIDE));
    }

    /**
     * The splash check runs only when returning after a back-press exit or a home key press, and
     * only if StartupVerifier shows nothing and the last exposure is older than 300000 ms (five
     * minutes). The source code passed is "2" after a back press and "1" after the home key.
     */
    @Override
    protected void onRestart() {
        CustomLogUtil.keyEventLog(this, "onRestart");
        super.onRestart();
        mOnNewIntent = false;
        if (mPerformAsCreate || mStoppedByHomeKey) {
            if (!StartupVerifier.onLaunch(this)) {
                if (StartupCommercialManager.getInstance().isTimeoutFromExposed(300000L)) {
                    String fromWhere = mPerformAsCreate ? "2" : "1";
                    if (mSplashPresenter != null) {
                        mSplashPresenter.show(this, fromWhere);
                    }
                }
            }
            mStoppedByHomeKey = false;
        }
        if (mPerformAsCreate) {
            mPerformAsCreate = false;
        }
        TLog.i(TAG, TAG + ".onRestart this=" + this);
    }

    /**
     * Registers the home key receiver here, paired with unregistering in onPause; the try blocks
     * swallow failures from either call.
     */
    @Override
    protected void onStart() {
        CustomLogUtil.keyEventLog(this, "onStart");
        super.onStart();

        if (mRestartFromSkin) {
            return;
        }

        try {
            registerReceiver(mHomeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        } catch (Exception e) {
        }

        if (getIntent().getBooleanExtra(EXTRA_FINISH_TMAIN, false)) {
            this.finish();
        }
    }

    /**
     * Body of onResume after the skin guard. Order matters: the post-login tab switch happens
     * before state and UI updates, and the current page's pageStart pairs with the pageEnd done in
     * onPause.
     */
    void doResume() {
        StatRecorder.recordActive(
                "eden_path_active_in",
                "page_name", this.getClass().getName());
        StatRecorder.realTimeSend();
        // Only a login started from the coin tab sets this flag; the tab switches only if that
        // login succeeded.
        if (mFlagGoToLoginPage) {
            if (AccountUtil.isLogged()) {
                selectTab(2);
            }
            mFlagGoToLoginPage = false;
        }

        StartupStuff.resumeEnvWithContext(getApplicationContext());
        updateStateOnResume();
        updateUIOnResume();
        updateDiscoveryState();

        // Raising the offscreen limit so all pages stay alive is deferred until startup has
        // finished, plus 2000 ms.
        class ViewPagerSetOffScreenRunnable implements Runnable {
            @Override
            public void run() {
                mViewPager.setOffscreenPageLimit(fragments.size() - 1);
            }
        }
        ProcessManager.getInst().postDelayToRunAfterStartupFinished(new ViewPagerSetOffScreenRunnable(), 2000);

        int currentPage = mViewPager.getCurrentItem();
        if (currentPage >= FRAGMENT_MATRIX && currentPage < fragments.size()) {
            TPDTabFragment tFg = fragments.get(currentPage);
            if (tFg instanceof TPDCoinsPlaceHolderFragment) {
                ((TPDCoinsPlaceHolderFragment) tFg).setEventSource(60002);
            }
            tFg.pageStart();
        }

        // A set flag is simply cleared on resume.
        if (PrefUtil.getKeyBoolean("permission_setting_click", false)) {
            PrefUtil.setKey("permission_setting_click", false);
        }

        // 记录最后一次触发 onResume 的时间戳
        PrefUtil.setKey("tpd_tab_activity_resume_ts", System.currentTimeMillis());

        //记录来电秀权限授权信息的变化
        checkPermissionRecord();

        LamechPush.requestNotificationPermissionForOPPO();
    }

    /**
     * The emulator check runs before super.onResume, and its callback finishes the activity. The
     * interstitial initializer is posted 1 s after resume only while no position is set; onPause
     * removes it, so a quick pause cancels it.
     */
    @Override
    protected void onResume() {
        StatRecorder.record("path_matrix_caller_show", "event_kuaishou", "kuaishou_iconshow");
        OSUtil.disableEmulator(this, new OSUtil.IDisableEmulatorCallback() {
            @Override
            public void onExit() {
                finish();
            }
        });
        CustomLogUtil.keyEventLog(this, "onResume");
        TLog.i("PerformanceMonitor", TAG + ".onResume.begin");
        super.onResume();
        if (mRestartFromSkin) {
            return;
        }
        getWindow().setBackgroundDrawable(null);
        PrefUtil.setKey("upgrade_permission_guide_show_just_now", false);
        doResume();
        TLog.i("PerformanceMonitor", TAG + ".onResume.end");

        if (mInterstitialPresenter != null && mInterstitialPresenter.getPosition() < 0) {
            mHandler.postDelayed(mInterstitialInitialization, 1000 /* 1s */);
        }
    }

    /**
     * One-shot flag: when set, it is cleared and the whole task is sent to the background.
     */
    private void updateStateOnResume() {
        boolean should_background = PrefUtil.getKeyBoolean("app_should_be_background", false);
        if (should_background) {
            PrefUtil.setKey("app_should_be_background", false);
            moveTaskToBack(true);
        }
    }

    private void updateUIOnResume() {
        // Clears the launcher badge on every resume; the skin-upgrade toast shows once because its
        // flag is cleared right after.
        IconBadgeUtil.setBadge(0);
        boolean skinUpgraded = PrefUtil.getKeyBoolean("last_used_incompatible_skin_upgraded", false);
        if (skinUpgraded) {
            ToastUtil.showMessage(this, getString(R.string.incompatible_skin_upgraded),
                    Toast.LENGTH_LONG);
            PrefUtil.setKey("last_used_incompatible_skin_upgraded", false);
        }
    }

    /**
     * stateFlag starts at 0 and gains the bit value 2 on the first launch of a new day, so it ends
     * as either 0 or 2; on that day the interstitial delay is also set to 2.
     */
    private void updateDiscoveryState() {
        //处理APP是否次日启动
        boolean isNextDay = DateAndTimeUtil.isNextDay("slidedialer_sign_in");
        int stateFlag = 0;
        if (isNextDay) {
            stateFlag |= 2;
            if (mInterstitialPresenter != null) {
                mInterstitialPresenter.setDelay(2);
            }
        }
        DiscoveryStateManager.getInst().setStateFlag(stateFlag);
    }

    /**
     * Mirrors onResume: unregisters the receiver, records leaving, cancels the pending
     * interstitial initializer and calls pageEnd for the current page. If
     * ScrollableCheckItem.sDrawn is still false it is set true 10000 ms later.
     */
    @Override
    protected void onPause() {
        CustomLogUtil.keyEventLog(this, "onPause");
        super.onPause();

        if (mRestartFromSkin) {
            return;
        }

        try {
            unregisterReceiver(mHomeKeyReceiver);
        } catch (Exception e) {
        }
        StatRecorder.recordActive(
                "eden_path_active_out",
                "page_name", this.getClass().getName());

        mHandler.removeCallbacks(mInterstitialInitialization);

        int currentPage = mViewPager.getCurrentItem();
        if (currentPage >= FRAGMENT_MATRIX || currentPage < fragments.size()) {
            TPDTabFragment ftgt = fragments.get(currentPage);
            if (currentPage == 1) {
                ftgt.pageEnd(LoginUtil.isLogged());
            } else {
                ftgt.pageEnd();
            }

        }
        if (!ScrollableCheckItem.sDrawn) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ScrollableCheckItem.sDrawn = true;
                }
            }, DELAY_CHECK_STARTUP_FLAG);
        }
    }

    /**
     * The splash presenter fetches whatever ids it needs while the activity is stopped.
     */
    @Override
    protected void onStop() {
        CustomLogUtil.keyEventLog(this, "onStop");
        super.onStop();
        if (mRestartFromSkin) {
            return;
        }

        if (mSplashPresenter != null) {
            mSplashPresenter.fetchIdNeeded();
        }
    }

    /**
     * Teardown runs only for an instance that finished onCreate and did not take the skin-restart
     * path. deinitEnv is skipped when the activity relaunched itself, and the SignalCenter is
     * destroyed here only if finish has not already done it.
     */
    @Override
    protected void onDestroy() {
        CustomLogUtil.keyEventLog(this, "onDestroy");
        super.onDestroy();
        if (mRestartFromSkin) {
            return;
        }

        if (!mOnCreateFinished) {
            return;
        }
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
            mCompositeSubscription = null;
        }
        AppUtils.fixInputMethodManagerLeak(this);
        if (mClearResWhenDestroy) {
            deinitEnv();
        }
        sMain = null;
        if (!signalCenterDestroyedInFinish) {
            mSignalCenter.onDestroy();
        }
        ALIVE = false;
        if (EzalterUtil.isTabLoginEnable()) {
            if (null != mLoginListener) {
                AccountUtil.unregisterListener(mLoginListener);
            }
        }
    }

    /**
     * The isFinishing guard makes repeated calls no-ops, so the SignalCenter is destroyed once
     * even when processIntent and onStart both finish.
     */
    @Override
    public void finish() {
        if (isFinishing()) {
            return;
        }
        CustomLogUtil.keyEventLog(this, "finish");
        mSignalCenter.onDestroy();
        signalCenterDestroyedInFinish = true;
        super.finish();
    }

    /**
     * Builds the tab set once per instance: a pager with a starting offscreen limit of 3, buttons
     * sized by tabNum (5 with coins, 4 without), fragments in fixed order, the adapter and page
     * listener, then the start tab, and finally the tab-change subscription.
     */
    private void onInit() {
        TLog.i(TAG, "onInit");
        sMain = this;
        View tmainView = this.findViewById(com.daltedex.lottery.R.id.tab_activity_main_view);

        mViewPager = (CustomViewPager) tmainView.findViewById(com.daltedex.lottery.R.id.viewpager);
        mViewPager.setCanScroll(false);
        mViewPager.setOffscreenPageLimit(3);

        tabBar = (RadioGroup) tmainView.findViewById(com.daltedex.lottery.R.id.tabs_container);
        int tabNum = 4;
        if (CoinEffectiveManager.isCoinSystemEnable()) {
            tabNum = 5;
        }

        matrixTabInfo = new TabBarInfo();
        matrixTabInfo.fragment = new TPDMatrixPlaceHolderFragment();
        matrixTabInfo.btn = TPDTabButton.dialTabBtn(tabBar, tabNum);

        TabBarInfo customStyleTabInfo = new TabBarInfo();
        TPDCustomStyleTabPlaceHolderFragment customStylefragment = new TPDCustomStyleTabPlaceHolderFragment();
        // Lets the custom-style fragment send the user back to the first tab.
        customStylefragment.setTabChangeTrigger(new Action0() {
            @Override
            public void call() {
                selectTab(0);
            }
        });
        customStyleTabInfo.fragment = customStylefragment;
        customStyleTabInfo.btn = TPDTabButton.customStyleTabBtn(tabBar, tabNum);

        if (CoinEffectiveManager.isCoinSystemEnable()) {
            coinsTabInfo = new TabBarInfo();
            coinsTabInfo.fragment = new TPDCoinsPlaceHolderFragment();
            coinsTabInfo.btn = TPDTabButton.coinTabBtn(tabBar, tabNum);
        }

        TabBarInfo discoveryTabInfo = new TabBarInfo();
        TPDKsPlaceHolderFragment fragment = new TPDKsPlaceHolderFragment();
        discoveryTabInfo.fragment = fragment;
        discoveryTabInfo.btn = TPDTabButton.discoveryTabBtn(tabBar, tabNum);
        // The video fragment also gets a direct reference to its own button.
        fragment.mTPDTabButton = discoveryTabInfo.btn;

        TabBarInfo profitTabInfo = new TabBarInfo();
        profitTabInfo.fragment = new TPDProfitFragment();
        profitTabInfo.btn = TPDTabButton.profitTabBtn(tabBar, tabNum);

        // With coins: matrix 0, custom style 1, coins 2, video 3, profit 4. Without: matrix 0,
        // custom style 1, video 2, profit 3. Hard-coded indices elsewhere depend on this order.
        TabBarInfo[] mTabs = CoinEffectiveManager.isCoinSystemEnable() ? new TabBarInfo[]{matrixTabInfo, customStyleTabInfo, coinsTabInfo, discoveryTabInfo, profitTabInfo} :
                new TabBarInfo[]{matrixTabInfo, customStyleTabInfo, discoveryTabInfo, profitTabInfo};

        addTabs(mTabs);

        // The adapter returns the same instances held in fragments, so that list must be complete
        // before the adapter is set and must not change afterwards.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });

        // Posts TPDTabPageChangeEvent for every selected page, including changes made by
        // selectTab.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                TLog.d(TAG, "onPageSelected : position=[%d]", position);
                CsBus.getIns().post(new TPDTabPageChangeEvent(position));
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Start tab priority: EXTRA_SLIDE from the intent; otherwise, when tab login is off, the
        // fragment whose class name matches tab_selected_fragment_name; otherwise tab 0. A widget
        // launch then overrides all of these. Example: the saved name matches the fragment at
        // index 3, so startup opens tab 3.
        int tabIndex = processIntent(this.getIntent());
        String tuString = this.getIntent().getStringExtra("feeds_tu");
        int feedsTu = TextUtils.isEmpty(tuString) ? 0 : Integer.valueOf(tuString);

        // 未指定 tab 时恢复上次选中的 tab，找不到则回到首页
        if (tabIndex == SLIDE_EMPTY) {
            tabIndex = FRAGMENT_MATRIX;
            if (!EzalterUtil.isTabLoginEnable()) {
                String lastTabName = PrefUtil.getKeyString("tab_selected_fragment_name", "");
                for (int i = 0; i < fragments.size(); ++i) {
                    if (fragments.get(i).getClass().getSimpleName().equals(lastTabName)) {
                        tabIndex = i;
                        break;
                    }
                }
            }
        }
        startFromIndex = tabIndex;
        TLog.i("StartIndex", "set tab index from intent : " + tabIndex);
        if (mFromKsWidget) {
            startFromIndex = CoinEffectiveManager.isCoinSystemEnable() ? 3 : 2;
        }
        // startingTabSignal is emitted before selectTab, so its listeners see the starting tab
        // before the switch signal.
        mSignalCenter.startingTabSignal.onNext(startFromIndex);
        selectTab(startFromIndex, feedsTu);
        // Counts every onInit, i.e. every full creation of this activity.
        PrefUtil.setKey("startup_times", PrefUtil.getKeyInt("startup_times", 0) + 1);
        class InitTMainEndRunnable implements Runnable {
            @Override
            public void run() {
                PerformanceMonitor.recordTimestamp("tmain", System.currentTimeMillis());
                ProcessManager.getInst().onFirstViewShown();
            }
        }

        // Posted to the pager so it runs after the current main-thread work, marking when the
        // first view is up.
        mViewPager.post(new InitTMainEndRunnable());
        // Turns a TpdTabChangeEvent into a new intent to this activity carrying tabIndex, which
        // onNewIntent handles by selecting that tab when the intent reaches this instance.
        Subscription subscription = CsBus.getIns()
                .toObservable(TpdTabChangeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TpdTabChangeEvent>() {

                    @Override
                    public void call(TpdTabChangeEvent tpdTabChangeEvent) {
                        int targetIndex = tpdTabChangeEvent.getTargetIndex();
                        Intent intent = new Intent(TPDTabActivity.this.getApplicationContext(), TPDTabActivity.class);
                        intent.putExtra("tabIndex", targetIndex);
                        TPDTabActivity.this.startActivity(intent);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Overrides startFromIndex with the controller value only when it is not "-1" and the
     * white-list result is exactly "show"; a non-numeric value is ignored.
     */
    private void forceSetCurrentPage() {
        String startIndexFromController = Controller.getInst().getResult("page_start_index");
        TLog.i("StartIndex", "startIndexFromController : " + startIndexFromController);
        if (!startIndexFromController.equals("-1")) {
            String IS_DONWLOAD_IN_WHITE_LIST = Controller.getInst().getResult("page_start_index_white_list");
            TLog.i("StartIndex", "isShowInWhiteList : " + IS_DONWLOAD_IN_WHITE_LIST);
            if ("show".equals(IS_DONWLOAD_IN_WHITE_LIST)) {
                try {
                    startFromIndex = Integer.parseInt(startIndexFromController);
                    TLog.i("StartIndex", "set startFromIndex : " + startFromIndex);
                } catch (Exception e) {

                }
            }

        }
    }

    /**
     * Codes 10103 and 10104 are forwarded to the last fragment in the list. Codes 1001 and 1002
     * reach the coin tab fragment only with RESULT_OK, while 101 reaches every coin fragment
     * whatever the result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.gc();
        // QQ 分享回调
        if (requestCode == 10103
                || requestCode == 10104) {
            TLog.i(TAG, "receive qq share callback. notify last fragment to handle it.");
            fragments.get(fragments.size() - 1).onActivityResult(
                    requestCode, resultCode, data);
        }

        switch (requestCode) {
            case 1001:
            case 1002:
                if (resultCode == RESULT_OK) {
                    coinsTabInfo.fragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case 101:
                for (Fragment fragment : this.fragments) {
                    if (fragment instanceof TPDCoinsPlaceHolderFragment){
                        ((TPDCoinsPlaceHolderFragment) fragment).onActivityResult(requestCode, resultCode, data);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * mClearResWhenDestroy is cleared first so the old instance's destroy keeps the model context
     * for the replacement. Foreground state is read before super.onSkinChanged runs, and a fresh
     * instance starts only if the app was in front.
     */
    @Override
    public void onSkinChanged(String skinName) {
        TLog.i(TAG, "onSkinchanged");

        mClearResWhenDestroy = false;

        boolean isAppForeground = ProcessManager.getInst().isAppForeground();
        super.onSkinChanged(skinName);
        if (isAppForeground) {
            Intent intent = new Intent();
            intent.setClass(TPDTabActivity.this, TPDTabActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ModelManager.getContext().startActivity(intent);
            overridePendingTransition(R.anim.activity_in, R.anim.activity_exit);
            TLog.i(TAG, "onSkinchanged start new TPDTabActivity");
        }
    }

    /**
     * Both branches behave the same. A first press, or one more than 2000 ms after the last, only
     * shows a toast and stores the time; a second press within 2000 ms resets the timer and moves
     * the task back instead of finishing. Example: presses at 0 and 1500 ms leave; at 0 and 2500
     * ms the second just shows the toast again.
     */
    @Override
    public void onBackPressed() {
        CustomLogUtil.keyEventLog(this, "onBackPressed");
        if (PrefUtil.getKeyBoolean("is_first_login", true)) {
            if (mFirstBackTime == 0 || System.currentTimeMillis() - mFirstBackTime > 2000) {
                ToastUtil.showMessage(this, "\u518d\u6309\u4e00\u6b21\u9000\u51fa\u5e94\u7528", Toast.LENGTH_SHORT);
                mFirstBackTime = System.currentTimeMillis();
                return;
            }
            mFirstBackTime = 0;
        } else {
            if (mFirstBackTime == 0 || System.currentTimeMillis() - mFirstBackTime > 2000) {
                ToastUtil.showMessage(this, "\u518d\u6309\u4e00\u6b21\u9000\u51fa\u5e94\u7528", Toast.LENGTH_SHORT);
                mFirstBackTime = System.currentTimeMillis();
                return;
            }
            mFirstBackTime = 0;
        }
        // Marks the exit so onRestart runs the splash check as for a fresh launch.
        mPerformAsCreate = true;
        PrefUtil.setKey("has_press_back_button", true);
        moveTaskToBack(true);
    }

    /**
     * The service starts 2000 ms after the first focus only, and failures are swallowed. A stored
     * call-log permission denial opens PermissionDenyActivity if a certain system package is
     * installed, or a dialog otherwise; the flag is then cleared so this shows once.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && !hasEverShown) {
            hasEverShown = true;
            class StartTServiceRunnable implements Runnable {
                @Override
                public void run() {
                    try {
                        AndroidOAdapter.startService(ModelManager.getContext(),
                                new Intent(ModelManager.getContext(), TService.class));
                    } catch (Exception e) {
                    }
                }
            }
            UiThreadExecutor.execute(new StartTServiceRunnable(), 2000L);
        }
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && PrefUtil.getKeyBoolean("insert_call_permission_deined", false)) {
            if (PackageUtil.isPackageInstalled("com.huawei.systemmanager")) {
                startActivity(new Intent(this, PermissionDenyActivity.class)
                        .putExtra(PermissionDenyActivity.EXTRA_PERMISSION_DENIAL_TYPE, 1));
            } else {
                DialogUtil.showInsertSysCalllogPermissionDeny(this);
            }
            PrefUtil.setKey("insert_call_permission_deined", false);
        }
    }

    /**
     * onClick holds no logic itself: it builds a join point and passes an AjcClosure1 wrapping the
     * listener, the view and the join point to ClickTraceAspect.aroundClick, which reaches
     * onClick_aroundBody0 through the closure's run.
     */
    class TabClickListener implements View.OnClickListener {
        /**
         * Built once in the static initializer and reused for every click's join point.
         */
        private static JoinPoint.StaticPart ajc$tjp_0 = null;

        static {
            ajc$preClinit();
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory("TPDTabActivity.java", TabClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.v6.TPDTabActivity$TabClickListener",
                            "android.view.View", "view", "", "void"), 537);
        }

        private TPDTabActivity getActivity() {
            return TPDTabActivity.this;
        }

        /**
         * Clicks rejected by AppUtils.isNotFastClick are dropped. The index comes from the button
         * tag set in addTabs, and a click on the current tab emits tabDoubleClickSignal instead of
         * switching. Otherwise stats are recorded (failures ignored) and the tab is selected,
         * except the coin tab when logged out with tab login disabled: login starts and
         * mFlagGoToLoginPage lets doResume switch after it succeeds.
         */
        static final void onClick_aroundBody0(TabClickListener listener, View v, JoinPoint joinPoint) {

            if (!AppUtils.isNotFastClick()) {
                return;
            }
            int currentPage = listener.getActivity().mViewPager.getCurrentItem();
            int tabIndex = Integer.parseInt(v.getTag().toString());
            if (tabIndex == currentPage) {
                listener.getActivity().getSignalCenter().tabDoubleClickSignal.onNext(tabIndex);
            } else {
                try {
                    TPDTabFragment fragment = listener.getActivity().fragments.get(tabIndex);
                    HashMap<String, Object> values = new HashMap<String, Object>();
                    values.put("event_type", "tab_click");
                    values.put("tab_index", tabIndex);
                    values.put("tab_name", fragment.getClass().getSimpleName());
                    StatRecorder.record("path_callershow_main", values);
                } catch (Exception ex) {

                }

                // Same index rule as in selectTab: the video tab is 3 with coins, 2 without.
                final int videoTab = CoinEffectiveManager.isCoinSystemEnable() ? 3 : 2;
                if (tabIndex == videoTab) {
                    if (!ShowKsManager.isFirstBack()) {
                        NewStatRecorder.recordEvent("path_kuaishou_tab", "key_click_video_tab_changed_icon", new HashMap());
                    } else {
                        NewStatRecorder.recordEvent("path_kuaishou_tab", "key_click_video_tab_default_icon", new HashMap());
                    }
                }

                if (CoinEffectiveManager.isCoinSystemEnable() && tabIndex == 2) {
                    //记录金币tab点击数据
                    Map<String, Object> params = new HashMap<>();
                    params.put("event_source", 60002);
                    NewStatRecorder.recordEvent("path_coins_entry", "click_coins_entry", params);
                    if (AccountUtil.isLogged()) {
                        listener.getActivity().selectTab(tabIndex);
                    }else if(EzalterUtil.isTabLoginEnable()){
                        listener.getActivity().selectTab(tabIndex);
                    } else {
                        AccountUtil.login(listener.getActivity(), "75002");
                        listener.getActivity().mFlagGoToLoginPage = true;
                    }
                } else {
                    listener.getActivity().selectTab(tabIndex);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Captures this listener and the view into the join point and the closure state, in
            // the order AjcClosure1.run reads them back.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
            com.cloud.autotrack.tracer.aspect.ClickTraceAspect aspect = com.cloud.autotrack.tracer.aspect.ClickTraceAspect.aspectOf();
            Object[] state = {this, v, joinPoint};
            aspect.aroundClick(new TPDTabActivity$TabClickListener$AjcClosure1(state).linkClosureAndJoinPoint(69648));
        }
    }

    ////////////////////////////////////////////////////////////////////////// Custom Methods /////////

    private void deinitEnv() {
        // Releases the model context; onDestroy skips this when the activity has relaunched
        // itself.
        TLog.d(TAG, "deinitEnv");
        ModelManager.deinitContext();
        System.gc();
    }

    /**
     * Returns EXTRA_SLIDE, or SLIDE_EMPTY for a null intent or a missing extra; an intent with
     * EXTRA_FINISH_TMAIN finishes the activity and also returns SLIDE_EMPTY.
     */
    private int processIntent(Intent intent) {
        int result = SLIDE_EMPTY;
        if (intent != null) {
            if (intent.getBooleanExtra(EXTRA_FINISH_TMAIN, false)) {
                this.finish();
                return SLIDE_EMPTY;
            }
            result = intent.getIntExtra(EXTRA_SLIDE, SLIDE_EMPTY);
        }
        TLog.i(TAG, "processIntent result %d", result);
        return result;
    }

    @Deprecated
    public static void finishTMain() {
        // Does nothing when no instance has run onInit or the last one has been destroyed.
        if (sMain != null) {
            sMain.finish();
        }
    }

    ////////////////////////////////////////////////////////////////////////// Interface //////////////

    public class TabBarInfo {
        /**
         * Pairs a tab's fragment with its button until addTabs copies both into the parallel
         * lists.
         */
        public TPDTabFragment fragment;
        public TPDTabButton btn;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public Object getFragmentInterface() {
        return mDiscoveryJavascriptInterface;
    }

    public SignalCenter getSignalCenter() {
        return mSignalCenter;
    }

    /**
     * Tells the home key apart by the reason extra of ACTION_CLOSE_SYSTEM_DIALOGS; only "homekey"
     * sets mStoppedByHomeKey, and the recent-apps reason is matched but changes nothing.
     */
    private final BroadcastReceiver mHomeKeyReceiver = new BroadcastReceiver() {
        private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
        private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                    mStoppedByHomeKey = true;
                } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                }
            }
        }
    };

    @Override
    public void onLowMemory() {
        CustomLogUtil.keyEventLog(this, "onLowMemory");
        super.onLowMemory();
    }

    /**
     * Any exception from the platform call is logged and reported as false, so callers never see
     * it thrown.
     */
    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        try {
            return super.moveTaskToBack(nonRoot);
        } catch (Exception sec) {
            TLog.w(TAG, "moveTaskToBack fail with exception=[%s]", sec.getMessage());
            return false;
        }

    }

    /**
     * 432000000 ms is five days (5 × 86400000). The first call stores the current time, so the
     * result is true for the first five days after the first entry and false afterwards.
     */
    private boolean needShowFreeLimit() {
        // 记录用户第一次进入主页的时间
        if (!PrefUtil.containsKey("KEY_FIRST_ENTER_TAB")) {
            PrefUtil.setKey("KEY_FIRST_ENTER_TAB", System.currentTimeMillis());
        }
        long firstEnterTimestamp = PrefUtil.getKeyLong("KEY_FIRST_ENTER_TAB",
                System.currentTimeMillis());
        // 首次进入日志<=5天，则显示 freeLimit
        return System.currentTimeMillis() - firstEnterTimestamp <= 432000000L;
    }

    /**
     * For each of six permissions, compares the stored value (default false) with the current
     * check and, only on a change, stores and records the new value, so each transition is
     * reported once. Example: stored false and now granted records true; the next resume with no
     * change records nothing.
     */
    private void checkPermissionRecord() {
        boolean isToast = PrefUtil.getKeyBoolean("caller_show_permission_toast", false);
        boolean isNoti = PrefUtil.getKeyBoolean("caller_show_permission_noti", false);
        boolean isSetting = PrefUtil.getKeyBoolean("caller_show_permission_setting", false);
        boolean isLockscr = PrefUtil.getKeyBoolean("caller_show_permission_lockscreen", false);
        boolean isAutoboot = PrefUtil.getKeyBoolean("caller_show_permission_autoboot", false);
        boolean isBgrd = PrefUtil.getKeyBoolean("caller_show_permission_background", false);
        boolean isToast_now = CallerShowUtils.checkFloatingWindowPermission(this);
        boolean isNoti_now = CallerShowUtils.checkNotificationSettingPermission(this);
        boolean isSetting_now = CallerShowUtils.checkSysModifyPermission(this);
        boolean isLockscr_now = CallerShowUtils.checkShowInLockScreenPermission();
        boolean isAutoboot_now = CallerShowUtils.checkAutoBootPermission();
        boolean isBgrd_now = CallerShowUtils.checkBackShowPermission();
        if (isToast_now != isToast) {
            PrefUtil.setKey("caller_show_permission_toast", isToast_now);
            StatRecorder.record("path_matrix_caller_show", "permission_toast", isToast_now);
        }
        if (isNoti_now != isNoti) {
            PrefUtil.setKey("caller_show_permission_noti", isNoti_now);
            StatRecorder.record("path_matrix_caller_show", "permission_noti", isNoti_now);
        }
        if (isSetting_now != isSetting) {
            PrefUtil.setKey("caller_show_permission_setting", isSetting_now);
            StatRecorder.record("path_matrix_caller_show", "permission_setting", isSetting_now);
        }
        if (isLockscr_now != isLockscr) {
            PrefUtil.setKey("caller_show_permission_lockscreen", isLockscr_now);
            StatRecorder.record("path_matrix_caller_show", "permission_lockscreen", isLockscr_now);
        }
        if (isAutoboot_now != isAutoboot) {
            PrefUtil.setKey("caller_show_permission_autoboot", isAutoboot_now);
            StatRecorder.record("path_matrix_caller_show", "permission_autoboot", isAutoboot_now);
        }
        if (isBgrd_now != isBgrd) {
            PrefUtil.setKey("caller_show_permission_background", isBgrd_now);
            StatRecorder.record("path_matrix_caller_show", "permission_backshow", isBgrd_now);
        }

    }

    /**
     * Needs at least four tabs with the video fragment at index 3, which holds only with the coin
     * tab present; it then selects that tab and, 200 ms later, shows the add-widget dialog with
     * the task's coin amount.
     */
    public void gotoFinishKsWidgetTask() {
        if (fragments == null || fragments.size() <= 3) {
            return;
        }
        if (fragments.get(3) instanceof TPDKsPlaceHolderFragment) {
            TPDKsPlaceHolderFragment fragment = (TPDKsPlaceHolderFragment) fragments.get(3);
            this.selectTab(3);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fragment.showAddWidgetDialog(UserCoinsInfoManager.getInstance().getKsWidgetTaskCoins());
                }
            }, 200);
        }
    }

    boolean hasNotify = false;
    /**
     * Schedules three attempts at 8, 10 and 12 seconds on a Handler for the current thread;
     * hasNotify keeps a repeat call on the same instance from scheduling them again.
     */
    private void notifyApp() {
        if (hasNotify) return;
        hasNotify = true;
        Handler handler = new Handler();
        TPDTabActivity activity = this;
        handler.postDelayed(() -> activity.notifyWifiActivity(activity), 8000);
        handler.postDelayed(() -> activity.notifyCrazyReaderActivity(activity), 10000);
        handler.postDelayed(() -> activity.notifyLiteratureActivity(activity), 12000);
    }

    /**
     * Opens an activity of another package, gated by the keep-alive switch and skipped when
     * OSUtil.isMiui is true. The counter key includes today's date; once the stored date is today
     * and the count exceeds 1 it stops. Example: count 0 tries, count 1 tries, count 2 stops, so
     * at most two tries a day. The activity starts only if queryIntentActivities finds a match,
     * but count and date update either way unless an exception occurs.
     */
    private void notifyWifiActivity(Context context) {
        if (!EzalterUtil.isKeepAliveEnable()) {
            return;
        }

        if (OSUtil.isMiui()) {
            TLog.d("wifi_key", "device is xiao mi");
            return;
        }

        int times = PrefUtil.getKeyInt("INVOKE_WIFI_TIMES_" + DateUtil.today(), 0);
        TLog.d("wifi_key", "times = " + times);
        if (DateUtil.today().equals(PrefUtil.getKeyString("INVOKE_WIFI_DATE", ""))
                && times > 1) {
            TLog.d("wifi_key", "today has not notify");
            return;
        }

        Map<String, Object> data = new HashMap<>();
        data.put("on", 1);
        data.put("app_name", "com.snda.wifilocating");
        StatRecorder.record("path_plugin", data);
        TLog.d("wifi_key", "try notify \uff01");
        try {
            Intent intent = new Intent("com.snda.wifiloacating.STICKY_ACTIVITY");
            intent.setPackage("com.snda.wifilocating");
            intent.putExtra("source", context.getApplicationInfo().packageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            boolean status = false;
            if (list != null && !list.isEmpty()) {
                context.startActivity(intent);
                status = true;
                TLog.d("wifi_key", "notify \uff01");
            }
            data = new HashMap<>();
            data.put("status", status);
            data.put("app_name", "com.snda.wifilocating");
            StatRecorder.record("path_wake_up_status", data);
            PrefUtil.setKey("INVOKE_WIFI_TIMES_" + DateUtil.today(), times + 1);
            PrefUtil.setKey("INVOKE_WIFI_DATE", DateUtil.today());
        } catch (Exception e) {
            e.printStackTrace();
            TLog.d("wifi_key", "notify error\uff01" + e.getMessage());
        }
    }

    /**
     * Same flow and daily limit as notifyWifiActivity, with its own preference keys and target
     * package.
     */
    private void notifyCrazyReaderActivity(Context context) {
        if (!EzalterUtil.isKeepAliveEnable()) {
            return;
        }

        if (OSUtil.isMiui()) {
            TLog.d("reader_crazy", "device is xiao mi");
            return;
        }

        int times = PrefUtil.getKeyInt("INVOKE_CRAZY_READER_TIMES_" + DateUtil.today(), 0);
        TLog.d("reader_crazy", "times = " + times);
        if (DateUtil.today().equals(PrefUtil.getKeyString("INVOKE_CRAZY_READER_DATE", ""))
                && times > 1) {
            TLog.d("reader_crazy", "today has not notify");
            return;
        }

        Map<String, Object> data = new HashMap<>();
        data.put("on", 1);
        data.put("app_name", "com.daltedex.crazyreader");
        StatRecorder.record("path_plugin", data);
        TLog.d("reader_crazy", "try notify \uff01");
        try {
            Intent intent = new Intent("com.daltedex.crazyreader.STICKY_ACTIVITY");
            intent.setPackage("com.daltedex.crazyreader");
            intent.putExtra("source", context.getApplicationInfo().packageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            boolean status = false;
            if (list != null && !list.isEmpty()) {
                context.startActivity(intent);
                status = true;
                TLog.d("reader_crazy", "notify \uff01");
            }
            data = new HashMap<>();
            data.put("status", status);
            data.put("app_name", "com.daltedex.crazyreader");
            StatRecorder.record("path_wake_up_status", data);
            PrefUtil.setKey("INVOKE_CRAZY_READER_TIMES_" + DateUtil.today(), times + 1);
            PrefUtil.setKey("INVOKE_CRAZY_READER_DATE", DateUtil.today());
        } catch (Exception e) {
            e.printStackTrace();
            TLog.d("reader_crazy", "notify error\uff01" + e.getMessage());
        }
    }

    /**
     * Same flow and daily limit as notifyWifiActivity, with its own preference keys and target
     * package.
     */
    private void notifyLiteratureActivity(Context context) {
        if (!EzalterUtil.isKeepAliveEnable()) {
            return;
        }

        if (OSUtil.isMiui()) {
            TLog.d("reader_literature", "device is xiao mi");
            return;
        }

        int times = PrefUtil.getKeyInt("INVOKE_LITERATURE_TIMES_" + DateUtil.today(), 0);
        TLog.d("reader_literature", "times = " + times);
        if (DateUtil.today().equals(PrefUtil.getKeyString("INVOKE_LITERATURE_DATE", ""))
                && times > 1) {
            TLog.d("reader_literature", "today has not notify");
            return;
        }

        Map<String, Object> data = new HashMap<>();
        data.put("on", 1);
        data.put("app_name", "com.daltedex.literature");
        StatRecorder.record("path_plugin", data);
        TLog.d("reader_literature", "try notify \uff01");
        try {
            Intent intent = new Intent("com.daltedex.literature.STICKY_ACTIVITY");
            intent.setPackage("com.daltedex.literature");
            intent.putExtra("source", context.getApplicationInfo().packageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            boolean status = false;
            if (list != null && !list.isEmpty()) {
                context.startActivity(intent);
                status = true;
                TLog.d("reader_literature", "notify \uff01");
            }
            data = new HashMap<>();
            data.put("status", status);
            data.put("app_name", "com.daltedex.literature");
            StatRecorder.record("path_wake_up_status", data);
            PrefUtil.setKey("INVOKE_LITERATURE_TIMES_" + DateUtil.today(), times + 1);
            PrefUtil.setKey("INVOKE_LITERATURE_DATE", DateUtil.today());
        } catch (Exception e) {
            e.printStackTrace();
            TLog.d("reader_literature", "notify error\uff01" + e.getMessage());
        }
    }

    /**
     * Records memory usage before finishing, then pushes memory_monitor_timestamp one day
     * (86400000 ms) into the future.
     */
    class RunGCOnInactiveRunnable implements Runnable {
        @Override
        public void run() {
            PerformanceMonitor.monitorMemoryUsage("TPDTabActivity_finish", 0);
            finish();
            PrefUtil.setKey("memory_monitor_timestamp", System.currentTimeMillis() + 86400000L);
        }
    }
}
