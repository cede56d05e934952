/*
 * Polls the crash handler for its parameter string until a usable value appears. It then hands the
 * value to the reporter and logs it; until then it reposts itself after the interval and logs each
 * miss, so it retries for as long as no value arrives.
 */
package com.bytedance.tea.crash.schedule;

import android.os.Handler;
import android.text.TextUtils;

import com.bytedance.tea.crash.CrashContext;
import com.bytedance.tea.crash.util.ErrorReporter;

import com.hunting.matrix_callershow.StringDecoder;

public class UploadRetryTask extends DelayedTask {

    UploadRetryTask(Handler handler, long delayMillis, long intervalMillis) {
        super(handler, delayMillis, intervalMillis);
    }

    @Override
    public void run() {
        String args = CrashContext.getCrashHandler().getParams();
        // A value counts as usable only when it is non-empty and differs from one decoded marker
        // string.
        if (!TextUtils.isEmpty(args) && !StringDecoder.decode("").equals(args)) {
            CrashContext.getReporter().applyParams(args);
            ErrorReporter.log(StringDecoder.decode("") + args);
        } else {
            // Not available yet: try again after the interval
            scheduleAfter(getIntervalMillis());
            ErrorReporter.log(StringDecoder.decode(""));
        }
    }
}
