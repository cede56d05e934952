package com.daltedex.smartdialer.v6.drawad;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.daltedex.ads.naga.Media;
import com.daltedex.ads.naga.MediaView;
import com.daltedex.ads.naga.NativeAd;
import com.daltedex.ads.platform.AD;
import com.daltedex.module_callershow.model.adsource.model.DrawAdModel;
import com.hunting.matrix_callershow.R;
import com.kwad.sdk.api.KsContentPage;

/**
 * Extra page item built from a DrawAdModel. The inflated view is kept and filled again each time
 * the item is instantiated.
 */
public class KsDrawAdView extends KsContentPage.SubShowItem {

    static String TAG = "KsDrawAdView";

    private View mAdView;

    private Context mContext;
    private DrawAdModel mAdModel;

    public KsDrawAdView(Context context, DrawAdModel adModel) {
        this.mContext = context;
        this.mAdModel = adModel;
    }

    @Override
    public View instantiateItem() {
        // The view is inflated once and reused, so fillAdView has to clear the ad containers
        // before it adds anything.
        if (mAdView == null) {
            mAdView = LayoutInflater.from(mContext).inflate(R.layout.cs_ks_ad_frame_layout, null);
        }
        fillAdView();
        return mAdView;
    }

    private void fillAdView() {
        // With no model, the view is returned exactly as inflated, with nothing filled in.
        if (mAdView == null || mAdModel == null) {
            return;
        }

        TextView titleTv = ((TextView) mAdView.findViewById(R.id.title_tv));
        titleTv.setText(mAdModel.getTitle());

        View checkWrapper = mAdView.findViewById(R.id.ad_check_wrapper);
        TextView tvAdSource = ((TextView) mAdView.findViewById(R.id.ad_source_tv));
        ImageView adIcon = mAdView.findViewById(com.daltedex.lottery.R.id.ad_icon);
        View clickAreaView = mAdView.findViewById(R.id.ad_click_area_view);

        tvAdSource.setVisibility(View.VISIBLE);
        checkWrapper.setVisibility(View.VISIBLE);
        clickAreaView.setVisibility(View.VISIBLE);


        String source = mAdModel.getSource();
        if (TextUtils.isEmpty(source)) {
            tvAdSource.setVisibility(View.GONE);
        } else {
            tvAdSource.setVisibility(View.VISIBLE);
            tvAdSource.setText(source);
        }

        FrameLayout adWrapper = mAdView.findViewById(R.id.fl_ad_wrapper);
        FrameLayout adClickWrapper = mAdView.findViewById(R.id.fl_ad_click_wrapper);
        // Clearing both wrappers first stops repeated fills from stacking ad views left by earlier
        // calls.
        adWrapper.removeAllViews();
        adClickWrapper.removeAllViews();

        AD ad = mAdModel.getAD();
        adClickWrapper.setOnClickListener(new KsDrawAdView$1(this, ad));

        // A tap on the check area is forwarded to adClickWrapper, so both areas report through one
        // listener.
        checkWrapper.setOnClickListener(new KsDrawAdView$2(this, adClickWrapper));

        // Exposure is reported on every fill, before the raw type is checked. It fires even when
        // the raw ad is neither known type.
        KsDrawAdCacheManager.getInstance().onNativeExposed(adClickWrapper, ad);
        Object o = ad.getRaw();
        if (o instanceof TTFeedAd) {
            adIcon.setVisibility(View.VISIBLE);
            TTFeedAd feedAd = (TTFeedAd) o;
            adIcon.setImageBitmap(feedAd.getAdLogo());
            adWrapper.addView(feedAd.getAdView());
        } else if (o instanceof NativeAd) {
            NativeAd naga = (NativeAd) o;

            // A NativeAd without media leaves adWrapper empty.
            Media media = naga.getMedia();
            if (media != null) {
                MediaView mediaView = new MediaView(mContext);
                mediaView.setMedia(media);
                adWrapper.addView(mediaView);
            }
        }

    }

    @Override
    public int getItemViewType() {
        return 0;
    }

}
