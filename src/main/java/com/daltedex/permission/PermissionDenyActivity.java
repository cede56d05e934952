/*
 * Shows a dialog saying that a permission was denied, and closes the activity once that dialog
 * goes away. The caller passes a denial type as an int extra. onCreate maps the type to a
 * permission label, inflates the dialog layout and fills its text with that label and the app name
 * from ConfigHandler. Pressing confirm hands the type to the guide strategy from
 * PermissionGuideGenerator before dismissing.
 */
package com.daltedex.permission;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daltedex.dialer.base.ui.TDialog;
import com.daltedex.permission.handler.ConfigHandler;
import com.daltedex.permission.utils.TPBaseActivity;
import com.hunting.matrix_callershow.StringDecoder;

@Deprecated
public class PermissionDenyActivity extends TPBaseActivity {

    public static final String EXTRA_PERMISSION_DENIAL_TYPE = StringDecoder.decode("");

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A missing extra reads as 0, which the next check rejects with an exception, so every
        // caller must pass a non-zero type.
        final int type = intent.getIntExtra(EXTRA_PERMISSION_DENIAL_TYPE, 0);
        if (type == 0) {
            throw new IllegalArgumentException();
        }

        // 1: call log, 2: contacts, 3: phone calls
        String permissionName = "";
        // Types other than 1, 2 or 3 pass the zero check but leave the label empty.
        switch (type) {
            case 1:
                permissionName = getString(R.string.deny_permission_calllog);
                break;
            case 2:
                permissionName = getString(R.string.deny_permission_contact);
                break;
            case 3:
                permissionName = getString(R.string.deny_permission_call);
                break;
        }

        TDialog dialog = new TDialog(this, 0);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View dialogView = layoutInflater.inflate(R.layout.dlg_permission_denial, null);
        dialog.setContentView(dialogView);

        TextView content = (TextView) dialogView.findViewById(R.id.content);
        String append1 = getString(R.string.permission_denial_dlg_content, permissionName, ConfigHandler.getInstance().getAppName());
        String append2 = permissionName;
        // Html.fromHtml renders any markup held in the string resource instead of showing it as
        // raw text.
        content.setText(Html.fromHtml(append1 + append2));

        View confirm = dialogView.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The strategy is generated from this activity on each click and is given the raw
                // type.
                PermissionGuideGenerator.generateGuideStratagy(PermissionDenyActivity.this).clickPermissionDeny(type);
                dialog.dismiss();
            }
        });

        dialog.setTitle(R.string.permission_denial_dlg_title);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        // Touches outside the dialog are ignored, but a confirm click or a back-press cancel both
        // end in a dismiss, so this listener is what finishes the activity.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                PermissionDenyActivity.this.finish();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
    }

}
