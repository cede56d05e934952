/*
 * Hands out one shared instance, made lazily on the first getInst call; synchronized, so two
 * threads can never make two.
 */
package com.daltedex.smartdialer.permission;

/**
 * The app's hold on the permission library, made once when the app starts.
 */
public class PermissionWrapper {
    private static PermissionWrapper sInst;

    public static synchronized PermissionWrapper getInst() {
        if (sInst == null) {
            sInst = new PermissionWrapper();
        }
        return sInst;
    }
}
