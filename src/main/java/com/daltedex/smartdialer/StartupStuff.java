/*
 * Schedules the app's deferred startup work on BackgroundExecutor threads and keeps a cleaned
 * WebView user agent in preferences. setupDelayed queues one network-thread batch with DELAY_TIME,
 * resumeEnvWithContext queues an ad request and server-time refresh with DELAY_TIME_2, and the two
 * doInThread methods queue IO and calculation tasks around activity creation. Every initUserAgent
 * overload ends in the private String version, the only writer of "webview_user_agent", so once
 * that key exists most callers skip the work.
 */
package com.daltedex.smartdialer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.commercial.CommercialDataManagerImpl;
import com.daltedex.smartdialer.commercial.PrefetchCommercialManager;
import com.daltedex.smartdialer.commercial.splashadutil.AdControlServerManager;
import com.daltedex.smartdialer.telephony.TPTelephonyManager;
import com.daltedex.smartdialer.touchlife.TouchLifeLocalStorage;
import com.daltedex.smartdialer.touchlife.TouchLifeTabbarAdManager;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.permission.utils.OSUtil;
import com.daltedex.smartdialer.utils.PackageUtil;
import com.daltedex.smartdialer.utils.ServerTimeUtil;
import com.hunting.matrix_callershow.R;

import java.util.HashMap;
import java.util.Map;

public class StartupStuff {

    private static boolean sQtInit = false;
    public static final int DELAY_TIME = 2000;
    /**
     * Four times DELAY_TIME, so 8000; used only by resumeDeleyed.
     */
    public static final int DELAY_TIME_2 = 2000 * 4;


    //first launch app
    public static boolean isFirstLaunchApp() {
        // First launch means "tmain_slide_create_time" still holds its default 0; any other stored
        // value, even a negative one, counts as a later launch.
        long nTimestamp = PrefUtil.getKeyInt("tmain_slide_create_time", 0);
        if (nTimestamp == 0) {
            return true;
        }
        return false;
    }

    //process init with context
    public static void resumeEnvWithContext(Context context) {
        // Returns at once; the work itself runs later on a network thread.
        resumeDeleyed();
    }
    public static void setupDelayed(final Context context) {

        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                TPTelephonyManager.getInstance().checkSimChange();

                NoahInitStrategy.initNoah();

                // The loading service is started on every setup until "x5_core_enabled" becomes
                // true; nothing in this method sets that key.
                if (!PrefUtil.getKeyBoolean("x5_core_enabled", false)) {
                    TLog.i("LoadingX5CoreService", "call LoadingX5 Service " + System.currentTimeMillis());
                    Intent intent = new Intent(context, LoadingX5CoreService.class);
                    AndroidOAdapter.startService(context, intent);
                }

                // A zero "last_up_experiment_time" means no update has been recorded yet, so a
                // forced update runs first; the regular update below runs in every case.
                if (PrefUtil.getKeyLong("last_up_experiment_time", 0) == 0) {
                    Controller.getInst().forceUpdateExperimentResult();
                }
                Controller.getInst().updateExperimentResult();

                // Runs here on the background thread, using the context captured by the runnable.
                StartupStuff.initUserAgent(context);

                PrefetchCommercialManager.getInstance().startPrefetchCommercial();

                long lastCallContentImgTime = PrefUtil.getKeyLong("last_get_commercial_call_content_img_time", 0);

                ServerTimeUtil.update();

                PackageUtil.initPackageInfoList();

                // The version event is recorded at most once: the flag defaults to true and is
                // cleared before recording, and on first launch the whole block is skipped so the
                // event waits for a later launch.
                if (!isFirstLaunchApp()) {
                    if (OSUtil.isMiui() && PrefUtil.getKeyBoolean("upload_miui_version", true)) {
                        PrefUtil.setKey("upload_miui_version", false);
                        String miuiVersion = Build.VERSION.INCREMENTAL;
                        Map<String, Object> params = new HashMap<>();
                        params.put("miui_version", miuiVersion);
                        StatRecorder.recordCustomEvent("event_accessiblity_miui_version", params);
                    }
                }
            }
        }, DELAY_TIME, BackgroundExecutor.ThreadType.NETWORK);
    }

    public static void doInThreadAfterActivityCreate(final Activity activity) {
        BackgroundExecutor.execute(new TasksAfttrCreate(), BackgroundExecutor.ThreadType.IO);
    }

    private static class TasksAfttrCreate implements Runnable {
        @Override
        public void run() {
            if (!TouchLifeLocalStorage.isInit()) {
                // The isInit check keeps repeated activity creation from initializing storage
                // twice; the application context is used, not the activity passed in.
                TouchLifeLocalStorage.init(TPApplication.getAppContext());
            }
            PrefUtil.setKey("feeds_list_switch", true);
            CommercialDataManagerImpl.getInst().tryCacheControlServerDataFromNetwork(102026, new int[]{1, 100, 101, 107, 118});
            AdControlServerManager.getInstance().startCacheSplashCSData();
            AdControlServerManager.getInstance().startCacheInterCSData();
        }
    }

    public static void doInThreadBeforeActivityCreate() {
        BackgroundExecutor.execute(new TaskBeforeCreate(), BackgroundExecutor.ThreadType.CALCULATION);
    }

    private static class TaskBeforeCreate implements Runnable {


        public TaskBeforeCreate() {

        }

        /**
         * The body is empty, so the calculation-thread task does no work.
         */
        @Override
        public void run() {


        }
    }

    private static void initUserAgent(Context context) {
        String defaultUserAgent = context.getString(R.string.default_webview_user_agent);
        String ua = PrefUtil.getKeyString("webview_user_agent", null);
        // The platform agent is fetched only when nothing is cached or the cache holds the
        // resource fallback, so a real agent once stored is kept across launches.
        if (ua == null || ua.equals(defaultUserAgent)) {
            try {
                // If this throws, ua keeps its earlier value (null or the fallback), and the next
                // line then stores the resource string instead.
                ua = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
            }
            initUserAgent(TextUtils.isEmpty(ua) ? defaultUserAgent : ua);
        }
    }

    public static void initUserAgent(com.tencent.smtt.sdk.WebSettings webSettings) {
        // Writes only when the key is absent, so whichever overload runs first decides the value;
        // only the Context overload can later replace a stored fallback.
        if (!PrefUtil.containsKey("webview_user_agent")) {
            initUserAgent(webSettings.getUserAgentString());
        }
    }

    public static void initUserAgent(WebSettings webSettings) {
        if (!PrefUtil.containsKey("webview_user_agent")) {
            initUserAgent(webSettings.getUserAgentString());
        }
    }

    // keeps only printable ASCII characters of the user agent
    private static void initUserAgent(String ua) {
        StringBuilder sb = new StringBuilder();
        int len = ua.length();
        for (int i = 0; i < len; i++) {
            char c = ua.charAt(i);
            // Keeps code points 0x20 through 0x7E; for "Mozilla/5.0 (Linux)\n" the trailing
            // newline (0x0A) is dropped while spaces (0x20) stay, and any non-ASCII letter is
            // removed as well. An empty input stores an empty string.
            if (c > 0x1F && c < 0x7F) {
                sb.append(c);
            }
        }
        PrefUtil.setKey("webview_user_agent", sb.toString());
    }

    private static void resumeDeleyed() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                TouchLifeTabbarAdManager.getInst().remoteReqAd();
                ServerTimeUtil.update();
            }
        }, DELAY_TIME_2, BackgroundExecutor.ThreadType.NETWORK);
    }

    private static boolean isBiBiAlive() {
        return false;
    }

    private static void startBiBi() {
    }
}
