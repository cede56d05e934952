/*
 * A thin wrapper over android.util.Log that puts every message under the one "HMSAgent" tag.
 */
package com.daltedex.lamech.hmswrap.agent.common;

import android.util.Log;

public class HMSAgentLog {
    private static final String TAG = "HMSAgent";

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
