/*
 * Dialog showing an app's name, version, developer and icon from the cached DownloadInfoModel for
 * an ad id, with links to the permission and privacy screens. The constructor reads the model;
 * onCreate dismisses at once if it is missing, and otherwise styles the window and calls
 * initViews. initViews fills the texts, starts the icon load and wires four click targets. The
 * host activity has two uses: it is passed to ComplianceManager.saveActivity before the detail or
 * privacy screen opens, and the overridden dismiss finishes it whenever the dialog closes.
 */
package com.ss.android.downloadlib.addownload.compliance;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hunting.matrix_callershow.StringDecoder;
import com.ss.android.downloadlib.R;
import com.ss.android.downloadlib.addownload.DownloadEnvironment;
import com.ss.android.downloadlib.addownload.model.DownloadInfoModel;
import com.ss.android.downloadlib.guide.install.ClipImageView;
import com.ss.android.downloadlib.jump.DownloadUtils;
import com.ss.android.socialbase.appdownloader.AppInstallUtils;

public class AppInfoDialog extends Dialog {
    private final DownloadInfoModel info;
    private final long adId;
    private long downloadId;
    private Activity activity;
    private TextView appNameView;
    private TextView versionView;
    private TextView developerView;
    private TextView detailView;
    private TextView privacyView;
    private TextView giveUpView;
    private ClipImageView iconView;
    private LinearLayout downloadButton;

    public AppInfoDialog(@NonNull Activity activity, long adId) {
        super(activity);
        this.activity = activity;
        this.adId = adId;
        // Read once at construction; a null result is handled in onCreate rather than here.
        this.info = DownloadInfoCache.getInstance().get(adId);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because dismiss is overridden, this early exit also finishes the host activity.
        if (info == null) {
            dismiss();
            return;
        }
        // requestWindowFeature has to come before setContentView; Android rejects it once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ttdownloader_dialog_appinfo);
        final Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            // A transparent window background means only the layout's own drawing shows around the
            // content.
            dialogWindow.setBackgroundDrawableResource(R.drawable.ttdownloader_bg_transparent);
        }
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        downloadId = info.downloadId;
        initViews();
        EventTracker.onShowEvent(StringDecoder.decode(""), downloadId);
        // Back press and outside touch go through cancel, which fires this listener and then calls
        // dismiss, so the host activity is finished on those paths as well.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                EventTracker.onEvent(StringDecoder.decode(""), downloadId);
            }
        });
    }


    private void initViews() {
        appNameView = findViewById(R.id.tv_app_name);
        versionView = findViewById(R.id.tv_app_version);
        developerView = findViewById(R.id.tv_app_developer);
        detailView = findViewById(R.id.tv_app_detail);
        privacyView = findViewById(R.id.tv_app_privacy);
        giveUpView = findViewById(R.id.tv_give_up);
        iconView = findViewById(R.id.iv_app_icon);
        downloadButton = findViewById(R.id.ll_download);

        // Each text is chosen by DownloadUtils.firstNonEmpty from the model field and a second
        // decoded string; version and developer also get a decoded prefix.
        appNameView.setText(DownloadUtils.firstNonEmpty(new String[]{info.appName, StringDecoder.decode("")}));
        versionView.setText(StringDecoder.decode("") + DownloadUtils.firstNonEmpty(new String[]{info.versionName, StringDecoder.decode("")}));
        developerView.setText(StringDecoder.decode("") + DownloadUtils.firstNonEmpty(new String[]{info.developerName, StringDecoder.decode("")}));
        iconView.setRoundRadius(DownloadUtils.dip2Px(DownloadEnvironment.getContext(), 8.0F));
        iconView.setBackgroundColor(Color.parseColor(StringDecoder.decode("")));
        // The callback sets the bitmap when one arrives; a null bitmap leaves the background
        // colour and reports error code 8 with the download id.
        IconLoader.getInstance().loadIcon(adId, new IconLoader.IconCallback() {
            @Override
            public void onIconLoaded(Bitmap bitmap) {
                if (bitmap != null) {
                    iconView.setImageBitmap(bitmap);
                } else {
                    EventTracker.onError(8, downloadId);
                }
            }
        });
        detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity is stored before the new screen starts, so the detail screen's
                // download button can later pop and finish it.
                ComplianceManager.getInstance().saveActivity(activity);
                AppDetailInfoActivity.start(activity, adId);
                EventTracker.onEvent(StringDecoder.decode(""), downloadId);
            }
        });
        privacyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComplianceManager.getInstance().saveActivity(activity);
                AppPrivacyPolicyActivity.start(activity, adId);
                EventTracker.onEvent(StringDecoder.decode(""), downloadId);
            }
        });
        giveUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                EventTracker.onEvent(StringDecoder.decode(""), downloadId);
            }
        });
        // Logs, passes the download id to ComplianceManager.pauseDownload, then dismisses, which
        // also finishes the host activity.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent(StringDecoder.decode(""), downloadId);
                ComplianceManager.getInstance().pauseDownload(downloadId);
                dismiss();
            }
        });

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs on every close, including the one cancel triggers, so closing the dialog by any
        // route also finishes the host activity.
        AppInstallUtils.finishActivity(activity);
    }
}
