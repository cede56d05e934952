/*
 * A package-private hook that wraps the MSA SDK's entry call for use inside the mdid package.
 */
package com.daltedex.eden.mdid;

import android.content.Context;

import com.bun.miitmdid.core.JLibrary;

class MiitInit {

    /** Loads the MSA SDK in the application before the first OAID request. */
    static void initOnApplication(Context context) {
        JLibrary.InitEntry(context);
    }
}
