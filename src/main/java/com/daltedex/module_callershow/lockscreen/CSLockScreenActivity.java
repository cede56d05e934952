/*
 * Shows a lock-screen fragment over the keyguard. The window is flagged to show while locked and
 * to dismiss the keyguard, a container layout is set, and the fragment from CSLockScreenUtil is
 * placed in it. If no fragment is available, the activity finishes. An EventLockScreen carrying
 * this activity is posted on CsBus in both cases.
 */
package com.daltedex.module_callershow.lockscreen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.daltedex.base.tplog.TLog;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.util.RxBus.CsBus;
import com.daltedex.module_callershow.util.RxBus.events.EventLockScreen;
import com.hunting.matrix_callershow.StringDecoder;

public class CSLockScreenActivity extends AppCompatActivity {
    private static final String TAG = StringDecoder.decode("");

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        TLog.i(TAG, StringDecoder.decode(""));
        Window window = getWindow();
        if (window != null) {
            // The flags are added before super.onCreate and setContentView, so the window is set
            // up before any content is attached.
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_activity_lock_screen);
        CSLockScreenFragment lockScreenFragment = CSLockScreenUtil.getLockScreenFragment(1);
        // getLockScreenFragment returns null when no image, video or panorama wallpaper is stored.
        if (lockScreenFragment == null) {
            finish();
        } else {
            // The fragment is committed at once. Allowing state loss means the commit does not
            // throw if the activity state has already been saved.
            getSupportFragmentManager()
                    .beginTransaction().replace(R.id.lockscreen_container, lockScreenFragment)
                    .commitNowAllowingStateLoss();
        }
        // This still runs after finish() has been called, so listeners also receive the event for
        // an activity that is closing.
        CsBus.getIns().post(new EventLockScreen(this));
    }
}
