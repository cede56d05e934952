/*
 * Static text helpers for bridge logging and error reporting. The verbose flag is static and set
 * by JsBridge's constructor, so it applies to all bridges at once.
 */
package com.bytedance.sdk.openadsdk.jsbridge.base;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.hunting.matrix_callershow.StringDecoder;

class BridgeUtils {

    private static boolean verbose;

    static String emptyString() {
        return "";
    }

    static String describeError(@Nullable Throwable e) {
        // Any throwable that is not an ErrorCodeException reports code 0, and so does null, since
        // instanceof is false for null.
        int code = 0;
        if (e instanceof ErrorCodeException) {
            code = ((ErrorCodeException) e).code;
        }
        return StringDecoder.decode("") + code + StringDecoder.decode("");
    }

    static String formatScript(String script) {
        if (TextUtils.isEmpty(script)) {
            return StringDecoder.decode("");
        }

        // clip script content
        String content = emptyString();
        // Only in verbose mode is the script clipped to drop its first and last characters; for
        // example, "(abc)" becomes "abc". Otherwise content stays empty and the else branch below
        // appends the plain suffix.
        if (verbose) {
            content = script.substring(1, script.length() - 1);
        }

        StringBuilder builder = new StringBuilder(StringDecoder.decode(""));
        builder.append(script);

        if (!content.isEmpty()) {
            builder.append(StringDecoder.decode("")).append(content).append(StringDecoder.decode(""));
        } else {
            builder.append(StringDecoder.decode(""));
        }
        return builder.toString();
    }

    static void setVerbose(boolean verbose) {
        BridgeUtils.verbose = verbose;
    }
}
