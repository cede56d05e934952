/*
 * Logger built on android.util.Log. debug formats its arguments with the formatter from
 * GlobalSettings, while warn and error pass straight through.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.logger;

import android.util.Log;

import com.bytedance.sdk.openadsdk.preload.geckox.core.GlobalSettings;
import com.hunting.matrix_callershow.StringDecoder;

class AndroidLogger implements Logger {

    @Override
    public void debug(String tag, Object... objects) {
        // A null argument array logs a fixed decoded message instead of going to the formatter.
        if (objects == null) {
            Log.d(tag, StringDecoder.decode(""));
        } else {
            Log.d(tag, GlobalSettings.getInstance().getFormatter().format(objects));
        }
    }

    @Override
    public void warn(String tag, String msg, Throwable throwable) {
        Log.w(tag, msg, throwable);
    }

    @Override
    public void error(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
