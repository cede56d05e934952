/*
 * Gives IPlatform a partial implementation that fills most answers with fixed or neutral values
 * and leaves region and token to subclasses. App name and version come from the running app: the
 * package name through Lamech's context, and the version code through CommonUtils.
 */
package com.daltedex.lamech.common.platform;

import android.content.Context;

import com.daltedex.lamech.common.Lamech;
import com.daltedex.lamech.common.Region;
import com.daltedex.lamech.common.utils.CommonUtils;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.Map;

public abstract class DefaultPlatform implements IPlatform {

    @Override
    public String getUserId() {
        return StringDecoder.decode("");
    }

    @Override
    public String getAppName() {
        Context context = Lamech.getContext();
        // Lamech may not hold a context yet, so an empty string is returned instead of throwing.
        return context == null ? "" :context.getPackageName();
    }

    @Override
    public String getAppVersion() {
        // CommonUtils.getVersionCode returns 0 when the lookup fails, so this yields "0" in that
        // case and never null.
        return String.valueOf(CommonUtils.getVersionCode());
    }

    @Override
    public abstract Region getRegion();

    @Override
    public abstract String getToken();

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
     * Usage events are dropped here; a subclass must override this to record them.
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
    public String getEzAlterValue(String key, String defaultValue) {
        // No lookup is made: every key yields the caller's default.
        return defaultValue;
    }


}
