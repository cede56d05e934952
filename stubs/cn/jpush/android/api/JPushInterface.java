// Stand-in for JPush (push SDK, not served, ships native code): nothing is registered with any server.
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {
    private JPushInterface() {
    }

    public static void init(Context context) {
    }
}
