/*
 * Despite its name, getInstance builds a new wrapper around the given context on each call.
 * isRingTone asks CallerShowUtils whether the system-settings write permission is held, and
 * callRingtonePermission opens the page that IntentManger maps to the ringtone tag.
 */
package com.daltedex.permission.alonepermission;

import android.content.Context;

import com.daltedex.permission.utils.Permission;
import com.daltedex.permission.utils.callershow.CallerShowUtils;
import com.daltedex.permission.utils.callershow.IntentManger;

/** The ringtone (system settings) permission, asked for on its own when a ringtone is set. */
public class AloneRingTonePermission {
    private final Context mContext;

    private AloneRingTonePermission(Context context) {
        mContext = context;
    }

    public static AloneRingTonePermission getInstance(Context context) {
        return new AloneRingTonePermission(context);
    }

    /** True while the permission is still missing, so it has to be asked for first. */
    public boolean isRingTone() {
        return !CallerShowUtils.checkSysModifyPermission(mContext);
    }

    public void callRingtonePermission() {
        // No NEW_TASK flag is added here, so mContext should be an activity unless the intent from
        // IntentManger already carries that flag.
        mContext.startActivity(IntentManger.getInstance().getSettingIntent(Permission.CALL_RINGTONE));
    }
}
