/*
 * Each permission tag maps to one implementation through CallerShowUtils.getPermission, and guide
 * rows render from these values.
 */
package com.daltedex.permission.accessibilitypermission.model;

/** One permission row: its view id, icon glyph, titles and whether it is granted. */
public interface IAccessibilityPermission {
    int getId();

    String getShownText();

    int getPermissionDoneBigIconRes();

    String getTitle();

    String getDialogTitle();

    boolean isPermissionAck();
}
