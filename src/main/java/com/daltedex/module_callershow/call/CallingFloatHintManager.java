/*
 * Keeps one process-wide floating hint window: a FloatCallingView added straight to the
 * WindowManager, using layout params prepared once in the private constructor. show adds a new
 * view and sets mWindowShow; clear removes the view and resets the flag. Calls should therefore
 * alternate, and a repeated show while the window is up just returns true. If the first add fails,
 * the window type is switched to TYPE_TOAST and one more attempt is made. When
 * BuildInfoUtil.needLive() holds, OnePiexlAcitivity is launched 300 ms after a successful show,
 * but only if the window is still up then.
 */
package com.daltedex.module_callershow.call;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.incomingcall.floatwindow.OnePiexlAcitivity;
import com.daltedex.module_callershow.util.BuildInfoUtil;
import com.daltedex.dialer.base.ui.StatusBarUtil;
import com.hunting.matrix_callershow.StringDecoder;

public class CallingFloatHintManager {
    /**
     * Created lazily by getInstance; volatile, so the double-checked creation hands other threads
     * a fully built instance.
     */
    private static volatile CallingFloatHintManager sInstance = null;
    private WindowManager mWm;
    private FloatCallingView mFloatCallingView;
    private WindowManager.LayoutParams mWindowLayout;
    public static final String TAG = StringDecoder.decode("");
    /**
     * True from a successful add until the next clear. show and clear both test it first, so a
     * second show adds no second view and a clear with nothing shown does nothing.
     */
    private boolean mWindowShow = false;

    private CallingFloatHintManager() {
        // The window manager comes from the application context, so the overlay is not tied to any
        // activity's lifetime.
        mWm = (WindowManager) CallerEntry.getAppContext().getSystemService(StringDecoder.decode(""));
        mWindowLayout = new WindowManager.LayoutParams();
        DisplayMetrics metrics = new DisplayMetrics();
        mWm.getDefaultDisplay().getMetrics(metrics);
        mWindowLayout.width = WindowManager.LayoutParams.MATCH_PARENT;
        mWindowLayout.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowLayout.x = 0;
        // The window sits just below the status bar. With LEFT|TOP gravity, x 0 and y equal to the
        // status bar height are offsets from the top-left corner of the screen.
        mWindowLayout.y = StatusBarUtil.getStatusBarHeight(CallerEntry.getAppContext());
        mWindowLayout.gravity = Gravity.LEFT | Gravity.TOP;
        // From API 26, TYPE_APPLICATION_OVERLAY is the type apps use for overlays. Older releases
        // start with TYPE_SYSTEM_ERROR, except for two manufacturers matched by decoded names,
        // which get TYPE_SYSTEM_ALERT below API 26.
        int windowType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY :
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        if (Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(""))
                || Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(""))) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                windowType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
        }
        mWindowLayout.type = windowType;
        // NOT_FOCUSABLE and NOT_TOUCH_MODAL let key input and touches outside the view reach what
        // lies beneath. SHOW_WHEN_LOCKED lets the hint appear over the lock screen, and the layout
        // flags measure the y offset from the very top of the screen.
        mWindowLayout.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams
                .FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        mWindowLayout.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        mWindowLayout.format = PixelFormat.RGBA_8888;
    }

    public static synchronized CallingFloatHintManager getInstance() {
        if (sInstance == null) {
            synchronized (CallingFloatHintManager.class) {
                if (sInstance == null) {
                    sInstance = new CallingFloatHintManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * The view is removed only while it is still attached (non-null parent), and its click
     * listener is detached first. A removeView failure is logged, and the flag is reset either
     * way, so the next show adds a fresh view.
     */
    public void clear() {
        TLog.i(TAG, StringDecoder.decode(""));
        if (!mWindowShow) {
            return;
        }
        if(mWm != null) {
            try {
                if (mFloatCallingView != null && mFloatCallingView.getParent() != null) {
                    mFloatCallingView.setOnClickListener(null);
                    mWm.removeView(mFloatCallingView);
                }
            } catch (Exception e) {
                TLog.e(TAG, StringDecoder.decode("") + e.getMessage());
                TLog.printStackTrace(e);
            }
        }
        mWindowShow = false;
    }

    /**
     * Passes firstShow as true, so a failed add may be retried once with a different window type.
     */
    public boolean show(View.OnClickListener onClickListener){
        return show(true ,onClickListener);
    }

    private boolean show(boolean firstShow, View.OnClickListener onClickListener) {
        if (mWindowShow) {
            TLog.w(TAG, StringDecoder.decode(""));
            return true;
        }
        try {
            // A new view is built for every show; a view removed by clear is not reused.
            mFloatCallingView = new FloatCallingView(CallerEntry.getAppContext());
            mWm.addView(mFloatCallingView, mWindowLayout);
            mFloatCallingView.setOnClickListener(onClickListener);
            StatRecorder.record(StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    1
            );
            mWindowShow = true;
            TLog.i(TAG, StringDecoder.decode(""));
            if (BuildInfoUtil.needLive()) {
                TLog.w(TAG, StringDecoder.decode(""));
                // new Handler() binds to the calling thread's Looper, so show has to be called on
                // a thread that has one, such as the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is checked again after the 300 ms delay, so a clear in between
                        // cancels the launch.
                        if (mWindowShow) {
                            TLog.w(StringDecoder.decode(""), StringDecoder.decode(""));
                            Intent i = new Intent(CallerEntry.getAppContext(), OnePiexlAcitivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            CallerEntry.getAppContext().startActivity(i);
                        }
                    }
                }, 300);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Example: the first add throws, so the type becomes TYPE_TOAST and show(false, ...)
            // tries once more; a second failure does not recurse again. This call returns false
            // even if the retry succeeds, and mWindowShow then reads true. The TYPE_TOAST type
            // stays in the shared params for later shows.
            if (firstShow) {
                mWindowLayout.type = WindowManager.LayoutParams.TYPE_TOAST;
                show(false, onClickListener);
            }
            return false;
        }
    }
}
