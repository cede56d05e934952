// Stand-in for Baidu's ad SDK (not served) permission switches; nothing reads them, as no ad is requested.
package com.baidu.mobads;

public final class MobadsPermissionSettings {
    private MobadsPermissionSettings() {
    }

    public static void setPermissionReadDeviceID(boolean allowed) {
    }

    public static void setPermissionAppList(boolean allowed) {
    }
}
