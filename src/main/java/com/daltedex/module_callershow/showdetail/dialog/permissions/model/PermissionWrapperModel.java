/*
 * Immutable holder of one permission string for a guide line.
 */
package com.daltedex.module_callershow.showdetail.dialog.permissions.model;

/**
 * One line of the permission guide: the permission it asks for.
 */
public class PermissionWrapperModel {

    private final String mPermission;

    public PermissionWrapperModel(String permission) {
        mPermission = permission;
    }

    public String getPermission() {
        return mPermission;
    }
}
