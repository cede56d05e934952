/*
 * Shows a dialog over a transparent window that offers to open a settings screen before an install
 * proceeds, then reports the user's choice. onCreate and onNewIntent register this instance with
 * UnknownSourceManager. onResume reads the install intent, download id and JSON extras from the
 * launching intent, builds the dialog once and shows it, and finishes if no dialog could be built.
 * Confirming tries to jump to settings and falls back to starting the install directly. The
 * negative button and cancel start the install when an install intent is present. Every button
 * path reports its outcome to InstallInterceptor and then finishes.
 */
package com.ss.android.socialbase.appdownloader.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.hunting.matrix_callershow.StringDecoder;
import com.ss.android.socialbase.appdownloader.AppDownloader;
import com.ss.android.socialbase.appdownloader.InstallInterceptor;
import com.ss.android.socialbase.appdownloader.ResourceIdLookup;
import com.ss.android.socialbase.appdownloader.UnknownSourceManager;
import com.ss.android.socialbase.appdownloader.api.AppDialog;
import com.ss.android.socialbase.appdownloader.api.DialogBuilder;
import com.ss.android.socialbase.appdownloader.api.DialogFactory;
import com.ss.android.socialbase.appdownloader.impl.DefaultDialogBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class JumpUnknownSourceActivity extends Activity {

    /**
     * Built once; later onResume calls only re-show it.
     */
    private AppDialog dialog;
    private Intent intent;

    /**
     * -1 when the launching intent has no id extra.
     */
    private int downloadId;
    /**
     * The install intent passed in as a parcelable extra; it may be null, which is why the cancel
     * paths check it before installing.
     */
    @Nullable
    private Intent sourceIntent;
    /**
     * Stays at its previous value, or null on first use, when the extra cannot be parsed as JSON.
     */
    private JSONObject extrasJson;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Re-registering keeps the manager pointed at this instance when it is reused with a new
        // intent.
        UnknownSourceManager.getInstance().setActivity(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideWindow();
        UnknownSourceManager.getInstance().setActivity(this);
    }

    private void hideWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = 0f;
        window.setAttributes(layoutParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        intent = getIntent();
        if(intent != null){
            sourceIntent = intent.getParcelableExtra(StringDecoder.decode(""));
            downloadId = intent.getIntExtra(StringDecoder.decode(""), -1);
            try {
                // A JSONException is only logged, and the dialog below is still attempted.
                extrasJson = new JSONObject(intent.getStringExtra(StringDecoder.decode("")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        showUnknownSourceDialog();
        // A dialog that is hidden is shown, one already showing is left alone, and a missing one
        // finishes the activity.
        if (dialog != null && !dialog.isShowing()) {
            this.dialog.show();
        } else if (this.dialog == null) {
            finish();
        }
    }

    private void showUnknownSourceDialog() {
        if (dialog == null && intent != null) {
            try {
                DialogFactory dialogFactory = AppDownloader.getInstance().getDownloadCallback();
                DialogBuilder builder = null;
                if (dialogFactory != null) {
                    builder = dialogFactory.createBuilder(this);
                }
                if (builder == null) {
                    builder = new DefaultDialogBuilder(this);
                }
                int resIdTitle = ResourceIdLookup.getResourceIdInContext(this,
                        StringDecoder.decode(""));
                int resIdOk = ResourceIdLookup.getResourceIdInContext(this,
                        StringDecoder.decode(""));
                int resIdCacel = ResourceIdLookup.getResourceIdInContext(this,
                        StringDecoder.decode(""));
                // A null extrasJson throws here, and the catch below turns that into no dialog, so
                // onResume finishes.
                String content = extrasJson.optString(StringDecoder.decode(""));
                // The message comes from the JSON extras; a missing or empty value falls back to a
                // string resource.
                if (TextUtils.isEmpty(content)) {
                    content = getString(ResourceIdLookup.getResourceIdInContext(this, StringDecoder.decode("")));
                }

                builder.setTitle(resIdTitle).setMessage(content).setPositiveButton(resIdOk, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // If the jump to settings fails, the install starts directly; if it
                        // succeeds, the jump is reported instead. The confirmation is reported in
                        // both cases.
                        if (!InstallInterceptor.tryJumpToSettings(JumpUnknownSourceActivity.this, sourceIntent, downloadId, extrasJson)) {
                            InstallInterceptor.startInstall(JumpUnknownSourceActivity.this, sourceIntent, true);
                        } else {
                            InstallInterceptor.onJumpSucceeded(downloadId, extrasJson);
                        }
                        InstallInterceptor.onDialogConfirmed(downloadId, extrasJson);
                        finish();
                    }
                }).setNegativeButton(resIdCacel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The install starts only when an install intent was supplied, but the
                        // cancellation is reported in either case.
                        if (sourceIntent != null) {
                            InstallInterceptor.startInstall(JumpUnknownSourceActivity.this, sourceIntent, true);
                        }
                        InstallInterceptor.onDialogCancelled(downloadId, extrasJson);
                        finish();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialogInterface) {
                        // Cancel behaves the same way as the negative button.
                        if (sourceIntent != null) {
                            InstallInterceptor.startInstall(JumpUnknownSourceActivity.this, sourceIntent, true);
                        }
                        InstallInterceptor.onDialogCancelled(downloadId, extrasJson);
                        finish();
                    }
                }).setCancelable(false);
                dialog = builder.create();
            } catch (Exception e) {
                // Any failure here leaves dialog null, so onResume finishes the activity.
                e.printStackTrace();
            }
        }
    }

}
