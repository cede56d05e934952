/*
 * Pairs a tu with a list of ADs; toString reports the tu and the list size, using 0 when the list
 * is null.
 */
package com.daltedex.dialer.commercial.strategy.model;

import com.daltedex.ads.platform.AD;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.List;

public class AdCacheModel {
    public int   mTu;
    public List<AD> mAdList;

    public AdCacheModel(int tu, List<AD> adList) {
        mTu = tu;
        mAdList = adList;
    }

    @Override
    public String toString() {
        return StringDecoder.decode("") + mTu + StringDecoder.decode("") +
                (mAdList == null ? 0 : mAdList.size()) + '}';
    }
}
