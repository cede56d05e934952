/*
 * Shows a confirmation dialog for one download task over a fully transparent window, then
 * finishes. The task id comes from an int extra of the launching intent. onResume reads the
 * current intent and builds the dialog once through showDeleteDialog, then shows it. If no dialog
 * can be built (the task is unknown, its title is empty, or an exception is thrown), the activity
 * finishes at once. The dialog has two modes: a plain delete confirmation, and an alternate mode
 * whose positive button pauses and resumes the task while the negative button deletes it. Deletion
 * always goes through deleteDownloadTask.
 */
package com.ss.android.socialbase.appdownloader.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.hunting.matrix_callershow.StringDecoder;
import com.ss.android.socialbase.appdownloader.AppDownloader;
import com.ss.android.socialbase.appdownloader.ResourceIdLookup;
import com.ss.android.socialbase.appdownloader.api.AppDialog;
import com.ss.android.socialbase.appdownloader.api.DialogBuilder;
import com.ss.android.socialbase.appdownloader.api.DialogFactory;
import com.ss.android.socialbase.appdownloader.api.DownloadCallback;
import com.ss.android.socialbase.appdownloader.impl.DefaultDialogBuilder;
import com.ss.android.socialbase.downloader.listener.DownloadEventListener;
import com.ss.android.socialbase.downloader.downloader.DownloaderProvider;
import com.ss.android.socialbase.downloader.downloader.DownloadManager;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.SettingsProvider;
import com.ss.android.socialbase.downloader.utils.DownloadUtils;

public class DownloadTaskDeleteActivity extends Activity {

    /**
     * Built at most once per activity instance, so later onResume calls only re-show it and never
     * rebuild it.
     */
    private AppDialog deleteDialog;
    /**
     * The intent last read in onResume, used as the source of the task id when the dialog is
     * built.
     */
    private Intent downloadIntent;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The next onResume reads this intent, but a dialog that is already built is kept, so a
        // different task id in it is not picked up.
        setIntent((intent));

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the dialog should be visible, so the activity's own window is made transparent
        // before anything is drawn.
        hideWindow();
    }

    private void hideWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Alpha 0 makes this window's content fully transparent; the dialog is shown in its own
        // window and stays visible.
        layoutParams.alpha = 0f;
        window.setAttributes(layoutParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        downloadIntent = getIntent();
        showDeleteDialog();
        // There are three outcomes: a built but hidden dialog is shown, an already showing one is
        // left alone, and a null one means nothing can be offered, so the activity finishes.
        if (deleteDialog != null && !deleteDialog.isShowing()) {
            deleteDialog.show();
        } else if (deleteDialog == null) {
            finish();
        }
    }

    private void showDeleteDialog() {
        if (deleteDialog == null && downloadIntent != null) {
            try {
                // A missing extra yields id 0, which is looked up like any other id.
                final int taskId = downloadIntent.getIntExtra(StringDecoder.decode(""), 0);
                final DownloadInfo info = DownloadManager.getInstance(getApplicationContext()).getDownloadInfo(taskId);
                // An unknown task leaves deleteDialog null, which makes onResume finish the
                // activity.
                if (info == null) {
                    return;
                }
                String name = info.getTitle();
                // The title fills the message format below, so a task without one gets no dialog.
                if (TextUtils.isEmpty(name)) {
                    Log.w(StringDecoder.decode(""), StringDecoder.decode(""));
                    return;
                }
                // The message is a string resource used as a format with the task title as its
                // only argument.
                String messageContent = String.format(getString(ResourceIdLookup.getResourceIdInContext(this,
                        StringDecoder.decode(""))),
                        name);
                // The host may supply a dialog factory; when it is absent or returns no builder,
                // DefaultDialogBuilder is used instead.
                DialogFactory dialogFactory = AppDownloader.getInstance().getDownloadCallback();
                DialogBuilder builder = null;
                if (dialogFactory != null) {
                    builder = dialogFactory.createBuilder(this);
                }
                if (builder == null) {
                    builder = new DefaultDialogBuilder(this);
                }
                if (builder != null) {
                    int resIdTitle = ResourceIdLookup.getResourceIdInContext(this,
                            StringDecoder.decode(""));
                    int resIdOk = ResourceIdLookup.getResourceIdInContext(this,
                            StringDecoder.decode(""));
                    int resIdCacel = ResourceIdLookup.getResourceIdInContext(this,
                            StringDecoder.decode(""));
                    // All three conditions must hold: the per-task setting equals 1 (0 when
                    // absent), the network is available, and the download is incomplete. For
                    // example, 40 of 100 bytes with the setting at 1 and the network up selects
                    // the alternate mode, while 100 of 100 bytes gives the plain delete mode.
                    final boolean isLaunchAfterInstall =
                            SettingsProvider.forTask(info.getId()).getInt(StringDecoder.decode("")
                            , 0) == 1 && DownloadUtils.isNetworkAvailable() && info.getCurBytes() != info.getTotalBytes();
                    if (isLaunchAfterInstall) {
                        resIdOk = ResourceIdLookup.getResourceIdInContext(this,
                                StringDecoder.decode(""));
                        resIdCacel = ResourceIdLookup.getResourceIdInContext(this,
                                StringDecoder.decode(""));
                        // In the alternate mode the message is a fixed resource string and does
                        // not include the title.
                        messageContent = getResources().getString(ResourceIdLookup.getResourceIdInContext(this,
                                StringDecoder.decode("")));
                    }
                    final boolean finalIsLaunchAfterInstall = isLaunchAfterInstall;
                    builder.setTitle(resIdTitle).setMessage(messageContent).setPositiveButton(resIdOk, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The positive button keeps the task in the alternate mode (pause,
                            // then resume) and deletes it in the plain mode.
                            if (finalIsLaunchAfterInstall) {
                                // The flag is set on the same DownloadInfo object before the pause
                                // request is issued.
                                info.setPauseReserved(true);
                                DownloadManager.getInstance(DownloadTaskDeleteActivity.this).pause(info.getId());
                                // resume shortly after the pause has been handled
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // This runs on the main looper 100 ms later, after this
                                        // activity has already finished.
                                        DownloadManager.getInstance(DownloadTaskDeleteActivity.this).resume(info.getId());
                                    }
                                }, 100);
                            } else {
                                deleteDownloadTask(info, taskId);
                            }
                            // Each button path finishes the activity, so the transparent window
                            // never lingers after a choice.
                            finish();
                        }
                    }).setNegativeButton(resIdCacel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The negative button deletes only in the alternate mode; in the plain
                            // mode it simply closes, leaving the task untouched.
                            if (finalIsLaunchAfterInstall) {
                                deleteDownloadTask(info, taskId);
                            }
                            finish();
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Dismissing by cancel leaves the task as it is in both modes.
                            finish();

                        }
                    });
                    deleteDialog = builder.create();
                }
            } catch (Exception e) {
                // The exception is swallowed, so deleteDialog stays null and onResume finishes the
                // activity.
                e.printStackTrace();
            }
        }
    }

    /**
     * The host event handler and then the task's own listener (event 10, with empty strings) are
     * told about the deletion before the task's data is cleared.
     */
    private void deleteDownloadTask(final DownloadInfo info, int taskId) {
        DownloadCallback downloadCallback = AppDownloader.getInstance().getEventHandler();
        if (downloadCallback != null) {
            downloadCallback.onDelete(info);
        }
        DownloadEventListener downloadEventListener = DownloadManager
                .getInstance(DownloaderProvider.getAppContext()).getEventListener(taskId);
        if(downloadEventListener != null)
            downloadEventListener.onEvent(10, info, "", "");
        // Clearing is skipped when the downloader has no application context.
        if (DownloaderProvider.getAppContext() != null)
            DownloadManager.getInstance(DownloaderProvider.getAppContext()).clearDownloadData(taskId);
    }
}
