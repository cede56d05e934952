/*
 * Ties an ad's download-or-open action to a ProgressButton. bindDownload checks the ad data,
 * fetches the download service from AdUtils and registers a listener keyed by package name and
 * request id. The listener from bindButton then rewrites the button's label, colour and progress
 * as the download goes active, paused, failed, finished or installed. Clicks enter onButtonClick,
 * which either launches the installed app or falls back to performAction, and performAction
 * branches on the ad's actionType. unbindListener removes the registration that bindDownload
 * added, using the same package-and-request key.
 */
package com.daltedex.ads.naga.internal;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.daltedex.ads.naga.AppDownloadListener;
import com.daltedex.ads.naga.R;
import com.daltedex.ads.naga.core.view.widget.CreativeActivity;
import com.daltedex.ads.naga.core.view.widget.ProgressButton;
import com.hunting.matrix_callershow.StringDecoder;

public class AppDownloadController {
    /**
     * Set only by bindDownload; while it is null, performAction skips the existing-task install
     * path and goes straight to handleAdAction.
     */
    public DownloadService downloader;
    public Context context;
    public RequestParams request;
    public ReportEvent adData;
    public ProgressButton button;

    /**
     * Recorded by onInstalled; onButtonClick launches this package when the button shows the
     * open-app label.
     */
    public String installedPackage;

    /**
     * Local path reported by onDownloadFinished.
     */
    public String filePath;

    /**
     * Cleared by the active, paused, finished and installed callbacks, set back to true by
     * onDownloadFailed, and left alone by onIdle.
     */
    public boolean enabled = true;

    /**
     * Only the first listener accepted by bindDownload is kept; later ones are ignored while this
     * is non-null.
     */
    public AppDownloadListener listener;

    public AppDownloadController(Context ctx, RequestParams rp, ReportEvent data) {
        this.context = ctx;
        this.request = rp;
        this.adData = data;
    }

    /**
     * Every action path calls this first, and afterwards adData.info is dereferenced with no
     * further null checks.
     */
    public final boolean isValid() {
        return this.context != null &&
            this.request != null &&
            this.adData != null &&
            this.adData.info != null;
    }

    /**
     * Does nothing until bindDownload has run. Nulling the listener lets a later bindDownload
     * store a new one.
     */
    public void unbindListener() {
        if (downloader != null && listener != null) {
            ((DownloadServiceImpl) downloader).removeListener(adData.info.packageName,
                request.requestId, listener);
            listener = null;
        }
    }

    public void bindButton(ProgressButton button) {
        // These callbacks take effect only if bindDownload accepts the listener. Label changes go
        // through setButtonText, which does nothing when the button is null.
        bindDownload(button, new ButtonDownloadListener() {
            @Override
            public void onDownloadFinished(long length, String path) {
                enabled = false;
                filePath = path;
                setButtonText(AppDownloadController.this,
                    context.getString(R.string.__naga__creative_install_app), 0xFF20550F);
                AppDownloadController.this.button.markComplete();
            }

            @Override
            public void onDownloadFailed(long downloadedBytes, long totalBytes, String status) {
                enabled = true;
                // After a failure the button shows the ad's own retry text rather than a resource
                // string, and the button is reset.
                setButtonText(AppDownloadController.this, adData.info.retryText, 0xFFF8A337);
                AppDownloadController.this.button.reset();
            }

            @Override
            public void onDownloadPaused(long downloadedBytes, long totalBytes, String status) {
                enabled = false;
                // A pause keeps the last percentage on the bar through setVisualProgress and
                // switches the label to the continue-download text.
                AppDownloadController.this.button.setVisualProgress(
                    AdUtils.computePercentLong(downloadedBytes, totalBytes));
                setButtonText(AppDownloadController.this,
                    context.getString(R.string.__naga__creative_continue_download), 0xFF20550F);
            }

            @Override
            public void onInstalled(@NonNull String key, @NonNull String packageName) {
                enabled = false;
                installedPackage = packageName;
                setButtonText(AppDownloadController.this,
                    context.getString(R.string.__naga__creative_open_app), 0xFF20550F);
                AppDownloadController.this.button.markComplete();
            }

            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long downloadedBytes, long totalBytes, String status) {
                enabled = false;
                StringBuilder builder = new StringBuilder();
                builder.append(StringDecoder.decode("")).append(
                    totalBytes).append(StringDecoder.decode(""))
                    .append(downloadedBytes);

                // Live progress uses setProgress, while a paused download uses setVisualProgress.
                AppDownloadController.this.button.setProgress(
                    AdUtils.computePercentLong(downloadedBytes, totalBytes));
            }
        });
    }

    /**
     * Acts on the button's current label. The install label, and any label other than open-app,
     * run performAction. The open-app label launches the installed app if it is still present, and
     * otherwise re-enters with null. Every Throwable is swallowed, so a failed launch leaves the
     * UI unchanged.
     */
    public void onButtonClick(ProgressButton button) {
        try {
            if (button == null) {
                performAction();
            } else {
                if (context.getString(R.string.__naga__creative_install_app).contentEquals(button.getText())) {
                    performAction();
                } else {
                    if (context.getString(R.string.__naga__creative_open_app).contentEquals(button.getText())) {
                        if (AdUtils.isPackageInstalled(this.installedPackage, this.context)) {
                            AdUtils.launchApp(context, this.installedPackage);
                        } else {
                            // Passing null forces the performAction branch, for example when the
                            // recorded package is no longer installed.
                            onButtonClick(null);
                        }
                    } else {
                        performAction();
                    }
                }
            }
        } catch (Throwable ignore) {
            // ignore
        }
    }

    /**
     * With a null button this is a no-op.
     */
    public static void setButtonText(AppDownloadController controller, String text, int color) {
        if (controller.button != null) {
            controller.button.setText(text);
            controller.button.setTextColor(color);
        }
    }

    /**
     * actionType 1 installs through an existing download task when the service has one for the
     * package, and otherwise passes the package to AdUtils.handleAdAction. actionType 2 opens
     * packageName with openUrl. actionType 3 opens CreativeActivity. Any other value does nothing.
     */
    public final void performAction() {
        if (!isValid()) {
            return;
        }
        int actId = adData.info.actionType;
        if (actId == 1) {
            if (downloader != null) {
                String resKey = ((DownloadServiceImpl) downloader).findKeyByPackage(
                    this.adData.info.packageName);

                // findKeyByPackage can return a key with no task; in that case the action falls
                // through to handleAdAction.
                if (((DownloadServiceImpl) downloader).hasTask(resKey)) {
                    downloader.install(resKey);
                    return;
                }
            }
            AdUtils.handleAdAction(adData.info.packageName, this.request, context);
        } else if (actId == 2) {
            // For actionType 2, the packageName field holds the value that openUrl opens.
            AdUtils.openUrl(context, adData.info.packageName);
        } else if (actId == 3) {
            openCreativeActivity(context, request);
        }
    }

    /**
     * open creative
     *
     * @param context Context
     */
    public static void openCreativeActivity(Context context, RequestParams request) {
        // Returns silently if the context, the request, its reportEvent or that event's info is
        // missing.
        if (context == null || request == null
            || request.reportEvent == null || request.reportEvent.info == null) {
            return;
        }
        String pkg = request.reportEvent.info.packageName;
        CreativeExtra extra = CreativeExtra.fromAdContext(request, pkg);
        Intent intent = new Intent(context, CreativeActivity.class);
        // The package name and the CreativeExtra built from the request go into the intent as two
        // separate extras.
        intent.putExtra(StringDecoder.decode(""), pkg);
        intent.putExtra(StringDecoder.decode(""), extra);
        context.startActivity(intent);
    }

    /**
     * Returns without storing anything if the button is null, the ad data is invalid, actionType
     * is outside 1 to 3, the package name is empty or the listener is null.
     */
    public void bindDownload(ProgressButton button, AppDownloadListener lis) {
        if (button == null) {
            return;
        }
        if (!isValid()) {
            return;
        }
        int actId = adData.info.actionType;
        if (actId <= 0 || actId > 3) {
            // unsupported action
            return;
        }
        String packageName = adData.info.packageName;
        if (TextUtils.isEmpty(packageName)) {
            // invalid packageName
            return;
        }

        if (lis == null) {
            return;
        }

        // Each accepted call replaces the button, but the listener is replaced only when none is
        // held.
        this.button = button;
        if (listener == null) {
            listener = lis;
        }
        // The download service is fetched again on every bind. Registration uses the package name
        // and request id, the same pair unbindListener uses to remove it.
        downloader = AdUtils.getAdProvider(AdUtils.requireNonNull(request.config), context);
        ((DownloadServiceImpl) downloader).addListener(this.adData.info.packageName,
            this.request.requestId, listener);
    }
}
