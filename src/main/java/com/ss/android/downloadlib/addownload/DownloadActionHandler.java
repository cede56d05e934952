/*
 * Reacts to a user action on an ad download. It always logs an event, and for deep-link-eligible
 * tasks in an installable status it manages a Wi-Fi reservation. On Wi-Fi, an existing reservation
 * is cancelled. Off Wi-Fi, if the user has not been asked yet, a DialogCallback is parked in a
 * static field and a delegate activity is started to prompt. That callback later reads the task
 * again by id and either reserves or cancels. The static field is the only link between this
 * method and whatever shows the prompt.
 */
package com.ss.android.downloadlib.addownload;

import com.hunting.matrix_callershow.StringDecoder;
import com.ss.android.downloadad.api.info.AdDownloadInfo;
import com.ss.android.downloadad.api.info.AdEventModel;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.addownload.dialog.DialogCallback;
import com.ss.android.downloadlib.addownload.handler.ActionCallback;
import com.ss.android.downloadlib.jump.JumpHelper;
import com.ss.android.downloadlib.stats.AdEventSender;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.impls.TaskScheduler;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.utils.NetworkUtils;

import org.json.JSONObject;

public class DownloadActionHandler {

    /**
     * Holds at most one callback; setting a new one replaces any unanswered one, and both handlers
     * clear it before acting.
     */
    private static DialogCallback pendingCallback;

    public static DialogCallback getPendingCallback() {
        return pendingCallback;
    }

    public static void setPendingCallback(DialogCallback callback) {
        pendingCallback = callback;
    }

    /**
     * Returns true only when the prompt was started. It returns false for null inputs (after
     * reporting them), for ineligible tasks, for statuses outside the installable set, when on
     * Wi-Fi, or when the user was already asked.
     */
    public static boolean handleDownloadAction(final AdDownloadInfo downloadInfo, final DownloadInfo taskInfo,
                                            final int statusCode, final ActionCallback aidCallback) {
        if (downloadInfo == null || taskInfo == null) {
            com.ss.android.downloadlib.jump.DownloadUtils.reportInvalidState();
            return false;
        }
        // Only the id is captured, so the callback reads the current task state when the user
        // answers rather than using the object passed in.
        final int taskId = taskInfo.getId();
        boolean jumpedToDeepLink = JumpHelper.shouldJump(downloadInfo);
        JSONObject extraData = new JSONObject();
        try {
            // Link type 1 or 0 goes into the event extras; if putOpt fails, only that field is
            // lost.
            int linkType = jumpedToDeepLink ? 1 : 0;
            extraData.putOpt(StringDecoder.decode(""), linkType);

        } catch (Exception e) {
            e.printStackTrace();
        }
        AdEventSender.getInstance().sendAdEventWithExtras(StringDecoder.decode(""), extraData, downloadInfo);
        // The event above is sent before this gate, so every call with non-null inputs is logged.
        if (!jumpedToDeepLink || !isInstallableStatus(statusCode)) return false;
        if (NetworkUtils.isWifiConnected(DownloadEnvironment.getContext())) {

            // On Wi-Fi, a pending Wi-Fi reservation is dropped and that is reported.
            if (taskInfo.isReservedForWifi()) {

                taskInfo.cancelWifiReservation();
                AdEventSender.getInstance().sendAdModelEvent(StringDecoder.decode(""),
                        (AdEventModel) downloadInfo);
            }
        } else if (!taskInfo.isWifiReservationAsked()) {

            setPendingCallback(new DialogCallback() {
                @Override
                public void onConfirm() {
                    setPendingCallback(null);
                    DownloadInfo taskRef = Downloader.with(DownloadEnvironment.getContext())
                            .getDownloadInfo(taskId);
                    // If the task is gone by now, no reservation or event happens, but onFinish is
                    // still called.
                    if (taskRef != null) {
                        taskRef.reserveForWifi();
                        TaskScheduler.getInstance().schedule(taskRef);
                        AdEventSender.getInstance().sendAdModelEvent(StringDecoder.decode(""),
                                (AdEventModel) downloadInfo);
                    }
                    aidCallback.onFinish(downloadInfo);
                }

                @Override
                public void onCancel() {
                    setPendingCallback(null);
                    DownloadInfo taskRef = Downloader.with(DownloadEnvironment.getContext())
                            .getDownloadInfo(taskId);
                    if (taskRef != null) {
                        taskRef.cancelWifiReservation();
                    }
                    AdEventSender.getInstance().sendAdModelEvent(StringDecoder.decode(""),
                            (AdEventModel) downloadInfo);
                    aidCallback.onFinish(downloadInfo);
                }
            });
            TTDelegateActivity.startNotification(downloadInfo);
            return true;
        }
        return false;
    }

    /**
     * Statuses 1–5, 7 and 8 qualify; 6 and every other value do not.
     */
    public static boolean isInstallableStatus(int status) {
        switch (status) {
            case 1:
            case 8:
            case 2:
            case 7:
            case 3:
            case 5:
            case 4:
                return true;
            case 6:
            default:
                return false;
        }
    }

}
