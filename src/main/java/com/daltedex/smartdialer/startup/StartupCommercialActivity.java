/*
 * Full-screen splash ad page that finishes itself when the ad closes, when it is launched without
 * ad data, or shortly after it loses the foreground. A Handler backed by FinishCallback is
 * published to AdJavascriptHandler.mStartupHandler while the activity is resumed and withdrawn on
 * pause, so other code can end the splash by sending that handler a message. NewViewHolder renders
 * the ad from the ControlServerData extra, mapped to CsDataItem entries, and closes the page
 * through the Closeable passed to it.
 */
package com.daltedex.smartdialer.startup;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daltedex.dialer.commercial.model.ControlServerData;
import com.daltedex.permission.utils.TPBaseActivity;
import com.daltedex.smartdialer.commercial.AdJavascriptHandler;
import com.daltedex.smartdialer.commercial.CommercialDataManagerImpl;
import com.daltedex.smartdialer.commercial.splash.NewViewHolder;
import com.hunting.matrix_callershow.R;

import java.io.Closeable;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.List;

/**
 * 开屏广告页
 */
public class StartupCommercialActivity extends TPBaseActivity {
    public static String EXTRA_DATA = "EXTRA_DATA";
    public static String EXTRA_MADB = "EXTRA_MADB";
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = new FrameLayout(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            frameLayout.setBackgroundResource(R.drawable.splash_new);
        } else {
            frameLayout.setBackgroundResource(R.drawable.splash);
        }
        setContentView(frameLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        handler = new Handler(new FinishCallback(this));
        AdJavascriptHandler.mStartupHandler = handler;

        Intent intent = getIntent();
        Bundle mBundle = intent.getExtras();
        // Without EXTRA_DATA there is nothing to show, so the page closes immediately.
        if (mBundle == null || !mBundle.containsKey(EXTRA_DATA)) {
            finish();
            return;
        }

        ControlServerData controlServerData = (ControlServerData) mBundle.getSerializable(EXTRA_DATA);
        List<CsDataItem> list = StartupCommercialManager.map(controlServerData);
        // The last argument is the EXTRA_MADB value times 1000, so a missing extra gives 2 * 1000
        // = 2000.
        new NewViewHolder(this, 102026, frameLayout, new Closeable() {
            @Override
            public void close() throws IOException {
                // The guard stops a close that arrives after another finish path from calling
                // finish a second time.
                if (!isFinishing()) {
                    finish();
                }
            }
        }, list,mBundle.getInt(EXTRA_MADB, 2) * 1000).showPlatformAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdJavascriptHandler.mStartupHandler = handler;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdJavascriptHandler.mStartupHandler = null;
        // Leaving the foreground without finishing schedules a finish 500 ms later, so the splash
        // does not remain in the back stack.
        if (!this.isFinishing()){
            handler.sendEmptyMessageDelayed(0, 500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears locally stored ad paths under the same 102026 id that was passed to
        // NewViewHolder.
        CommercialDataManagerImpl.getInst().clearLocalAdsPath(102026);
    }

    private static class FinishCallback implements Handler.Callback {

        /**
         * A SoftReference, so a pending delayed message does not hold a strong reference to the
         * activity.
         */
        private SoftReference<Activity> reference;

        FinishCallback(Activity activity) {
            reference = new SoftReference<>(activity);
        }

        @Override
        public boolean handleMessage(Message msg) {
            Activity activity = reference.get();
            // Returns false when the activity is gone or already finishing, which leaves the
            // message to the Handler's default handling.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
                return true;
            }
            return false;
        }
    }
}
