package com.daltedex.smartdialer.bibiproxy;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.daltedex.base.tplog.TLog;
import com.daltedex.permission.utils.TPBaseActivity;
import com.daltedex.dialer.base.ui.TDialog;
import com.hunting.matrix_callershow.R;

/**
 * Full-screen host for the kick-off dialog: re-login or cancel, and either choice finishes this
 * activity.
 */
public class KickOffDialogActivity extends TPBaseActivity {

    private static final String LOGIN_FROM_SLIDE_BIBI = "slide_bibi";
    TDialog tDialog;

    public static void start(Context context) {
        TLog.e("NEW_LOGIN", "KickOffDialogActivity start in");
        Intent intent = new Intent(context, KickOffDialogActivity.class);
        // Starting an activity from a context with no task, such as the application context, needs
        // NEW_TASK.
        if (!(context instanceof Activity) && !(context instanceof Service)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tDialog = TDialog.getDefaultDialog(this, 2,
                null, getResources().getString(R.string.kick_off));
        tDialog.setNegativeBtnText(getString(R.string.cancel));
        tDialog.setPositiveBtnText(getString(R.string.re_login));

        // Re-login starts the login flow and then finishes this activity.
        tDialog.setOnPositiveBtnClickListener(new KickOffDialogActivity$1(this));

        // Cancel returns to the main tab screen unless it is already on top.
        tDialog.setOnNegativeBtnClickListener(new KickOffDialogActivity$2(this));
        tDialog.show();
    }
}
