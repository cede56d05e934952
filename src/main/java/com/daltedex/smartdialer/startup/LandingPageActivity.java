package com.daltedex.smartdialer.startup;

import android.app.Activity;
import android.os.Bundle;

import com.daltedex.smartdialer.feedback.ConfirmPrivacyDialog;
import com.daltedex.smartdialer.utils.IntentUtil;
import com.hunting.matrix_callershow.R;

/**
 * The first page of a new install: the privacy terms. Accepting fires the privacy event and starts
 * the app again from its launcher page; closing the terms asks once more, and quitting leaves.
 */
public class LandingPageActivity extends Activity {
    private ConfirmPrivacyDialog mPrivacyDialog;
    private ConfirmQuitDialog mQuitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPrivacyDialog = new ConfirmPrivacyDialog(this, view -> accept());
        mPrivacyDialog.setOnDismissListener(dialog -> {
            if (!UserPrivacyManager.getInstance().isHasAccepted() && !isFinishing()) {
                mQuitDialog.show();
            }
        });
        mQuitDialog = new ConfirmQuitDialog(this, view -> {
            if (view.getId() == R.id.tv_agree_user_privacy) {
                accept();
            } else {
                mQuitDialog.dismiss();
                finish();
            }
        });
        mQuitDialog.setCancelable(false);
        mPrivacyDialog.show();
    }

    private void accept() {
        UserPrivacyManager.getInstance().accept();
        mPrivacyDialog.dismiss();
        mQuitDialog.dismiss();
        startActivity(IntentUtil.getStartupIntentClearTop(this, false));
        finish();
    }

    @Override
    protected void onDestroy() {
        mPrivacyDialog.setOnDismissListener(null);
        mPrivacyDialog.dismiss();
        mQuitDialog.dismiss();
        super.onDestroy();
    }
}
