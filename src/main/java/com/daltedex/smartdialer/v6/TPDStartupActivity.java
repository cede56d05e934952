/*
 * Routes each app launch to its first screen and keeps launch bookkeeping in preferences. onCreate
 * records the install time, the start counters and a per-day first_launch flag, then clears
 * SHOULD_HIDE_SHOW and calls start(). start() picks one destination: the privacy landing page, a
 * forced login screen or the main tab activity, and finishes this activity on each of those paths.
 * The channel-logo helpers read and advance the START_TIMES counter and measure from the
 * FIRST_START_TIME stamp written in onCreate.
 */
package com.daltedex.smartdialer.v6;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.account.LoginActivity;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.startup.LandingPageActivity;
import com.daltedex.smartdialer.startup.UserPrivacyManager;
import com.daltedex.smartdialer.utils.ChannelCodeUtils;
import com.daltedex.smartdialer.utils.DateAndTimeUtil;
import com.hunting.matrix_callershow.SystemInfo;

public class TPDStartupActivity extends Activity {
    private static final String TAG = "TPDStartupActivity";

    /**
     * Launch counter used by shouldShowChannelLogo. It is reset to 0 on a fresh install and is
     * advanced only there, up to 3.
     */
    private static final String START_TIMES = "tp_app_start_times";

    /**
     * Millisecond timestamp of the first launch. A stored value of 0 (the default) is what marks a
     * fresh install in onCreate, and the stamp is rewritten on each extra daily first launch.
     */
    public static final String FIRST_START_TIME = "tp_app_first_startup_time";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresh install: seed every launch key so that later launches find a date and a day
        // counter of 1 to compare against.
        if (PrefUtil.getKeyLong(FIRST_START_TIME, 0) == 0) {
            PrefUtil.setKey(FIRST_START_TIME, System.currentTimeMillis());
            PrefUtil.setKey(START_TIMES, 0);
            PrefUtil.setKey("first_launch", true);
            PrefUtil.setKey("tp_app_start_date",
                    DateAndTimeUtil.getDate(System.currentTimeMillis()));
            PrefUtil.setKey("fate_app_start_time",
                    1);
        } else {
            PrefUtil.setKey("first_launch", false);
        }
        String date = PrefUtil.getKeyString("tp_app_start_date", "");
        // Day counter of launches that counted as first; defaults to 1, matching the value seeded
        // on install.
        int startTime = PrefUtil.getKeyInt("fate_app_start_time", 1);
        // Treat the first start of each new day as a first launch, for up to three days
        if (!PrefUtil.getKeyBoolean("first_launch", true)
                && !TextUtils.equals(date, DateAndTimeUtil.getDate(System.currentTimeMillis()))
                && startTime < 3) {
            // Worked case: installed on day 1 with the counter at 1; the first open on day 2 sees
            // a new date and 1 < 3, so the counter becomes 2; day 3 makes it 3; on day 4, 3 < 3
            // fails and first_launch stays false.
            PrefUtil.setKey("first_launch", true);
            PrefUtil.setKey("tp_app_start_date",
                    DateAndTimeUtil.getDate(System.currentTimeMillis()));
            PrefUtil.setKey("fate_app_start_time",
                    startTime + 1);
            // Re-stamping restarts the 24-hour window that shouldShowChannelLogo measures from.
            PrefUtil.setKey(FIRST_START_TIME, System.currentTimeMillis());
        }
        PrefUtil.setKey("SHOULD_HIDE_SHOW", false);

        start();
    }

    private void start() {
        // A missing install_type counts as a first-time install because the default is 1.
        boolean isFirstTimeInstall = PrefUtil.getKeyInt("install_type", 1) == 1;

        // shouldShowLandingPage starts the landing page as a side effect, and the && short-circuit
        // means it only runs, and the page only shows, for first-time installs.
        if (isFirstTimeInstall && shouldShowLandingPage()) {
            finish();
            return;
        }

        // Login is forced only once privacy has been accepted, the user is not logged in and
        // LoginActivity.sOnPause is set.
        if (isFirstTimeInstall && !AccountUtil.isLogged() && LoginActivity.sOnPause) {
            TLog.i("NEW_LOGIN TPDStartupActivity", "force to login");
            Intent intent = new Intent(TPApplication.getAppContext(), LoginActivity.class);
            intent.putExtra("login_from", "start_guide");
            intent.putExtra("login_title_type", 2);
            // REORDER_TO_FRONT brings an existing LoginActivity forward instead of stacking a
            // second one; NEW_TASK is added because the intent is built on the application
            // context.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            return;
        }

        Intent intent = new Intent(TPApplication.getAppContext(), TPDTabActivity.class);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * @return if true, LandingPage should show
     */
    private boolean shouldShowLandingPage() {
        // Once privacy has been accepted this returns false and starts nothing, so start()
        // continues to its other checks.
        if (UserPrivacyManager.getInstance().isHasAccepted()) {
            return false;
        } else {
            Intent intent = new Intent(TPApplication.getAppContext(), LandingPageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        }
    }

    private boolean shouldShowChannelLogoPage() {
        if (shouldShowChannelLogo()) {
            Intent intent = new Intent(TPApplication.getAppContext(), LandingPageActivity.class);
            intent.putExtra("extra_show_app_guide", false);
            intent.putExtra("extra_show_ads", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true only while fewer than 3 launches have been counted, within 24 hours of
     * FIRST_START_TIME, and when the current channel code is in SystemInfo.channelCodes.
     */
    private boolean shouldShowChannelLogo() {
        int startTimes = PrefUtil.getKeyInt(START_TIMES, 0);
        boolean shouldShow = false;
        if (startTimes < 3) {
            long firstStartTime = PrefUtil.getKeyLong(FIRST_START_TIME, 0);
            long offset = System.currentTimeMillis() - firstStartTime;
            // 1000 * 60 * 60 * 24 = 86,400,000 ms, one day, which still fits in an int before it
            // is compared with the long offset.
            if (offset < 1000 * 60 * 60 * 24) {
                String curChannelCode = ChannelCodeUtils.getChannelCode(this);
                for (String channelCode : SystemInfo.channelCodes) {
                    if (channelCode.equals(curChannelCode)) {
                        shouldShow = true;
                        break;
                    }
                }
            }
            // The counter advances on each call below 3 whether or not the logo is shown, so after
            // three calls this always returns false.
            PrefUtil.setKey(START_TIMES, startTimes + 1);
            return shouldShow;
        }
        return false;
    }

}
