/*
 * Abstract settings that UsageRecorder reads at each record and upload. Host and port come from a
 * freshly built RequestConfig on every call, so a config change reaches the next upload.
 */
package com.daltedex.usage;

import android.content.Context;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.net.RequestConfig;

import java.util.List;

/**
 * What the host app hands to {@link UsageRecorder}: its context, account token and upload server
 * (by default the app's server, or the debug server its request config names).
 */
public abstract class AbsUsageAssist {

    protected abstract Context getContext();

    protected abstract String getToken();

    protected abstract boolean isDebugMode();

    /** Host of the usage server, the app's server like the other requests; empty keeps the records on the device. */
    protected String getServerAddress() {
        return BaseUtil.getAdapter().getRequestConfigBuilder().build().serverHost();
    }

    protected int getHttpPort() {
        RequestConfig config = BaseUtil.getAdapter().getRequestConfigBuilder().build();
        // Port 80 unless the config names a debug server, then its debugPort; UsageRecorder joins
        // it with the getServerAddress host into the upload URL.
        return config.isDebugServer ? config.debugPort : 80;
    }

    protected abstract void onStrategyUpdate(boolean success);

    /**
     * Called by UsageRecorder on its upload thread when the server answers 401.
     */
    protected abstract void onTokenInvalid();

    protected abstract List getProxyAddress();

    protected abstract String getForCorrectTimeUrl();

    protected abstract boolean canUploadInfo(int type);

    protected abstract int getInfoInterval(int type);

    protected abstract boolean getLocation();

    /**
     * Both timeouts go straight to HttpURLConnection, so they are in milliseconds and 0 means no
     * limit.
     */
    protected abstract int getUrlConnectTimeout();

    protected abstract int getUrlReadTimeout();
}
