/*
 * Loads the control-server settings for the fortune splash slot and saves one ad source from them
 * into preferences. The constructor starts the presenter with this object as its view. When
 * onRendControlServer is called, it takes the first entry whose style matches a fixed value and
 * writes that entry's platform id and placement id under two preference keys. The open-screen
 * callbacks return fixed values. onDestroy releases the presenter.
 */
package com.daltedex.dialer.commercial.fortune.helper;

import android.view.View;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.commercial.CommercialManager;
import com.daltedex.dialer.commercial.fortune.interfaces.IHelper;
import com.daltedex.dialer.commercial.fortune.util.FortuneUtil;
import com.daltedex.dialer.commercial.model.ControlServerData;
import com.daltedex.dialer.commercial.strategy.interfaces.IControlServerView;
import com.daltedex.dialer.commercial.strategy.presenters.ControlServerPresenter;
import com.hunting.matrix_callershow.StringDecoder;

public class FortuneControlServerHelper implements IHelper, IControlServerView {
    private ControlServerPresenter mControlServerPresenter;

    public FortuneControlServerHelper() {
        mControlServerPresenter = new ControlServerPresenter(this);
        // The request starts as soon as the object is built, so the render callback can arrive at
        // any point after construction.
        mControlServerPresenter.execute(CommercialManager.CommercialWrapper.getTuModel().mFortuneSplashTu);
    }

    @Override
    public void init(View parentView) {

    }

    @Override
    public void onDestroy() {
        if (mControlServerPresenter != null) {
            mControlServerPresenter.onDestroy();
        }
    }

    @Override
    public void onRendControlServer(ControlServerData controlServerData) {
        if (controlServerData == null || controlServerData.dataId == null) {
            return;
        }

        ControlServerData.DataId mADItem = null;
        // Skips null entries and stops at the first match. Later entries with the same style are
        // ignored.
        for (ControlServerData.DataId dataId : controlServerData.dataId) {
            if (dataId != null && StringDecoder.decode("").equals(dataId.style)) {
                mADItem = dataId;
                break;
            }
        }

        // When no entry matches, nothing is written and the values saved earlier stay in place.
        if (mADItem == null) {
            return;
        }

        int adPlatformId = mADItem == null ? -1 : mADItem.adPlatformId;
        String placementId = mADItem == null ? "" : mADItem.placementId;

        TLog.i(FortuneUtil.TAG, StringDecoder.decode(""), adPlatformId, placementId);
        PrefUtil.setKey(StringDecoder.decode(""), adPlatformId);
        PrefUtil.setKey(StringDecoder.decode(""), placementId);
    }

    @Override
    public int onRendOpenScreenPlartform() {
        return 0;
    }

    @Override
    public String onRendOpenScreenPlaceID() {
        return null;
    }
}
