/*
 * Takes a URL and a nonzero id from the launch intent and reports a jump event through AppJumper,
 * flagged by whether a value in the shared extra JSON equals 1. The screen closes at once unless
 * that value is 1, and it closes on every pause.
 */
package com.ss.android.downloadlib.activity;

import android.text.TextUtils;

import com.hunting.matrix_callershow.StringDecoder;
import com.ss.android.downloadlib.addownload.DownloadEnvironment;
import com.ss.android.downloadlib.jump.AppJumper;
import com.ss.android.socialbase.appdownloader.AppInstallUtils;

public class JumpKllkActivity extends TTDelegateActivity {

    @Override
    protected void handleLaunchIntent() {
        if (getIntent() == null) {
            AppInstallUtils.finishActivity(this);
        }
        String url = getIntent().getStringExtra(StringDecoder.decode(""));
        long id = getIntent().getLongExtra(StringDecoder.decode(""), 0);
        if (TextUtils.isEmpty(url) || id == 0) {
            AppInstallUtils.finishActivity(this);
        }
        int result = DownloadEnvironment.getExtraJson().optInt(StringDecoder.decode(""), 0);
        AppJumper.reportJumpEvent(this, url, id, result == 1);
        // Only a value of exactly 1 keeps the screen open until onPause; 0, the default when the
        // key is absent, closes it right away.
        if (result != 1) {
            AppInstallUtils.finishActivity(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppInstallUtils.finishActivity(this);
    }

}
