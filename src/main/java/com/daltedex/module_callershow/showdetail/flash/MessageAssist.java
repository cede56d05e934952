/*
 * Keeps one process-wide helper that plays a Lottie flash animation in an overlay when a matching
 * broadcast arrives. The constructor builds the message callback, inflates the float view and
 * registers a receiver for SEND_WX_BROADCAST. onReceive compares an action extra with three
 * decoded values, each gated by its own preference that defaults to true, and calls
 * showFlashLight. showFlashLight reads mResourceName when it runs, and getInstance replaces that
 * name on every later call, so the last name given wins. Other methods check whether this package
 * is an enabled notification listener, open a settings screen if it is not, and restart the
 * listener service component.
 */
package com.daltedex.module_callershow.showdetail.flash;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.incomingcall.CallNotiReceiverService;
import com.daltedex.module_callershow.util.LottieAnimUtils;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;

public class MessageAssist {

    /**
     * Always the application context from BaseUtil, because getInstance is the only caller of the
     * constructor.
     */
    private Context mContext;
    private static volatile MessageAssist sInstance = null;
    private String mResourceName;
    /**
     * Set in initParams; onReceive ignores broadcasts while it is null.
     */
    private CallNotiReceiverService.IMessage mMessage;
    private View mViewWrapper;

    private static final String ENABLED_NOTIFICATION_LISTENERS =
            StringDecoder.decode("");
    public static final String SEND_WX_BROADCAST =
            StringDecoder.decode("");
    public static final String QQ =
            StringDecoder.decode("");
    public static final String WX =
            StringDecoder.decode("");
    public static final String MMS =
            StringDecoder.decode("");
    public static final String CALL =
            StringDecoder.decode("");

    /**
     * All three branches behave alike: their own preference key, read with default true, must not
     * be false before the flash is shown. Any other action, or missing extras, is ignored.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle extras = intent.getExtras();
            if (extras == null || mMessage == null) {
                return;
            }
            String action = extras.getString(StringDecoder.decode(""));
            if (action == null) {
                return;
            }
            if (action.equals(StringDecoder.decode(""))) {
                if (!PrefUtil.getKeyBoolean(StringDecoder.decode(""), true)) {
                    return;
                }
                mMessage.showFlashLight();
            } else if (action.equals(StringDecoder.decode(""))) {
                if (!PrefUtil.getKeyBoolean(StringDecoder.decode(""), true)) {
                    return;
                }
                mMessage.showFlashLight();
            } else if (action.equals(StringDecoder.decode(""))) {
                if (!PrefUtil.getKeyBoolean(StringDecoder.decode(""), true)) {
                    return;
                }
                mMessage.showFlashLight();
            }
        }
    };

    /**
     * initParams runs before registerBroadCast, so mMessage and mViewWrapper exist before any
     * broadcast can reach onReceive.
     */
    private MessageAssist(Context context, String name) {
        mContext = context;
        mResourceName = name;
        initParams();
        registerBroadCast();
    }

    /**
     * The first call creates the instance with the given name, and later calls reuse it and
     * replace the name. For example, getInstance("a") then getInstance("b") returns one object
     * whose getName() gives "b".
     */
    public static MessageAssist getInstance(String name) {
        if (sInstance == null) {
            synchronized (MessageAssist.class) {
                if (sInstance == null) {
                    sInstance = new MessageAssist(BaseUtil.getAppContext(), name);
                }
            }
        } else {
            sInstance.setResourceName(name);
        }

        return sInstance;
    }

    private void setResourceName(String resourceName) {
        mResourceName = resourceName;
    }

    public String getName() {
        return mResourceName;
    }

    private void initParams() {
        mMessage = new CallNotiReceiverService.IMessage() {
            @Override
            public void showFlashLight() {

                // A parent means the view is still attached from an earlier flash, so the call
                // does nothing until FlashWindowUtil removes it.
                if (mViewWrapper.getParent() != null) {
                    return;
                }
                LottieAnimationView view = (LottieAnimationView) mViewWrapper.findViewById(R.id.flash_lottie_animate);

                // Built from the FlashPreviewActivity folder plus the current resource name.
                String filePath = FlashPreviewActivity.FLASH_LIGHT_PATH + File.separator + mResourceName;

                // When the name equals a decoded constant, the animation is started by name with a
                // decoded prefix and no file check. Otherwise it plays only if the file exists,
                // and nothing is shown when the file is absent.
                if (StringDecoder.decode("").equals(mResourceName)) {
                    LottieAnimUtils.startLottieAnim(view, StringDecoder.decode("") + mResourceName, true);
                    FlashWindowUtil.getInstance(mContext).show(mViewWrapper);
                } else {
                    if (new File(filePath).exists()) {
                        LottieAnimUtils.startLottieAnimFromSDcard(view, filePath);
                        FlashWindowUtil.getInstance(mContext).show(mViewWrapper);
                    }
                }
            }
        };
        // Inflated with a null parent because it is added straight to the window manager. The same
        // view is reused for every flash.
        mViewWrapper = LayoutInflater.from(mContext).inflate(R.layout.cs_flash_float_view, null);
    }

    private void registerBroadCast() {
        IntentFilter intentFilter = new IntentFilter(SEND_WX_BROADCAST);
        // From Tiramisu on, a runtime receiver must declare whether it is exported.
        // RECEIVER_NOT_EXPORTED keeps out broadcasts from other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    public void unRegisterBroadcast() {
        try {
            // unregisterReceiver throws when the receiver is not registered, for example on a
            // second call. The exception is caught and printed.
            mContext.unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void openSetting() {
        // The settings screen opens only when this package is not yet listed. NEW_TASK is required
        // because the application context is not an activity.
        if (!isEnabled()) {
            Intent intent = new Intent(StringDecoder.decode(""));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    private boolean isEnabled() {
        String pkgName = mContext.getPackageName();
        // The setting holds the enabled listener components as flattened names joined by a decoded
        // separator. An empty or null value gives false, and entries that do not parse are
        // skipped.
        final String flat = Settings.Secure.getString(mContext.getContentResolver(), ENABLED_NOTIFICATION_LISTENERS);
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(StringDecoder.decode(""));
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Disabling and then re-enabling the CallNotiReceiverService component makes the system rebind
     * the notification listener. DONT_KILL_APP keeps the process alive during both changes.
     */
    public void toggleNotificationListenerService() {
        PackageManager pm = BaseUtil.getAppContext().getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(BaseUtil.getAppContext(), CallNotiReceiverService.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        pm.setComponentEnabledSetting(new ComponentName(BaseUtil.getAppContext(), CallNotiReceiverService.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
}
