/*
 * Turns an ActivityManager.ProcessErrorStateInfo into a multi-line text block. It writes one
 * labelled line each for condition, process name, pid, uid, tag, short message and long message,
 * between a fixed header and trailer.
 */
package com.bytedance.tea.crash.anr;

import android.app.ActivityManager;

import com.hunting.matrix_callershow.StringDecoder;

/**
 * Get Process error info formatter
 *
 */
public class ProcessErrorFormatter {

    /**
     * @return format error condition
     */
    static String formatErrorState(ActivityManager.ProcessErrorStateInfo errorStateInfo) {
        // String concatenation writes a null message field as the text null. A null errorStateInfo
        // throws NullPointerException at the first field read.
        String format = StringDecoder.decode("");
        format += StringDecoder.decode("") + errorStateInfo.condition + "\n";
        format += StringDecoder.decode("") + errorStateInfo.processName + "\n";
        format += StringDecoder.decode("") + errorStateInfo.pid + "\n";
        format += StringDecoder.decode("") + errorStateInfo.uid + "\n";
        format += StringDecoder.decode("") + errorStateInfo.tag + "\n";
        format += StringDecoder.decode("") + errorStateInfo.shortMsg + "\n";
        format += StringDecoder.decode("") + errorStateInfo.longMsg + "\n";
        format += StringDecoder.decode("");
        return format;
    }
}
