/*
 * Describes the frozen-app entry. Both titles read the matching ConfigHandler name and fall back
 * to a string resource when that name is null or empty. The granted state is delegated to a
 * CallerShowUtils check. The class keeps no fields, so every call reflects current configuration
 * and system state.
 */
package com.daltedex.permission.accessibilitypermission.model;

import android.text.TextUtils;

import com.daltedex.permission.R;
import com.daltedex.permission.handler.ConfigHandler;
import com.daltedex.permission.utils.ResUtils;
import com.daltedex.permission.utils.callershow.CallerShowUtils;
import com.hunting.matrix_callershow.StringDecoder;

public class OppoAppFrozenPermission implements IAccessibilityPermission {

    @Override
    public int getId() {
        return R.id.permission_app_protect_id;
    }

    @Override
    public String getShownText() {
        return StringDecoder.decode("");
    }

    @Override
    public int getPermissionDoneBigIconRes() {
        return R.drawable.ic_auto_boot_ok_big;
    }

    /**
     * TextUtils.isEmpty makes null and "" behave the same, both returning the
     * R.string.hai_oppo_appFrozen_permission text.
     */
    @Override
    public String getTitle() {
        String title = ConfigHandler.getInstance().getOppoAppFrozenName();
        if (TextUtils.isEmpty(title)) {
            return ResUtils.getString(R.string.hai_oppo_appFrozen_permission);
        } else {
            return title;
        }
    }

    /**
     * Identical to getTitle, so both titles change together.
     */
    @Override
    public String getDialogTitle() {
        String title = ConfigHandler.getInstance().getOppoAppFrozenName();
        if (TextUtils.isEmpty(title)) {
            return ResUtils.getString(R.string.hai_oppo_appFrozen_permission);
        } else {
            return title;
        }
    }

    @Override
    public boolean isPermissionAck() {
        return CallerShowUtils.checkOppoAppFrozenPermission();
    }
}
