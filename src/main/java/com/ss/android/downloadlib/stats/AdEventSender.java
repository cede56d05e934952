/*
 * Turns download and ad lifecycle moments into AdEvent objects and hands them to the event logger
 * held by DownloadEnvironment. Public entry points look up a DownloadModel or AdDownloadInfo by id
 * through DownloadModelManager and fill a JSONObject of extras under decoded keys. They then pass
 * through the sendLabelEvent overloads into buildAndSendEvent. That method rejects null or invalid
 * models, merges the caller's extras with model-wide fields from buildEventExtras, and lets
 * sendEvent route the result to the primary or normal logger channel. The class keeps no state
 * beyond its lazily created singleton, but the result and failure methods read and update flags
 * and counters on AdDownloadInfo.
 */
package com.ss.android.downloadlib.stats;

import android.os.Build;
import android.support.annotation.NonNull;

import com.hunting.matrix_callershow.StringDecoder;
import com.ss.android.adsdk.core.event.AdEvent;
import com.ss.android.adsdk.core.model.AdEventCallback;
import com.ss.android.adsdk.core.model.AdEventListener;
import com.ss.android.adsdk.core.model.AdEventModel;
import com.ss.android.downloadad.api.info.AdDownloadCallback;
import com.ss.android.downloadad.api.info.AdDownloadInfo;
import com.ss.android.downloadad.api.model.AdDownloadModel;
import com.ss.android.downloadlib.SystemInfo;
import com.ss.android.downloadlib.addownload.DownloadEnvironment;
import com.ss.android.downloadlib.addownload.model.AdModelManager;
import com.ss.android.downloadlib.addownload.model.DownloadModel;
import com.ss.android.downloadlib.addownload.model.DownloadModelManager;
import com.ss.android.downloadlib.utils.DownloadUtils;
import com.ss.android.downloadlib.jump.EventJsonHelper;
import com.ss.android.socialbase.appdownloader.rom.RomUtils;
import com.ss.android.socialbase.appdownloader.util.AppDownloadUtils;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AdEventSender {
    public static AdEventSender getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private AdEventSender() {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE only when getInstance first touches this class, and
     * class initialization is thread-safe, so no explicit locking is needed.
     */
    private static class SingletonHolder {
        private static AdEventSender INSTANCE = new AdEventSender();
    }

    /**
     * Reports an ad event for the model with this id and carries label in the extras; refer picks
     * between two decoded event names. Nothing is sent when the model is invalid or its event
     * model has no launch info.
     */
    public void sendAdEvent(long id, boolean refer,int label) {
        DownloadModel model = DownloadModelManager.getInstance().getDownloadModel(id);

        if (model.isInvalid()) {
            DownloadUtils.logInvalidModel();
            return;
        }

        if (model.eventModel.getLaunchInfo() == null) {
            return;
        }

        // Only AdDownloadModel event models have their status set to 3 before reporting; other
        // event model types are sent unchanged.
        if (model.eventModel instanceof AdDownloadModel) {
            ((AdDownloadModel) model.eventModel).setStatus(3);
        }

        JSONObject extras = new JSONObject();
        try {
            extras.putOpt(StringDecoder.decode(""), label);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The DownloadModel is cast to AdDownloadCallback, so it goes through sendAdModelEvent
        // with a null tag and the chosen decoded name as the label.
        sendAdModelEvent(StringDecoder.decode(refer ? "" : ""),extras,(AdDownloadCallback) model);
    }

    /**
     * Reports a click on the download button, gated by the callback's click-event switch.
     * eventType 1 uses the click label and any other value uses the button label; the same
     * eventType is also written into the extras.
     */
    public void sendDownloadEvent(long id, int eventType) {
        DownloadModel model = DownloadModelManager.getInstance().getDownloadModel(id);

        if (model.isInvalid()) {
            DownloadUtils.logInvalidModel();
            return;
        }

        if (!model.eventCallback.isClickEventEnabled()) {
            return;
        }

        String label;
        if (eventType == 1)
            label = model.eventCallback.getClickLabel();
        else
            label = model.eventCallback.getClickButtonLabel();

        String tag = DownloadUtils.join(model.eventCallback.getClickTag(), StringDecoder.decode(""));

        JSONObject extras = new JSONObject();
        try {
            extras.putOpt(StringDecoder.decode(""), eventType);
            // Flags use 1 for true and 2 for false: the setting flag gives 1 when enabled, and the
            // network flag gives 2 when the context reports no connection and 1 otherwise.
            extras.putOpt(StringDecoder.decode(""), AppDownloadUtils.isSettingEnabled() ? 1 : 2);
            extras.putOpt(StringDecoder.decode(""), !NetworkUtils.isNetworkConnected(DownloadEnvironment.getContext()) ? 2 : 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendLabelEvent(tag, label, extras, model);

        // Only when the joined tag matches one decoded tag is the model's extra JSON handed to
        // DownloadEventCache, which records an entry for this id that later hasEvent lookups can
        // find.
        if (StringDecoder.decode("").equals(tag)) {
            if (model.eventModel != null) {
                DownloadEventCache.getInstance().addEvent(id, model.eventModel.getExtraJson());
            }
        }
    }


    /**
     * Reports a download status change. eventType 1 to 5 selects the click-status, start,
     * progress, success or failure label, and cases 2 to 4 also copy matching fields from
     * downloadInfo into extras. Any other eventType leaves the label null and the extras empty,
     * yet the event is still built.
     */
    public void sendDownloadEvent(long id, int eventType, final DownloadInfo downloadInfo) {
        DownloadModel mModel = DownloadModelManager.getInstance().getDownloadModel(id);

        if (mModel.isInvalid()) {
            DownloadUtils.logInvalidModel();
            return;
        }

        String label = null;
        JSONObject extras = new JSONObject();

        switch (eventType) {
            case 1:
                label = DownloadUtils.join(mModel.eventCallback.getClickStatusLabel(), StringDecoder.decode(""));
                break;
            case 2:
                label = DownloadUtils.join(mModel.eventCallback.getStartLabel(), StringDecoder.decode(""));
                EventJsonHelper.putStartInfo(downloadInfo, extras);
                break;
            case 3:
                label = DownloadUtils.join(mModel.eventCallback.getProgressLabel(), StringDecoder.decode(""));
                EventJsonHelper.putProgressInfo(downloadInfo, extras);
                break;
            case 4:
                label = DownloadUtils.join(mModel.eventCallback.getSuccessLabel(), StringDecoder.decode(""));
                EventJsonHelper.putSuccessInfo(downloadInfo, extras);
                break;
            // Failure extras are best effort: any Throwable while copying download extras or
            // system info is swallowed, and the fields already added are kept. A null downloadInfo
            // skips them entirely.
            case 5:
                try {
                    if (downloadInfo != null) {
                        EventJsonHelper.putExtra(extras, downloadInfo.getExtras());
                        SystemInfo.populateExtra(extras, downloadInfo);
                    }
                } catch (Throwable ignored) {
                }
                label = DownloadUtils.join(mModel.eventCallback.getFailureLabel(), StringDecoder.decode(""));
                break;
        }

        // Passing id 0 makes buildAndSendEvent fall back to the model's ext value, and event type
        // 1 is kept as given instead of defaulting to 2.
        buildAndSendEvent(null, label, extras, 0, 1, mModel);
    }

    /**
     * Delegates with no DownloadInfo, so the label is chosen as usual. Apart from the failure
     * case's own null check, EventJsonHelper receives null.
     */
    public void sendDownloadStatusEvent(long id, int eventType) {
        sendDownloadEvent(id, eventType, null);
    }


    /**
     * The int argument reaches buildAndSendEvent as the ext value: 7 replaces the model's ext
     * value, while 0 or a negative value keeps it. The extras stay null and the event type
     * defaults to 2.
     */
    public void sendModelEvent(String tag, int label, DownloadModel model) {
        buildAndSendEvent(null, tag, null, label, 0, model);
    }

    public void sendDownloadResultEventNoExtra(long downloadId, DownloadException exception) {
        sendDownloadResultEventWithExtra(downloadId, exception, null);
    }

    /**
     * Builds a result event under a decoded label, with a fixed 0 field plus the error code and
     * message when an exception is given. The model is cast without a validity check here;
     * buildAndSendEvent drops it if it is null or invalid.
     */
    public void sendDownloadResultEvent(long downloadId, DownloadException exception) {
        DownloadModel model = DownloadModelManager.getInstance().getDownloadModel(downloadId);

        JSONObject extras = new JSONObject();
        try {
            extras.putOpt(StringDecoder.decode(""), 0);
            if (exception != null) {
                extras.putOpt(StringDecoder.decode(""), exception.getErrorCode());
                extras.putOpt(StringDecoder.decode(""), exception.getErrorMessage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendAdModelEvent(StringDecoder.decode(""), extras, (AdDownloadCallback) model);
    }

    /**
     * Reports a finished download for the matching AdDownloadInfo, if there is one. The finish
     * time is stamped on the info before sending, and the info is then saved through
     * AdModelManager so the timestamp is stored. Any Throwable is printed and skips the remaining
     * steps.
     */
    public void sendDownloadFinishEvent(DownloadInfo downloadInfo) {
        AdDownloadInfo info = DownloadModelManager.getInstance().getAdInfo(downloadInfo);
        if (info == null) return;
        try {
            JSONObject extras = new JSONObject();
            EventJsonHelper.putSuccessInfo(downloadInfo, extras);
            info.setFinishTime(System.currentTimeMillis());
            sendLabelEvent(info.getEventTag(), StringDecoder.decode(""), extras, info);
            AdModelManager.getInstance().save(info);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a success event with extras built by the caller; the tag comes from the info itself,
     * which must not be null.
     */
    public void sendDownloadSuccessEvent(JSONObject extra, @NonNull AdDownloadInfo info) {
        sendLabelEvent(info.getEventTag(), StringDecoder.decode(""), extra, info);
    }

    /**
     * Builds the final result event for a download with status, size, timing and retry details. It
     * returns early when no AdDownloadInfo matches or when the info's resultSent flag is already
     * set.
     */
    public void sendDownloadCompleteEvent(DownloadInfo downloadInfo,
                                           DownloadException exception) {
        if (downloadInfo == null) {
            return;
        }
        AdDownloadInfo info = DownloadModelManager.getInstance().getAdInfo(downloadInfo);
        if (info == null) {
            DownloadUtils.logInvalidModel();
            return;
        }
        if (info.resultSent.get()) {
            return;
        }

        JSONObject extras = new JSONObject();
        try {
            SystemInfo.populateInfo(extras, downloadInfo);
            extras.putOpt(StringDecoder.decode(""), info.getDownloadStatus());
            extras.putOpt(StringDecoder.decode(""), info.getDownloadMode());
            extras.put(StringDecoder.decode(""), info.getFailCount());
            // The progress ratio is written only for a positive total, which avoids division by
            // zero; for example, 50 of 200 bytes gives 0.25.
            if (downloadInfo.getTotalBytes() > 0) {
                extras.put(StringDecoder.decode(""), (double) downloadInfo.getCurBytes() / downloadInfo.getTotalBytes());
            }
            extras.put(StringDecoder.decode(""), downloadInfo.getDownloadTime());

            long now = System.currentTimeMillis();
            // Both elapsed times use the same now and are written only when the start or click
            // time is positive; a click at 1000 with now at 4000 gives 3000 ms.
            if (info.getStartTime() > 0) {
                extras.put(StringDecoder.decode(""), now - info.getStartTime());
            }
            if (info.getClickTime() > 0) {
                extras.put(StringDecoder.decode(""), now - info.getClickTime());
            }
            // Boolean flags use 1 for true and 2 for false; the retry flag gives 1 when the info
            // was retried.
            extras.put(StringDecoder.decode(""), info.isAutoInstall() ? 1 : 2);
            extras.put(StringDecoder.decode(""), AppDownloadUtils.isSettingEnabled() ? 1 : 2);
            extras.put(StringDecoder.decode(""), !info.retried.get() ? 2 : 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Unlike the failure path, this method saves nothing and does not change resultSent.
        sendLabelEvent(info.getEventTag(), StringDecoder.decode(""), extras, info);
    }

    /**
     * Reports a failed or interrupted download. It records the exception's code and message on the
     * info, raises the fail count, sends the event and saves the info, and the same resultSent
     * guard as the completion event suppresses it.
     */
    public void sendDownloadStatusEventWithInfo(DownloadInfo downloadInfo,
                                                 DownloadException exception) {
        if (downloadInfo == null) {
            return;
        }
        AdDownloadInfo info = DownloadModelManager.getInstance().getAdInfo(downloadInfo);
        if (info == null) {
            DownloadUtils.logInvalidModel();
            return;
        }

        if (info.resultSent.get()) {
            return;
        }

        JSONObject extras = new JSONObject();
        try {
            EventJsonHelper.putSuccessInfo(downloadInfo, extras);
            SystemInfo.populateInfo(extras, downloadInfo);
            if (exception != null) {
                extras.putOpt(StringDecoder.decode(""), exception.getErrorCode());
                extras.putOpt(StringDecoder.decode(""), exception.getErrorMessage());
                info.setErrorCode(exception.getErrorCode());
                info.setErrorMessage(exception.getErrorMessage());
            }
            // The count is raised before it is written, so the event carries a count that includes
            // this failure.
            info.incrementFailCount();
            extras.put(StringDecoder.decode(""), info.getFailCount());
            if (downloadInfo.getTotalBytes() > 0) {
                extras.put(StringDecoder.decode(""), (double) downloadInfo.getCurBytes() / (double) downloadInfo.getTotalBytes());
            }
            extras.put(StringDecoder.decode(""), info.retried.get() ? 1 : 2);
            EventJsonHelper.putInfo(info, extras);
            extras.put(StringDecoder.decode(""), info.isAutoInstall() ? 1 : 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendLabelEvent(info.getEventTag(), StringDecoder.decode(""), extras, info);
        // Saving after sending keeps the updated error fields and fail count in the stored info.
        AdModelManager.getInstance().save(info);
    }

    /**
     * A supplied extra object is modified in place with the error fields, and null is replaced by
     * a fresh object. The event is then routed by id through sendEventById.
     */
    public void sendDownloadResultEventWithExtra(long downloadId, DownloadException exception, JSONObject extra) {
        if (extra == null) {
            extra = new JSONObject();
        }
        try {
            if (exception != null) {
                extra.putOpt(StringDecoder.decode(""), exception.getErrorCode());
                extra.putOpt(StringDecoder.decode(""), exception.getErrorMessage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventById(StringDecoder.decode(""), extra, downloadId);
    }

    public void sendNamedEvent(String tag, AdDownloadInfo info) {
        sendAdEventWithExtras(tag, (JSONObject) null, info);
    }

    /**
     * Prefers the AdDownloadInfo registered for this id. Only when none exists does it fall back
     * to the DownloadModel, which is skipped with a log entry when invalid.
     */
    public void sendEventById(String tag, JSONObject jsonObject, long downloadId) {
        AdDownloadInfo info = DownloadModelManager.getInstance().getAdInfo(downloadId);
        if (info != null) {
            sendAdEventWithExtras(tag, jsonObject, info);
        } else {
            DownloadModel model = DownloadModelManager.getInstance().getDownloadModel(downloadId);
            if (model.isInvalid()) {
                DownloadUtils.logInvalidModel();
            } else {
                sendModelEventWithExtras(tag, jsonObject, model);
            }
        }
    }

    /**
     * The caller's tag is not the event tag: it is stored under a decoded key in a fresh object
     * and merged with the extras, and the event goes out under a fixed decoded tag and label.
     */
    public void sendModelEventWithExtras(String tag, JSONObject extras,
                                          DownloadModel model) {
        JSONObject extJson = new JSONObject();

        DownloadUtils.putValue(extJson, StringDecoder.decode(""), tag);
        extJson = DownloadUtils.merge(extJson, extras);
        sendLabelEvent(StringDecoder.decode(""), StringDecoder.decode(""), extJson, model);
    }

    /**
     * Works like sendModelEventWithExtras but for an AdDownloadInfo, so the info's own event tag,
     * ad id and other getters fill the event.
     */
    public void sendAdEventWithExtras(String tag, JSONObject extras, AdDownloadInfo info) {
        JSONObject extJson = new JSONObject();

        DownloadUtils.putValue(extJson, StringDecoder.decode(""), tag);
        extJson = DownloadUtils.merge(extJson, extras);
        sendLabelEvent(StringDecoder.decode(""), StringDecoder.decode(""), extJson, info);
    }

    /**
     * Wraps the event model, callback and listener in a new DownloadModel keyed by the event
     * model's id and sends it as a named event.
     */
    public void sendEventWithDataBundle(String tag, @NonNull AdEventModel eventModel,
                                         @NonNull AdEventCallback downloadModel, @NonNull AdEventListener listener) {
        sendNamedEvent(tag, new DownloadModel(eventModel.getId(), eventModel, downloadModel, listener));
    }

    /**
     * Uses the AdDownloadInfo for this id when present and otherwise the DownloadModel. The cast
     * picks the AdDownloadCallback overload, so the tag becomes the label directly instead of
     * going into extras as it does in the AdDownloadInfo overload.
     */
    public void sendEventForAd(String tag, long id) {
        AdDownloadInfo info = DownloadModelManager.getInstance().getAdInfo(id);

        if (info != null) {
            sendNamedEvent(tag, (AdDownloadCallback) info);
        } else {
            DownloadModel model = DownloadModelManager.getInstance().getDownloadModel(id);
            sendNamedEvent(tag, model);
        }
    }


    public void sendNamedEvent(String tag, AdDownloadCallback callback) {
        sendLabelEvent(null, tag, callback);
    }


    public void sendAdModelEvent(String tag, JSONObject extras,
                                  AdDownloadCallback downloadModel) {
        sendLabelEvent(null, tag, extras, downloadModel);
    }

    public void sendLabelEvent(String tag, String label, AdDownloadCallback model) {
        sendLabelEvent(tag, label, null, model);
    }

    /**
     * All label-event paths end here with id 0 and event type 0, which buildAndSendEvent turns
     * into the model's ext value and event type 2.
     */
    public void sendLabelEvent(String tag, String label, JSONObject extras, AdDownloadCallback model) {
        buildAndSendEvent(tag, label, extras, 0, 0, model);
    }

    /**
     * Central builder: it checks the model, then fills the AdEvent from the model's getters. The
     * given tag is joined with the model's event tag and a decoded part, and buildEventExtras is
     * merged with the caller's extras. Any exception while building or sending is logged and the
     * event is lost.
     */
    private void buildAndSendEvent(String tag, String label, JSONObject extras, long id,
                                   int eventType, AdDownloadCallback downloadModel) {
        if (downloadModel == null || (downloadModel instanceof DownloadModel && ((DownloadModel) downloadModel).isInvalid())) {
            DownloadUtils.logInvalidModel();
            return;
        }

        try {
            AdEvent event = new AdEvent.AdEventBuilder()
                    .setTag(DownloadUtils.join(tag, downloadModel.getEventTag(), StringDecoder.decode("")))
                    .setLabel(label)
                    .setIsAd(downloadModel.isAd())
                    .setAdId(downloadModel.getAdId())
                    .setLogExtra(downloadModel.getLogExtra())
                    .setExtValue(id <= 0 ? downloadModel.getExtValue() : id)
                    .setDownloadUrl(downloadModel.getDownloadUrl())
                    .setDownloadScene(downloadModel.getDownloadScene())
                    .setExtJson(DownloadUtils.mergeAll(new JSONObject[]{buildEventExtras(downloadModel), extras}))
                    .setClickTrackUrls(downloadModel.getClickTrackUrls())
                    .setEventSource(downloadModel.getEventSource())
                    .setEventType(eventType <= 0 ? 2 : eventType)
                    .setController(downloadModel.getController())
                    .build();
            sendEvent(event);
        } catch (Exception e) {
            DownloadUtils.logException(e);
        }
    }


    /**
     * Collects fields common to every event: the model's extras and params, package and version
     * name, SDK level, ROM name and version, a constant 1 and the model type. Model type 2 also
     * gets fields from EventJsonHelper.putDeepInfo. Exceptions are swallowed, so a partly filled
     * object may be returned.
     */
    private JSONObject buildEventExtras(@NonNull AdDownloadCallback downloadModel) {
        JSONObject extras = new JSONObject();
        try {
            DownloadUtils.merge(downloadModel.getExtras(), extras);
            DownloadUtils.merge(downloadModel.getParams(), extras);

            extras.putOpt(StringDecoder.decode(""), downloadModel.getPackageName());
            extras.putOpt(StringDecoder.decode(""), downloadModel.getVersionName());
            extras.putOpt(StringDecoder.decode(""), Build.VERSION.SDK_INT);
            extras.putOpt(StringDecoder.decode(""), RomUtils.getRomName());
            extras.putOpt(StringDecoder.decode(""), RomUtils.getRomVersion());
            extras.putOpt(StringDecoder.decode(""), 1);
            extras.putOpt(StringDecoder.decode(""), downloadModel.getModelType());

            if (downloadModel.getModelType() == 2) {
                EventJsonHelper.putDeepInfo(extras, downloadModel);
            }

        } catch (Exception ignore) {
        }

        return extras;
    }

    /**
     * Events are dropped silently when no logger is configured; primary events go to
     * onPrimaryEvent and all others go to onEvent.
     */
    private void sendEvent(@NonNull AdEvent event) {
        if (DownloadEnvironment.getEventLogger() == null) {
            return;
        }
        if (event.isPrimary()) {
            DownloadEnvironment.getEventLogger().onPrimaryEvent(event);
        } else {
            DownloadEnvironment.getEventLogger().onEvent(event);
        }
    }

}
