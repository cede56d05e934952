/*
 * A blank activity that fetches one reward video ad for a tu, plays it and then closes. onCreate
 * reads the tu and the source from the intent. For source 42 it also reads a bundle holding a
 * category id and records a request stat. It then has CommercialAdPresenter fetch an ad. renderAd
 * plays the first ad, or finishes at once when none arrives. The reward callbacks pass exposure
 * and click events on to the presenter and record completion or skipping. For source 42, closing
 * the ad returns the bundle as the activity result.
 */
package com.daltedex.module_callershow.commercial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.daltedex.ads.platform.AD;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.commercial.strategy.interfaces.IAdView;
import com.daltedex.dialer.commercial.strategy.interfaces.IRwardAdListener;
import com.daltedex.dialer.commercial.strategy.presenters.CommercialAdPresenter;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.showdetail.ShowDetailActivity;

import java.util.List;

public class CallerShowTTRewardActivity extends BaseAppCompatActivity implements IAdView, IRwardAdListener {

    /**
     * This default is always passed through AdModuleConstant.checkVideoChange before use. The
     * callbacks compare mTU with that mapped value to decide whether to set
     * ShowDetailActivity.sHasPendingAd.
     */
    private static final int DEFAULT_TU = 102810;
    public static final String TT_TAG_FROM = "TT_TAG_FROM";
    public static final String TT_TAG_FETCH_BUNDLE = "TT_TAG_FETCH_BUNDLE";

    public static final String TT_TAG_TU = "TT_TAG_TU";

    /**
     * Only this source value turns on the bundle, the category stats and the result on close.
     */
    public static final int TT_FROM_SOURCE_LITTLE_SISTER=42;

    private int mTU = DEFAULT_TU;
    private int mFromSource = -1;
    /**
     * Holds the ad from the moment renderAd hands it to the presenter until the ad closes, fails
     * or the activity is destroyed.
     */
    private AD mTTRewardVideoAd;
    private CommercialAdPresenter mRewardCommercialAdPresenter;
    private Bundle mBundle;

    public static void start(final Context context) {
        Intent intent = new Intent(context, CallerShowTTRewardActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once an ad is held, coming back to this activity finishes it. On the first resume after
        // onCreate no ad is held yet, so the activity stays open.
        if (mTTRewardVideoAd != null) {
            finish();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_layout_empty);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
        }
        // A tu in the intent wins. Otherwise the mapped default is used.
        mTU = getIntent().getIntExtra(TT_TAG_TU, AdModuleConstant.checkVideoChange(DEFAULT_TU));
        mFromSource = getIntent().getIntExtra(TT_TAG_FROM, -1);
        if(mFromSource==TT_FROM_SOURCE_LITTLE_SISTER){
            // Callers using this source must supply the bundle, since it is read here and in the
            // completion and skip callbacks without a null check.
            mBundle = getIntent().getBundleExtra(TT_TAG_FETCH_BUNDLE);
            int catId = mBundle.getInt("TT_TAG_CAT_ID", -1);
            TLog.i(TAG, "record stat catId at onCreate : " + catId);
            StatRecorder.record("path_matrix_caller_show", "key_tab_tt_unlock_ad_request",catId);
        }
        mRewardCommercialAdPresenter = new CommercialAdPresenter(this, mTU, this, 1);
        mRewardCommercialAdPresenter.fetchIfNeeded();
    }


    @Override
    public void renderAd(List<AD> ads) {
        boolean adShow = false;
        // Only the first ad in the list is shown.
        if (!CommercialUtil.isEmpty(ads)) {
            TLog.i(TAG, "renderAd Ad ads size: " + ads.size());
            AD ad = ads.get(0);
            mTTRewardVideoAd = ad;
            mRewardCommercialAdPresenter.showRewardAd(this, ad, this);
            adShow = true;
        }
        // If no ad arrives, the default tu is marked as pending in ShowDetailActivity and the
        // activity finishes without setting a result.
        if (!adShow) {
            if (mTU == AdModuleConstant.checkVideoChange(DEFAULT_TU)) {
                ShowDetailActivity.sHasPendingAd = true;
            }
            finish();
        }
    }

    @Override
    public void onAdShow() {
        TLog.e("chao", "onAdShow");
        mRewardCommercialAdPresenter.onNativeExposed(null, mTTRewardVideoAd);
    }

    @Override
    public void onAdVideoBarClick() {
        TLog.e("chao", "onAdVideoBarClick");
        mRewardCommercialAdPresenter.onNativeClicked(null, mTTRewardVideoAd);
    }

    @Override
    public void onAdClose() {
        TLog.e("chao", "onAdClose");
        // The ad is cleared before finishing. Only source 42 sets RESULT_OK, with the same bundle
        // under TT_TAG_FETCH_BUNDLE; other sources leave the result unset.
        mTTRewardVideoAd = null;
        if(mFromSource==TT_FROM_SOURCE_LITTLE_SISTER){
            Intent data=new Intent();
            data.putExtra(TT_TAG_FETCH_BUNDLE,mBundle);
            setResult(Activity.RESULT_OK,data);
        }
        finish();
    }

    @Override
    public void onVideoComplete() {
        TLog.e("chao", "onVideoComplete");
        // For the default tu, completion marks the ad as pending and stores the count from
        // CallerEntry.getTTRewardAdTime. For source 42 it records the done stat and sets a
        // per-category flag. For example, catId 7 writes true under "TT_AD_SHOWN_TAG_PREFIX7". The
        // activity does not finish here; onAdClose does that.
        if (mTU == AdModuleConstant.checkVideoChange(DEFAULT_TU)) {
            ShowDetailActivity.sHasPendingAd = true;
            PrefUtil.setKey("pref_ttdraw_count", CallerEntry.getTTRewardAdTime());
        }
        if(mFromSource==TT_FROM_SOURCE_LITTLE_SISTER){
            int catId = mBundle.getInt("TT_TAG_CAT_ID", -1);
            TLog.i(TAG, "record stat catId at video complete: " + catId);
            StatRecorder.record("path_matrix_caller_show", "key_tab_tt_unlock_ad_done",catId);
            PrefUtil.setKey("TT_AD_SHOWN_TAG_PREFIX"+catId,true);
        }

    }

    @Override
    public void onVideoError() {
        TLog.e("chao", "onVideoError");
        if (mTU == AdModuleConstant.checkVideoChange(DEFAULT_TU)) {
            ShowDetailActivity.sHasPendingAd = true;
        }
        // An error finishes the activity without a result, even for source 42.
        finish();
        mTTRewardVideoAd = null;
    }

    @Override
    public void onSkippedVideo() {
        TLog.e("chao", "onSkippedVideo");
        if (mTU == AdModuleConstant.checkVideoChange(DEFAULT_TU)) {
            ShowDetailActivity.sHasPendingAd = true;
            PrefUtil.setKey("pref_ttdraw_count", CallerEntry.getTTRewardAdTime());
        }

        if(mFromSource==TT_FROM_SOURCE_LITTLE_SISTER){
            int catId = mBundle.getInt("TT_TAG_CAT_ID", -1);
            TLog.i(TAG, "record stat catId at video skip: " + catId);
            StatRecorder.record("path_matrix_caller_show", "key_tab_tt_unlock_ad_done",catId);
            PrefUtil.setKey("TT_AD_SHOWN_TAG_PREFIX"+catId,true);
        }

    }

    @Override
    protected void onDestroy() {
        // The presenter is released together with the activity.
        super.onDestroy();
        mTTRewardVideoAd = null;
        mRewardCommercialAdPresenter.onDestroy();
    }
}
