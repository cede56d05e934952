// Stand-in for the MSA OAID SDK (not served, ships native code): its loader, which has nothing to load here.
package com.bun.miitmdid.core;

import android.content.Context;

public final class JLibrary {
    private JLibrary() {
    }

    public static void InitEntry(Context context) {
    }
}
