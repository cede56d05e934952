/*
 * Builds the download-library builders for an ad: a download model that carries the ad's id, icon,
 * log data, URL and deep-link source, a download config, and an event config. Both model methods
 * wrap a label, the caller's extra JSON and the ad into a DownloadParams2, serialize it and store
 * it under one fixed key of the model's extra object. The two model methods differ only in where
 * the URL comes from: the caller passes it in, or the ad's DownloadModelConfig supplies it. Every
 * method returns an unbuilt builder, so callers can still adjust it before building.
 */
package com.bytedance.sdk.openadsdk.downloadnew.helper;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.AdSdkManager;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.bytedance.sdk.openadsdk.core.model.DownloadModelConfig;
import com.bytedance.sdk.openadsdk.multipro.MultiProcessHelper;
import com.hunting.matrix_callershow.StringDecoder;
import com.ss.android.download.api.model.DownloadSource;
import com.ss.android.downloadad.api.download.AdDownloadConfig;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.download.AdEventConfig;

import org.json.JSONObject;

public class DownloadModelFactory {
    /**
     * Uses the URL given by the caller instead of the ad's download config. A null ad or an empty
     * URL gives a fresh empty builder, so callers always get a non-null builder, but one with no
     * ad id or URL set.
     */
    public static AdDownloadModel.Builder createTaggedDownloadModel(String url, String label,
                                                                   AdInfo adModel, JSONObject extra)
    {
        if (adModel == null)
            return new AdDownloadModel.Builder();

        if (TextUtils.isEmpty(url))
            return new AdDownloadModel.Builder();

        // Starts as an empty object, so if building or serializing the params throws, the model
        // still gets a valid but empty extra object.
        JSONObject extraObj = new JSONObject();
        try {
            DownloadParams2 ext = DownloadParams2.create()
                    .setTag(label)
                    .setExtraJson(extra)
                    .setAdModel(adModel);
            extraObj.put(StringDecoder.decode(""), ext.toJson());
        }catch (Exception e) {
            // ignore exception
        }
        AdDownloadModel.Builder builder = new AdDownloadModel.Builder()
                .setAdId(Long.valueOf(adModel.getAdId()).longValue())
                .setIconUrl(adModel.getIcon() == null ? null : adModel.getIcon().getUrl())
                .setShowNotification(AdSdkManager.get().isAllowShowNotification())
                .setAutoInstallWithoutNotification(!AdSdkManager.get().isAllowShowNotification())
                .setLogExtra(adModel.getLogExtra())
                .setExtra(extraObj)
                .setDownloadUrl(url)
                .setIsAd(true);
        // Multi-process is only ever switched on here, never explicitly off, so the builder's
        // default stands in single-process mode.
        if (MultiProcessHelper.isMultiProcess())
            builder.setMultiProcess(true);

        // A download source is attached only when the ad has a deep link. Its tag follows the
        // deep-link mode. Mode 1 uses the fallback URL. Mode 2 gets no tag unless the ad is a
        // direct download, and then gets the target URL. Any other mode uses the target URL. For
        // example, mode 2 with a direct download skips the mode-1 branch and takes the target URL.
        if (adModel.getDeepLink() != null) {
            DownloadSource downloadSource = new DownloadSource();
            downloadSource.setId(Long.valueOf(adModel.getAdId()).longValue());
            downloadSource.setSource(adModel.getDeepLink().getDeepLinkUrl());
            downloadSource.setBrand(adModel.getBrandName());
            // mode 2 only sets a tag for direct downloads
            if (adModel.getDeepLink().getMode() != 2 || AdInfo.isDirectDownload(adModel)) {
                if (adModel.getDeepLink().getMode() == 1) {
                    downloadSource.setTag(adModel.getDeepLink().getFallbackUrl());
                } else {
                    downloadSource.setTag(adModel.getTargetUrl());
                }
            }
            builder.setDownloadSource(downloadSource);
        }
        return builder;
    }

    /**
     * Same packing and deep-link rules as createTaggedDownloadModel, but without a URL argument. A
     * null ad is the only early exit. The ad id goes through Double.valueOf here instead of
     * Long.valueOf before being truncated to a long.
     */
    public static AdDownloadModel.Builder createDownloadModel(String label, AdInfo adModel, JSONObject extra) {
        if (adModel == null)
            return new AdDownloadModel.Builder();
        JSONObject extraObj = new JSONObject();
        try {
            DownloadParams2 ext = DownloadParams2.create()
                    .setTag(label)
                    .setExtraJson(extra)
                    .setAdModel(adModel);
            extraObj.put(StringDecoder.decode(""), ext.toJson());
        }catch (Exception e) {
            //ignore
        }

        AdDownloadModel.Builder builder = new AdDownloadModel.Builder()
                .setAdId(Double.valueOf(adModel.getAdId()).longValue())
                .setIconUrl(adModel.getIcon() == null ? null : adModel.getIcon().getUrl())
                .setShowNotification(AdSdkManager.get().isAllowShowNotification())
                .setAutoInstallWithoutNotification(!AdSdkManager.get().isAllowShowNotification())
                .setLogExtra(adModel.getLogExtra())
                .setExtra(extraObj)
                .setIsAd(true);
        // Download URL, app name and package name all come from the ad's download config. Without
        // that config the builder is returned with none of the three set.
        DownloadModelConfig downloadModelConfig = adModel.getDownloadModelConfig();
        if (downloadModelConfig != null) {
            builder.setDownloadUrl(downloadModelConfig.getDownloadUrl())
                    .setAppName(downloadModelConfig.getAppName())
                    .setPackageName(downloadModelConfig.getPackageName());
        }
        if (MultiProcessHelper.isMultiProcess()) {
            builder.setMultiProcess(true);
        }
        if (adModel.getDeepLink() != null) {
            DownloadSource downloadSource = new DownloadSource();
            downloadSource.setId(Long.valueOf(adModel.getAdId()).longValue());
            downloadSource.setSource(adModel.getDeepLink().getDeepLinkUrl());
            downloadSource.setBrand(adModel.getBrandName());
            // mode 2 only sets a tag for direct downloads
            if (adModel.getDeepLink().getMode() != 2 || AdInfo.isDirectDownload(adModel)) {
                if (adModel.getDeepLink().getMode() == 1) {
                    downloadSource.setTag(adModel.getDeepLink().getFallbackUrl());
                } else {
                    downloadSource.setTag(adModel.getTargetUrl());
                }
            }
            builder.setDownloadSource(downloadSource);
        }
        return builder;
    }

    /**
     * A null ad is allowed: it yields full screen 1 and auto-open 0. Otherwise auto-open starts as
     * the ad's interaction type, and any non-empty market URL replaces it with 2. For example,
     * interaction type 4 with a market URL gives 2. Back dialog is always on, multiple downloads
     * always off, and the ad itself rides along as the extra object.
     */
    public static AdDownloadConfig.Builder createDownloadConfig(AdInfo adModel) {
        int fullScreen = adModel == null ? 1 : adModel.getFullScreen();
        int autoOpen = adModel == null ? 0 : adModel.getInteractionType();
        autoOpen = (adModel == null || TextUtils.isEmpty(adModel.getMarketUrl())) ? autoOpen : 2;
        return new AdDownloadConfig.Builder()
                .setFullScreen(fullScreen).setAutoOpen(autoOpen)
                .setEnableBackDialog(true).setEnableMultipleDownload(false).setExtraObject(adModel);
    }

    /**
     * The one label serves as both the button tag and the item tag. The five click labels are
     * fixed strings and do not depend on the ad. Click events are enabled and V3 events disabled.
     */
    public static AdEventConfig.Builder createEventConfig(AdInfo adModel, String label) {
        return new AdEventConfig.Builder()
                .setClickButtonTag(label)
                .setClickItemTag(label)
                .setClickLabel(StringDecoder.decode(""))
                .setClickStartLabel(StringDecoder.decode(""))
                .setClickPauseLabel(StringDecoder.decode(""))
                .setClickContinueLabel(StringDecoder.decode(""))
                .setClickInstallLabel(StringDecoder.decode("")).setIsEnableClickEvent(true).setIsEnableV3Event(false);
    }
}
