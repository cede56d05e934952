package com.daltedex.usage;

import android.content.Context;

import java.util.List;

/**
 * What the host app hands to {@link UsageRecorder}: its context, account token and upload server.
 */
public abstract class AbsUsageAssist {

    protected abstract Context getContext();

    protected abstract String getToken();

    protected abstract boolean isDebugMode();

    /** Host of the usage server; empty keeps the records on the device. */
    protected String getServerAddress() {
        return "";
    }

    protected int getHttpPort() {
        return 80;
    }

    protected abstract void onStrategyUpdate(boolean success);

    protected abstract void onTokenInvalid();

    protected abstract List getProxyAddress();

    protected abstract String getForCorrectTimeUrl();

    protected abstract boolean canUploadInfo(int type);

    protected abstract int getInfoInterval(int type);

    protected abstract boolean getLocation();

    protected abstract int getUrlConnectTimeout();

    protected abstract int getUrlReadTimeout();
}
