/*
 * Pairs an ad place id with the ads loaded for it; both fields are fixed at construction.
 */
package com.daltedex.module_callershow.commercial;

import com.daltedex.ads.platform.AD;

import java.util.List;

/** The ads one request of an ad place (tu) answered. */
public class AdModuleCacheModel {
    public final int mTu;
    public final List<AD> mAdList;

    public AdModuleCacheModel(int tu, List<AD> adList) {
        mTu = tu;
        mAdList = adList;
    }

    @Override
    public String toString() {
        // A null list prints as zero ads.
        return "AdModuleCacheModel{tu=" + mTu + ", ads=" + (mAdList == null ? 0 : mAdList.size()) + "}";
    }
}
