// Stand-in for the MSA OAID SDK (not served, ships native code): reports that this device offers no id.
package com.bun.miitmdid.core;

import android.content.Context;

public final class MdidSdkHelper {
    /** The SDK's code for a device whose maker offers no id. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean callbackInOtherThread, IIdentifierListener listener) {
        // The listener is never called here; in the MSA SDK it receives OnSupport once the ids are
        // read.
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
