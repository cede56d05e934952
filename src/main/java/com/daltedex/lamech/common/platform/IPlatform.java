/*
 * Defines what the library asks of the host app: identity and token, app name and version, region,
 * channel codes, VIP state, a hook for recording usage events, and a keyed lookup that takes a
 * fallback value.
 */
package com.daltedex.lamech.common.platform;

import com.daltedex.lamech.common.Region;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.Map;

public interface IPlatform {

    /**
     * Shared constants, each decoded once when the interface is initialised.
     */
    String NO_CHANNEL_CODE = StringDecoder.decode("");
    String NOT_VIP = StringDecoder.decode("");
    String NO_VERSION = StringDecoder.decode("");

    String getToken();

    String getUserId();

    String getAppName();

    /**
     * @return App version
     */
    String getAppVersion();

    Region getRegion();

    String getChannelCode();

    String getRecommendChannel();

    /**
     * @return Get current user's VIP state
     */
    boolean isVip();

    void recordUsage(String category, String action, Map<String, Object> extra);

    String getAdsVersion();

    String getExperimentMark();

    /**
     * The implementations shown return defVal unchanged because they hold no values of their own.
     */
    String getEzAlterValue(String field, String defVal);
}
