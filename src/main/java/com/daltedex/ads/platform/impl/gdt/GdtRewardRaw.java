/*
 * Wraps a GDT RewardVideoAD and acts as its listener. setContext stores the context and calls
 * loadAD, which builds the SDK ad once from the ad info's id and pid. It loads the ad at once only
 * when the context is a GdtSetAdCall that asks for prefetching; otherwise cacheAD must start the
 * load. SDK callbacks set the loaded and cached flags and pass each event, with this object, to
 * the current AbsGdtRewardAdCall. showAD plays the ad only after onADLoad has fired, while the ad
 * has not yet been shown and its expiry is more than a second away.
 */
package com.daltedex.ads.platform.impl.gdt;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.hunting.matrix_callershow.StringDecoder;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

public class GdtRewardRaw implements GdtRewardInterface, RewardVideoADListener {

    public static String TAG = StringDecoder.decode("");

    /**
     * Set by onADLoad and never cleared here, so it stays true after the ad has been shown; showAD
     * checks hasShown separately.
     */
    private boolean mAdLoaded = false;

    /**
     * Set by onVideoCached and reported by isAdCached; showAD does not consult it.
     */
    private boolean mVideoCached = false;

    private Context mContext;

    private RewardVideoAD mRewardVideoAD;

    private AbsGdtRewardAdCall mAbsGdtRewardAdCall;

    private GdtSetAdCall mGdtSetAdCall;

    private GdtAdInfo mGdtAdInfo;

    /**
     * Only stores the ad info; nothing is created or loaded until setContext supplies a context.
     */
    GdtRewardRaw(GdtAdInfo adInfo) {
        mGdtAdInfo = adInfo;
    }

    /**
     * Returns this so creation and loading can be chained; a second call reruns loadAD but reuses
     * the SDK ad object already built.
     */
    public GdtRewardRaw setContext(Context context) {
        this.mContext = context;
        loadAD();
        return this;
    }

    @Override
    public void loadAD() {
        // Without a context or ad info no SDK ad is created, so getRewardVideoAD returns null and
        // cacheAD and showAD do nothing.
        if (mContext == null || mGdtAdInfo == null) {
            Log.i(TAG, StringDecoder.decode(""));
            return;
        }

        // A context that implements GdtSetAdCall supplies the listener, replacing any listener set
        // earlier through setRewardListener.
        if (mContext instanceof GdtSetAdCall) {
            this.mGdtSetAdCall = (GdtSetAdCall) mContext;
            this.mAbsGdtRewardAdCall = mGdtSetAdCall.getRewardCall();
        }
        // Created only once, so repeated loadAD calls keep the same SDK ad bound to this listener.
        if (mRewardVideoAD == null) {
            mRewardVideoAD = new RewardVideoAD(mContext, mGdtAdInfo.id, mGdtAdInfo.pid, this);
        }
        // Without prefetch the ad object exists, but no request is sent until cacheAD is called.
        if (mGdtSetAdCall != null && mGdtSetAdCall.isPrefetchLoadAd()) {
            mRewardVideoAD.loadAD();
        }
    }

    @Override
    public RewardVideoAD getRewardVideoAD() {
        return mRewardVideoAD;
    }

    /**
     * Starts or repeats the SDK load; it does nothing if loadAD never created the ad object.
     */
    @Override
    public void cacheAD() {
        if (null == mRewardVideoAD) {
            return;
        }
        mRewardVideoAD.loadAD();
    }

    /**
     * Replaces the target of forwarded events; a later loadAD with a GdtSetAdCall context
     * overrides it again.
     */
    public void setRewardListener(AbsGdtRewardAdCall gdtRewardAdCall) {
        mAbsGdtRewardAdCall = gdtRewardAdCall;
    }

    @Override
    public boolean isAdLoaded() {
        return mAdLoaded;
    }

    @Override
    public boolean isAdCached() {
        return mVideoCached;
    }

    @Override
    public void showAD() {
        Log.i(TAG, StringDecoder.decode("") + mAdLoaded + StringDecoder.decode("") + mRewardVideoAD);
        if (mAdLoaded && mRewardVideoAD != null) {
            if (!mRewardVideoAD.hasShown()) {
                long delta = 1000;
                // The expiry timestamp is compared with elapsedRealtime after subtracting a 1000
                // ms margin; e.g. now 50000 and expiry 50800 gives 50000 < 49800, which is false,
                // so the ad is not shown.
                boolean sufficientTimeBeforeExpiration = SystemClock.elapsedRealtime() < (mRewardVideoAD.getExpireTimestamp() - delta);
                if (sufficientTimeBeforeExpiration) {
                    Log.i(TAG, StringDecoder.decode(""));
                    mRewardVideoAD.showAD();
                } else {
                    Log.i(TAG, StringDecoder.decode(""));
                }
            } else {
                Log.i(TAG, StringDecoder.decode(""));
            }
        } else {
            Log.i(TAG, StringDecoder.decode(""));
        }
    }

    /**
     * The flag is set before the listener is told, so the listener can call showAD from inside
     * onGDTADLoad.
     */
    @Override
    public void onADLoad() {
        mAdLoaded = true;
        Log.i(TAG, StringDecoder.decode(""));
        if (mAbsGdtRewardAdCall != null) {
            mAbsGdtRewardAdCall.onGDTADLoad(this);
        }
    }

    @Override
    public void onVideoCached() {
        mVideoCached = true;
        Log.i(TAG, StringDecoder.decode(""));
        if (mAbsGdtRewardAdCall != null) {
            mAbsGdtRewardAdCall.onGDTVideoCached(this);
        }
    }

    /**
     * This and the callbacks below only log and forward to the listener when one is set; events
     * that arrive with no listener are dropped.
     */
    @Override
    public void onADShow() {
        Log.i(TAG, StringDecoder.decode(""));
        if (mAbsGdtRewardAdCall != null) {
            mAbsGdtRewardAdCall.onGDTADShow(this);
        }
    }

    @Override
    public void onADExpose() {
        Log.i(TAG, StringDecoder.decode(""));
        if (mAbsGdtRewardAdCall != null) {
            mAbsGdtRewardAdCall.onGDTADExpose(this);
        }
    }

    @Override
    public void onReward() {
        Log.i(TAG, StringDecoder.decode(""));
        if (mAbsGdtRewardAdCall != null) {
            mAbsGdtRewardAdCall.onGDTReward(this);
        }
    }

    @Override
    public void onADClick() {
        Log.i(TAG, StringDecoder.decode(""));
        if (mAbsGdtRewardAdCall != null) {
            mAbsGdtRewardAdCall.onGDTADClick(this);
        }
    }

    @Override
    public void onVideoComplete() {
        Log.i(TAG, StringDecoder.decode(""));
        if (mAbsGdtRewardAdCall != null) {
            mAbsGdtRewardAdCall.onGDTVideoComplete(this);
        }
    }

    @Override
    public void onADClose() {
        Log.i(TAG, StringDecoder.decode(""));
        if (mAbsGdtRewardAdCall != null) {
            mAbsGdtRewardAdCall.onGDTADClose(this);
        }
    }

    /**
     * The loaded and cached flags are left as they are, so an error after a successful load keeps
     * both flags true.
     */
    @Override
    public void onError(AdError adError) {
        Log.i(TAG, StringDecoder.decode("")
                + adError.getErrorCode()
                + StringDecoder.decode("")
                + adError.getErrorMsg());
        if (mAbsGdtRewardAdCall != null) {
            mAbsGdtRewardAdCall.onGDTError(this, adError);
        }
    }
}
