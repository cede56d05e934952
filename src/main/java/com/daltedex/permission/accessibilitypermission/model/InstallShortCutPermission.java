/*
 * Describes the install-shortcut entry. Both titles use ConfigHandler's install-shortcut display
 * name. Unlike most entries, the fallback is a StringDecoder string rather than a string resource.
 * The granted state is decided by CallerShowUtils.checkInstallShortCutPermission on every call.
 */
package com.daltedex.permission.accessibilitypermission.model;

import android.text.TextUtils;

import com.daltedex.permission.R;
import com.daltedex.permission.handler.ConfigHandler;
import com.daltedex.permission.utils.callershow.CallerShowUtils;
import com.hunting.matrix_callershow.StringDecoder;

public class InstallShortCutPermission implements IAccessibilityPermission {
    @Override
    public int getId() {
        return R.id.permission_install_short_cut_id;
    }

    @Override
    public String getShownText() {
        return StringDecoder.decode("");
    }

    @Override
    public int getPermissionDoneBigIconRes() {
        return R.drawable.ic_install_short_cut_ok;
    }

    /**
     * A null or empty configured name returns the StringDecoder result. A non-empty name is
     * returned unchanged.
     */
    @Override
    public String getTitle() {
        String title = ConfigHandler.getInstance().getInstallShortCutDisplayName();
        if (TextUtils.isEmpty(title)) {
            return StringDecoder.decode("");
        } else {
            return title;
        }
    }

    /**
     * Same lookup as getTitle, so the dialog shows exactly the title text.
     */
    @Override
    public String getDialogTitle() {
        String title = ConfigHandler.getInstance().getInstallShortCutDisplayName();
        if (TextUtils.isEmpty(title)) {
            return StringDecoder.decode("");
        } else {
            return title;
        }
    }

    @Override
    public boolean isPermissionAck() {
        return CallerShowUtils.checkInstallShortCutPermission();
    }
}
