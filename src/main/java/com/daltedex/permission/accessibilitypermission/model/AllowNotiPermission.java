/*
 * Describes the allow-notification entry. Both titles come from ConfigHandler's allow-notification
 * name, with a bundled string resource as the fallback. The granted state comes from a
 * CallerShowUtils check. No fields are held, so nothing is cached between calls.
 */
package com.daltedex.permission.accessibilitypermission.model;

import android.text.TextUtils;

import com.daltedex.permission.R;
import com.daltedex.permission.handler.ConfigHandler;
import com.daltedex.permission.utils.ResUtils;
import com.daltedex.permission.utils.callershow.CallerShowUtils;
import com.hunting.matrix_callershow.StringDecoder;

public class AllowNotiPermission implements IAccessibilityPermission {

    @Override
    public int getId() {
        return R.id.permission_vivo_noti_id;
    }

    @Override
    public String getShownText() {
        return StringDecoder.decode("");
    }


    @Override
    public int getPermissionDoneBigIconRes() {
        return R.drawable.ic_allow_notification_ok_for_vivo_big;
    }

    /**
     * A null or empty configured name returns the bundled resource text. Any non-empty value, for
     * example "Allow", is returned unchanged.
     */
    @Override
    public String getTitle() {
        String title = ConfigHandler.getInstance().getAllowNotiName();
        if (TextUtils.isEmpty(title)) {
            return ResUtils.getString(R.string.vivo_allow_noti_permission);
        } else {
            return title;
        }
    }

    /**
     * Same lookup as getTitle, so the dialog and the title always match.
     */
    @Override
    public String getDialogTitle() {
        String title = ConfigHandler.getInstance().getAllowNotiName();
        if (TextUtils.isEmpty(title)) {
            return ResUtils.getString(R.string.vivo_allow_noti_permission);
        } else {
            return title;
        }
    }

    @Override
    public boolean isPermissionAck() {
        return CallerShowUtils.checkAllowNotiPermission();
    }
}
