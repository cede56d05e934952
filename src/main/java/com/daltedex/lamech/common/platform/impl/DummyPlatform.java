/*
 * Implements IPlatform with fixed answers and no use of an Android context, so every method works
 * even when Lamech holds no context. Unlike DefaultPlatform, app name and version are decoded
 * constants rather than values read from the package manager, and the token is a constant too.
 */
package com.daltedex.lamech.common.platform.impl;

import com.daltedex.lamech.common.Region;
import com.daltedex.lamech.common.platform.IPlatform;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.Map;

public class DummyPlatform implements IPlatform {

    @Override
    public String getToken() {
        return StringDecoder.decode("");
    }

    @Override
    public String getUserId() {
        return StringDecoder.decode("");
    }

    @Override
    public String getAppName() {
        return StringDecoder.decode("");
    }

    @Override
    public String getAppVersion() {
        return StringDecoder.decode("");
    }

    @Override
    public Region getRegion() {
        // The region is fixed, so CommonUtils.getBaseUrl resolves to the CHINA host whenever
        // Lamech.getPlatform returns this object.
        return Region.CHINA;
    }

    @Override
    public String getChannelCode() {
        return StringDecoder.decode("");
    }

    @Override
    public String getRecommendChannel() {
        return StringDecoder.decode("");
    }

    @Override
    public boolean isVip() {
        return false;
    }

    /**
     * Usage events are discarded.
     */
    @Override
    public void recordUsage(String category, String action, Map<String, Object> extra) {

    }

    @Override
    public String getAdsVersion() {
        return StringDecoder.decode("");
    }

    @Override
    public String getExperimentMark() {
        return "";
    }

    @Override
    public String getEzAlterValue(String field, String defVal) {
        // Every lookup falls back to the caller's default.
        return defVal;
    }

}
