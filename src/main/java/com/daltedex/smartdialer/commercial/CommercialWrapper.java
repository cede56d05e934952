/*
 * Provides the dialer app's versions of the AbsCommercialWrapper hooks by delegating to app-wide
 * singletons and utilities. These cover the auth token, control results, control-server data, the
 * application context and server-time handling. getTuModel builds a FortuneAdTuModel from three
 * fixed ids.
 */
package com.daltedex.smartdialer.commercial;

import android.app.Activity;
import android.content.Context;

import com.daltedex.dialer.commercial.AbsCommercialWrapper;
import com.daltedex.dialer.commercial.fortune.model.FortuneAdTuModel;
import com.daltedex.smartdialer.Controller;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.commercial.ads.AdUtils;
import com.daltedex.smartdialer.utils.ServerTimeUtil;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;

import rx.Observable;

public class CommercialWrapper extends AbsCommercialWrapper {
    public static String TAG = "CommercialWrapper";
    @Override
    public void openAssetCenter(Activity activity, String eventSource) {

    }

    @Override
    public String getAuthToken() {
        return WebSearchLocalAssistant.getAuthToken();
    }

    @Override
    public String getControlResult(String controlName) {
        return Controller.getInst().getResult(controlName);
    }

    @Override
    public Observable getControlData(int versionCode) {
        // This AdUtils is the smartdialer ads class, not the adbase AdUtils used by
        // CoinTaskAssist. The Observable is returned as it comes.
        return AdUtils.getControlServerData(versionCode);
    }

    @Override
    public Context getApplication() {
        return TPApplication.getAppContext();
    }

    @Override
    public boolean isTimeValid(String time) {
        return ServerTimeUtil.isTimeValid(time);
    }

    @Override
    public void setTime(String time) {
        ServerTimeUtil.setTime(time);
    }

    @Override
    public FortuneAdTuModel getTuModel() {
        // A new model is built on each call. The three ids are passed in constructor order, and
        // their roles are set by FortuneAdTuModel.
        return new FortuneAdTuModel(
                102024,
                102800,
                102801);
    }
}
