/*
 * Launches SplashActivity for a fixed unit, logging where the request came from, and passes
 * control-data refreshes on to the commercial module's manager. The constructor keeps nothing.
 */
package com.daltedex.smartdialer.commercial.splash;

import android.app.Activity;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.commercial.strategy.handler.AdControlServerManager;
import com.daltedex.smartdialer.commercial.ots.SplashActivity;

/**
 * The splash ad shown when the user comes back to the main screen.
 */
public class SplashPresenter {
    private static final int SWITCH_SPLASH_TU = 102065;

    public SplashPresenter(Activity activity) {
    }

    /** Refreshes the splash units' control data that has grown old. */
    public void fetchIdNeeded() {
        AdControlServerManager.getInstance().checkCSUpdateTime();
    }

    /** fromWhere is "1" after the home key, "2" when the screen came back as if created. */
    public void show(Activity activity, String fromWhere) {
        // The origin is logged on every call, before the launch, whatever value fromWhere holds.
        StatRecorder.record("path_matrix_callershow", "key_switch_splash_from", fromWhere);
        SplashActivity.startADActivity(activity, SWITCH_SPLASH_TU);
    }
}
