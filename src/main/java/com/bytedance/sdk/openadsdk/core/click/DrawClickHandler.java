/*
 * Handles clicks on draw and feed ads, routing each tap by the tapped view and by the model's ad
 * type. An express listener, if set, takes the tap as type 2. Otherwise, if the creative's
 * click-area mode allows video clicks and the tapped view is or contains a video view or one of
 * several resource ids, the base click path runs unchanged. Every other tap takes this class's own
 * path. That path flags a pending-click download controller, builds the interaction snapshot, and
 * acts on getAdType(): types 2 and 3 run AdClickHelper, type 4 runs it or starts a download, and
 * type 5 opens the icon URL, each reporting through AdEventLogger. The click callback and, for
 * draw ads, the draw video listener are told last.
 */
package com.bytedance.sdk.openadsdk.core.click;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.cache2.AdEventLogger;
import com.bytedance.sdk.openadsdk.core.AdClickHelper;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.bytedance.sdk.openadsdk.core.model.ExtraInfo;
import com.bytedance.sdk.openadsdk.core.nativeexpress.NativeExpressClickHandler;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.NativeVideoTsView;
import com.bytedance.sdk.openadsdk.downloadnew.action.AppDownloadController;
import com.bytedance.sdk.openadsdk.utils.AdUtils2;
import com.bytedance.sdk.openadsdk.utils.Logger2;
import com.bytedance.sdk.openadsdk.utils.NetworkUtil2;
import com.bytedance.sdk.openadsdk.utils.ResourceUtils;
import com.hunting.matrix_callershow.StringDecoder;

public class DrawClickHandler extends BaseClickHandler {

    /**
     * When false, the result report after the click action is skipped for ad types 2, 3 and 4; the
     * action itself still runs.
     */
    private boolean clickEnabled = true;
    /**
     * Lets types 2 and 3 send their first report even when no native ad is set.
     */
    private boolean videoClickAllowed = false;
    /**
     * When true, it keeps taps off the base video-click path and makes applyDownloadPause flag an
     * AppDownloadController.
     */
    private boolean pendingClick = false;
    private TTDrawFeedAd.DrawVideoListener drawVideoListener;
    /**
     * Click-area mode looked up lazily from the creative id; 0 means not yet fetched, so a real
     * mode of 0 is looked up again on every call.
     */
    private int cachedAdType;

    public DrawClickHandler(@NonNull Context context, @NonNull AdInfo nativeAdModel, @NonNull String adTag, int adType) {
        super(context, nativeAdModel, adTag, adType);
    }

    public void setDrawVideoListener(TTDrawFeedAd.DrawVideoListener listener) {
        this.drawVideoListener = listener;
    }

    public void setClickEnabled(boolean enabled) {
        this.clickEnabled = enabled;
    }

    public void setVideoClickAllowed(boolean videoClickAllowed) {
        this.videoClickAllowed = videoClickAllowed;
    }

    @Override
    public void performClick(View view, int x1, int y1, int x2, int y2) {
        // An express listener takes the click as type 2 and nothing below runs.
        if (notifyExpressClick(2)) {
            return;
        }
        // Only a tap inside the click area with no pending click goes to the base handler; all
        // other taps fall through to the type switch.
        if (isVideoClickEnabled()) {
            boolean inArea = isInClickArea(view);
            if (inArea && !pendingClick) {
                Logger2.debug(StringDecoder.decode(""), StringDecoder.decode(""));
                super.performClick(view, x1, y1, x2, y2);
                return;
            }
        }
        applyDownloadPause();
        Logger2.debug(StringDecoder.decode(""), StringDecoder.decode(""));
        if (context == null) {
            context = AppContextHolder.getContext();
        }
        if (context == null) {
            return;
        }
        long start = downTime;
        long end = upTime;
        adInteractionInfo = buildAdInteraction(x1, y1, x2, y2, start, end, clickView == null ? null : clickView.get(), referenceView == null ? null : referenceView.get());
        // type doubles as the value given to the click callback; unknown ad types become -1.
        int type = nativeAdModel.getAdType();
        switch (type) {
            case 2:
            case 3: {
                if (nativeAd != null || videoClickAllowed) {
                    AdEventLogger.reportFormEvent(context, StringDecoder.decode(""), nativeAdModel, adInteractionInfo, adTag, true, extraParams);
                }
                AdClickHelper.setClickFlag(true);
                // Always passes true as the full-screen argument, with the tag derived from adType
                // rather than adTag.
                boolean res = AdClickHelper.handleClick(context,
                        nativeAdModel,
                        adType,
                        nativeAd,
                        expressAd,
                        AdUtils2.getTagForType(adType),
                        downloadListener,
                        true,
                        extraParams,
                        dialogShown,
                        isTargetAction(adTag));
                if (clickEnabled) {
                    AdEventLogger.reportFormEvent(context, StringDecoder.decode(""), nativeAdModel, adInteractionInfo, adTag, res, extraParams);
                }
                break;
            }
            case 4:
                // Type 4 runs the click action only when an ad object exists, adTag differs from
                // one decoded constant, the model is full screen and its extra-info name is
                // non-empty. Otherwise an existing download listener starts the download directly
                // and success is reported.
                if ((nativeAd != null || expressAd != null) && !StringDecoder.decode("").equals(adTag)&& nativeAdModel.isFullScreen() && !TextUtils.isEmpty(ExtraInfo.getNameFrom(nativeAdModel))) {
                    boolean res = AdClickHelper.handleClick(context,
                            nativeAdModel,
                            adType,
                            nativeAd,
                            expressAd,
                            adTag,
                            downloadListener,
                            true,
                            extraParams,
                            dialogShown,
                            isTargetAction(adTag));
                    if (clickEnabled) {
                        AdEventLogger.reportFormEvent(context, StringDecoder.decode(""), nativeAdModel, adInteractionInfo, adTag, res, extraParams);
                    }
                } else if (downloadListener != null) {
                    downloadListener.startDownload();
                    if (clickEnabled) {
                        AdEventLogger.reportFormEvent(context, StringDecoder.decode(""), nativeAdModel, adInteractionInfo, adTag, true, extraParams);
                    }
                }
                break;
            case 5: {
                // adTag must be non-null here, since mapActionToText calls equals on it. A mapped
                // feed event is reported first when one exists; then the icon URL is opened with
                // the view's context and whether it opened is reported.
                String feedEvent = mapActionToText(adTag);
                if (!TextUtils.isEmpty(feedEvent)) {
                    AdEventLogger.reportFormEvent(context, StringDecoder.decode(""), nativeAdModel, adInteractionInfo, feedEvent, true, extraParams);
                }
                boolean result = AdUtils2.openLink(view.getContext(), nativeAdModel.getIconUrl());
                AdEventLogger.reportFormEvent(context, StringDecoder.decode(""), nativeAdModel, adInteractionInfo, adTag, result, extraParams);
                break;
            }
            default:
                type = -1;
                break;
        }
        if (clickCallback != null) {
            clickCallback.onClickResult(view, type);
        }
        // Only draw ads notify the draw video listener, and this happens after the click callback.
        if (AdUtils2.isDrawAd(nativeAdModel) && drawVideoListener != null) {
            drawVideoListener.onClick();
        }
    }

    /**
     * Same check as the base class's private copy, which this class cannot call.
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
     * Reads a per-code-id network mode from settings and returns true when: mode 1 on Wi-Fi, mode
     * 2 on mobile or Wi-Fi, never for mode 3, and always for mode 4, any other value or a null
     * model.
     */
    protected boolean shouldBlockClick() {
        if (nativeAdModel == null) {
            return true;
        }
        int network = AppContextHolder.getSettings().getClickNetworkMode(
                AdUtils2.parseCodeId(nativeAdModel.getCreativeId()));
        switch (network) {
            case 1:
                return NetworkUtil2.isWifi(context);
            case 2:
                return NetworkUtil2.isMobile(context) || NetworkUtil2.isWifi(context);
            case 3:
                return false;
            case 4:
                return true;
            default:
                return true;
        }
    }

    /**
     * True for models with render mode 1 that carry a video.
     */
    private boolean isVideoAd() {
        return nativeAdModel != null
                && nativeAdModel.getRenderMode() == 1
                && AdInfo.hasVideo(nativeAdModel);
    }

    /**
     * Depth-first search over the view tree. It returns true when a view is a NativeVideoTsView or
     * has one of seven ids looked up by resource name on each call. A null view gives false.
     */
    private boolean isInClickArea(View view) {
        if (view == null) {
            return false;
        }
        if (view instanceof NativeVideoTsView) {
            Logger2.info(StringDecoder.decode(""), StringDecoder.decode(""));
            return true;
        }
        if (view.getId() == ResourceUtils.getId(context, StringDecoder.decode(""))
                || view.getId() == ResourceUtils.getId(context, StringDecoder.decode(""))
                || view.getId() == ResourceUtils.getId(context, StringDecoder.decode(""))
                || view.getId() == ResourceUtils.getId(context, StringDecoder.decode(""))
                || view.getId() == ResourceUtils.getId(context, StringDecoder.decode(""))) {
            Logger2.info(StringDecoder.decode(""), StringDecoder.decode(""));
            return true;
        }
        if (view.getId() == ResourceUtils.getId(context, StringDecoder.decode(""))
                || view.getId() == ResourceUtils.getId(context, StringDecoder.decode(""))) {
            Logger2.info(StringDecoder.decode(""), StringDecoder.decode(""));
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (isInClickArea(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Express subclasses never use the video-click path.
     */
    private boolean isNativeExpress() {
        return this instanceof NativeExpressClickHandler;
    }

    /**
     * Enabled only for non-express handlers on video models whose click-area mode is 1, 2 or 5.
     * Example: mode 5, render mode 1 and shouldBlockClick true give false, because isSkipAllowed
     * and isInterceptAllowed both return false here.
     */
    private boolean isVideoClickEnabled() {
        if (nativeAdModel == null) {
            return false;
        }
        if (isNativeExpress()) {
            return false;
        }
        if (!AdInfo.hasVideo(nativeAdModel)) {
            return false;
        }
        if (cachedAdType == 0) {
            cachedAdType = AdUtils2.getClickAreaMode(nativeAdModel.getCreativeId());
        }
        Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("")+ (!isSkipAllowed()) + StringDecoder.decode("")+ (shouldBlockClick())
                +StringDecoder.decode("")+ (!isInterceptAllowed()));
        if (cachedAdType == 5
                && isVideoAd()
                && shouldBlockClick()
                && !isSkipAllowed()
                && !isInterceptAllowed()) {
            return false;
        }
        return cachedAdType == 1
                || cachedAdType == 2
                || cachedAdType == 5;
    }

    /**
     * Maps a tag to a feed event name through decoded constants; an unmatched tag gives an empty
     * string, which case 5 treats as no feed event.
     */
    private String mapActionToText(String action) {
        if (action.equals(StringDecoder.decode("")) || action.equals(StringDecoder.decode(""))) {
            return StringDecoder.decode("");
        }
        if (action.equals(StringDecoder.decode(""))) {
            return StringDecoder.decode("");
        }
        if (action.equals(StringDecoder.decode(""))) {
            return StringDecoder.decode("");
        }
        if (action.equals(StringDecoder.decode(""))) {
            return StringDecoder.decode("");
        }
        if (action.equals(StringDecoder.decode(""))) {
            return StringDecoder.decode("");
        }
        return "";
    }

    public void setPendingClick(boolean pending) {
        this.pendingClick = pending;
    }

    /**
     * Only an AppDownloadController listener is flagged; other listener types and non-pending
     * clicks leave the listener alone.
     */
    private void applyDownloadPause() {
        if (pendingClick && downloadListener != null
                && downloadListener instanceof AppDownloadController) {
            ((AppDownloadController) downloadListener).setUnionPage(true);
        }
    }

    /**
     * Both return false here; a subclass that overrides either one to return true lifts the mode-5
     * exception in isVideoClickEnabled.
     */
    public boolean isSkipAllowed() {
        return false;
    }

    public boolean isInterceptAllowed() {
        return false;
    }
}
