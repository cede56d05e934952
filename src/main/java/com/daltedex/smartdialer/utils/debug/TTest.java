/*
 * Logs each search string at debug level; the context is not used.
 */
package com.daltedex.smartdialer.utils.debug;

import android.content.Context;

import com.daltedex.base.tplog.TLog;

/** The debug hook of the search box: each searched text goes to the debug log. */
public class TTest {
    public static void processSearchString(Context context, String input) {
        TLog.d("TTest", "search: " + input);
    }
}
