/*
 * Turns a finished tap on an ad view into a click action and a click report. The touch listener it
 * extends records raw points, times and device data. performClick packs those, plus the click and
 * reference view bounds, into a DisplayConfig. It then hands the ad, its listeners and extras to
 * AdClickHelper.handleClick and reports the outcome through AdEventLogger. The setters fill in
 * optional collaborators before clicks arrive, and when an express listener is set every click
 * goes to it and nothing else runs.
 */
package com.bytedance.sdk.openadsdk.core.click;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.cache2.AdEventLogger;
import com.bytedance.sdk.openadsdk.core.AdClickHelper;
import com.bytedance.sdk.openadsdk.core.AdSdkManager;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.bytedance.sdk.openadsdk.core.model.DisplayConfig;
import com.bytedance.sdk.openadsdk.core.model.ExpressEvent;
import com.bytedance.sdk.openadsdk.core.nativeexpress.ExpressClickListener;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.NativeVideoController;
import com.bytedance.sdk.openadsdk.downloadnew.core.DownloadHandler;
import com.bytedance.sdk.openadsdk.utils.AdUtils2;
import com.bytedance.sdk.openadsdk.utils.DisplayUtils;
import com.hunting.matrix_callershow.StringDecoder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class BaseClickHandler extends TouchClickListener {

    protected final AdInfo nativeAdModel;
    protected final int adType;
    protected final String adTag;
    protected Context context;
    protected DownloadHandler downloadListener;
    protected ExpressClickListener expressListener;
    protected ClickCallback clickCallback;
    protected NativeVideoController videoView;
    /**
     * Both views are held weakly so the handler does not keep them alive; get() may return null,
     * and that null is passed on as is.
     */
    protected WeakReference<View> clickView;
    protected WeakReference<View> referenceView;
    protected Map<String, Object> extraParams;
    protected TTNativeAd nativeAd;
    protected TTNativeExpressAd expressAd;
    protected boolean interceptDefault = false;
    protected boolean dialogShown = false;
    /**
     * Rebuilt on each performClick; it holds the interaction snapshot that the latest click
     * reported.
     */
    protected DisplayConfig adInteractionInfo;

    public BaseClickHandler(@NonNull Context context, @NonNull AdInfo nativeAdModel, @NonNull String adTag, int adType) {
        this.context = context;
        this.nativeAdModel = nativeAdModel;
        this.adTag = adTag;
        this.adType = adType;
        // Starts as an empty map so addExtras merges entries into it rather than replacing it.
        this.extraParams = new HashMap<>();
    }

    public void setDialogShown(boolean dialogShown) {
        this.dialogShown = dialogShown;
    }

    public void setDownloadListener(DownloadHandler downloadListener) {
        this.downloadListener = downloadListener;
    }

    public DownloadHandler getDownloadListener() {
        return downloadListener;
    }

    public void setExpressListener(ExpressClickListener expressListener) {
        this.expressListener = expressListener;
    }

    public void setNativeAd(TTNativeAd ad) {
        this.nativeAd = ad;
    }

    public void setExpressAd(TTNativeExpressAd ad) {
        this.expressAd = ad;
    }

    public void setInterceptDefault(boolean intercept) {
        this.interceptDefault = intercept;
    }

    public void setVideoView(NativeVideoController view) {
        this.videoView = view;
    }

    public void setClickCallback(ClickCallback callback) {
        this.clickCallback = callback;
    }

    public void setClickView(View view) {
        clickView = new WeakReference<>(view);
    }

    public void setReferenceView(View view) {
        referenceView = new WeakReference<>(view);
    }

    /**
     * Merges entries into extraParams; if extraParams is null, the caller's map itself is adopted,
     * so later merges write into that map. A null argument makes putAll throw once a map exists.
     */
    public void addExtras(Map<String, Object> extra) {
        if (extraParams == null) {
            this.extraParams = extra;
        } else {
            extraParams.putAll(extra);
        }
    }

    @Override
    public void performClick(View view, int x1, int y1, int x2, int y2) {
        // An express listener takes the click as type 1 and the method stops, so no click action
        // or report happens.
        if (notifyExpressClick(1)) {
            return;
        }
        // Falls back to the application context; with neither context the click is dropped without
        // any report.
        if (context == null) {
            context = AppContextHolder.getContext();
        }
        if (context == null) {
            return;
        }
        long downTime = this.downTime;
        long upTime = this.upTime;
        View clickView = this.clickView == null ? null : this.clickView.get();
        View referenceView = this.referenceView == null ? null : this.referenceView.get();
        adInteractionInfo = buildAdInteraction(x1, y1, x2, y2, downTime, upTime, clickView, referenceView);
        if (clickCallback != null) {
            // The callback hears -1 before the click action runs, whatever the action's outcome.
            clickCallback.onClickResult(view, -1);
        }
        boolean isFullScreen = nativeAdModel.isFullScreen();
        // Full-screen ads keep the handler's own tag; all others use a tag derived from adType.
        String tag = isFullScreen ? adTag : AdUtils2.getTagForType(adType);
        boolean res = AdClickHelper.handleClick(context,
                nativeAdModel,
                adType,
                nativeAd,
                expressAd,
                tag,
                downloadListener,
                isFullScreen,
                extraParams,
                dialogShown,
                isTargetAction(adTag));
        // a failed click is not reported while the download status is 2
        if (!res) {
            if (nativeAdModel != null && nativeAdModel.getDownloadInfo() != null
                    && nativeAdModel.getDownloadInfo().getStatus() == 2) {
                return;
            }
        }
        // res tells the report whether handleClick succeeded; this line runs on success, and on
        // failure unless the download status is 2.
        AdEventLogger.reportFormEvent(context, StringDecoder.decode(""), nativeAdModel, adInteractionInfo, adTag, res, extraParams);
    }

    /**
     * Repeats the click action of performClick but without touch data, express forwarding, context
     * fallback or an event report, and its result is dropped; a null model does nothing.
     */
    public void sendClickEvent() {
        if (nativeAdModel == null) {
            return;
        }
        boolean isFullScreen = nativeAdModel.isFullScreen();
        String tag = isFullScreen ? adTag : AdUtils2.getTagForType(adType);
        AdClickHelper.handleClick(context,
                nativeAdModel,
                adType,
                nativeAd,
                expressAd,
                tag,
                downloadListener,
                isFullScreen,
                extraParams,
                dialogShown,
                isTargetAction(adTag));
    }

    /**
     * True only for a non-empty action equal to one decoded constant; the result is passed as the
     * last argument of handleClick.
     */
    private boolean isTargetAction(String action){
        if (TextUtils.isEmpty(action))
            return false ;
        if (action.equals(StringDecoder.decode(""))) {
            return true ;
        }
        return false ;
    }
    /**
     * Builds one click's snapshot: the four coordinates, press and release times, location and
     * size arrays from DisplayUtils for the target and anchor views (null views passed through),
     * the device fields and first-per-action touch records from TouchClickListener, and a total of
     * 1 when the SDK manager is enabled, else 2.
     */
    protected DisplayConfig buildAdInteraction(int x1,
                                               int y1, int x2, int y2, long startTime, long endTime, View targetView, View anchorView) {
        return new DisplayConfig.Builder()
                .setOrientation(x1).setLayout(y1).setType(x2).setStyle(y2)
                .setStartTime(startTime).setEndTime(endTime)
                .setSizes(DisplayUtils.getViewLocation(targetView)).setPaddings(DisplayUtils.getViewLocation(anchorView))
                .setPositions(DisplayUtils.getViewSize(targetView)).setMargins(DisplayUtils.getViewSize(anchorView))
                .setToolType(toolType).setDeviceId(deviceId).setSource(deviceSource)
                .setEntries(touchRecords).setTotal(AdSdkManager.getInstance().isEnabled() ? 1 : 2)
                .build();
    }

    /**
     * Returns true when an express listener consumed the click. Position and size stay {0,0} if no
     * reference view was ever set; the event carries the raw down and up points and times recorded
     * by onTouch.
     */
    protected boolean notifyExpressClick(int type) {
        if (expressListener != null) {
            int[] pos = new int[2];
            int[] size = new int[2];
            if (referenceView != null) {
                pos = DisplayUtils.getViewLocation(referenceView.get());
                size = DisplayUtils.getViewSize(referenceView.get());
            }
            ExpressEvent event = new ExpressEvent.Builder().setDownRawX(downRawX)
                    .setDownRawY(downRawY).setUpRawX(upRawX).setUpRawY(upRawY)
                    .setDownTime(downTime).setUpTime(upTime).setLocationX(pos[0])
                    .setLocationY(pos[1]).setSizeWidth(size[0]).setSizeHeight(size[1])
                    .build();
            expressListener.onExpressClick(type, event);
            return true;
        }
        return false;
    }

    /**
     * Receives a click type: always -1 from the base handler, and the model's ad type or -1 from
     * DrawClickHandler.
     */
    public interface ClickCallback {
        void onClickResult(View view, int clickType);
    }

}
