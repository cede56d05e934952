/*
 * Holds the settings for one ad request and turns them into an AdInfo. parseFrom starts from
 * createDefault, reads codes from params.config and text from params.data.info, then overwrites
 * the fields. build checks the required fields before it constructs AdInfo.
 */
package com.daltedex.ads.naga.internal;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hunting.matrix_callershow.StringDecoder;

public class AdRequestConfig {

    @NonNull
    public String placement;
    @NonNull
    public int slotId;
    @NonNull
    public String signature;

    @NonNull
    public NetworkPolicy displayMode;
    @NonNull
    public AdState sourceType;
    @NonNull
    public AdType layoutType;
    @Nullable
    public String clickUrl;
    @Nullable
    public String description;
    @Nullable
    public String title;

    public boolean video;

    public TaskConfig trackInfo;

    public static final AdType DEFAULT_LAYOUT_TYPE = AdType.DEFAULT;
    public static final AdState DEFAULT_SOURCE_TYPE = AdState.DEFAULT;
    public static final NetworkPolicy DEFAULT_DISPLAY_MODE = NetworkPolicy.DEFAULT;

    public AdRequestConfig() {
    }

    /**
     * Sets layout, source and display mode to their DEFAULT values and video to true. placement,
     * signature and trackInfo stay null, so build checks them before they are set.
     */
    public static AdRequestConfig createDefault() {
        AdRequestConfig result = new AdRequestConfig();
        result.layoutType = DEFAULT_LAYOUT_TYPE;
        result.sourceType = DEFAULT_SOURCE_TYPE;
        result.title = StringDecoder.decode("");
        result.displayMode = DEFAULT_DISPLAY_MODE;
        result.video = true;
        result.description = "";
        return result;
    }

    @NonNull
    public AdInfo build() {
        // Checks the object and six fields. slotId, clickUrl, title and description are not
        // checked.
        NagaUtils.checkArgument(this, StringDecoder.decode(""));
        NagaUtils.checkArgument(placement, StringDecoder.decode(""));
        NagaUtils.checkArgument(sourceType, StringDecoder.decode(""));
        NagaUtils.checkArgument(layoutType, StringDecoder.decode(""));
        NagaUtils.checkArgument(displayMode, StringDecoder.decode(""));
        NagaUtils.checkArgument(signature, StringDecoder.decode(""));
        NagaUtils.checkArgument(trackInfo, StringDecoder.decode(""));
        return new AdInfo(this);
    }

    @NonNull
    public int getSlotId() {
        return slotId;
    }

    @NonNull
    public String getPlacement() {
        return placement;
    }

    @NonNull
    public String getSignature() {
        return signature;
    }

    @Nullable
    public String getClickUrl() {
        return clickUrl;
    }

    @NonNull
    public NetworkPolicy getDisplayMode() {
        return displayMode;
    }

    @NonNull
    public AdState getSourceType() {
        return sourceType;
    }

    @NonNull
    public AdType getLayoutType() {
        return layoutType;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    public boolean isVideo() {
        return video;
    }

    public TaskConfig getTrackInfo() {
        return trackInfo;
    }

    public static AdRequestConfig parseFrom(@NonNull RequestParams params,
                                            @NonNull String placement,
                                            @NonNull AdStrategy.ReportType reportType) {
        AdInfo3 adInfo = params.data.info;
        AdConfig adConfig = params.config;
        // Display mode code 0 gives DEFAULT, 1 gives SECONDARY, and any other value gives OTHER;
        // for example, 2 gives OTHER.
        int displayModeCode = adConfig.getInt(StringDecoder.decode(""));
        final NetworkPolicy displayMode = displayModeCode != 0
                ? displayModeCode != 1 ? NetworkPolicy.OTHER : NetworkPolicy.SECONDARY
                : NetworkPolicy.DEFAULT;
        int sourceTypeCode = adConfig.getInt(StringDecoder.decode(""));
        // Any non-zero code gives ALTERNATE, so a video source with code 2 is also ALTERNATE.
        final AdState sourceType = sourceTypeCode == 0 ? AdState.DEFAULT : AdState.ALTERNATE;
        // code 2 marks a video source
        final boolean video = sourceTypeCode == 2;
        // Mapping the layout code to a layout type is left to AdType.fromCode.
        final AdType layoutType = AdType.fromCode(adConfig.getInt(StringDecoder.decode("")));

        final String title = adInfo.title;
        final String description = adInfo.description;
        final int slotId = adInfo.slotId;

        // Every field that createDefault sets is overwritten below, including video, so the
        // defaults matter only for fields set by neither.
        AdRequestConfig config = AdRequestConfig.createDefault();
        config.placement = placement;
        config.slotId = slotId;
        // The signature is derived from the placement through UrlHelper.appendSuffix.
        config.signature = UrlHelper.appendSuffix(placement, StringDecoder.decode(""));
        config.clickUrl = StringDecoder.decode("");
        config.video = video;
        config.sourceType = sourceType;
        config.layoutType = layoutType;
        config.displayMode = displayMode;
        config.title = title;
        config.description = description;
        AdInfo3 trackSource = params.data.info;
        // trackInfo combines report info for this placement and report type with the ad's delayMin
        // and delayMax bounds.
        config.trackInfo = new TaskConfig(AdInfo2.create(params, placement, reportType), trackSource.delayMin, trackSource.delayMax);
        return config;
    }
}
