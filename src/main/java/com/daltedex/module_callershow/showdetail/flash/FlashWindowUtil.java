/*
 * Shows a given view as a full-screen, non-touchable overlay window for about two seconds, then
 * removes it. One process-wide instance holds the window manager and layout parameters, which the
 * constructor builds once. show adds the view, records success or failure, and schedules removal
 * on the view's own handler. The isShowing flag stops a second call from adding another view while
 * one is up; only the delayed removal resets it, and a failed add never sets it.
 */
package com.daltedex.module_callershow.showdetail.flash;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.call.LockScreenHintActivity;
import com.daltedex.module_callershow.util.ModuleUsageUtil;
import com.hunting.matrix_callershow.StringDecoder;

public class FlashWindowUtil {

    /**
     * volatile, together with the double check in getInstance, lets other threads see a fully
     * built instance.
     */
    private static volatile FlashWindowUtil sInstance = null;

    //悬浮窗参数
    private static WindowManager.LayoutParams mParams;
    /**
     * Static like mParams, but both are assigned only in the constructor, which the singleton runs
     * once.
     */
    private static WindowManager mWindowManager;
    private volatile Context mContext;
    private boolean isShowing = false;

    private FlashWindowUtil(Context context) {
        // The application context is kept, so the long-lived singleton does not hold an activity.
        mContext = context.getApplicationContext();
        mWindowManager = (WindowManager) mContext.getSystemService(StringDecoder.decode(""));
        mParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // On O and later this overrides the earlier choice, since TYPE_APPLICATION_OVERLAY is the
        // overlay type accepted there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        // Not focusable, not touchable and not touch modal let every input pass through to what
        // lies below, and show-when-locked lets the window appear over the lock screen.
        mParams.flags =
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.height = WindowManager.LayoutParams.MATCH_PARENT;

    }

    public static FlashWindowUtil getInstance(Context mContext) {

        // The outer check skips locking once the instance exists, and the inner one stops two
        // threads that both saw null from each building one. A Context passed after the first
        // creation is ignored.
        if (sInstance == null) {
            synchronized (FlashWindowUtil.class) {
                if (sInstance == null) {
                    sInstance = new FlashWindowUtil(mContext);
                }
            }
        }
        return sInstance;
    }

    public void show(View view) {
        if (isShowing) {
            return;
        }
        // If the keyguard service is missing or input is restricted by the lock screen, a hint
        // activity is started. The overlay is still added afterwards in both cases.
        KeyguardManager mKeyguardManager = (KeyguardManager) view.getContext().getSystemService(StringDecoder.decode(""));
        if (null == mKeyguardManager || mKeyguardManager.inKeyguardRestrictedInputMode()) {
            LockScreenHintActivity.start(CallerEntry.getAppContext());
        }
        try {
            // If addView throws, the failure is recorded with the exception message and the method
            // returns with isShowing still false.
            mWindowManager.addView(view, mParams);
            ModuleUsageUtil.FlashShow.recordShowFlashShowSuccess();
        } catch (Exception e) {
            ModuleUsageUtil.FlashShow.recordShowFlashShowFailed(e.getMessage());
            e.printStackTrace();
            return;
        }
        isShowing = true;
        // About 2000 ms later, on the view's thread, the overlay is removed and isShowing is
        // cleared so the next show can proceed.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e(StringDecoder.decode(""), StringDecoder.decode("") + view.isAttachedToWindow());
                mWindowManager.removeView(view);
                isShowing = false;
            }
        }, 2000);
    }
}
