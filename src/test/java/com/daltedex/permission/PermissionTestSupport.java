/*
 * Sets up the base app and configures ConfigHandler with a fixed app name, reset turned on, and
 * the permissions passed in. The permission list may be empty, as in PermissionCoreTest.
 */
package com.daltedex.permission;

import com.daltedex.dialer.base.BaseTestSupport;
import com.daltedex.permission.handler.ConfigHandler;

/** Sets the library up as TPApplication does, asking for the given permissions. */
final class PermissionTestSupport {
    static void init(String... permissions) {
        BaseTestSupport.initApp();
        ConfigHandler.getInstance().setAppName("App").setIsReset(true).setPermissionList(permissions);
    }
}
