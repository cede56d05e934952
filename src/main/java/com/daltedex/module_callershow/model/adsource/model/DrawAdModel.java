/*
 * Keeps the reference it is given without copying and reads title and brand from it on every call,
 * so the values reflect that object's current state.
 */
package com.daltedex.module_callershow.model.adsource.model;

import com.daltedex.ads.platform.AD;

/** A draw ad placed among the shows of a pager, shown as one of them. */
public class DrawAdModel {
    private final AD mAD;

    public DrawAdModel(AD ad) {
        mAD = ad;
    }

    public AD getAD() {
        return mAD;
    }

    public String getTitle() {
        return mAD.getTitle();
    }

    /** The advertiser's name. */
    public String getSource() {
        return mAD.getBrand();
    }

    /** An ad has no likes of its own. */
    public int getLikeCount() {
        return 0;
    }
}
