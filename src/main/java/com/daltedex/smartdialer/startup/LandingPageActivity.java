/*
 * Shows no UI of its own. onCreate either forwards at once when the terms are already accepted, or
 * shows the privacy dialog, with the quit dialog as a fallback when that is dismissed unaccepted.
 * Both dialogs lead to accept(), which records the acceptance and moves on through openTarget.
 */
package com.daltedex.smartdialer.startup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.daltedex.smartdialer.feedback.ConfirmPrivacyDialog;
import com.daltedex.smartdialer.utils.IntentUtil;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.hunting.matrix_callershow.R;

/**
 * The first page of a new install: the privacy terms. Accepting fires the privacy event and starts
 * the app again from its launcher page; closing the terms asks once more, and quitting leaves.
 * Links ({@code matrix://callershow/...}) come here too: once the terms are accepted they go on to
 * the main screen, at once when they already were.
 */
public class LandingPageActivity extends Activity {
    private ConfirmPrivacyDialog mPrivacyDialog;
    private ConfirmQuitDialog mQuitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (UserPrivacyManager.getInstance().isHasAccepted()) {
            openTarget();
            return;
        }
        mPrivacyDialog = new ConfirmPrivacyDialog(this, view -> accept());
        mPrivacyDialog.setOnDismissListener(dialog -> {
            // The isFinishing check keeps the quit dialog from showing while the page is going
            // away, for example after the user chose to quit.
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
        // Not cancelable, so the back key or a tap outside cannot close it; the user must agree or
        // quit.
        mQuitDialog.setCancelable(false);
        mPrivacyDialog.show();
    }

    private void accept() {
        // Acceptance is stored before the privacy dialog is dismissed, so its dismiss listener
        // sees it as accepted and does not bring up the quit dialog.
        UserPrivacyManager.getInstance().accept();
        mPrivacyDialog.dismiss();
        mQuitDialog.dismiss();
        openTarget();
    }

    /** The main screen with the link, or without one the app from its launcher page. */
    private void openTarget() {
        startActivity(getIntent().getData() != null ? new Intent(getIntent()).setClass(this, TPDTabActivity.class)
                : IntentUtil.getStartupIntentClearTop(this, false));
        finish();
    }

    @Override
    protected void onDestroy() {
        if (mPrivacyDialog != null) {
            // The listener is removed first, so dismissing the privacy dialog here cannot show the
            // quit dialog on a page being destroyed.
            mPrivacyDialog.setOnDismissListener(null);
            mPrivacyDialog.dismiss();
            mQuitDialog.dismiss();
        }
        super.onDestroy();
    }
}
