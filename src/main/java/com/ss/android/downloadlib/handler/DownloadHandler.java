/*
 * Tries to open an app or link for a download and reports each step as an ad event. Every entry
 * point builds one event JSON, sends a first event, calls an AppJumper method and then branches on
 * the DownloadResult code. Codes 1 and 3 go to dispatchEvent and dispatchAction, 2 from openLink
 * triggers a second launch attempt, and 4 reports download status. Codes 5, 6 and 7 come from
 * openWithStrategy or a result passed in by the caller. The same JSON object is changed in place
 * by each helper and passed along, so keys added early appear in every later event built from it.
 */
package com.ss.android.downloadlib.handler;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.hunting.matrix_callershow.StringDecoder;
import com.ss.android.ad.api.model.DownloadSource;
import com.ss.android.downloadad.api.info.AdDownloadCallback;
import com.ss.android.downloadad.api.info.AdDownloadInfo;
import com.ss.android.downloadad.api.model.AdDownloadModel;
import com.ss.android.downloadlib.addownload.AdDownloadUtils;
import com.ss.android.downloadlib.addownload.DownloadEnvironment;
import com.ss.android.downloadlib.addownload.model.DownloadModel;
import com.ss.android.downloadlib.addownload.model.DownloadModelManager;
import com.ss.android.downloadlib.addownload.model.DownloadResult;
import com.ss.android.downloadlib.jump.AppJumper;
import com.ss.android.downloadlib.jump.DownloadUtils;
import com.ss.android.downloadlib.jump.EventJsonHelper;
import com.ss.android.downloadlib.stats.AdEventSender;
import com.ss.android.downloadlib.stats.DownloadEventCache;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationManager;
import com.ss.android.socialbase.downloader.setting.DownloadSettings;

import org.json.JSONObject;

/**
 * <pre>
 *      func：     下载跳转与事件处理器。
 * </pre>
 */
public class DownloadHandler {

    /**
     * 尝试跳转并上报事件。
     *
     * @param model 下载数据
     * @return 是否已处理
     */
    public static boolean handleAdEvent(@NonNull DownloadModel model) {
        // With no source the URL stays null and openLink is called with null.
        final String downloadUrl;
        DownloadSource source = model.downloadModel.getSource();
        if(source == null){
            downloadUrl = null;
        } else{
            downloadUrl = source.getSourceName();
        }
        boolean blockCommonEvent = false;
        JSONObject eventExtra = EventJsonHelper.buildEventJson(new JSONObject(), model);
        DownloadUtils.putJson(eventExtra, StringDecoder.decode(""), StringDecoder.decode(""));
        AdEventSender.getInstance().sendAdModelEventWithExtras(StringDecoder.decode(""), eventExtra,
                (AdDownloadCallback) model);
        // Code 2 from openLink leads to a second try with launchWithDelegate on the model's open
        // URL, and the result is replaced, so the switch below sees only the second outcome.
        DownloadResult result = AppJumper.openLink(downloadUrl, model);
        if (result.getResultCode() == 2) {
            // Install status is reported only when there was a URL to try.
            if (!TextUtils.isEmpty(downloadUrl)) {
                reportInstallStatus(StringDecoder.decode(""), result, eventExtra, model);
            }
            result = AppJumper.launchWithDelegate(
                    DownloadEnvironment.getContext(),
                    model.downloadModel.getOpenUrl(),
                    model);
        }
        // When the model is not held by DownloadModelManager and the flag is 1, an AdDownloadModel
        // is set to status 4 and a download event with 0 is sent. blockCommonEvent then stops the
        // event with 2 further down, so one call never sends both.
        if (isModelMissing(model.id)
                && DownloadEnvironment.getExtraJson().optInt(StringDecoder.decode(""))
                == 1) {
            blockCommonEvent = true;
            if (model.downloadModel instanceof AdDownloadModel) {
                AdDownloadModel adModel = (AdDownloadModel) model.downloadModel;
                adModel.setStatus(4);
            }
            AdEventSender.getInstance().sendDownloadEvent(model.id, 0);
        }
        boolean eventBlocker = false;
        // Only codes 1 and 3 make the method return true. Code 4 reports status but still returns
        // false, and any other code is only logged.
        switch (result.getResultCode()) {
            case 1:
                eventBlocker = true;
                dispatchEvent(StringDecoder.decode(""), eventExtra, model);
                break;
            case 3:
                eventBlocker = true;
                dispatchAction(StringDecoder.decode(""), eventExtra, model);
                break;
            case 4:
                reportDownloadStatus(StringDecoder.decode(""), result, eventExtra, model);
                break;
            default:
                DownloadUtils.logUnexpectedStatus();
                break;
        }
        // Java precedence reads this as (setting on and no cached event) or setting off. Example:
        // setting on with an event already cached for this id and log extra sends nothing, and
        // setting off always sends 2. If neither isSettingOn nor isSettingOff is true, nothing is
        // sent.
        if (eventBlocker && !blockCommonEvent) {
            DownloadEventCache eventCache = DownloadEventCache.getInstance();
            if (eventCache.isSettingOn() && !eventCache.hasEvent(model.id, model.downloadModel.getLogExtra())
                    || (eventCache.isSettingOff())) {
                AdEventSender.getInstance().sendDownloadEvent(model.id, 2);
            }
        }
        return eventBlocker;
    }

    /**
     * 使用下载链接尝试跳转并上报事件。
     *
     * @param info 下载信息
     */
    public static void handleDownloadModel(@NonNull AdDownloadInfo info) {
        final String downloadUrl = info.getDownloadUrl();
        JSONObject eventExtra = EventJsonHelper.buildEventJson(new JSONObject(), info);
        DownloadUtils.putJson(eventExtra, StringDecoder.decode(""), StringDecoder.decode(""));
        AdEventSender.getInstance().sendAdModelEventWithExtras(StringDecoder.decode(""), eventExtra,
                (AdDownloadCallback) info);
        DownloadResult result = AppJumper.openLink(downloadUrl, info);
        if (result.getResultCode() == 2) {
            if (!TextUtils.isEmpty(downloadUrl)) {
                reportInstallStatus(StringDecoder.decode(""), result, eventExtra, info);
            }
            result = AppJumper.launchWithDelegate(DownloadEnvironment.getContext(), info.getPackageName(), info);
        }
        switch (result.getResultCode()) {
            case 1:
                dispatchEvent(StringDecoder.decode(""), eventExtra, info);
                break;
            case 3:
                dispatchAction(StringDecoder.decode(""), eventExtra, info);
                break;
            case 4:
                reportDownloadStatus(StringDecoder.decode(""), result, eventExtra, info);
                break;
            default:
                DownloadUtils.logUnexpectedStatus();
        }
    }

    /**
     * 与 {@link #handleDownloadModel(AdDownloadInfo)} 相同，但仅在全局配置开启时使用下载链接。
     *
     * @param info 下载信息
     */
    public static void handleDownloadStart(AdDownloadInfo info) {
        // A null info returns at once, before any event is sent.
        if (info == null) {
            return;
        }

        // The URL is used only when the global setting equals 1. Otherwise openLink gets null, and
        // because the URL is then empty, code 2 skips the install report and goes straight to the
        // package launch.
        String downloadUrl = null;
        int ttdExtraJson = DownloadSettings.obtainGlobal().optInt(StringDecoder.decode(""));
        if (ttdExtraJson == 1) {
            downloadUrl = info.getDownloadUrl();
        }
        JSONObject eventExtra = EventJsonHelper.buildEventJson(new JSONObject(), info);
        DownloadUtils.putJson(eventExtra, StringDecoder.decode(""), StringDecoder.decode(""));
        AdEventSender.getInstance().sendAdModelEventWithExtras(StringDecoder.decode(""), eventExtra,
                (AdDownloadCallback) info);

        DownloadResult result = AppJumper.openLink(downloadUrl, info);
        if (result.getResultCode() == 2) {
            if (!TextUtils.isEmpty(downloadUrl)) {
                reportInstallStatus(StringDecoder.decode(""), result, eventExtra, info);
            }
            result = AppJumper.launchWithDelegate(DownloadEnvironment.getContext(), info.getPackageName(), info);
        }
        switch (result.getResultCode()) {
            case 1:
                dispatchEvent(StringDecoder.decode(""), eventExtra, info);
                break;
            case 3:
                dispatchAction(StringDecoder.decode(""), eventExtra, info);
                break;
            case 4:
                reportDownloadStatus(StringDecoder.decode(""), result, eventExtra, info);
                break;
            default:
                DownloadUtils.logUnexpectedStatus();
        }
    }

    /**
     * 取消通知并尝试跳转。
     *
     * @param info 下载信息
     * @return 是否跳转成功
     */
    public static boolean handleAppInstall(String downloadUrl, AdDownloadInfo info) {
        // Returns false without sending anything when AdDownloadUtils does not count the current
        // status as pausable.
        if (!AdDownloadUtils.isDownloadPausable(info.getStatus())) {
            return false;
        }
        // At least one URL is needed, from info or from the parameter.
        if (TextUtils.isEmpty(info.getDownloadUrl()) && TextUtils.isEmpty(downloadUrl)) {
            return false;
        }
        // The notification is cancelled before the jump is tried, so it stays cancelled even when
        // the method returns false.
        DownloadNotificationManager.getInstance().cancelNotification(info.getDownloadId());
        JSONObject eventExtra = new JSONObject();
        // buildEventJson fills eventExtra in place here, and its return value is not used.
        EventJsonHelper.buildEventJson(eventExtra, info);
        DownloadUtils.putJson(eventExtra, StringDecoder.decode(""), StringDecoder.decode(""));
        // The first event is sent without eventExtra, unlike the other entry points.
        AdEventSender.getInstance().sendAdModelEvent(StringDecoder.decode(""), (AdDownloadCallback) info);
        // The URL on info is used first, and the parameter only when that one is empty.
        DownloadResult result = AppJumper.openWithFallback(info,
                TextUtils.isEmpty(info.getDownloadUrl()) ? downloadUrl : info.getDownloadUrl(), info.getPackageName());
        // Returns true only for codes 1 and 3. Codes 2 and 4 report status and return false, and
        // other codes return false with nothing sent.
        switch (result.getResultCode()) {
            case 1:
                dispatchEvent(StringDecoder.decode(""), eventExtra, info);
                return true;
            case 2:
                reportInstallStatus(StringDecoder.decode(""), result, eventExtra, info);
                return false;
            case 3:
                dispatchAction(StringDecoder.decode(""), eventExtra, info);
                return true;
            case 4:
                reportDownloadStatus(StringDecoder.decode(""), result, eventExtra, info);
                return false;
            default:
                return false;
        }
    }

    /**
     * 记录行为并上报事件，然后按行为延迟检查结果或通知事件监听器。
     *
     * @param action 行为
     * @param extra  参数
     * @param host   下载数据
     */
    public static void dispatchAction(String action, @NonNull JSONObject extra,
                                      @NonNull final AdDownloadCallback host) {
        // The action is written into extra before the first event, so that event and every later
        // one from extra carry it.
        DownloadUtils.putJson(extra, StringDecoder.decode(""), action);
        AdEventSender.getInstance().sendAdModelEventWithExtras(StringDecoder.decode(""), extra, host);
        int actionType;
        // action must not be null, since equals is called on it. Strings matching none of the four
        // constants get type -1, which sends only the event above.
        if (action.equals(StringDecoder.decode(""))) {
            actionType = 0;
        } else if (action.equals(StringDecoder.decode(""))) {
            actionType = 1;
        } else if (action.equals(StringDecoder.decode(""))) {
            actionType = 2;
        } else if (action.equals(StringDecoder.decode(""))) {
            actionType = 3;
        } else {
            actionType = -1;
        }
        // For types 0 and 1 with the flag at 1, a delayed install check is scheduled and the break
        // skips the listener. With the flag at any other value, control falls through, and the
        // default listener is notified as for types 2 and 3.
        switch (actionType) {
            case 0:
            case 1:
                if (DownloadEnvironment.getExtraJson().optInt(StringDecoder.decode(""))
                        == 1) {
                    // The marker is added before scheduling, so both the later result event and
                    // any later use of extra include it.
                    DownloadUtils.putJson(extra, StringDecoder.decode(""), 1);
                    DelayedCallbackManager.getInstance().schedule(host.getPackageName(),
                            new ResultCallback() {
                                @Override
                                public void onResult(boolean result) {
                                    // Runs on the executor after the delay and sends one of two
                                    // events depending on whether the package was installed by
                                    // then.
                                    if (result) {
                                        AdEventSender.getInstance()
                                                .sendAdModelEventWithExtras(StringDecoder.decode(""),
                                                        extra, host);
                                    } else {
                                        AdEventSender.getInstance()
                                                .sendAdModelEventWithExtras(StringDecoder.decode(""), extra,
                                                        host);
                                    }
                                }
                            }
                    );
                    break;
                }
                // falls through
            case 2:
            case 3:
                DownloadEnvironment.getDefaultEventListener().onEvent(DownloadEnvironment.getContext(),
                        host.getAdId(), host.getOpenUrl(), host.getLogExtra(), host.getPackageName(), action);
                break;
            default:
                break;
        }
    }

    /**
     * 记录行为并上报事件，然后按行为延迟检查结果或通知事件监听器。
     *
     * @param action 行为
     * @param extra  参数
     * @param host   下载数据
     */
    public static void dispatchEvent(String action, @NonNull JSONObject extra,
                                     @NonNull final AdDownloadCallback host) {
        // Uses the same action mapping, delayed check and fall-through to the default listener as
        // dispatchAction.
        DownloadUtils.putJson(extra, StringDecoder.decode(""), action);
        AdEventSender.getInstance().sendAdModelEventWithExtras(StringDecoder.decode(""), extra, host);
        int actionType;
        if (action.equals(StringDecoder.decode(""))) {
            actionType = 0;
        } else if (action.equals(StringDecoder.decode(""))) {
            actionType = 1;
        } else if (action.equals(StringDecoder.decode(""))) {
            actionType = 2;
        } else if (action.equals(StringDecoder.decode(""))) {
            actionType = 3;
        } else {
            actionType = -1;
        }
        switch (actionType) {
            case 0:
            case 1:
                if (DownloadEnvironment.getExtraJson().optInt(StringDecoder.decode(""))
                        == 1) {
                    DownloadUtils.putJson(extra, StringDecoder.decode(""), 1);
                    DelayedCallbackManager.getInstance().schedule(host.getPackageName(),
                            new ResultCallback() {
                                @Override
                                public void onResult(boolean result) {
                                    if (result) {
                                        AdEventSender.getInstance()
                                                .sendAdModelEventWithExtras(StringDecoder.decode(""),
                                                        extra, host);
                                    } else {
                                        AdEventSender.getInstance()
                                                .sendAdModelEventWithExtras(StringDecoder.decode(""), extra,
                                                        host);
                                    }
                                }
                            }
                    );
                    break;
                }
                // falls through
            case 2:
            case 3:
                DownloadEnvironment.getDefaultEventListener().onEvent(DownloadEnvironment.getContext(),
                        host.getAdId(), host.getOpenUrl(), host.getLogExtra(), host.getPackageName(), action);
                break;
            default:
                break;
        }
    }


    /**
     * Writes the status and the result's extra into the caller's eventExtra and then sends one
     * event. The caller's object keeps these keys afterward.
     */
    public static void reportDownloadStatus(
            String status, @NonNull DownloadResult result,
            @NonNull JSONObject eventExtra, @NonNull AdDownloadCallback host) {
        DownloadUtils.putJson(eventExtra, StringDecoder.decode(""), status);
        DownloadUtils.putJson(eventExtra, StringDecoder.decode(""),
                result.getExtra());
        AdEventSender.getInstance().sendAdModelEventWithExtras(StringDecoder.decode(""), eventExtra, host);
    }

    /**
     * Same steps as reportDownloadStatus: status and result extra go into the shared JSON, then
     * one event is sent.
     */
    public static void reportInstallStatus(
            String status, @NonNull DownloadResult result,
            @NonNull JSONObject eventExtra, @NonNull AdDownloadCallback host) {
        DownloadUtils.putJson(eventExtra, StringDecoder.decode(""), status);
        DownloadUtils.putJson(eventExtra, StringDecoder.decode(""),
                result.getExtra());
        AdEventSender.getInstance().sendAdModelEventWithExtras(StringDecoder.decode(""), eventExtra, host);
    }

    /**
     * 按跳转结果处理，成功时上报下载事件。
     *
     * @param model  下载数据
     * @param status 上报的状态
     * @return 是否已处理
     */
    public static boolean handleDownloadResult(@NonNull DownloadModel model, int status) {
        // The first event is sent with the still-empty extra. Keys added below go only into the
        // later events.
        JSONObject extra = new JSONObject();
        AdEventSender.getInstance().sendAdModelEventWithExtras(StringDecoder.decode(""), extra,
                (AdDownloadCallback) model);
        DownloadResult downloadResult = AppJumper.openWithStrategy(DownloadEnvironment.getContext(),
                model, model.downloadModel.getOpenUrl());
        // The joined status string is only used by code 5, when the model is saved.
        String downloadStatus = DownloadUtils.join(
                new String[]{downloadResult.getMessage(), StringDecoder.decode("")});
        boolean handleStatus = false;
        // Code 6 adds the result extra, sends an event and returns false. Code 5 saves the model
        // and then falls into 7, which sends a download event with the caller's status and returns
        // true. Any other code returns false.
        switch (downloadResult.getResultCode()) {
            case 6:
                DownloadUtils.putJson(extra, StringDecoder.decode(""),
                        downloadResult.getExtra());
                AdEventSender.getInstance().sendAdModelEventWithExtras(StringDecoder.decode(""), extra,
                        (AdDownloadCallback) model);
                return handleStatus;
            case 5:
                saveDownloadModel(downloadStatus, extra, model);
                // falls through
            case 7:
                handleStatus = true;
                AdEventSender.getInstance().sendDownloadEvent(model.id, status);
                return handleStatus;
            default:
                return handleStatus;
        }
    }

    /**
     * A null extra is replaced by a new object, so callers may pass null.
     */
    public static void saveDownloadModel(final String downloadStatus, @Nullable JSONObject extra,
                                         DownloadModel model) {
        try {
            if (extra == null) {
                extra = new JSONObject();
            }
            DownloadUtils.putJson(extra, StringDecoder.decode(""), downloadStatus);
            AdEventSender.getInstance().sendAdModelEventWithExtras(StringDecoder.decode(""), extra,
                    (AdDownloadCallback) model);
            // The default event listener is told before the record is saved, so it still runs if
            // building or saving the record throws.
            DownloadEnvironment.getDefaultEventListener()
                    .onDownloadEvent(DownloadEnvironment.getContext(), model.downloadModel, model.controller,
                            model.eventConfig, model.downloadModel.getOpenUrl(), downloadStatus);
            // The saved record always gets download status 2, source 4, mode 2 and the current
            // time as start time.
            AdDownloadInfo info = new AdDownloadInfo(model.downloadModel, model.eventConfig, model.controller);
            info.setDownloadStatus(2);
            info.setStartTime(System.currentTimeMillis());
            info.setSource(4);
            info.setMode(2);
            DownloadModelManager.getInstance().saveModel(info);
        } catch (Exception e) {
            DownloadUtils.logException(e);
        }
    }

    /**
     * Handles a result the caller already has, without a jump. Unlike handleDownloadResult, it
     * sends nothing for code 7 or other codes and sends no download event.
     */
    public static void handleStatusResult(
            DownloadResult downloadResult, DownloadModel model) {
        String downloadStatus = DownloadUtils.join(
                new String[]{downloadResult.getMessage(), StringDecoder.decode("")});
        JSONObject extra = new JSONObject();
        DownloadUtils.putJson(extra, StringDecoder.decode(""),
                StringDecoder.decode(""));
        switch (downloadResult.getResultCode()) {
            case 6:
                DownloadUtils.putJson(extra, StringDecoder.decode(""),
                        downloadResult.getExtra());
                AdEventSender.getInstance().sendAdModelEventWithExtras(StringDecoder.decode(""), extra,
                        (AdDownloadCallback) model);
                break;
            case 5:
                saveDownloadModel(downloadStatus, extra, model);
                break;
            default:
                break;
        }
    }

    /**
     * True when DownloadModelManager has no model for this id.
     */
    public static boolean isModelMissing(long id) {
        return DownloadModelManager.getInstance().getModel(id) == null;
    }


}
