/*
 * Android service that hands out one of two binder interfaces and briefly relays started intents
 * before stopping itself. onBind picks the interface by action: the skin action gets the skin
 * binder, the OEM action gets null, and any other action gets the phone-number binder. onCreate
 * prepares ModelManager for each new service instance. Each onStartCommand handles at most one
 * known action, then tries to start RService and calls stopSelf, so the service does not keep
 * running between commands.
 */
package com.daltedex.smartdialer;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.daltedex.base.tplog.TLog;
import com.daltedex.module_callershow.notification.background.CSScreenReceiver;
import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.feeds.lockscreen.LockScreenWallpaperActivity;
import com.daltedex.smartdialer.model.ModelManager;
import com.daltedex.smartdialer.performance.MemoryMonitor;
import com.daltedex.smartdialer.skin.IDialerSkin;
import com.daltedex.smartdialer.telephony.TPTelephonyManager;
import com.daltedex.smartdialer.utils.SkinVestApkUtil;

import java.util.ArrayList;

public class TService extends Service {

    public static final String ACTION_OEM_SYSTEM_DIAL_OPEN = "com.daltedex.smartdialer.action.OEM_SYSTEM_DIAL_OPEN";
    public static final String ACTION_OPEN_LOCKSCREEN = "com.daltedex.smartdialer.action.ACTION_OPEN_LOCKSCREEN";
    public static final String ACTION_NETWORK_CHANGE = "com.daltedex.smartdialer.action.NETWORK_CHANGE";
    public static final String ACTION_CLOSE_SYSTEM_DIALOGS = "com.daltedex.smartdialer.action.CLOSE_SYSTEM_DIALOGS";
    public static final String ACTION_OPEN_SCREENLOCK_GUIDE_ACTIVITY = "com.daltedex.smartdialer.action.ACTION_OPEN_SCREENLOCK_GUIDE_ACTIVITY";
    public static final String ACTION_OPEN_SCREENLOCK_ACTIVITY = "com.daltedex.smartdialer.action.ACTION_OPEN_SCREENLOCK_ACTIVITY";
    public static final String ACTION_FROM_OEM = "action_from_oem";
    public static final String ACTION_FROM_OEM_PLUGIN = "action_from_oem_plugin";
    public static final String ACTION_FROM_VOIP = "action_from_voip";
    public static final String ACTION_FROM_SKIN = "com.daltedex.smartdialer.action.action_from_skin";
    public static final String ACTION_ADS_SCREEN = "com.daltedex.smartdialer.action.ADS_SCREEN";
    public static final String EXTRA_OUTGOING_NUMBER = "outgoing_number";

    public  static final double EXCEED_LATITUDE = -1000;

    private boolean mCallResult;

    private static final String TAG = "TService";

    /**
     * This receiver is not registered here; onStartCommand calls its onReceive directly with the
     * intent unwrapped from an ADS_SCREEN command.
     */
    private final BroadcastReceiver mCallershowScreenReceiver = new CSScreenReceiver();

    /**
     * Binder for all non-skin clients: isContact always answers false, and the number queries go
     * straight to TPTelephonyManager, the slot variant passing the caller's slot index unchanged.
     */
    private final ITService.Stub mBinder = new ITService.Stub() {

        public boolean isContact(String accountPath) {
            return false;
        }

        public String getPhoneNumber() {
            return TPTelephonyManager.getInstance().getLine1Number();
        }

        public String getPhoneNumberBySlot(int slot) {
            return TPTelephonyManager.getInstance().getLine1Number(slot);
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    };

    private final IDialerSkin.Stub mSkinBinder = new IDialerSkin.Stub() {

        @Override
        public void setSkin(String name, String path) {
            // Clearing the identity makes the skin processing run as this process instead of the
            // remote caller; the saved token must be restored afterwards so later calls on this
            // thread see the caller again.
            final long origId = IDialerSkin.Stub.clearCallingIdentity();
            SkinVestApkUtil.processSkinVast(name, path);
            IDialerSkin.Stub.restoreCallingIdentity(origId);
        }

        @Override
        public IBinder asBinder() {
            return null;
        }

    };

    @Override
    public IBinder onBind(Intent intent) {
        // A null action fails both equals checks, so such a bind gets the phone-number binder.
        if (ACTION_FROM_OEM.equals(intent.getAction())) {
            return null;
        } else if (ACTION_FROM_SKIN.equals(intent.getAction())) {
            return mSkinBinder;
        }
        else {
            return mBinder;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TLog.i(TAG, "onCreate");

        // Both calls use the application context, and initialize runs before setupEnvironment.
        ModelManager.initialize(getApplicationContext());
        ModelManager.setupEnvironment(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TLog.e(TService.class, "onDestroy");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        TLog.e(TService.class, "onLowMemory");
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        TLog.i("AndroidOAdapter", "onStartCommand\u3002\u3002\u3002\u3002");
        Context ctx = this.getApplicationContext();
        // The platform passes a null intent when it restarts a sticky service after its process
        // was killed; then only RService is started before the service stops.
        if (intent == null || ctx == null) {
            try {
                Intent i = new Intent(ctx, RService.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AndroidOAdapter.startService(this, i);
            } catch (Exception e) {
                TLog.e(TService.class, "start service fail with exception=[%s]", e.getMessage());
            }
            stopSelf();
            return START_STICKY;
        }
        if (ACTION_OEM_SYSTEM_DIAL_OPEN.equals(intent.getAction())) {
            TLog.i(TService.class, ACTION_OEM_SYSTEM_DIAL_OPEN);
        } else if (ACTION_OPEN_SCREENLOCK_ACTIVITY.equals(intent.getAction())) {
            // Opens the lock-screen activity, then asks MemoryMonitor to finish any
            // BrowserActivity by its simple class name.
            LockScreenWallpaperActivity.startActivity(ctx, false);
            ArrayList<String> activities = new ArrayList<>();
            activities.add(BrowserActivity.class.getSimpleName());
            MemoryMonitor.getInst().finishActivity(activities);
        } else if(ACTION_ADS_SCREEN.equals(intent.getAction())){
            // The real broadcast travels in the "intent" extra; when that extra is missing,
            // nothing is delivered and the command falls through to starting RService.
            Intent redirectIntent = (Intent) intent.getParcelableExtra("intent");
            if(null != redirectIntent){
                mCallershowScreenReceiver.onReceive(getApplicationContext(), redirectIntent);
            }
        }

        //start RService
        TLog.i(TService.class, "looop log.setup Rservice");
        // Runs for every non-null intent, including unknown actions; a failure is only logged so
        // stopSelf still runs.
        try {
            Intent i = new Intent(getApplicationContext(), RService.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AndroidOAdapter.startService(this, i);
        } catch (Exception e) {
            TLog.e(TService.class, "start service fail with exception=[%s]", e.getMessage());
        }

        // Each command ends by stopping the service, so state such as the receiver above lives
        // only until the next stop.
        stopSelf();
        return START_STICKY;
    }
}
