/*
 * Starts an ad-driven app download and records it for the ad layer. startDownload checks the
 * builder and asks prepareDownloadTask for a request code. That code comes from reusing an
 * existing task, running an install-interception check, or picking an error value. The builder is
 * then handed to AppDownloader, and an AdDownloadInfo is registered with DownloadModelManager.
 * tryOpenDeepLink then scans the configured rules. If it does not intercept, a message can be
 * shown through the UI handler. The remaining members are small predicates on mode and status
 * codes, plus a reader for one field of a task's extra JSON.
 */
package com.ss.android.downloadlib.addownload;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.hunting.matrix_callershow.StringDecoder;
import com.ss.android.downloadad.api.info.AdDownloadInfo;
import com.ss.android.downloadad.api.model.AdDownloadModel;
import com.ss.android.downloadapi.core.model.BaseDownloadModel;
import com.ss.android.downloadlib.addownload.model.DownloadModel;
import com.ss.android.downloadlib.addownload.model.DownloadModelManager;
import com.ss.android.downloadlib.callback.AppDownloadCallback;
import com.ss.android.socialbase.appdownloader.AppDownloader;
import com.ss.android.socialbase.appdownloader.AppInstallUtils;
import com.ss.android.socialbase.appdownloader.DownloadTaskBuilder;
import com.ss.android.socialbase.appdownloader.InstallInterceptor;
import com.ss.android.socialbase.appdownloader.InterceptCallback;
import com.ss.android.socialbase.downloader.downloader.DownloadGlobals;
import com.ss.android.socialbase.downloader.log.Logger;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdDownloadUtils {

    /**
     * True only for ad models that are AdDownloadModel instances in download mode 1. adInfo must
     * be non-null, because isAd is called before anything is checked.
     */
    public static boolean isAdStartable(BaseDownloadModel adInfo) {
        return adInfo.isAd() && adInfo instanceof AdDownloadModel
                && adInfo.getDownloadMode() == 1;
    }

    /**
     * Null-safe; a null item gives false, and only mode 2 counts as paused.
     */
    public static boolean isPausedAd(BaseDownloadModel item) {
        return item != null && item.getDownloadMode() == 2;
    }

    /**
     * Returns the downloader's id. It returns 0, and nothing is started or registered, when the
     * builder is null, has no task key, or has no app context.
     */
    public static int startDownload(@NonNull DownloadModel model, boolean hasV3Event, DownloadTaskBuilder builder) {
        if (builder == null || TextUtils.isEmpty(builder.getTaskKey()) || builder.getAppContext() == null) {
            return 0;
        }
        int requestCode;
        // Any throwable from preparation is logged and turned into request code 4, so the download
        // still starts with that code recorded on the builder.
        try {
            requestCode = prepareDownloadTask(builder, builder.getTaskKey());
        } catch (Throwable t) {
            Logger.d(StringDecoder.decode(""), StringDecoder.decode("") + t);
            requestCode = 4;
        }
        builder.setRequestCode(requestCode);



        // Only code 0 (reusable task, or interception check passed) gets the AppDownloadCallback
        // attached.
        if (requestCode == 0) {
            builder.addCallback(new AppDownloadCallback());
        }


        // The download is started whatever the request code is; the code only travels on the
        // builder.
        int downloadId = AppDownloader.getInstance().startDownload(builder);
        AdDownloadInfo adInfo = createDownloadInfo(model, downloadId);


        // Registration happens before setDownloadId, although createDownloadInfo already passed
        // the same id to the constructor.
        DownloadModelManager.getInstance().putDownloadInfo(adInfo);
        adInfo.setDownloadId(downloadId);

        adInfo.setStartTime(System.currentTimeMillis());
        adInfo.setEndTime(0);


        // One settings object is parsed from the builder config and serves both the deep-link scan
        // and the fallback message URL.
        DownloadSetting settings = DownloadSetting.fromConfig(builder.getSettingConfig());
        boolean deepLinkOpened = tryOpenDeepLink(builder, settings, downloadId);

        // The message is shown only when no deep link was opened and the model asks for it. The
        // URL is chosen in this order: the model's jump URL, then a settings string, then one of
        // two fixed strings picked by hasV3Event.
        if (!deepLinkOpened && model.downloadModel.shouldShowMessage()) {
            String jumpUrl = model.downloadModel.getJumpUrl();
            if (TextUtils.isEmpty(jumpUrl)) {
                jumpUrl = settings.optString(StringDecoder.decode(""));
            }
            String finalUrl = TextUtils.isEmpty(jumpUrl) ? StringDecoder.decode(hasV3Event ? "" : "") : jumpUrl;
            DownloadEnvironment.getDownloadSettings().showMessage(2, builder.getAppContext(), model.downloadModel, finalUrl, null, 0);
        }
        return downloadId;
    }

    /**
     * When the per-download setting (default 1) is above 1, the info also records whether the
     * package is installed. For example, with the setting at 2 and the package present, the flag
     * becomes true. PackageManager throws for an unknown package; that is swallowed and the flag
     * is left unset.
     */
    private static AdDownloadInfo createDownloadInfo(DownloadModel model, int downloadId) {
        AdDownloadInfo adInfo = new AdDownloadInfo(model.downloadModel, model.downloadOptions, model.eventModel, downloadId);
        if (DownloadSetting.forDownloadId(downloadId).optInt(StringDecoder.decode(""), 1) > 1) {
            try {
                String packageName = model.downloadModel.getPackageName();
                if (!TextUtils.isEmpty(packageName)) {
                    adInfo.setAppInstalled(DownloadEnvironment.getContext().getPackageManager().getPackageInfo(packageName, 0)
                            != null);
                }
            } catch (Throwable ignored) {
            }
        }
        return adInfo;
    }

    /**
     * Walks the configured array of rule objects in order and maps each type string to a rule
     * kind. Kinds 0–3, 4 and 5 run an InstallInterceptor check, and a result code of 0 stops the
     * scan. Kind 6 stores the object as the deep-link rule, and a later one overwrites an earlier
     * one. Because an early stop ends the walk, a deep-link rule that sits after the stopping rule
     * is never seen. A missing or empty array returns false.
     */
    private static boolean tryOpenDeepLink(DownloadTaskBuilder builder,
                                           @NonNull DownloadSetting settings, int downloadId) {
        JSONArray ruleArray = settings.optJSONArray(StringDecoder.decode(""));
        if (ruleArray == null || ruleArray.length() == 0) {
            return false;
        }
        int length = ruleArray.length();
        JSONObject deeplinkObject = null;
        // A rule check returning 0 ends the scan
        scan:
        for (int i = 0; i < length; i++) {
            JSONObject ruleObject = ruleArray.optJSONObject(i);
            if (ruleObject != null) {
                String type = ruleObject.optString(StringDecoder.decode(""));
                int ruleType = -1;
                // The hashCode switch is followed by an exact equals check, so a colliding string
                // is not mistaken for a rule type. Unknown types keep -1 and are skipped.
                switch (type.hashCode()) {
                    case -985763637:
                        if (type.equals(StringDecoder.decode(""))) {
                            ruleType = 0;
                        }
                        break;
                    case -985763636:
                        if (type.equals(StringDecoder.decode(""))) {
                            ruleType = 1;
                        }
                        break;
                    case -985763635:
                        if (type.equals(StringDecoder.decode(""))) {
                            ruleType = 6;
                        }
                        break;
                    case -985763634:
                        if (type.equals(StringDecoder.decode(""))) {
                            ruleType = 4;
                        }
                        break;
                    case -985763633:
                        if (type.equals(StringDecoder.decode(""))) {
                            ruleType = 2;
                        }
                        break;
                    case -985763632:
                        if (type.equals(StringDecoder.decode(""))) {
                            ruleType = 3;
                        }
                        break;
                    case -985763631:
                        if (type.equals(StringDecoder.decode(""))) {
                            ruleType = 5;
                        }
                        break;
                    default:
                        break;
                }
                switch (ruleType) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        if (InstallInterceptor.checkPrimaryRule(ruleObject, settings).code == 0) {
                            break scan;
                        }
                        break;
                    case 4:
                        if (InstallInterceptor.checkBasicRule(ruleObject).code == 0) {
                            break scan;
                        }
                        break;
                    case 5:
                        if (InstallInterceptor.checkSecondaryRule(ruleObject, settings).code == 0) {
                            break scan;
                        }
                        break;
                    case 6:
                        deeplinkObject = ruleObject;
                        break;
                    default:
                        break;
                }
            }
        }
        // Interception is tried only when a deep-link rule was found and its flag field is exactly
        // 1; a missing field reads as 0.
        if (deeplinkObject == null || deeplinkObject.optInt(StringDecoder.decode("")) != 1) {
            return false;
        }
        // The caller uses this result to decide whether to skip the fallback message.
        return InstallInterceptor.intercept(DownloadGlobals.getAppContext(), null, deeplinkObject, downloadId,
                new InterceptCallback());
    }

    /**
     * Returns one string field of the task's extra JSON. It returns null for null info, empty
     * extra, an absent field, or unparsable JSON; in the last case the stack trace is printed.
     */
    public static String getAdExtraValue(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return null;
        }
        try {
            String rawExtra = downloadInfo.getExtra();
            if (!TextUtils.isEmpty(rawExtra)) {
                JSONObject extraJson = new JSONObject(rawExtra);
                return extraJson.optString(StringDecoder.decode(""), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns -1 when the settings lack the required object or its string field is empty.
     * Otherwise it returns 0 when an existing task can be reused. It returns the interception code
     * when no task exists and the resolved file suffix matches a configured suffix, ignoring case.
     * It returns 8 for an existing task that cannot be reused, and 9 in all other cases.
     */
    private static int prepareDownloadTask(DownloadTaskBuilder builder, String actionId) {
        DownloadSetting settings = DownloadSetting.fromConfig(builder.getSettingConfig());
        JSONObject depthJson = settings.optJSONObject(StringDecoder.decode(""));
        if (depthJson == null || TextUtils.isEmpty(depthJson.optString(StringDecoder.decode("")))) {
            return -1;
        }
        String fileName = builder.getFileName();
        String savePath = builder.getSavePath();
        // Without an explicit save path, a name is generated from the action id, file name and
        // button text.
        if (TextUtils.isEmpty(savePath)) {
            savePath = AppInstallUtils.generateFileName(actionId, fileName, builder.getButtonText(), true);
        }
        // Keeps the last 255 characters; a 300-character path keeps characters 45 to 299.
        if (savePath.length() > 255) {
            savePath = savePath.substring(savePath.length() - 255);
        }
        // The display name falls back to the save path when no file name is given.
        String name = TextUtils.isEmpty(fileName) ? savePath : fileName;
        String desc = builder.getSaveDirectory();
        if (TextUtils.isEmpty(desc)) {
            desc = AppInstallUtils.getDefaultSaveDirectory();
        }
        // The full target path is applied to the builder only in the interception branch, and only
        // when that code is 0.
        desc = desc + File.separator + AppInstallUtils.buildSaveFileName(name, settings);
        int requestCode;
        DownloadInfo downloadInfo = AppDownloader.getInstance().getDownloadInfo(builder.getAppContext(), actionId);
        if (downloadInfo != null && downloadInfo.canReuse()) {
            requestCode = 0;
            // Reuse points the builder at the existing task's file and copies its config.
            builder.setDescription(downloadInfo.getFilePath());
            try {
                // A config that fails to parse is ignored, leaving the builder's extra JSON
                // unchanged.
                builder.setExtraJson(new JSONObject(downloadInfo.getConfigJson()));

            } catch (Throwable ignored) {
            }

        } else if (downloadInfo == null && StringDecoder.decode("")
                .equalsIgnoreCase(AppDownloader.getInstance().resolveFileSuffix(savePath,
                        builder.getButtonText()))) {
            requestCode = InstallInterceptor.getInterceptCode(settings);
            if (requestCode == 0) {
                builder.setDescription(desc);
            }
        } else if (downloadInfo != null) {
            requestCode = 8;
        } else {
            requestCode = 9;
        }
        return requestCode;
    }

    /**
     * Status 0 or 1 can be started.
     */
    public static boolean isDownloadStartable(int status) {
        return status == 0 || status == 1;
    }

    /**
     * Status 1 or 2 can be paused, so status 1 counts as both startable and pausable.
     */
    public static boolean isDownloadPausable(int status) {
        return status == 2 || status == 1;
    }
}
