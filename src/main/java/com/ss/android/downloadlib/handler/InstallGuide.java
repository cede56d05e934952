/*
 * Shows an install guide dialog and, if the app is still in the background afterward, waits for
 * the next return to foreground to check the install again. Foreground state is read before and
 * after an install permission request that is made only on API 29 and above. When the state
 * changes from background to foreground during that request, info is marked as having shown the
 * guide. The listener is used once and removes itself on its first foreground event.
 */
package com.ss.android.downloadlib.handler;

import android.os.Build;
import android.support.annotation.NonNull;

import com.hunting.matrix_callershow.StringDecoder;
import com.ss.android.downloadad.api.info.AdDownloadInfo;
import com.ss.android.downloadlib.guide.install.InstallGuideDialog;
import com.ss.android.downloadlib.jump.DownloadUtils;
import com.ss.android.downloadlib.stats.AdEventSender;
import com.ss.android.socialbase.downloader.app.AppStatusManager;
import com.ss.android.socialbase.downloader.logger.DownloadLogger;

/**
 * <pre>
 *      func：     安装引导处理工具。
 * </pre>
 */
public class InstallGuide {

    public static void prepareInstallGuide(final AdDownloadInfo info,
                                           @NonNull final InstallGuideDialog dialog) {
        boolean hasInstall = AppStatusManager.getInstance().isAppForeground();
        // The permission request is made only while the app is in the background and only on API
        // 29 or higher.
        if (!hasInstall && Build.VERSION.SDK_INT >= 29) {
            DownloadUtils.requestInstallPermission();
        }
        boolean hasInstallNow = AppStatusManager.getInstance().isAppForeground();
        // Set only when the state changed from background to foreground across the request. A null
        // info is skipped.
        if (!hasInstall && hasInstallNow && info != null) {
            info.setInstallGuideShown(true);
        }
        // The dialog is always shown here, whatever the foreground state.
        dialog.show();

        DownloadLogger.log(StringDecoder.decode(""),
                StringDecoder.decode("") + hasInstallNow);
        // The listener is registered only when the app is still in the background.
        if (!hasInstallNow) {
            // 状态变化后只处理一次
            AppStatusManager.getInstance().registerListener(
                    new AppStatusManager.AppStatusListener() {
                                @Override
                                public void onAppForeground() {
                                    DownloadLogger.log(StringDecoder.decode(""),
                                            StringDecoder.decode(""));
                                    // Unregistering first makes the listener act at most once.
                                    AppStatusManager.getInstance().unregisterListener(this);
                                    // If the package is still not installed, info is marked, an
                                    // event is sent and the dialog is shown again. With a null
                                    // info the listener only removes itself.
                                    if (info != null && !DownloadUtils.isInstalled(info)) {
                                        info.setInstallCompleted(true);
                                        AdEventSender.getInstance().sendEventForAd(StringDecoder.decode(""), info);
                                        dialog.show();
                                    }
                                }

                                @Override
                                public void onAppBackground() {

                                }
                            }
            );
        }
    }

}
