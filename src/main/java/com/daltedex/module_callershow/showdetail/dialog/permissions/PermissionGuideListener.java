/*
 * Callback for a permission guide closing, told whether access was granted.
 */
package com.daltedex.module_callershow.showdetail.dialog.permissions;

public interface PermissionGuideListener {
    /** The guide closed; granted when every permission it asked for is now held. */
    void onGuideDialogDismiss(boolean granted);
}
