/*
 * Describes the ringtone entry. Both titles read ConfigHandler's ringtone dialog title, falling
 * back to a resource string resolved through the adapter's application context. The granted state
 * comes from a CallerShowUtils system-modify check, also given that context.
 */
package com.daltedex.permission.accessibilitypermission.model;

import android.text.TextUtils;

import com.daltedex.permission.R;
import com.daltedex.permission.adapter.PermissionAdapter;
import com.daltedex.permission.handler.ConfigHandler;
import com.daltedex.permission.utils.callershow.CallerShowUtils;
import com.hunting.matrix_callershow.StringDecoder;

public class RingTonePermission implements IAccessibilityPermission {
    @Override
    public int getId() {
        return R.id.permission_ringtone_id;
    }

    @Override
    public String getShownText() {
        return StringDecoder.decode("");
    }

    @Override
    public int getPermissionDoneBigIconRes() {
        return R.drawable.ic_ringtone_ok_big;
    }

    /**
     * Reads the same dialog-title key as getDialogTitle, so the two methods always return
     * identical strings.
     */
    @Override
    public String getTitle() {
        String title = ConfigHandler.getInstance().getRingtonDialogTitle();
        if (TextUtils.isEmpty(title)) {

            return PermissionAdapter.getAdapter().getAppContext().getString(R.string.hai_ringtone_permission);
        } else {
            return title;
        }
    }

    @Override
    public String getDialogTitle() {
        String title = ConfigHandler.getInstance().getRingtonDialogTitle();
        if (TextUtils.isEmpty(title)) {
            // The fallback depends on PermissionAdapter already holding an app context, since
            // getString is called directly on it.
            return PermissionAdapter.getAdapter().getAppContext().getString(R.string.hai_ringtone_permission);
        } else {
            return title;
        }
    }

    @Override
    public boolean isPermissionAck() {
        // Passes the adapter's application context to the system-modify check. The result is
        // recomputed on every call.
        return CallerShowUtils.checkSysModifyPermission(PermissionAdapter.getAdapter().getAppContext());
    }
}
