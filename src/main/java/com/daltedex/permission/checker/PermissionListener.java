/*
 * The per-permission callbacks come in request order, followed by onRequestComplete with the
 * granted and denied lists.
 */
package com.daltedex.permission.checker;

import java.util.List;

/** The result of {@link PermissionUtil#requestPermission}: one call per permission, then the lists. */
public interface PermissionListener {
    void onPermissionGranted(String permission);

    void onPermissionDenied(String permission);

    void onRequestComplete(List<String> grantedPermissions, List<String> deniedPermissions);
}
