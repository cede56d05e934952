/*
 * Supplies the app-specific settings UsageRecorder reads through AbsUsageAssist: context, auth
 * token and debug flag come from app utilities, server address and port from the base class, with
 * an empty proxy list, info uploading switched off and 15000 for both URL timeouts.
 */
package com.daltedex.dialer.base.stat;

import android.content.Context;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.usage.AbsUsageAssist;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class UsageAssist extends AbsUsageAssist {

    @Override
    protected Context getContext() {
        return BaseUtil.getAppContext();
    }

    @Override
    protected String getToken() {
        return AccountUtil.getAuthToken();
    }

    @Override
    protected boolean isDebugMode() {
        return BaseUtil.isDebugMode();
    }

    @Override
    protected String getServerAddress() {
        return super.getServerAddress();
    }

    @Override
    protected int getHttpPort() {
        return super.getHttpPort();
    }

    /**
     * Strategy update results are ignored.
     */
    @Override
    protected void onStrategyUpdate(boolean success) {

    }

    /**
     * An invalid token triggers nothing here.
     */
    @Override
    protected void onTokenInvalid() {
    }

    @Override
    protected List getProxyAddress() {
        return new ArrayList();
    }

    @Override
    protected String getForCorrectTimeUrl() {
        return StringDecoder.decode("");
    }

    /**
     * Info uploading is refused for every type, whatever getInfoInterval returns.
     */
    @Override
    protected boolean canUploadInfo(int type) {
        return false;
    }

    @Override
    protected int getInfoInterval(int type) {
        // only info types 3, 4 and 5 use an interval
        if (type == 3 || type == 4 || type == 5) {
            return 7;
        }
        return -1;
    }

    @Override
    protected boolean getLocation() {
        return true;
    }

    @Override
    protected int getUrlConnectTimeout() {
        return 15000;
    }

    @Override
    protected int getUrlReadTimeout() {
        return 15000;
    }
}
