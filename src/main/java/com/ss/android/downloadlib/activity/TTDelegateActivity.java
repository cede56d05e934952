/*
 * Runs short download-related tasks in an invisible activity: permission requests, opening a URL
 * or an app, and several download dialogs. Each static starter builds an intent aimed at this
 * class, tags it with an integer type code and extras, and starts it from the shared environment
 * context. onCreate and onNewIntent store that intent in launchIntent and pass it to
 * handleLaunchIntent, which dispatches on the type. Most branches close the activity once their
 * work ends. The two prompt-dialog branches instead set pendingFinish and downloadModel, so onStop
 * closes the activity once the tracked download is complete. The install dialog for type 9 reaches
 * the new instance through a static field rather than through the intent.
 */
package com.ss.android.downloadlib.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.hunting.matrix_callershow.StringDecoder;
import com.ss.android.downloadad.api.model.AdDownloadCallback;
import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.DownloadServices;
import com.ss.android.downloadlib.addownload.DownloadActionHandler;
import com.ss.android.downloadlib.addownload.DownloadEnvironment;
import com.ss.android.downloadlib.addownload.compliance.AppInfoDialog;
import com.ss.android.downloadlib.addownload.content.ConfirmDialogContent;
import com.ss.android.downloadlib.addownload.content.PromptDialogContent;
import com.ss.android.downloadlib.addownload.dialog.DialogFactory;
import com.ss.android.downloadlib.addownload.model.DownloadModelManager;
import com.ss.android.downloadlib.guide.install.InstallGuideDialog;
import com.ss.android.downloadlib.handler.DownloadHandler;
import com.ss.android.downloadlib.jump.DownloadUtils;
import com.ss.android.downloadlib.jump.PermissionReporter;
import com.ss.android.downloadlib.stats.AdEventSender;
import com.ss.android.sdk.api.callback.PermissionCallback;
import com.ss.android.sdk.api.model.dialog.DialogBuilder;
import com.ss.android.sdk.api.model.dialog.DialogClickListener;
import com.ss.android.socialbase.appdownloader.AppInstallUtils;
import com.ss.android.socialbase.downloader.downloader.DownloadManager;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.SettingsProvider;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class TTDelegateActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback{

    /**
     * Set only by showDownloadDialog and showInstallDialog. Together with downloadModel it lets
     * onStop close the screen once the tracked download has all its bytes.
     */
    private boolean pendingFinish;
    private AdDownloadInfo downloadModel;
    /**
     * Static because a dialog object cannot travel in intent extras. startWithInstallCallback
     * stores it before starting, and the type 9 branch reads it. It is never cleared, so a later
     * type 9 launch shows whichever dialog was stored last.
     */
    private static InstallGuideDialog installCallback;

    /**
     * Type 1. NEW_TASK is needed because the environment context may not be an activity. Nothing
     * is started when that context is null.
     */
    public static void startPermissionRequest(String unionKey, String[] permissions) {
        Intent permIntent = new Intent(DownloadEnvironment.getContext(), TTDelegateActivity.class);
        permIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        permIntent.putExtra(StringDecoder.decode(""), 1);
        permIntent.putExtra(StringDecoder.decode(""), unionKey);
        permIntent.putExtra(StringDecoder.decode(""), permissions);
        if (DownloadEnvironment.getContext() != null) {
            DownloadEnvironment.getContext().startActivity(permIntent);
        }
    }

    /**
     * Type 2, handled by openUri using the url extra.
     */
    public static void startUrlIntent(String url, AdDownloadCallback callback) {
        final Intent intent = createIntent(callback);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(StringDecoder.decode(""), 2);
        intent.putExtra(StringDecoder.decode(""), url);
        if (DownloadEnvironment.getContext() != null) {
            DownloadEnvironment.getContext().startActivity(intent);
        }
    }

    /**
     * Type 11, handled by openAppIntent, which builds its intent through DownloadUtils rather than
     * parsing the URL directly.
     */
    public static void startAppOpen(String url, AdDownloadCallback callback) {
        final Intent intent = createIntent(callback);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(StringDecoder.decode(""), 11);
        intent.putExtra(StringDecoder.decode(""), url);
        if (DownloadEnvironment.getContext() != null) {
            DownloadEnvironment.getContext().startActivity(intent);
        }
    }

    /**
     * Type 4. The callback's model id is carried so showDownloadCompleteDialog can look the model
     * up again in DownloadModelManager.
     */
    public static void startDownloadPrompt(AdDownloadCallback callback) {
        final Intent intent = createIntent(callback);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(StringDecoder.decode(""), 4);
        intent.putExtra(StringDecoder.decode(""), callback.getModelId());
        if (DownloadEnvironment.getContext() != null) {
            DownloadEnvironment.getContext().startActivity(intent);
        }
    }

    /**
     * Type 9. The static field is assigned before startActivity, so it is already set when the new
     * instance dispatches.
     */
    public static void startWithInstallCallback(AdDownloadCallback callback, InstallGuideDialog installCallback) {
        final Intent intent = createIntent(callback);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(StringDecoder.decode(""), 9);
        TTDelegateActivity.installCallback = installCallback;
        if (DownloadEnvironment.getContext() != null) {
            DownloadEnvironment.getContext().startActivity(intent);
        }
    }

    /**
     * Type 10. Only a model id is carried, which showComplianceDialog passes to AppInfoDialog.
     */
    public static void startComplianceDialog(long modelId) {
        final Intent intent = new Intent(DownloadEnvironment.getContext(), TTDelegateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(StringDecoder.decode(""), 10);
        intent.putExtra(StringDecoder.decode(""), modelId);
        if (DownloadEnvironment.getContext() != null) {
            DownloadEnvironment.getContext().startActivity(intent);
        }
    }

    private static Intent createIntent(@NonNull AdDownloadCallback callback) {
        return new Intent(DownloadEnvironment.getContext(), TTDelegateActivity.class);
    }

    /**
     * Type 5 with empty texts, so no text extras are added. showInstallDialog reads only the model
     * id and takes its dialog content from DownloadActionHandler.
     */
    public static void startNotification(@NonNull AdDownloadCallback callback) {
        startActivityWithType(callback, 5, "", "", "");
    }

    /**
     * Types 8 and 7 share showDownloadDialog, which uses the type again to pick prompt or confirm
     * content.
     */
    public static void startPromptDialog(@NonNull AdDownloadCallback callback, String title, String content, String buttonText) {
        startActivityWithType(callback, 8, title, content, buttonText);
    }

    public static void startConfirmDialog(@NonNull AdDownloadCallback callback, String title, String content, String buttonText) {
        startActivityWithType(callback, 7, title, content, buttonText);
    }

    /**
     * Empty title, content or button text is left out entirely, so getStringExtra returns null for
     * it on the receiving side. The model id is always added.
     */
    private static void startActivityWithType(@NonNull AdDownloadCallback callback, int type, String title, String content, String buttonText) {
        final Intent intent = createIntent(callback);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(StringDecoder.decode(""), type);
        if (!TextUtils.isEmpty(content)) {
            intent.putExtra(StringDecoder.decode(""), content);
        }
        if (!TextUtils.isEmpty(buttonText)) {
            intent.putExtra(StringDecoder.decode(""), buttonText);
        }
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(StringDecoder.decode(""), title);
        }

        intent.putExtra(StringDecoder.decode(""), callback.getModelId());
        if (DownloadEnvironment.getContext() != null) {
            DownloadEnvironment.getContext().startActivity(intent);
        }
    }

    /**
     * Holds the intent still to be handled. handleLaunchIntent sets it to null after dispatch, so
     * a given intent is processed only once. showDownloadDialog reads it during dispatch, before
     * it is cleared.
     */
    protected Intent launchIntent = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before any handler runs, so dialogs appear over the previous screen with no
        // visible window of their own.
        makeTransparent();
        launchIntent = getIntent();
        // Called before dispatch because every handler reads state from DownloadEnvironment.
        DownloadEnvironment.initContextIfNeeded(TTDelegateActivity.this);
        handleLaunchIntent();
    }

    private void makeTransparent() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0f;//0为完全透明，1为完全不透明
        window.setAttributes(lp);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current for subclasses such as JumpKllkActivity, which read
        // getIntent instead of launchIntent.
        setIntent(intent);
        launchIntent = intent;
        DownloadEnvironment.initContextIfNeeded(TTDelegateActivity.this);
        handleLaunchIntent();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the interceptor that took the request in requestPermissions can resolve the
        // matching PermissionCallback.
        DownloadEnvironment.getDownloadInterceptor().handlePermissionResult(this, requestCode,
                permissions, grantResults);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both fields are set only by the prompt-dialog paths. For example, 5,000 of 5,000 bytes
        // finishes the activity, while 3,000 of 5,000 leaves it open for a later stop. The
        // isFinishing check avoids calling finish twice.
        if (pendingFinish && downloadModel != null) {
            DownloadInfo info = DownloadServices.getInstance((Context) null).getDownloadInfo(downloadModel.getId());
            if (info != null && info.getCurBytes() >= info.getTotalBytes()) {
                if (!isFinishing())
                    finish();
            }
        }
    }

    protected void handleLaunchIntent() {
        if (launchIntent != null) {
            // A missing type extra yields 0, which falls to the default branch and closes the
            // screen, as do the unused codes 3 and 6. Branches 4, 5, 7, 8 and 10 show a dialog and
            // leave the activity open.
            int type = launchIntent.getIntExtra(StringDecoder.decode(""), 0);
            switch (type) {
                case 1:
                    String key = launchIntent.getStringExtra(StringDecoder.decode(""));
                    String[] p = launchIntent.getStringArrayExtra(StringDecoder.decode(""));
                    requestPermissions(key, p);
                    break;
                case 2:
                    String url = launchIntent.getStringExtra(StringDecoder.decode(""));
                    openUri(url);
                    break;
                case 4:
                    long id = launchIntent.getLongExtra(StringDecoder.decode(""), 0);
                    showDownloadCompleteDialog(id);
                    break;
                case 5:
                    id = launchIntent.getLongExtra(StringDecoder.decode(""), 0);
                    showInstallDialog(id);
                    break;
                case 7:
                case 8:
                    showDownloadDialog();
                    break;
                case 9:
                    if (installCallback != null) {
                        installCallback.show();
                    }
                    // Closes straight after show() rather than waiting for the dialog.
                    AppInstallUtils.finishActivity(this);
                    break;
                case 10:
                    id = launchIntent.getLongExtra(StringDecoder.decode(""), 0);
                    showComplianceDialog(id);
                    break;
                case 11:
                    String openUrl = launchIntent.getStringExtra(StringDecoder.decode(""));
                    openAppIntent(openUrl);
                    break;
                default:
                    AppInstallUtils.finishActivity(this);
                    break;
            }
            launchIntent = null;
        }
    }

    private void showDownloadDialog() {
        // All extras are read from launchIntent, which is still set because this runs inside
        // handleLaunchIntent's switch.
        long modelId = launchIntent.getLongExtra(StringDecoder.decode(""), 0);
        String title = launchIntent.getStringExtra(StringDecoder.decode(""));
        String content = launchIntent.getStringExtra(StringDecoder.decode(""));
        String buttonText = launchIntent.getStringExtra(StringDecoder.decode(""));
        int type = launchIntent.getIntExtra(StringDecoder.decode(""), 0);
        final AdDownloadInfo model = DownloadModelManager.getInstance()
                .getDownloadModel(modelId);
        // The tag stays empty unless a dialog was actually shown. When the matching static content
        // is null, the method returns early and nothing is shown, flagged or reported.
        String tag = "";
        DialogFactory.Builder builder = new DialogFactory.Builder(this)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(content)
                .setButtonText(buttonText);
        if (type == 7) {
            if (ConfirmDialogContent.getContent() == null) {
                return;
            }
            builder.setContent(ConfirmDialogContent.getContent());
            builder.build().show();
            tag = StringDecoder.decode("");
        } else if (type == 8) {
            if (PromptDialogContent.getContent() == null) {
                return;
            }
            builder.setContent(PromptDialogContent.getContent());
            builder.build().show();
            tag = StringDecoder.decode("");
        }
        // Flags the model for onStop and sends an event carrying the tag, which records which of
        // the two dialogs appeared.
        if (!TextUtils.isEmpty(tag)) {
            pendingFinish = true;
            downloadModel = model;
            JSONObject extra = new JSONObject();
            try {
                extra.putOpt(StringDecoder.decode(""), tag);
                extra.putOpt(StringDecoder.decode(""), StringDecoder.decode(""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AdEventSender.getInstance().sendAdModelEventWithExtras(StringDecoder.decode(""), extra, (AdDownloadCallback) model);
        }
    }

    private void showInstallDialog(long modelId) {
        // Without a pending callback there is no content for the dialog, so nothing is shown or
        // reported.
        if (DownloadActionHandler.getPendingCallback() == null) {
            return;
        }
        final AdDownloadInfo model = DownloadModelManager.getInstance()
                .getDownloadModel(modelId);
        // A null model skips the event, but the dialog is still shown. downloadModel is then null,
        // so onStop never closes the screen.
        if (model != null) {
            DownloadInfo info = DownloadManager.getInstance(DownloadEnvironment.getContext())
                    .getDownloadInfo(model.getDownloadId());
            JSONObject extra = new JSONObject();
            // The first field is the time elapsed since the model was created, e.g. 7,500 ms when
            // created 7.5 s ago. A total of zero bytes makes the long division throw. The catch
            // keeps the fields already put, and the event is still sent.
            try {
                extra.putOpt(StringDecoder.decode(""), System.currentTimeMillis() - model.getCreateTime());
                extra.putOpt(StringDecoder.decode(""), model.getExtra());
                if (info != null) {
                    extra.putOpt(StringDecoder.decode(""), info.getCurBytes());
                    extra.putOpt(StringDecoder.decode(""), info.getCurBytes() / info.getTotalBytes());
                    extra.putOpt(StringDecoder.decode(""), info.getTotalBytes());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            AdEventSender.getInstance().sendAdModelEventWithExtras(StringDecoder.decode(""), extra, (AdDownloadCallback) model);
        }
        new DialogFactory.Builder(this)
                .setCancelable(false)
                .setContent(DownloadActionHandler.getPendingCallback())
                .build()
                .show();
        pendingFinish = true;
        downloadModel = model;
    }

    private void requestPermissions(final String unionKey, final String[] p) {
        // Without a key or at least one permission there is nothing to request or report, so the
        // screen closes.
        if (TextUtils.isEmpty(unionKey) || p == null || p.length <= 0) {
            AppInstallUtils.finishActivity(this);
            return;
        }
        PermissionCallback listener =
                new PermissionCallback() {
                    // A weak reference keeps a pending request from holding the activity alive.
                    // finishActivity may therefore receive null if the activity is gone.
                    private WeakReference<Activity> activityRef = new WeakReference<Activity>(TTDelegateActivity.this);

                    @Override
                    public void onGranted() {
                        PermissionReporter.report(unionKey);
                        AppInstallUtils.finishActivity(activityRef.get());
                    }

                    @Override
                    public void onDenied(String permission) {
                        PermissionReporter.report(unionKey, permission);
                        AppInstallUtils.finishActivity(activityRef.get());
                    }
                };
        // Runtime permissions do not exist before Android M, so that case is reported as granted.
        // An exception from the interceptor is also treated as granted, so the screen still
        // closes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                DownloadEnvironment.getDownloadInterceptor()
                        .requestPermissions(TTDelegateActivity.this, p, listener);
            } catch (Exception e) {
                listener.onGranted();
            }
        } else {
            listener.onGranted();
        }
    }

    private void openUri(String url) {
        // An empty URL closes the screen without trying to start anything.
        if (TextUtils.isEmpty(url)) {
            AppInstallUtils.finishActivity(this);
            return;
        }
        try {
            final Uri uri = Uri.parse(url);
            Intent intent = new Intent(StringDecoder.decode(""));
            intent.setData(uri);

            intent.putExtra(StringDecoder.decode(""), url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // CLEAR_TOP is added only when the named setting is enabled.
            if (SettingsProvider.getInstance()
                    .isEnabled(StringDecoder.decode(""))) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            intent.putExtra(StringDecoder.decode(""), true);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether the start succeeded or threw, so this screen always closes after one
            // attempt.
            AppInstallUtils.finishActivity(this);
        }
    }

    private void openAppIntent(String url) {
        final Intent intent = DownloadUtils.buildIntent(this, url);
        // A null intent means the URL could not be turned into an app launch, so the screen
        // closes.
        if (intent == null) {
            AppInstallUtils.finishActivity(this);
            return;
        }
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(StringDecoder.decode(""), true);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Always closes after one launch attempt. Errors are only logged.
            AppInstallUtils.finishActivity(this);
        }
    }
    private void showDownloadCompleteDialog(long modelId) {
        final AdDownloadInfo model = DownloadModelManager.getInstance()
                .getDownloadModel(modelId);
        // When the model is gone there is nothing to describe or download, so the download state
        // is cleared and the screen closes.
        if (model == null) {
            DownloadUtils.clearState();
            AppInstallUtils.finishActivity(this);
            return;
        }
        DownloadEnvironment.getDownloadSettings().showDialog(new DialogBuilder(this)
                .setTitle(StringDecoder.decode(""))
                .setMessage(
                    String.format(StringDecoder.decode(""), TextUtils.isEmpty(model.getTitle()) ? StringDecoder.decode("") : model.getTitle()))
                .setPositiveText(StringDecoder.decode(""))
                .setNegativeText(StringDecoder.decode(""))
                .setCancelable(false)
                .setDialogInfo(DownloadUtils.createDialogInfo(this, model.getUrl()))
                .setClickListener(new DialogClickListener() {
                    @Override
                    public void onPositiveClick(DialogInterface dialog) {
                        // Only the positive button starts the download. Each of the three outcomes
                        // dismisses where a dialog is given and closes this screen, so none leaves
                        // the invisible activity behind.
                        DownloadHandler.handleDownloadStart(model);
                        dialog.dismiss();
                        AppInstallUtils.finishActivity(TTDelegateActivity.this);
                    }

                    @Override
                    public void onNegativeClick(DialogInterface dialog) {
                        // Declining sends an event before closing.
                        AdEventSender.getInstance().sendAdModelEvent(StringDecoder.decode(""), (AdDownloadCallback) model);
                        dialog.dismiss();
                        AppInstallUtils.finishActivity(TTDelegateActivity.this);
                    }

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        AppInstallUtils.finishActivity(TTDelegateActivity.this);
                    }
                })
                .setType(2)
                .build());
        // Sent once the dialog has been handed to the download settings, independent of which
        // button is later pressed.
        AdEventSender.getInstance().sendAdModelEvent(StringDecoder.decode(""), (AdDownloadCallback) model);
    }

    private void showComplianceDialog(long modelId) {

        // Unlike the other branches, nothing here finishes the activity or sets pendingFinish.
        AppInfoDialog dialog = new AppInfoDialog(this, modelId);
        dialog.show();
    }

}
