/*
 * Describes the add-widget entry, with fixed StringDecoder text and a warning icon. It counts as
 * granted only when a stored preference flag is true.
 */
package com.daltedex.permission.accessibilitypermission.model;

import com.daltedex.permission.R;
import com.daltedex.permission.utils.PrefUtil;
import com.hunting.matrix_callershow.StringDecoder;

public class AddWidgetPermission implements IAccessibilityPermission{

    @Override
    public int getId() {
        return R.id.permission_add_widget_id;
    }

    @Override
    public String getShownText() {
        return StringDecoder.decode("");
    }

    @Override
    public int getPermissionDoneBigIconRes() {
        return R.drawable.icon_warning;
    }

    @Override
    public String getTitle() {
        return StringDecoder.decode("");
    }

    @Override
    public String getDialogTitle() {
        return StringDecoder.decode("");
    }

    /**
     * Reads a boolean through PrefUtil with false as the default, so the entry stays not done
     * until that flag has been stored as true.
     */
    @Override
    public boolean isPermissionAck() {
        return PrefUtil.getKeyBoolean(StringDecoder.decode(""), false);
    }
}
