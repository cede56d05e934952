/*
 * Holds one list position that is either a show item or an ad, with TYPE marking which it is.
 * Every setter returns this, so an entry can be built in one chain, as in new
 * ShowHybridModel().setType(TYPE.AD).setAD(ad). The type is not derived from which setter ran, so
 * callers must set it themselves.
 */
package com.daltedex.module_callershow.net.models;

import com.daltedex.ads.platform.AD;

public class ShowHybridModel {

    public interface TYPE {
        int NORMAL = 1;
        int AD = 2;
    }

    public ShowHybridModel setType(int type) {
        mType = type;
        return this;
    }

    private ShowListModel.Data mData;
    private AD mAd;
    private int mType;
    private boolean mIsDefaultAd;

    public ShowHybridModel setData(ShowListModel.Data data) {
        mData = data;
        return this;
    }

    public ShowHybridModel setAD(AD ad) {
        mAd = ad;
        return this;
    }

    /**
     * This only raises the flag and leaves mAd untouched. Nothing here clears it again.
     */
    public ShowHybridModel setDefaultAD() {
        mIsDefaultAd = true;
        return this;
    }

    public boolean isDefaultAd() {
        return mIsDefaultAd;
    }

    public int getType() {
        return mType;
    }

    public ShowListModel.Data getData() {
        return mData;
    }

    public AD getAD() {
        return mAd;
    }

}
