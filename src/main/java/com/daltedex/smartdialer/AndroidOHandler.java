/*
 * Holds one process-wide instance that keeps TService and RService running by binding to them. On
 * Android O with target O, it also registers a set of broadcast receivers at run time. init must
 * run first: it stores the application context used by the binding, rebroadcast and receiver code,
 * registers those receivers, and on any version registers the lock-screen receiver. That receiver
 * turns screen-off and unlock events into TService starts. sendBroadcastReceiver is the fallback
 * AndroidOAdapter.startService uses when TService cannot be started.
 */
package com.daltedex.smartdialer;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.attached.AttachedPackageReceiver;
import com.daltedex.dialer.base.attached.SkinStatusReceiver;
import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.feeds.lockscreen.LockScreenWallpaperActivity;
import com.daltedex.smartdialer.listener.AlarmTrigger;
import com.daltedex.smartdialer.listener.BatteryTrigger;
import com.daltedex.smartdialer.listener.BootReceiver;
import com.daltedex.smartdialer.listener.CallStateReceiver;
import com.daltedex.smartdialer.listener.TServiceAutoStarter;
import com.daltedex.smartdialer.net.android.DownloadReceiver;
import com.daltedex.smartdialer.performance.MemoryMonitor;
import com.daltedex.usage.InternetReceiver;
import com.daltedex.usage.UsageAlarmReceiver;
import com.xiaomi.push.service.receivers.NetworkStatusReceiver;

import java.util.ArrayList;

public class AndroidOHandler {
    /**
     * Created eagerly when the class loads. The receiver fields are static, so they hold the
     * registered receivers for the life of the class.
     */
    private static AndroidOHandler instance = new AndroidOHandler();
    /**
     * Null until init runs. sendBroadcastReceiver, tryBindTService and the inner receiver all
     * dereference it.
     */
    private Context mAppContext;

    private static AlarmTrigger mAlarmTrigger;
    private static AttachedPackageReceiver mAttachedPackageReceiver;
    private static BatteryTrigger mBatteryTrigger;
    private static BootReceiver mBootReceiver;
    private static CallStateReceiver mCallStateReceiver;
    private static DownloadReceiver mDownloadReceiver;
    private static InternetReceiver mInternetReceiver;
    private static NetworkStatusReceiver mNetworkStatusReceiver;
    private static SkinStatusReceiver mSkinStatusReceiver;
    private static TServiceAutoStarter mTServiceAutoStarter;
    private static UsageAlarmReceiver mUsageAlarmReceiver;
    private static LockWallPaperReceiver mWallPaperReceiver;

    private AndroidOHandler() {
    }

    public static AndroidOHandler getInst() {
        return instance;
    }

    /**
     * Registers the O receivers, which does nothing below O, then the lock-screen receiver on
     * every version. Calling init again registers a further set and overwrites the static
     * references.
     */
    public void init(Context context) {
        mAppContext = context.getApplicationContext();
        registerReceiver();

        mWallPaperReceiver = new LockWallPaperReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        mAppContext.registerReceiver(mWallPaperReceiver, intentFilter);
    }

    /**
     * On the OEM dial-open action it only logs. On the screen-lock action it opens the lock-screen
     * activity and asks MemoryMonitor to finish BrowserActivity. Whatever the action, it then
     * starts RService and binds TService again. Being an inner class, it needs the handler
     * instance and its mAppContext.
     */
    public class AndroidOHandlerBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("AndroidOHandler", " " + "AndroidOHandlerBroadcastReceiver:" + intent.getAction());
            String action = intent.getAction();
            if ("com.daltedex.smartdialer.action.OEM_SYSTEM_DIAL_OPEN".equals(intent.getAction())) {
                TLog.i(TService.class, "com.daltedex.smartdialer.action.OEM_SYSTEM_DIAL_OPEN");
            } else if ("com.daltedex.smartdialer.action.ACTION_OPEN_SCREENLOCK_ACTIVITY".equals(intent.getAction())) {
                LockScreenWallpaperActivity.startActivity(context, false);

                // MemoryMonitor is given simple class names, and only BrowserActivity is listed.
                ArrayList<String> activity = new ArrayList<String>();
                activity.add(BrowserActivity.class.getSimpleName());
                MemoryMonitor.getInst().finishActivity(activity);
            }

            TLog.i(TService.class, "looop log.setup Rservice");
            try {
                Intent intent_s = new Intent(TPApplication.getAppContext(), RService.class);
                intent_s.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The start goes through AndroidOAdapter.startService, so a failure to start
                // RService is logged there and sends no fallback broadcast.
                AndroidOAdapter.startService(mAppContext, intent_s);
            } catch (Exception e) {
                TLog.e(TService.class, "start service fail with exception=[%s]", e.getMessage());
            }

            // Each call adds another connection to TService.
            tryBindTService();
        }
    }

    /**
     * Builds a fresh intent with no component and copies in only the action and the parcelable
     * "intent" extra; other extras and data are dropped. setPackage keeps the broadcast inside
     * this app. For example, a TService intent with the screen-lock action becomes a broadcast
     * with that action. The input must have a component, since it is logged first, and init must
     * have run.
     */
    public void sendBroadcastReceiver(Intent in) {
        Log.d("AndroidOHandler", "sendBroadcastReceiver:" + in.getComponent().getClassName());
        String action = in.getAction();
        Log.d("AndroidOHandler", "sendBroadcastReceiver action:" + action);

        Intent intent_inner = (Intent) in.getParcelableExtra("intent");
        Intent intent = new Intent();
        if (action != null) {
            intent.setAction(action);
        }
        if (intent_inner != null) {
            intent.putExtra("intent", intent_inner);
        }
        intent.setPackage(mAppContext.getPackageName());

        mAppContext.sendBroadcast(intent);
    }

    /**
     * Screen-off starts TService with the screen-lock action, and user-present (unlock) starts it
     * with the ADS_SCREEN action; other actions are ignored. It calls context.startService
     * directly, so no fallback broadcast follows a failure.
     */
    public class LockWallPaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                Intent mintent = new Intent(context, TService.class);
                mintent.setAction("com.daltedex.smartdialer.action.ACTION_OPEN_SCREENLOCK_ACTIVITY");
                context.startService(mintent);
            } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                Intent mintent = new Intent(context, TService.class);
                mintent.setAction("com.daltedex.smartdialer.action.ADS_SCREEN");
                context.startService(mintent);
            }
        }
    }


    /**
     * Binds TService with auto-create and an empty connection, creating the service if needed
     * without startService. Exceptions are printed, and connections are never unbound.
     */
    public void tryBindTService() {
        try {
            Intent service = new Intent(mAppContext, TService.class);
            mAppContext.getApplicationContext().bindService(service, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            }, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs only when both the device and the target SDK are O or higher. Each block creates one
     * receiver, stores it in its static field and registers it on the application context. A
     * receiver given several filters gets the actions of all of them. Nothing here unregisters
     * them, so they stay registered for the life of the process.
     */
    public void registerReceiver() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || TPApplication.getAppContext().getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.O) {
            return;
        }
        {
            mInternetReceiver = new InternetReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(TPApplication.getAppContext(), mInternetReceiver, filter);
        }

        {
            mNetworkStatusReceiver = new NetworkStatusReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(Intent.CATEGORY_DEFAULT);

            registerReceiver(TPApplication.getAppContext(), mNetworkStatusReceiver, filter);
        }

        {
            IntentFilter packageFilter = new IntentFilter();
            packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            packageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
            packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            packageFilter.addDataScheme("package");

            // UsageAlarmReceiver listens only for the app's own usage alarm action.
            mUsageAlarmReceiver = new UsageAlarmReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.daltedex.usage.alarm_operation");
            registerReceiver(TPApplication.getAppContext(), mUsageAlarmReceiver, filter);
        }

        {
            // DownloadReceiver gets the run and cancel actions of the download notification.
            mDownloadReceiver = new DownloadReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.daltedex.smartdialer.action.download_notification.run");
            filter.addAction("com.daltedex.smartdialer.action.download_notification.cancel");
            registerReceiver(TPApplication.getAppContext(), mDownloadReceiver, filter);
        }

        {
            mSkinStatusReceiver = new SkinStatusReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
            intentFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
            intentFilter.addAction("com.daltedex.smartdialer.websearch.SKIN_SET");
            intentFilter.addAction("com.daltedex.smartdialer.action.SKINLIST_CHANGED");
            intentFilter.addAction("com.nd.android.pandahome.THEME_INFO");
            intentFilter.addAction("com.daltedex.smartdialer.websearch.SKIN_REMOVED");

            // Media eject and mount broadcasts carry file: data URIs. A filter with a data scheme
            // would stop matching the skin actions, which have no data, so the same receiver gets
            // a second filter.
            IntentFilter extFilter = new IntentFilter();
            extFilter.addAction(Intent.ACTION_MEDIA_EJECT);
            extFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            extFilter.addDataScheme("file");

            registerReceiver(TPApplication.getAppContext(), mSkinStatusReceiver, intentFilter);
            registerReceiver(TPApplication.getAppContext(), mSkinStatusReceiver, extFilter);
        }

        {
            // The battery and alarm triggers listen only for the app's own set-up and wake-up
            // actions.
            mBatteryTrigger = new BatteryTrigger();
            IntentFilter trigger_filter = new IntentFilter();
            trigger_filter.addAction("com.daltedex.smartdialer.listener.batterytrigger.set_up");
            registerReceiver(TPApplication.getAppContext(), mBatteryTrigger, trigger_filter);
            mAlarmTrigger = new AlarmTrigger();
            IntentFilter alarm_filter = new IntentFilter();
            alarm_filter.addAction("com.daltedex.smartdialer.listener.alarmtrigger.set_up");
            alarm_filter.addAction("com.daltedex.smartdialer.listener.alarmtrigger.wake_up");
            registerReceiver(TPApplication.getAppContext(), mAlarmTrigger, alarm_filter);

        }

        {
            mTServiceAutoStarter = new TServiceAutoStarter();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BOOT_COMPLETED);
            // A category on the filter does not block boot or shutdown intents that have none,
            // because matching only requires the intent's own categories to be in the filter.
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            IntentFilter filter_shutdwon = new IntentFilter();
            filter_shutdwon.addAction(Intent.ACTION_SHUTDOWN);
            filter_shutdwon.addCategory(Intent.CATEGORY_LAUNCHER);
            IntentFilter filter_start_service = new IntentFilter();
            // The custom START_SERVICE action goes to the same auto-starter through its own
            // filter.
            filter_start_service.addAction("com.daltedex.smartdialer.START_SERVICE");
            registerReceiver(TPApplication.getAppContext(), mTServiceAutoStarter, filter);
            registerReceiver(TPApplication.getAppContext(), mTServiceAutoStarter, filter_shutdwon);
            registerReceiver(TPApplication.getAppContext(), mTServiceAutoStarter, filter_start_service);
        }

        {
            mCallStateReceiver = new CallStateReceiver();
            IntentFilter outgoingFilter = new IntentFilter();
            outgoingFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
            outgoingFilter.addCategory(Intent.CATEGORY_DEFAULT);
            IntentFilter callFilter = new IntentFilter();
            // Several phone-state variants and two app actions share one filter, so
            // CallStateReceiver has to tell them apart by action.
            callFilter.addAction("android.intent.action.PHONE_STATE");
            callFilter.addAction("android.intent.action.DUAL_PHONE_STATE");
            callFilter.addAction("android.intent.action.PHONE_STATE_2");
            callFilter.addAction("com.daltedex.smartdialer.action.PHONE_STATE");
            callFilter.addAction("com.daltedex.smartdialer.action.INCOMING_CALL");
            registerReceiver(TPApplication.getAppContext(), mCallStateReceiver, outgoingFilter);
            registerReceiver(TPApplication.getAppContext(), mCallStateReceiver, callFilter);
        }


        {
            mBootReceiver = new BootReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            // Package broadcasts carry package: URIs and need this scheme to match. Locale change
            // has no data, so it gets its own filter.
            filter.addDataScheme("package");

            IntentFilter filterlocale = new IntentFilter();
            filterlocale.addAction(Intent.ACTION_LOCALE_CHANGED);
            registerReceiver(TPApplication.getAppContext(), mBootReceiver, filter);
            registerReceiver(TPApplication.getAppContext(), mBootReceiver, filterlocale);
        }
    }

    /**
     * Registers with the plain two-argument overload, using no permission or flags. Every block in
     * registerReceiver() goes through here with the application context.
     */
    void registerReceiver(Context context, BroadcastReceiver broadcastReceiver, IntentFilter filter) {
        context.registerReceiver(broadcastReceiver, filter);
    }

}
