/*
 * Builds and shows dialogs for the main screen.
 */
package com.daltedex.smartdialer.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.hunting.matrix_callershow.R;

/** Dialogs the main screen shows. */
public class DialogUtil {
    /** The system refused to write the call log: offers the app's permission page. */
    public static void showInsertSysCalllogPermissionDeny(Activity activity) {
        // The positive button opens the system details page for this package, where the user can
        // grant the permission. Cancel only dismisses the dialog. The dialog needs a live activity
        // to show.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.start_calllog_permission_denied)
                .setPositiveButton(R.string.start_go_to_settings, (dialog, which) -> activity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + activity.getPackageName()))))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
