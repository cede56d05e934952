/*
 * Holds one ad result for a tu: a type, a single AD and an AD list. It can be built only through
 * the nested Builder, and its fields stay public.
 */
package com.daltedex.dialer.commercial.strategy.model;

import com.daltedex.ads.platform.AD;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.List;

public class AdModel {
    public int     mType;
    public int     mTu;
    public AD      mAd;
    public List<AD> mAdList;

    public int getType() {
        return mType;
    }

    public int getTu() {
        return mTu;
    }

    public AD getAD() {
        return mAd;
    }

    public List<AD> getADList() {
        return mAdList;
    }


    /**
     * Each setter returns this so calls can be chained; fields that are never set keep their
     * defaults, 0 or null.
     */
    public static class Builder {
        public int     mType;
        public int     mTu;
        public AD      mAd;
        public List<AD> mAdList;

        public Builder() {

        }

        public Builder setType(int type) {
            mType = type;
            return this;
        }

        public Builder setTu(int tu) {
            mTu = tu;
            return this;
        }

        public Builder setAD(AD ad) {
            mAd = ad;
            return this;
        }

        public Builder setADList(List<AD> adList) {
            mAdList = adList;
            return this;
        }

        /**
         * Copies the builder's current values into a new AdModel, so later setter calls on the
         * same builder do not change models already built.
         */
        public AdModel builder() {
            return new AdModel(this);
        }
    }

    private AdModel(Builder builder) {
        mType = builder.mType;
        mAd = builder.mAd;
        mTu = builder.mTu;
        mAdList = builder.mAdList;
    }

    @Override
    public String toString() {
        // A null AD prints as null in place of its title, and a null list is counted as 0.
        return StringDecoder.decode("") + mTu + StringDecoder.decode("") +
                mType + StringDecoder.decode("") + (mAd != null ? mAd.getTitle() : null) +
                StringDecoder.decode("") + (mAdList != null ? mAdList.size() : 0);
    }
}
