package com.daltedex.permission;

import com.daltedex.dialer.base.BaseTestSupport;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.stat.UsageAssist;
import com.daltedex.permission.handler.ConfigHandler;
import com.daltedex.permission.pref.ModelManager;

import org.robolectric.RuntimeEnvironment;

/** Sets the library up as TPApplication does, asking for the given permissions. */
final class PermissionTestSupport {
    static void init(String... permissions) {
        BaseTestSupport.initBase();
        StatRecorder.initialize("test", new UsageAssist(), false);
        ModelManager.initialize(RuntimeEnvironment.getApplication());
        ConfigHandler.getInstance().setAppName("App").setIsReset(true).setPermissionList(permissions);
    }
}
