/*
 * Opens a full-screen splash ad when the app comes back from the background after a configured
 * interval. checkToShowSwitchAd compares the stored "last_back_time" preference with the current
 * time and calls startADActivity once the gap exceeds STANDARD_SWITCH_SPLASH_TIME. startADActivity
 * uses the static sLive flag to skip a second launch until onDestroy clears it. onCreate accepts
 * one tu value, hands a configured SplashWrapper its render callbacks, and finishes on error,
 * timeout or native-ad fallback.
 */
package com.daltedex.smartdialer.commercial.ots;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.activity.BaseActivity;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.smartdialer.Controller;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.bean.SplashErrorBean;
import com.daltedex.smartdialer.commercial.splashadutil.SplashWrapper;
import com.daltedex.module_callershow.util.RxBus.CsBus;

public class SplashActivity extends BaseActivity {

    public static final String EXTRA_TU = "tu";
    private static final String TAG = "ADS.OTS.LOG.SplashActivity";
    /**
     * The controller interval is in minutes, so a value of 5 gives 5 * 60000 = 300000 ms; being
     * static final, it is read once at class load and later controller changes are not seen.
     */
    public static final long STANDARD_SWITCH_SPLASH_TIME = Controller.getCallerShowQiepingInterval() * 60000L;

    /**
     * While this is false, checkToShowSwitchAd launches nothing, whatever the elapsed time.
     */
    public static boolean sIsAvailable = true;//开屏后续几个开启广告的点是否可以继续开启广告

    //防止重复生成splash
    public static boolean sLive;

    private int tu;
    private String mControllKey;
    private String mNoahKey;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Intent intent = getIntent();
        tu = intent.getIntExtra(EXTRA_TU, -1);

        TLog.i(TAG, "tu : " + tu);

        // Any tu other than 102065, including the -1 default when the extra is missing, closes the
        // activity before any ad view is built.
        if (tu != 102065) {
            finish();
            return;
        }

        mControllKey = "";
        mNoahKey = "";
        TLog.i(TAG, "splash tu : " + tu);
        SplashWrapper splash = new SplashWrapper(this);
        splash.setTu(tu);
        splash.setController(mControllKey);
        splash.setNoahKey(mNoahKey);
        splash.setCountDown(Controller.getOTSSplashCountTime());
        // The wrapper drives this screen's lifetime through these callbacks: error, timeout and
        // the native-ad path each finish it, and show only records stats.
        splash.initView(new SplashWrapper.SplashRendCall() {
            @Override
            public void onSplashADError(String msg) {
                TLog.i(TAG, "onSplashADError ");
                StatRecorder.record("path_matrix_callershow", "key_splash_ad_event", "fetch_splash_ad_error");
                // Finishes first and then posts SplashErrorBean so bus listeners can react to the
                // failed splash; the error message is recorded as the stat value.
                finish();
                CsBus.getIns().post(new SplashErrorBean());
                StatRecorder.record("path_matrix_callershow", "key_failed_qieping", msg);
            }

            @Override
            public void onSplashADshow(int type) {
                TLog.i(TAG, "onShowSplashAD ");
                Manager.obtain(tu).onExposed(null);
                StatRecorder.record("path_matrix_callershow", "key_splash_ad_event", "splash_ad_show_success");
                StatRecorder.record("path_matrix_callershow", "key_show_qieping", "1");
            }

            @Override
            public void onSplashTimeOver() {
                finish();
            }

            @Override
            public void onShowNativeAD() {
                TLog.i(TAG, "onShowNativeAD ");
                finish();
                // The native-ad path posts the same SplashErrorBean as an error, so listeners
                // treat it as "no splash shown".
                CsBus.getIns().post(new SplashErrorBean());
            }

        });
    }

    public static void checkToShowSwitchAd() {
        if (sIsAvailable) {
            // A stored value of 0 means no background time was saved, so nothing is shown; e.g.
            // with a 300000 ms interval, a last_back_time 400000 ms ago launches the ad.
            if (PrefUtil.getKeyLong("last_back_time", 0) != 0 &&
                    (System.currentTimeMillis() - PrefUtil.getKeyLong("last_back_time", 0) > STANDARD_SWITCH_SPLASH_TIME)) {
                startADActivity(TPApplication.getAppContext(), 102065);
                StatRecorder.record("path_matrix_callershow", "key_open_app_from_back_right", "1");
            }
        }
    }

    public static void startADActivity(Context context, int tu) {
        // The flag is set before startActivity, so two quick calls launch only one activity.
        if (sLive) {
            return;
        }
        sLive = true;
        try {
            Intent intent = new Intent(context, SplashActivity.class);
            intent.putExtra(EXTRA_TU, tu);
            // NEW_TASK is needed because the caller passes the application context, not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag here lets the next startADActivity call launch again.
        sLive = false;
    }
}
