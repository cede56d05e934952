/*
 * Starts the app's processes. onCreate asks ProcessManager which process it is running in. For the
 * main or ct-remote process it runs a base setup at once and defers the rest (ad platforms, crash
 * reporting, feature modules) until UserPrivacyManager fires its privacy event. The base setup
 * installs the BaseUtil adapter that network, stat and module code read back later, so
 * initBaseUtil runs before StatRecorder, NetHandler and every module init. Feature modules are
 * wired through anonymous adapters that route their callbacks back into the controller, prefs and
 * activities here. The nested AppStateTracer turns activity lifecycle callbacks into app-level
 * foreground and background transitions, using the shared "activity_status" and "app_status" prefs
 * and a delayed check queued on one background serial.
 */
package com.daltedex.smartdialer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobads.AppActivity;
import com.daltedex.ads.platform.Platforms;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.account.Activator;
import com.daltedex.dialer.base.baseutil.BasePackageInfo;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.net.LooopRequestConfig;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.net.RequestConfig;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.baseutil.thread.BackgroundTimer;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ubt.TracerLifeCycleDecorator;
import com.daltedex.dialer.base.ubt.TracerWrapper;
import com.daltedex.dialer.commercial.CommercialManager;
import com.daltedex.eden.AbsEdenAssist;
import com.daltedex.eden.EdenActive;
import com.daltedex.eden.UploadInBack;
import com.daltedex.eden.mdid.OaidManager;
import com.daltedex.ezalter.EzalterClient;
import com.daltedex.lottery.ActsAdapter;
import com.daltedex.lottery.ActsEnter;
import com.daltedex.lottery.LotteryEntry;
import com.daltedex.lottery.R;
import com.daltedex.lottery.manager.CoinTaskManager;
import com.daltedex.lottery.manager.TaskManager;
import com.daltedex.lottery.manager.UserCoinsInfoManager;
import com.daltedex.lottery.model.bean.CoinsUserInfo;
import com.daltedex.metis.AbsMetisAssist;
import com.daltedex.metis.Metis;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.call.CallActivity;
import com.daltedex.module_callershow.constants.NewStatRecorder;
import com.daltedex.module_callershow.dtplugin.CallerShowDtWidgetManager;
import com.daltedex.module_callershow.incomingcall.floatwindow.OnePiexlAcitivity;
import com.daltedex.module_callershow.incomingcall.floatwindow.controller.controller2.CallShowGravityBallWindowController2;
import com.daltedex.module_callershow.incomingcall.floatwindow.controller.controller2.CallShowTransparentThemeWindowController2;
import com.daltedex.module_callershow.incomingcall.floatwindow.controller.controller2.CallShowWindowController2;
import com.daltedex.module_callershow.ringtone.GuessSongLoadingActivity;
import com.daltedex.ots.OtsEntry;
import com.daltedex.permission.accessibilitypermission.AccessibilityPermissionProcessHaiLaiDianActivity;
import com.daltedex.permission.checker.PermissionFakeActivity;
import com.daltedex.permission.handler.ConfigHandler;
import com.daltedex.permission.handler.interfaces.IConfigHandler;
import com.daltedex.permission.utils.Permission;
import com.daltedex.smartdialer.appkit.CrashReportManager;
import com.daltedex.smartdialer.appkit.LogManager;
import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.commercial.CoinTaskAssist;
import com.daltedex.smartdialer.commercial.CommercialWrapper;
import com.daltedex.smartdialer.commercial.LotteryTaskAssist;
import com.daltedex.smartdialer.devconsole.utils.CpuUtil;
import com.daltedex.smartdialer.lamech.LamechManager;
import com.daltedex.smartdialer.listener.AccountListener;
import com.daltedex.smartdialer.model.ModelManager;
import com.daltedex.smartdialer.model.StartupVerifier;
import com.daltedex.smartdialer.multiprocess.ProcessManager;
import com.daltedex.smartdialer.performance.MemoryMonitor;
import com.daltedex.smartdialer.performance.PerformanceMonitor;
import com.daltedex.smartdialer.permission.PermissionWrapper;
import com.daltedex.smartdialer.share.IShareCallback;
import com.daltedex.smartdialer.share.ShareUtil;
import com.daltedex.smartdialer.startup.StartupCommercialActivity;
import com.daltedex.smartdialer.startup.StartupCommercialManager;
import com.daltedex.smartdialer.startup.UserPrivacyManager;
import com.daltedex.dialer.base.stat.UsageAssist;
import com.daltedex.smartdialer.utils.AdGateUtil;
import com.daltedex.smartdialer.utils.AdLimitUtil;
import com.daltedex.smartdialer.utils.ChannelCodeUtils;
import com.daltedex.smartdialer.utils.CustomLogUtil;
import com.daltedex.smartdialer.utils.EzalterUtil;
import com.daltedex.smartdialer.utils.IntentUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PackageUtil;
import com.daltedex.smartdialer.utils.ProcessUtil;
import com.daltedex.smartdialer.utils.ServerTimeUtil;
import com.daltedex.smartdialer.utils.TransferPerfEssentialData;
import com.daltedex.smartdialer.utils.debug.MonitorHandler;
import com.daltedex.smartdialer.utils.debug.TAsyncTask;
import com.daltedex.smartdialer.v6.TPDStartupActivity;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.daltedex.usage.UsageRecorder;
import com.qq.e.ads.ADActivity;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Process-wide entry point. attachBaseContext runs first and stamps the dex-install time, then
 * onCreate publishes the static context that the adapters, logKeyPoint and getAppContext all read.
 */
public class TPApplication extends MultiDexApplication
{
    private static final String TAG = "TPApplication";

    private static boolean mIsFirstStart = true;

    /**
     * Serial id shared by the startup pref reset and by every foreground/background transition
     * task below, so those tasks are queued under one key instead of being submitted
     * independently.
     */
    private static String BACKGROUND_TASK_SERIAL = "TPApplication";

    /**
     * Set in attachBaseContext, which Android calls before onCreate. onCreate reports it as the
     * "dexInstall" timestamp only in the main process, and only when it is above zero.
     */
    private static long sInstallDexTimestamp;
    /**
     * Assigned as the first step of onCreate. Until then getAppContext, the adapters that return
     * it and logKeyPoint all see null.
     */
    private static Context sAppCtx;

    /**
     * Lazily filled cache for getPassivePages. It is rebuilt whenever it is null or empty.
     */
    private String[] mPassivePages;

    /**
     * Each process runs this once. Only the main and ct-remote processes get real setup. The
     * performance stamps, ModelManager and crash-report manager steps at the end run in every
     * process.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();
        // Must come before any init below, because logKeyPoint and the adapter callbacks
        // dereference sAppCtx.
        sAppCtx = this;

        // ProcessManager has to be initialized before getInst can answer the process-type queries
        // on the next two lines.
        ProcessManager.initialize(this);
        boolean isMainProcess = ProcessManager.getInst().isMainProcess();
        boolean isCtRemote = ProcessManager.getInst().isCtRemoteProcess();

        // The main process logs its own key point inside initMainBaseProcess, after
        // LogManager.init and with version details, so it is skipped here.
        if (!isMainProcess) {
            logKeyPoint("onCreate");
        }

        if (isMainProcess) {
            initMainBaseProcess();

            // Privacy-gated work: the heavier main-process setup runs inside this callback, not
            // inline. Anything that must not start before the user's privacy decision belongs in
            // initMainExtraProcess.
            UserPrivacyManager.getInstance().registerUserPrivacyEvent(() -> {
                TLog.i("UserPrivacyManager", "main process got privacy event.");
                initMainExtraProcess();
            });
        }
        if (isCtRemote) {
            initCtRemoteProcess();

            // The ct-remote process defers only crash reporting, ad platforms and the monitor
            // until the privacy event; its logging and stat setup already ran in
            // initCtRemoteProcess.
            UserPrivacyManager.getInstance().registerUserPrivacyEvent(() -> {
                TLog.i("UserPrivacyManager", "ctremote process got privacy event.");
                initBugly();
                initAdPlatforms();
                MonitorHandler.getInst().initialize(TPApplication.this);
            });
        }

        // Clears any page-enter stamps before this launch's "tpApplication" stamp is recorded, so
        // the stamps describe one launch.
        PerformanceMonitor.clearPageEnterTimestamp();
        if (isMainProcess) {
            if (sInstallDexTimestamp > 0) {
                PerformanceMonitor.recordTimestamp("dexInstall", sInstallDexTimestamp);
            }
        }
        PerformanceMonitor.recordTimestamp("tpApplication", System.currentTimeMillis());

        ModelManager.initialize(this);
        // The same call is repeated at the end of the background crash-report task, after the
        // crash SDK has been started.
        ModelManager.setupExceptionHandler();
        CrashReportManager.getInst().initialize(this);

        // Enable Chrome DevTools debugging
        if ((this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        PerformanceMonitor.recordTimestamp("tpApplicationEnd", System.currentTimeMillis());
    }

    /**
     * Installs the adapter through which BaseUtil (and code that reads BaseUtil.getAdapter) gets
     * package info, request config, controller results and the context. NetHandler.init is called
     * only after the adapter is in place.
     */
    private void initBaseUtil() {
        BaseUtil.init(new BaseUtil.IAdapter() {
            @Override
            public BasePackageInfo.BasePackageInfoBuilder getBasePackageInfoBuilder() {
                // Package identity, build type and app group are fixed strings. Only the version
                // code, channel code and log switch are computed at call time.
                return new BasePackageInfo.BasePackageInfoBuilder()
                        .packageName("com.hunting.matrix_callershow")
                        .versionCode(TPApplication.getCurVersionCode())
                        .channelCode(ChannelCodeUtils.getChannelCode(TPApplication.this))
                        .buildType("release")
                        .logToFile(false)
                        .isLogEnable(LogManager.isLogEnabled())
                        .appName("daltedex.callershow.android.matrix")
                        .weixinAppId("YOUR_WEIXIN_APP_ID")
                        .appGroup("com.daltedex.callershow")
                        .sdDirName("com.hunting.matrix_callershow");
            }

            @Override
            public RequestConfig.RequestConfigBuilder getRequestConfigBuilder() {
                // The setting "app_server_address" ("host:port" on this machine) points the app at a debug server.
                String server = PrefUtil.getKeyString("app_server_address", "");
                // Only a colon past index 0 turns on the debug server. "devhost:8080" gives colon
                // 7, host "devhost" and port 8080. An empty pref or ":8080" gives colon -1 or 0,
                // so the defaults are used. A value like "devhost:" or "devhost:abc" makes
                // Integer.parseInt throw NumberFormatException.
                int colon = server.lastIndexOf(':');
                return new RequestConfig.RequestConfigBuilder()
                        .isDebugServer(colon > 0)
                        .isAdDebugServer(false)
                        .debugServer(colon > 0 ? server.substring(0, colon) : "203.0.113.10")
                        .debugPort(colon > 0 ? Integer.parseInt(server.substring(colon + 1)) : 40005)
                        .supportGzip(true)
                        .webviewUserAgent(PrefUtil.getKeyString("webview_user_agent", ""));
            }

            @Override
            public LooopRequestConfig getLooopConfig() {
                return null;
            }

            @Override
            public String getControllerResult(String key) {
                // Controller keys are resolved by the app's Controller singleton; BaseUtil only
                // forwards the key.
                return Controller.getInst().getResult(key);
            }

            @Override
            public String getSimPhoneNumber() {
                return "";
            }

            @Override
            public boolean isStrictDebugMode() {
                return false;
            }

            @Override
            public boolean isDebugMode() {
                return false;
            }

            @Override
            public boolean isDebugServer() {
                return false;
            }

            @Override
            public ArrayList<String> getWS2ProxyAddress() {
                return NetworkUtil.getWS2ProxyAddress();
            }

            @Override
            public String getChannelCode() {
                return ChannelCodeUtils.getChannelCode(TPApplication.this);
            }

            @Override
            public Context getAppContext() {
                return sAppCtx;
            }

            @Override
            public Object getExtraInfo(Object key) {
                return null;
            }

            @Override
            public Object getExtraInfo(String key) {
                return null;
            }

            @Override
            public String[] getPassivePages() {
                // Built on the first call and cached in the field. Later calls return that same
                // array instance, so callers share it. The three entries are the fully qualified
                // names of the call-show window controllers.
                if (mPassivePages == null || mPassivePages.length == 0) {
                    List<String> passivePages = new ArrayList<>();
                    passivePages.add(CallShowTransparentThemeWindowController2.class.getName());
                    passivePages.add(CallShowGravityBallWindowController2.class.getName());
                    passivePages.add(CallShowWindowController2.class.getName());

                    mPassivePages = new String[passivePages.size()];
                    // Copies the list into the array in order, so the array has the same three
                    // entries in insertion order.
                    for (int i = 0; i < mPassivePages.length; i++) {
                        mPassivePages[i] = passivePages.get(i);
                    }
                }

                return mPassivePages;
            }
        });
        NetHandler.init();
    }

    /**
     * Static accessor for the Application context. It returns null if called before onCreate has
     * run.
     */
    public static Context getAppContext() {
        return sAppCtx;
    }

    /**
     * Passes an extras string of the form "100: <sid>" when the "change_baidu_sid" controller
     * value is non-empty, for example "100: abc" for sid "abc", and null otherwise. Any exception
     * from installing the platforms is printed and swallowed, so a failure does not abort the
     * caller's remaining init.
     */
    private void initAdPlatforms() {
        String sid = Controller.getInst().getResult("change_baidu_sid");
        String extras = null;
        if (!TextUtils.isEmpty(sid)) {
            extras = "100: " + sid;
        }
        try {
            Platforms.install(this, new AdsPlatformOptions(this), extras);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True on API levels below 21 or at 23 and above, in any process. On API 21 and 22 only the
     * main and ct-remote processes qualify. For example, API 22 in a third process gives false.
     */
    private boolean enableBugly() {
        return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP
                || android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
                || ProcessManager.getInst().isMainProcess()
                || ProcessManager.getInst().isCtRemoteProcess();
    }

    /**
     * The crash SDK is started on a TAsyncTask, off the calling thread. Both callers run
     * TAsyncTask.init earlier in the same process before they get here.
     */
    private void initBugly() {
        if (!enableBugly()) {
            return;
        }

        class _1BuglyInitAsyncTask extends TAsyncTask {
            @Override
            protected Object doInBackground(Object[] objects) {
                // Order inside the task: start the crash SDK, let MonitorHandler re-check its
                // start condition, then reinstall the exception handler last.
                doInitBugly(sAppCtx);
                MonitorHandler.getInst().checkStart();
                ModelManager.setupExceptionHandler();
                return null;
            }
        }

        new _1BuglyInitAsyncTask().execute();
    }

    /**
     * Post-privacy main-process setup. It wires CallerEntry, OtsEntry and ActsEnter adapters, the
     * lottery, coin and experiment clients, tracers, ad and commercial modules, AppStateTracer,
     * crash reporting, OAID, Eden upload and push. Activator, TAsyncTask and MonitorHandler were
     * already called in initMainBaseProcess and are called again here.
     */
    private void initMainExtraProcess() {
        Activator.initialize();
        TAsyncTask.init();
        MonitorHandler.getInst().checkStart();
        // Adapter through which the caller-show module reads controller and experiment values,
        // starts app pages and shares links.
        CallerEntry.init(new CallerEntry.IAdapter() {
            @Override
            public Context getAppContext() {
                return TPApplication.sAppCtx;
            }

            @Override
            public String getControllerValue(String key) {
                return Controller.getCallerControllerValue(key);
            }

            @Override
            public String getEzalterValue(String container, String name) {
                return EzalterClient.getInstance().getParamValue(container, name);
            }

            @Override
            public void triggerDiv(String div) {
                EzalterUtil.triggerDiv(div);
            }

            @Override
            public void doActivate() {
                // Activation requested by the caller-show module is delegated to StartupVerifier
                // with the application context.
                StartupVerifier.init(getAppContext());
            }

            @Override
            public String getLocationFromPhoneNumber(String phoneNumber) {
                TLog.i(TAG, "getLocationFromPhoneNumber(%s)", phoneNumber);
                return "";
            }

            @Override
            public void goToEarnPage(int type) {
                // Opens the coin page built by IntentUtil with argument 2, tagging the entry point
                // with the caller's type in "coin_entrance_type".
                Intent intent = IntentUtil.getCoinPageIntent(2);
                intent.putExtra("coin_entrance_type", type);
                sAppCtx.startActivity(intent);
            }

            @Override
            public void shareWithUrl(Context context, String title, String description, String imageUrl, String url, String webLabel, String channel, final CallerEntry.IShareCallback callback) {
                TLog.i(TAG, "url share entrance");
                // Wraps the module's callback. Each outcome is forwarded only when that callback
                // is non-null, so a null callback is allowed.
                new ShareUtil(context, title, description, imageUrl, url, webLabel, "")
                        .doShare(channel, new IShareCallback() {
                            @Override
                            public void onShareSucceed(String channel, String url) {
                                if (callback != null) {
                                    callback.onShareSucceed(channel, url);
                                }
                            }

                            @Override
                            public void onShareFail(String channel, String url) {
                                if (callback != null) {
                                    callback.onShareFail(channel, url);
                                }
                            }

                            @Override
                            public void onShareCancel(String channel, String url) {
                                if (callback != null) {
                                    callback.onShareCancel(channel, url);
                                }
                            }
                        }, true);
            }

            @Override
            public int getCallerShowTTRewardTime() {
                return Controller.getCallerShowTTRewardTime();
            }

            @Override
            public boolean goToMatrixFontPage() {
                Intent intent = IntentUtil.getCallershowPageCatIntent(-1);
                sAppCtx.startActivity(intent);
                return true;
            }

            @Override
            public String getChannelCode() {
                return ChannelCodeUtils.getChannelCode(TPApplication.sAppCtx);
            }

            @Override
            public String getSessionUUID() {
                // Reads the session id written right after this adapter is installed. Before that
                // write it returns the value from an earlier launch, or null if none was stored.
                return PrefUtil.getKeyString("app_uuid_session", null);
            }

            @Override
            public int getCurrentTabIndex() {
                return PrefUtil.getKeyInt("tab_selected", 0);
            }

            @Override
            public void startTPDTabActivity() {

            }

            @Override
            public void goToKsTab() {
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                // Application context rather than from an Activity.
                Intent intent = new Intent(getAppContext(), TPDTabActivity.class);
                intent.putExtra("goto_ks_tab", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                TPApplication.this.startActivity(intent);

                NewStatRecorder.recordEvent("path_kuaishou_desktop_plugin", "main_ks_icon_click", null);
            }

            @Override
            public boolean isInDialerMode() {
                return false;
            }

            @Override
            public boolean isAppForeground() {
                return ProcessManager.getInst().isAppForeground();
            }

            @Override
            public boolean isOurAppAtTopNoOts(Context context) {
                return PackageUtil.isOurAppAtTopNoOts(context);
            }

            @Override
            public boolean isLoginDebug() {
                return false;
            }
        });
        // A fresh random UUID is stored on every main-process extra init, so each launch gets its
        // own session id.
        PrefUtil.setKey("app_uuid_session", UUID.randomUUID().toString());

        OtsEntry.init(new OtsEntry.IAdapter() {
            @Override
            public void viewLinkInOurWebPage(String url) {
                startActivity(IntentUtil.viewLinkInOurWebPage(url, "", true, false, false));
            }

            @Override
            public void updateServerTime() {
                ServerTimeUtil.update();
            }
        });

        // Adapter for the lottery/activities module. Navigation callbacks start TPDTabActivity or
        // BrowserActivity as new tasks from the Application context.
        ActsEnter.init(new ActsAdapter() {
            @Override
            public Context getAppContext() {
                return TPApplication.this;
            }

            @Override
            public void startTPDTabActivity() {
                Intent intent = new Intent(getAppContext(), TPDTabActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("fragments_index", 0);
                TPApplication.this.startActivity(intent);
            }

            @Override
            public void clearMainActivity() {
                // Asks MemoryMonitor to finish every tracked activity except the one whose simple
                // name matches TPDTabActivity.
                ArrayList<String> exceptPage = new ArrayList<>();
                exceptPage.add(TPDTabActivity.class.getSimpleName());

                MemoryMonitor.getInst().finishActivity(exceptPage);
            }

            @Override
            public boolean canAdShow(String s) {
                return Controller.canShow(s);
            }

            @Override
            public void goToH5Page(String url, String title) {
                Intent intent = new Intent(TPApplication.sAppCtx, BrowserActivity.class);
                intent.putExtra("target_forward_title", title);
                intent.putExtra("target_forward_url", url);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                TPApplication.this.startActivity(intent);
            }

            @Override
            public String getControllerValue(String s) {
                return Controller.getInst().getResult(s);
            }

            @Override
            public String getEzValue(String s, String s1) {
                // Reads the experiment value and logs the pair before returning it unchanged.
                String value = EzalterUtil.getValue(s, s1);
                TLog.i(EzalterUtil.class, "getEzValue, param = [%s], value = [%s]", s, value);
                return value;
            }

            @Override
            public void shareWithUrl(Context context, String title, String description, String imageUrl, String url, String webLabel, String channel, LotteryEntry.IShareCallback callback) {

            }

            @Override
            public String getLotteryVersion() {
                return "callershow_default";
            }

            @Override
            public String getSessionUUID() {
                return null;
            }

            @Override
            public int getTuTaskWatchVideo() {
                return 102784;
            }

            @Override
            public int getTuSignInVideo() {
                return 102087;
            }

            @Override
            public int getTuDrawResult() {
                return 102031;
            }

            @Override
            public int getTuDoublePrize() {
                return 102081;
            }

            @Override
            public int getTuPrivilegeIncentiveAd() {
                return 102080;
            }

            @Override
            public void gotoCoinsTabTask() {
                Intent intent = new Intent(getAppContext(), TPDTabActivity.class);
                intent.putExtra("goto_coins_task", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                TPApplication.this.startActivity(intent);
            }

            @Override
            public String getCoinsVersion() {
                return "experiment_v1";
            }

            @Override
            public void openGuessSongPage() {
                CoinsUserInfo userInfo = UserCoinsInfoManager.getInstance().getCoinsUserInfo();
                // The guess-song page opens only while the user's sign-in day index is 14 or less.
                // Day 15, or missing user or sign-in info, does nothing.
                if (userInfo != null && userInfo.getSignin_info() != null && userInfo.getSignin_info().getDay_index() <= 14) {
                    Intent callIntent = new Intent(TPApplication.this.getApplicationContext(), GuessSongLoadingActivity.class);
                    callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    callIntent.putExtra("event_source", 72000);
                    TPApplication.this.startActivity(callIntent);
                }
            }
        });

        // Lottery and coin task managers get their assist objects before the experiment client is
        // initialized and divs are triggered.
        initLottery();
        initCoin();
        initEzalter();
        TracerWrapper.init(this, "main");
        // Created here but registered as a lifecycle callback only after the other modules are set
        // up. TracerLifeCycleDecorator is registered first, so its callbacks are dispatched before
        // this tracer's.
        AppStateTracer appStateTracer = new AppStateTracer();
        registerActivityLifecycleCallbacks(new TracerLifeCycleDecorator());
        LamechManager.getInstance().init();
        initAdPlatforms();
        AdLimitUtil.fetchAdDuration();
        CommercialManager.load(new CommercialWrapper());
        Metis.getInstance().init(this, TPDStartupActivity.class.getName(), new AbsMetisAssist() {
            @Override
            public void onStatisticRecord(String category, String className, Map<String, Object> map) {
                UsageRecorder.record(category, className, map);
            }

            @Override
            public String getServerAddress() {
                return "https://ws2.service.example";
            }
        });
        registerActivityLifecycleCallbacks(appStateTracer);
        AccountUtil.registerListener(new AccountListener());
        // Runs after registration. It schedules a check one second out that reports the app as
        // background if no activity has been resumed by then.
        appStateTracer.initCheck();
        // Resets the foreground/background prefs to "not foreground" and stores this launch's CPU
        // times and launch id, so status left over from an earlier run is not read as current. It
        // is queued on the same serial as the lifecycle transition tasks, ahead of any of them.
        BackgroundExecutor.execute(() -> {
            final long cputimeMain = CpuUtil.getProcCpuTime(android.os.Process.myPid());
            final long cputimeRemote = CpuUtil.getProcCpuTime(ProcessManager.getInst().getRemotePid());
            TLog.i(TAG, "app.init  cputime_main=[%d] cputime_remote=[%d]", cputimeMain, cputimeRemote);
            PrefEssentialUtil.setKey("app_enter_foreground_timestamp", 0L);
            PrefEssentialUtil.setKey("app_status", false);
            PrefEssentialUtil.setKey("app_status_changed_nanos", System.nanoTime());
            PrefEssentialUtil.setKey("activity_status", false);
            PrefEssentialUtil.setKey("app_enter_foreground_nanos", 0L);
            PrefEssentialUtil.setKey("app_enter_background_nanos", 0L);
            PrefEssentialUtil.setKey("app_last_cputime_main", cputimeMain);
            PrefEssentialUtil.setKey("app_last_cputime_remote", cputimeRemote);
            PrefEssentialUtil.setKey("app_launch_id", PerformanceMonitor.getLaunchId());
            PrefEssentialUtil.setKey("app_status_change_index", 0);
            // Both comparisons are between fixed literals.
            if ("release".equals("debug") || "release".equals("daily")) {
                PrefEssentialUtil.setKey("internal_user", true);
                TLog.i("TPApplication", "internal user!");
            }
        }, null, BACKGROUND_TASK_SERIAL, BackgroundExecutor.ThreadType.IO);

        // Crash reporting for the main process starts here, after all module setup in this method.
        initBugly();
        PackageUtil.prepareInstalledPackageSet();
        MonitorHandler.getInst().initialize(this);
        AndroidOAdapter.bindAllService(this);
        AndroidOHandler.getInst().init(this);
        // OAID is set up and requested only on Android O (API 26) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            OaidManager.init(this);
            OaidManager.requestOaid(this, false);
        }
        // Static assist read by the Eden module. Its server address is built from a new
        // RequestConfigBuilder on every call, so the app_server_address pref is read each time.
        EdenActive.sAssist = new AbsEdenAssist() {
            @Override
            public Context getContext() {
                return getAppContext();
            }

            @Override
            public boolean isDebugMode() {
                return BaseUtil.isDebugMode();
            }

            @Override
            public boolean ignorePrivacyPolicy() {
                return false;
            }

            @Override
            public String getServerAddress() {
                return BaseUtil.getAdapter().getRequestConfigBuilder().build().serverAddress();
            }
        };
        // First upload check after 15 seconds, then every 30 seconds, each using the auth token
        // current at that moment.
        BackgroundTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                UploadInBack.getInstance().checkAndUpload(AccountUtil.getAuthToken(), false);
            }
        }, 15 * 1000, 30 * 1000);
        JPushInterface.init(getAppContext());
    }
    /**
     * Main-process setup that runs before the privacy event: the BaseUtil adapter, stats, logging,
     * database, the permission module's config, activation, timers and widgets.
     */
    private void initMainBaseProcess() {
        // Must be the first step, since StatRecorder, LogManager and the permission module read
        // configuration through BaseUtil.
        initBaseUtil();
        StatRecorder.initialize("matrix_callershow",
                new UsageAssist(), ChannelCodeUtils.isGoogleChannel());
        LogManager.init(this);
        // Written only after LogManager.init, which is why the main process skips the generic
        // key-point log in onCreate.
        logKeyPoint(String.format("onCreate.  appVersion=[%4d] buildType=[%s] isDebug=[%b] buildTime=[%s]",
                6723, "release", false, "2021-03-19 17:26:33"));
        TLog.i("PerformanceMonitor", "TPApplication.onCreate.begin");


        TransferPerfEssentialData.checkTransferData();

        //database init
        FlowManager.init(this);
        // This is the permission module's own ModelManager, a different class from the one
        // initialized in onCreate.
        com.daltedex.permission.pref.ModelManager.initialize(this);
        // Permission
        PermissionWrapper.getInst();

        // Configures the permission module: app and service labels, shortcut name, icon, reset and
        // confirm-page switches, quit-dialog text, experiment lookups and the permissions it
        // handles.
        ConfigHandler.getInstance()
                .setAppName(getString(com.qq.e.R.string.app_name))
                .setInstallShortCutDisplayName("\u55e8\u6765\u7535\u5feb\u6377\u65b9\u5f0f")//快捷方式名称，请根据线上名称填写
                .setIconResId(R.drawable.icon_dialer)
                .setIsReset(true)
                .setIsShowConfirmPage(false)
                .setServiceLabel(getString(R.string.accessibility_service_label))
                .setQuitDialogContent("\u6743\u9650\u672a\u5168\u90e8\u5f00\u542f\uff0c\u53ef\u80fd\u5bfc\u81f4\u65e0\u6cd5\u6b63\u5e38\u5c55\u793a\u6765\u7535\u79c0\u529f\u80fd")
                .setEZCallback(new IConfigHandler.IEzCallback() {
                    @Override
                    public String getEzString(String param) {
                        // Experiment lookups fall back to "", false and 0 when a parameter is
                        // absent.
                        return EzalterUtil.getStringValue(param, "");
                    }

                    @Override
                    public boolean getEzBoolean(String param) {
                        return EzalterUtil.getBoolValue(param, false);
                    }

                    @Override
                    public int getEzInt(String param) {
                        return EzalterUtil.getIntValue(param, 0);
                    }
                })
                .setPermissionList(
                            Permission.TOAST, // 悬浮窗：浮窗类型秀展示权限
                            Permission.AUTO_BOOT, // 系统自启动权限
                            Permission.CALL_RINGTONE, // 彩铃秀权限
                            Permission.LOCK_SCREEN_SHOW, // 锁屏展示权限
                            Permission.BACKGROUND_SHOW, // 后台弹出秀权限
                            Permission.BACKGROUND_PROTECT, // 后台保护权限
                            Permission.CALL_PHONE, // 系统通话界面的处理权限
                            Permission.BACKGROUND_FROZEN, // 防止系统杀掉程序
                            Permission.DONT_OPTIMIZE_POWER, // 关闭电池优化权限
                            Permission.DIAL_NOTI, // 通知挂断权限
                            Permission.ALLOW_NOTI, // 后台保护：允许通知权限
                            Permission.SYSTEM_DIALING// 拨号处理权限
                );

        Activator.initialize();
        AdGateUtil.checkState();
        TAsyncTask.init();
        MonitorHandler.getInst().checkStart();
        // Starts the half-hourly stat timer; its thread lives for the rest of the process.
        startTimer();
        CallerShowDtWidgetManager.startWidgetTimer(getAppContext());
        CallerShowDtWidgetManager.updateKsWidget(getAppContext());
    }

    /**
     * Ticks every 30 seconds after a 30-second delay, but records the stat at most once per 30
     * minutes (1,800,000 ms). The first tick always records, because the pref defaults to 0.
     * Example: last dot at T; a tick at T+29 min skips, and a tick at T+30 min records and moves
     * the dot to that time.
     */
    private void startTimer() {
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                TLog.i(TAG, "application timer trigger");
                long keyLong = PrefUtil.getKeyLong("key_application_timer_dot", 0);
                long curTime = System.currentTimeMillis();
                if (curTime - keyLong >= 30 * 60 * 1000) {
                    PrefUtil.setKey("key_application_timer_dot", curTime);
                    StatRecorder.record("path_plugin", "key_application_timer_dot", 1);
                }
            }
        };
        timer.schedule(task, 30 * 1000, 30 * 1000);
    }

    /**
     * Lighter setup for the ct-remote process: BaseUtil adapter, stats, logging and async tasks.
     * Ad platforms and crash reporting wait for the privacy event registered in onCreate.
     */
    private void initCtRemoteProcess() {
        initBaseUtil();
        StatRecorder.initialize("matrix_callershow",
                new UsageAssist(), ChannelCodeUtils.isGoogleChannel());
        LogManager.init(this);

        TAsyncTask.init();
        MonitorHandler.getInst().checkStart();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Builds the crash SDK strategy and starts the SDK. Channel, version and, in the main or
     * ct-remote process, the stored account user id are then attached to reports.
     */
    private void doInitBugly(final Context context) {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);

        final boolean isMainProcess = ProcessManager.getInst().isMainProcess();
        if (isMainProcess) {
            strategy.setUploadProcess(true);

            // Main-process crashes carry an "x5crashInfo" entry taken from
            // WebView.getCrashExtraMessage, plus a fixed extra-data payload.
            strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {

                            @Override
                            public Map onCrashHandleStart(int crashType,
                                                          String errorType, String errorMessage, String errorStack) {
                                LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                                String x5CrashInfo = WebView.getCrashExtraMessage(context);
                                map.put("x5crashInfo", x5CrashInfo);
                                return map;
                            }

                            @Override
                            public byte[] onCrashHandleStart2GetExtraDatas(
                                    int crashType, String errorType, String errorMessage,
                                    String errorStack) {
                                // getBytes with a charset name declares
                                // UnsupportedEncodingException, so a failure returns null for the
                                // extra data.
                                try {
                                    return "Extra data."
                                            .getBytes("UTF-8");
                                } catch (Exception e) {
                                    return null;
                                }
                            }
                        }
            );
        }
        // Overrides the earlier setting with the process flag. The net effect is that only the
        // main process is marked as the upload process.
        strategy.setUploadProcess(isMainProcess);

        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false /* bugly debug */, strategy);
        String curChannel = ChannelCodeUtils.getChannelCode(context);

        CrashReport.setAppChannel(context, curChannel);

        CrashReport.setAppVersion(context,
                ChannelCodeUtils.getBuglyPrefix(context) + "_6.7.2.3");

        final boolean isCtRemoteProcess = ProcessManager.getInst().isCtRemoteProcess();
        // A user id is attached only when the stored "account_user_id" is non-empty.
        if (isMainProcess || isCtRemoteProcess) {
            final String curUserId = PrefEssentialUtil.getKeyString("account_user_id", "");

            if (!TextUtils.isEmpty(curUserId)) {
                CrashReport.setUserId(curUserId);
            }
        }
    }

    /**
     * "%15s" right-aligns the bracketed process name in 15 characters. "main" becomes "[main]"
     * with nine leading spaces; longer names are kept in full. It reads sAppCtx, so it works only
     * after onCreate has assigned it.
     */
    private static void logKeyPoint(String message) {
        final String processName = ProcessUtil.getCurrentProcessShortName(sAppCtx);
        CustomLogUtil.keyLog(TAG, String.format("%15s ### %s", String.format("[%s]", processName), message));
    }

    /**
     * Always false, so in onActivityPaused only TPDTabActivity.PRESS_BACK decides whether an ad
     * activity is sent to the back.
     */
    protected static boolean isPopUpActivityAlive() {
        return false;
    }

    /**
     * Runs before onCreate. An IllegalStateException from the superclass (the multidex base) is
     * swallowed, and the install timestamp is taken afterwards either way.
     */
    @Override
    protected void attachBaseContext(Context base) {
        try {
            super.attachBaseContext(base);
        } catch (IllegalStateException e) {
            // Ignore this exception.
        }
        sInstallDexTimestamp = System.currentTimeMillis();
    }

    /**
     * Starts the experiment client with this install's identifier and triggers its divs. It then
     * reports the auth token if one exists: "activate_type" defaulting to or equal to "new" maps
     * to NEW, and any other stored value, such as "upgrade", maps to UPGRADE.
     */
    private void initEzalter() {
        final String INSTANCE_ID = com.daltedex.smartdialer.tools.Activator.getUniqueIdentifier();
        TLog.d("Ezalter", "app identifier: " + INSTANCE_ID);
        EzalterClient.getInstance().initialize(this, "daltedex.callershow.android.matrix", INSTANCE_ID, "", EzalterUtil.getTriggerDivs());
        EzalterUtil.triggerDiv(EzalterUtil.getTriggerDivs());

        String token = AccountUtil.getAuthToken();
        if (!TextUtils.isEmpty(token)) {
            String activateType = PrefUtil.getKeyString("activate_type", "new");
            EzalterClient.getInstance().triggerTokenUpdate(
                    token,
                    EzalterClient.ActivateRegion.CN,
                    TextUtils.equals(activateType, "new") ?
                            EzalterClient.ActivateType.NEW : EzalterClient.ActivateType.UPGRADE);
        } else {
            TLog.w("Ezalter", "token is empty now");
        }
    }

    private void initLottery() {
        LotteryEntry.init();
        TaskManager.getInstance().init(new LotteryTaskAssist());
    }

    private void initCoin() {
        CoinTaskManager.getInstance().init(new CoinTaskAssist());
    }

    /**
     * Derives app-level foreground/background state from activity callbacks. A resume marks
     * "activity_status" true and enters foreground if "app_status" was false. A pause marks it
     * false and, if the app was foreground, schedules a check after MAX_TRANSITION_TIME that
     * enters background only if no activity has resumed since. Moving between two activities of
     * the app within that window therefore causes no transition.
     */
    static class AppStateTracer implements Application.ActivityLifecycleCallbacks {
        /**
         * Set on resume and cleared on pause; read later by the IO task that updates the passive
         * flag.
         */
        private Activity mCurrentActivity;
        private String mCurrentActivityName;
        /**
         * Set by onActivityCreated for any activity other than the startup one, and cleared at the
         * end of each resume, so the resume right after a creation never triggers the
         * return-to-app ad check.
         */
        private boolean mIsOnCreate;
        private long mEnterBackgroudTime;
        /**
         * True while one of the permission activities named in onActivityCreated is alive; it
         * suppresses the quick-exit step. A single flag is kept, so destroying either of those
         * activities clears it.
         */
        private boolean mNoQuickExit;

        /**
         * Grace period in milliseconds between a pause and the background check; also the delay of
         * the startup check.
         */
        private final long MAX_TRANSITION_TIME = 1000;
        private final String CHECK_APP_INIT_STATUS_TASK_ID = "check_app_init_status";
        private final String CHECK_APP_STATUS_TASK_ID = "check_app_status";
        /**
         * Five seconds after entering background during startup, StartupEnterBackgroundRunnable
         * records the startup-background timestamp unless startup has finished.
         */
        private final long ENTER_BG_TIME_DELAY_CHECK_MILLS = 5 * 1000;
        private final String ENTER_BG_TIME_TASK_ID = "enter_bg_time";
        private final String ENTER_BG_TIME_SERIAL_ID = "enter_bg_time";

        private Runnable mCheckAppBackgroundRunnable = new CheckAppBackgroundRunnable();

        /**
         * Empty, and nothing adds to it, so the resume task clears "is_passive_active" for every
         * non-null resumed activity.
         */
        private static final HashSet<Class> PASSIVE_ACTIVITY_SET = new HashSet<Class>() {};

        /**
         * True from initCheck until the first resume, which cancels the pending startup check
         * exactly once.
         */
        private boolean mShouldCheckInitTask;
        private Runnable mStartupEnterBackgroundRunnable = new StartupEnterBackgroundRunnable();

        /**
         * If no activity resumes within one second of init, CheckAppInitStatusRunnable reports
         * background to ProcessManager and PerformanceMonitor.
         */
        void initCheck() {
            mShouldCheckInitTask = true;
            BackgroundExecutor.execute(new CheckAppInitStatusRunnable(), CHECK_APP_INIT_STATUS_TASK_ID,
                    MAX_TRANSITION_TIME, BACKGROUND_TASK_SERIAL, BackgroundExecutor.ThreadType.IO);
        }

        /**
         * Matches the three ad SDK activity classes by type, including subclasses.
         */
        private boolean isInAdActivity(Activity activity) {
            if (activity instanceof ADActivity
                    || activity instanceof AppActivity
                    || activity instanceof com.daltedex.ads.naga.browser.BrowserActivity) {
                return true;
            }
            return false;
        }

        /**
         * Records the current activity, cancels the startup check on the first resume, and queues
         * the foreground transition. In the main process it may also start the return-to-app
         * splash ad.
         */
        @Override
        public void onActivityResumed(Activity activity) {
            TLog.i("TPApplicationjwf", "onActivityResumed: [%s]", activity.getClass().getSimpleName());
            logKeyPoint(String.format("onActivityResumed  className=[%s]", activity.getClass().getName()));
            mCurrentActivity = activity;
            mCurrentActivityName = mCurrentActivity.getClass().getName();

            if (mShouldCheckInitTask) {
                BackgroundExecutor.cancelAll(CHECK_APP_INIT_STATUS_TASK_ID, false);
                mShouldCheckInitTask = false;
            }

            MonitorHandler.getInst().checkStart();

            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    final Activity curActivity = mCurrentActivity;
                    if (curActivity != null && !PASSIVE_ACTIVITY_SET.contains(curActivity.getClass())) {
                        PrefEssentialUtil.setKey("is_passive_active", false);
                    }
                }
            }, BackgroundExecutor.ThreadType.IO);

            // when activity appear, set it to foreground state
            BackgroundExecutor.cancelAll(CHECK_APP_STATUS_TASK_ID, false);
            // Queued after the pending background check was cancelled. If the last pause happened
            // less than MAX_TRANSITION_TIME ago, "app_status" is still true and
            // onAppEnterForeground is skipped; otherwise the app re-enters foreground.
            BackgroundExecutor.execute(new Runnable() {
                public void run() {
                    setActivityForeground(true);
                    if (isAppForeground()) {
                        return;
                    }

                    onAppEnterForeground();
                }
            }, null, BACKGROUND_TASK_SERIAL, BackgroundExecutor.ThreadType.IO);

            // The return ad is considered only in the main process, on a resume not directly after
            // a creation, and when a stored back time is at least 3 minutes (180,000 ms) old.
            // Example: backgrounded at 10:00 and resumed at 10:02 logs "less than 3 minute" and
            // shows nothing. Names containing "CallActivity" and the commercial activity itself
            // are excluded.
            if (ProcessManager.getInst().isMainProcess() && !mIsOnCreate && !TextUtils.isEmpty(mCurrentActivityName)) {
                long lastBackTime = PrefUtil.getKeyLong("last_back_time", 0);
                if (lastBackTime > 0 && System.currentTimeMillis() - lastBackTime >= 3 * 60 * 1000) {
                    final String name = mCurrentActivityName;
                    if (!name.contains("CallActivity")) {
                        if (!name.equals(StartupCommercialActivity.class.getName())) {
                            TLog.i(TAG, "begin display ad.");
                            StatRecorder.record("path_splash_exsit_ad_opt", "touch_splash", "back");

                            StartupCommercialManager.getInstance().decideShowCommercialAdAndCacheInfo(getAppContext(), false);
                        } else {
                            TLog.i(TAG, "foreground ad already display.");
                        }
                    } else {
                        TLog.i(TAG, "current OTS ad display");
                    }
                } else {
                    TLog.i(TAG, "time less than 3 minute");
                }
            }

            // Deleted on every resume, so each background stay is measured once;
            // onAppEnterBackground writes it again.
            PrefUtil.deleteKey("last_back_time");
            mIsOnCreate = false;
        }


        /**
         * Clears the current activity and, while PRESS_BACK is set, sends a pausing ad activity's
         * task to the back. Exceptions here are only logged.
         */
        @Override
        public void onActivityPaused(Activity activity) {
            logKeyPoint(String.format("onActivityPaused  className=[%s]", activity.getClass().getName()));
            mCurrentActivity = null;
            try {
                TLog.i("onActivityPaused", TPDTabActivity.PRESS_BACK + "|||" + activity);
                if (activity != null && isInAdActivity(activity)
                        && (isPopUpActivityAlive() || TPDTabActivity.PRESS_BACK)) {
                    activity.moveTaskToBack(true);
                }
            } catch (Exception e) {
                TLog.i("TPApplicationjwf", "onActivityPaused: " + e);
            }
            // Marks no activity foreground. Only if the app is still marked foreground does it
            // schedule the delayed background check, under CHECK_APP_STATUS_TASK_ID so a following
            // resume can cancel it.
            BackgroundExecutor.execute(new Runnable() {
                public void run() {
                    setActivityForeground(false);
                    if (!isAppForeground()) {
                        return;
                    }
                    BackgroundExecutor.execute(mCheckAppBackgroundRunnable, CHECK_APP_STATUS_TASK_ID, MAX_TRANSITION_TIME,
                            BACKGROUND_TASK_SERIAL, BackgroundExecutor.ThreadType.IO);
                }
            }, null, BACKGROUND_TASK_SERIAL, BackgroundExecutor.ThreadType.IO);
        }

        /**
         * Ad SDK activities get window flags that let them show over, and dismiss, the lock
         * screen.
         */
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            logKeyPoint(String.format("onActivityCreated  className=[%s]", activity.getClass().getName()));
            TLog.i("TPApplicationjwf", "onActivityCreated: [%s]", activity.getClass().getSimpleName());
            MemoryMonitor.getInst().onActivityCreated(activity);
            // Comparison is by simple name, so any class whose simple name matches
            // TPDStartupActivity is treated as the startup page.
            if (!TextUtils.equals(activity.getClass().getSimpleName(), TPDStartupActivity.class.getSimpleName())) {
                mIsOnCreate = true;
            }
            if (TextUtils.equals(activity.getClass().getSimpleName(), AccessibilityPermissionProcessHaiLaiDianActivity.class.getSimpleName())
                    || TextUtils.equals(activity.getClass().getSimpleName(), PermissionFakeActivity.class.getSimpleName())) {
                mNoQuickExit = true;
            }
            if (activity instanceof ADActivity || activity instanceof AppActivity) {
                activity.getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            logKeyPoint(String.format("onActivityStopped  className=[%s]", activity.getClass().getName()));
            // The quick-exit check starts only for activities outside this list. Entries match by
            // simple name, by the "com.daltedex.permission." full-name prefix, or by a
            // "HangupActivity" substring. It is also skipped while TPDTabActivity.PRESS_BACK is
            // set.
            if (!TextUtils.equals(activity.getClass().getSimpleName(), "PermissionFakeActivity")
                    && !TPDTabActivity.PRESS_BACK
                    && !TextUtils.equals(activity.getClass().getSimpleName(), BrowserActivity.class.getSimpleName())
                    && !isInAdActivity(activity)
                    && !TextUtils.equals(activity.getClass().getSimpleName(), OnePiexlAcitivity.class.getSimpleName())
                    && !TextUtils.equals(activity.getClass().getSimpleName(), CallActivity.class.getSimpleName())
                    && !activity.getClass().getName().startsWith("com.daltedex.permission.")
                    && !TextUtils.equals(activity.getClass().getSimpleName(), "LandingPageActivity")
                    && !activity.getClass().getSimpleName().contains("HangupActivity")) {
                // startQuickExitAd re-checks after one second that the app has really gone to
                // background, so stopping one activity while another of the app takes over does
                // nothing.
                startQuickExitAd();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        /**
         * Tells MemoryMonitor the activity is gone and ends the no-quick-exit window when a
         * permission activity is destroyed.
         */
        @Override
        public void onActivityDestroyed(Activity activity) {
            logKeyPoint(String.format("onActivityDestroyed  className=[%s]", activity.getClass().getName()));

            MemoryMonitor.getInst().onActivityDestroyed(activity);
            if (TextUtils.equals(activity.getClass().getSimpleName(), AccessibilityPermissionProcessHaiLaiDianActivity.class.getSimpleName())
                    || TextUtils.equals(activity.getClass().getSimpleName(), PermissionFakeActivity.class.getSimpleName())) {
                mNoQuickExit = false;
            }
        }

        private void setActivityForeground(boolean isForeground) {
            PrefEssentialUtil.setKey("activity_status", isForeground);
        }

        private boolean isActivityForeground() {
            return PrefEssentialUtil.getKeyBoolean("activity_status", false);
        }

        /**
         * Writes only on an actual change, stamping "app_status_changed_nanos" with
         * System.nanoTime. Setting true while already true leaves both prefs untouched.
         */
        private void setAppForeground(boolean isForeground) {
            if (isAppForeground() != isForeground) {
                PrefEssentialUtil.setKey("app_status_changed_nanos", System.nanoTime());
                PrefEssentialUtil.setKey("app_status", isForeground);
                TLog.i(TAG, "setAppForeground_" + isForeground + " mCurrentActivityName : " + mCurrentActivityName);
            }
        }

        private boolean isAppForeground() {
            return PrefEssentialUtil.getKeyBoolean("app_status", false);
        }

        /**
         * While foreground startup is unfinished, a return to foreground cancels the pending
         * startup-background record, so a brief background stay under five seconds is not
         * recorded. The foreground timestamp is written only when it is 0, so it keeps the start
         * of the current foreground stretch; onAppEnterBackground resets it.
         */
        private void onAppEnterForeground() {
            logKeyPoint(String.format(" -------------- onAppEnterForeground"));
            setAppForeground(true);
            if (!ProcessManager.getInst().isForegroundStartupFinished()) {
                BackgroundExecutor.cancelAll(ENTER_BG_TIME_TASK_ID, false);
            }

            final long lastForegroundTime = PrefEssentialUtil.getKeyLong("app_enter_foreground_timestamp", 0);
            if (lastForegroundTime <= 0) {
                PrefEssentialUtil.setKey("app_enter_foreground_timestamp", System.currentTimeMillis());
            }

            //Andes
            notifyAppStateForAndes(true);

            ProcessManager.getInst().onAppForeground();
            PerformanceMonitor.onAppForeground();
            CrashReportManager.getInst().onAppForeground();
        }

        /**
         * The quick-exit setting is checked now and again after one second on an IO thread. Only
         * in the main process, with the app background and no permission flow active, does it log
         * and set "first_launch" to false.
         */
        private void startQuickExitAd() {
            if (AdLimitUtil.checkQuickExitSetting()) {
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (ProcessManager.getInst().isMainProcess() && !isAppForeground() && AdLimitUtil.checkQuickExitSetting() && !mNoQuickExit) {
                            TLog.e("chao","show ad");
                            PrefUtil.setKey("first_launch",false);
                        }
                    }
                }, 1000, BackgroundExecutor.ThreadType.IO);
            }
        }

        /**
         * Marks the app background. During an unfinished startup it schedules the five-second
         * startup record, stores the back time for the return-ad check, reports how long the app
         * stayed foreground, and notifies the process, performance and crash managers.
         */
        private void onAppEnterBackground() {
            logKeyPoint(String.format(" ------ onAppEnterBackground"));

            setAppForeground(false);
            if (!ProcessManager.getInst().isForegroundStartupFinished()) {
                mEnterBackgroudTime = System.currentTimeMillis();

                BackgroundExecutor.execute(mStartupEnterBackgroundRunnable, ENTER_BG_TIME_TASK_ID,
                        ENTER_BG_TIME_DELAY_CHECK_MILLS, ENTER_BG_TIME_SERIAL_ID, BackgroundExecutor.ThreadType.IO);
            }
            if (ProcessManager.getInst().isMainProcess() && !isAppForeground()) {
                PrefUtil.setKey("last_back_time", System.currentTimeMillis());
            }
            final long lastForegroundTime = PrefEssentialUtil.getKeyLong("app_enter_foreground_timestamp", 0);
            if (lastForegroundTime > 0) {
                // Whole seconds, truncated. For example, a timestamp of 100,000 ms and a current
                // time of 165,500 ms give 65.
                final long foregroundSeconds = (System.currentTimeMillis() - lastForegroundTime) / 1000;
                // Defaults to true when absent. The key is deleted at the end of each background
                // transition and set false when any activity resumes, so true means no activity
                // resumed during this foreground stretch.
                final boolean isPassive = PrefEssentialUtil.getKeyBoolean("is_passive_active", true);

                PrefEssentialUtil.setKey("app_enter_foreground_timestamp", 0L);

                logKeyPoint(String.format("foregroundTime=[%d] passive=[%b]", foregroundSeconds, isPassive));

                Map<String, Object> map = new HashMap<>();
                map.put("second", foregroundSeconds);
                map.put("passive", isPassive);
                StatRecorder.record("app_keep_forground_active", map);
            }
            StatRecorder.record("path_usage_sequence", "usage_id", "099");
            // Flushes queued stats immediately, since the process may be killed while in
            // background.
            StatRecorder.realTimeSend();

            //Andes
            notifyAppStateForAndes(false);

            ProcessManager.getInst().onAppBackground();
            PerformanceMonitor.onAppBackground();
            PrefEssentialUtil.deleteKey("is_passive_active");
            CrashReportManager.getInst().onAppBackground();
        }

        private void notifyAppStateForAndes(boolean isForeground) {
        }

        /**
         * Startup fallback: when no activity became foreground within MAX_TRANSITION_TIME of init,
         * it reports background directly, without the stats of onAppEnterBackground.
         */
        private class CheckAppInitStatusRunnable implements Runnable {
            @Override
            public void run() {
                if (!isActivityForeground()) {
                    ProcessManager.getInst().onAppBackground();
                    PerformanceMonitor.onAppBackground();
                }
            }
        }

        private class CheckAppBackgroundRunnable implements Runnable {
            @Override
            public void run() {
                // Skips the transition if an activity was marked foreground after the pause that
                // scheduled this check.
                if (isActivityForeground()) {
                    return;
                }
                onAppEnterBackground();
            }
        }

        private class StartupEnterBackgroundRunnable implements Runnable {
            @Override
            public void run() {
                // Records the time saved in onAppEnterBackground only if foreground startup is
                // still unfinished when the five-second delay ends.
                if (ProcessManager.getInst().isForegroundStartupFinished()) {
                    return;
                }

                PerformanceMonitor.recordTimestamp("startupEnterBackground", mEnterBackgroudTime);
            }
        }
    }

    /**
     * Fixed version code; the same number appears in the startup key-point log and in the BaseUtil
     * package info.
     */
    public static int getCurVersionCode()
    {
        return 6723;
    }
}
