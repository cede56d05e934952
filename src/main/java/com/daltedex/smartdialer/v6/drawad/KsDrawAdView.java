/*
 * Turns a DrawAdModel into the page view shown for a draw ad inside a content page.
 * instantiateItem inflates one layout per instance and calls fillAdView on every call. fillAdView
 * resets the shared views, sets the title and source label, and attaches the raw ad's own view or
 * media. A tap on the check area is forwarded to the click wrapper, so both taps end in one click
 * report to KsDrawAdCacheManager, which also gets that wrapper's exposure on each fill. Both
 * listeners hand their body to ClickTraceAspect's around advice, which runs it through a closure.
 */
package com.daltedex.smartdialer.v6.drawad;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.daltedex.ads.naga.Media;
import com.daltedex.ads.naga.MediaView;
import com.daltedex.ads.naga.NativeAd;
import com.daltedex.ads.platform.AD;
import com.daltedex.base.tplog.TLog;
import com.daltedex.module_callershow.model.adsource.model.DrawAdModel;
import com.hunting.matrix_callershow.R;
import com.kwad.sdk.api.KsContentPage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.runtime.internal.AroundClosure;

public class KsDrawAdView extends KsContentPage.SubShowItem {

    static String TAG = "KsDrawAdView";

    private View mAdView;

    private Context mContext;
    private DrawAdModel mAdModel;

    /**
     * The context is used to inflate the layout and to build a MediaView for NativeAd media.
     */
    public KsDrawAdView(Context context, DrawAdModel adModel) {
        this.mContext = context;
        this.mAdModel = adModel;
    }

    @Override
    public View instantiateItem() {
        // The view is kept across calls, so a second instantiateItem returns the same object
        // refilled rather than a new one.
        if (mAdView == null) {
            mAdView = LayoutInflater.from(mContext).inflate(R.layout.cs_ks_ad_frame_layout, null);
        }
        fillAdView();
        return mAdView;
    }

    private void fillAdView() {
        // A null model returns before any view is touched, leaving the inflated layout unfilled.
        if (mAdView == null || mAdModel == null) {
            return;
        }

        TextView titleTv = ((TextView) mAdView.findViewById(R.id.title_tv));
        titleTv.setText(mAdModel.getTitle());

        View checkWrapper = mAdView.findViewById(R.id.ad_check_wrapper);
        TextView tvAdSource = ((TextView) mAdView.findViewById(R.id.ad_source_tv));
        ImageView adIcon = mAdView.findViewById(com.daltedex.lottery.R.id.ad_icon);
        View clickAreaView = mAdView.findViewById(R.id.ad_click_area_view);

        // Because mAdView is reused, visibility left by an earlier fill is reset here before this
        // fill decides it again.
        tvAdSource.setVisibility(View.VISIBLE);
        checkWrapper.setVisibility(View.VISIBLE);
        clickAreaView.setVisibility(View.VISIBLE);


        String source = mAdModel.getSource();
        // A null or empty source hides the label, overriding the VISIBLE set just above.
        if (TextUtils.isEmpty(source)) {
            tvAdSource.setVisibility(View.GONE);
        } else {
            tvAdSource.setVisibility(View.VISIBLE);
            tvAdSource.setText(source);
        }

        FrameLayout adWrapper = mAdView.findViewById(R.id.fl_ad_wrapper);
        FrameLayout adClickWrapper = mAdView.findViewById(R.id.fl_ad_click_wrapper);
        // Both wrappers are cleared so that refilling the reused view does not stack a second ad
        // view beside the first.
        adWrapper.removeAllViews();
        adClickWrapper.removeAllViews();

        AD ad = mAdModel.getAD();
        // A new listener replaces the one from any earlier fill, so a click always reports the ad
        // of the latest fill.
        adClickWrapper.setOnClickListener(new AdClickListener(this, ad));

        checkWrapper.setOnClickListener(new CheckAreaClickListener(this, adClickWrapper));

        // Exposure is reported for adClickWrapper on each fill, the same view that onNativeClicked
        // later receives.
        KsDrawAdCacheManager.getInstance().onNativeExposed(adClickWrapper, ad);
        Object o = ad.getRaw();
        // Only the TTFeedAd branch changes adIcon; a NativeAd without media, or any other raw
        // type, leaves adWrapper empty.
        if (o instanceof TTFeedAd) {
            adIcon.setVisibility(View.VISIBLE);
            TTFeedAd feedAd = (TTFeedAd) o;
            adIcon.setImageBitmap(feedAd.getAdLogo());
            adWrapper.addView(feedAd.getAdView());
        } else if (o instanceof NativeAd) {
            NativeAd naga = (NativeAd) o;

            Media media = naga.getMedia();
            if (media != null) {
                MediaView mediaView = new MediaView(mContext);
                mediaView.setMedia(media);
                adWrapper.addView(mediaView);
            }
        }

    }

    /**
     * Every instance returns 0, so all items of this class share one view type.
     */
    @Override
    public int getItemViewType() {
        return 0;
    }

    static class AdClickListener implements View.OnClickListener {
    	private static JoinPoint.StaticPart ajc$tjp_0 = null;
    	final KsDrawAdView adView;
    	final AD ad;

    	AdClickListener(KsDrawAdView view, AD ad) {
    		this.adView = view;
    		this.ad = ad;
    	}

    	@Override
    	public void onClick(View v) {
    		// The click body runs through the tracer aspect's around advice.
    		JoinPoint tjp = Factory.makeJP(AdClickListener.ajc$tjp_0, this, this, v);
    		ClickTraceAspect.aspectOf().aroundClick(new AdClickListener$AjcClosure1(new Object[]{this, v, tjp}).linkClosureAndJoinPoint(69648));
    	}

    	/**
    	 * Runs as the click body once the advice proceeds; v is adClickWrapper whether the tap hit
    	 * it directly or came through performClick from the check area.
    	 */
    	static final void onClick_aroundBody0(AdClickListener mainObj, View v, JoinPoint tjp) {
    		TLog.i(KsDrawAdView.TAG, "extension area was clicked.");
    		KsDrawAdCacheManager.getInstance().onNativeClicked(v, mainObj.ad);
    	}

    	static {
    		// The static part must exist before the first onClick, because makeJP reads it.
    		ajc$preClinit();
    	}

    	private static void ajc$preClinit() {
    		Factory factory = new Factory("KsDrawAdView.java", AdClickListener.class);
    		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.v6.drawad.KsDrawAdView$AdClickListener", "android.view.View", "v", "", "void"), 77);
    	}
    }

    public static class AdClickListener$AjcClosure1 extends AroundClosure {

    	public AdClickListener$AjcClosure1(Object[] args) {
    		super(args);
    	}

    	@Override
    	public Object run(Object[] args) {
    		// The state array holds listener, view and join point in the order onClick packed
    		// them; the args parameter is not read.
    		Object[] state = this.state;
    		AdClickListener.onClick_aroundBody0((AdClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
    		return null;
    	}

    }

    static class CheckAreaClickListener implements View.OnClickListener {
    	private static JoinPoint.StaticPart ajc$tjp_0 = null;
    	final KsDrawAdView adView;
    	final FrameLayout adClickWrapper;

    	CheckAreaClickListener(KsDrawAdView view, FrameLayout frameLayout) {
    		this.adView = view;
    		this.adClickWrapper = frameLayout;
    	}

    	@Override
    	public void onClick(View v) {
    		// The click body runs through the tracer aspect's around advice.
    		JoinPoint tjp = Factory.makeJP(CheckAreaClickListener.ajc$tjp_0, this, this, v);
    		ClickTraceAspect.aspectOf().aroundClick(new CheckAreaClickListener$AjcClosure1(new Object[]{this, v, tjp}).linkClosureAndJoinPoint(69648));
    	}

    	static final void onClick_aroundBody0(CheckAreaClickListener mainObj, View v, JoinPoint tjp) {
    		TLog.i(KsDrawAdView.TAG, "checkWrapper was clicked.");
    		// performClick runs adClickWrapper's own listener, so the click is logged and reported
    		// once, through AdClickListener.
    		mainObj.adClickWrapper.performClick();
    	}

    	static {
    		ajc$preClinit();
    	}

    	private static void ajc$preClinit() {
    		Factory factory = new Factory("KsDrawAdView.java", CheckAreaClickListener.class);
    		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.v6.drawad.KsDrawAdView$CheckAreaClickListener", "android.view.View", "v", "", "void"), 85);
    	}
    }

    public static class CheckAreaClickListener$AjcClosure1 extends AroundClosure {

    	public CheckAreaClickListener$AjcClosure1(Object[] args) {
    		super(args);
    	}

    	@Override
    	public Object run(Object[] args) {
    		Object[] state = this.state;
    		// Same unpacking as the ad click closure, leading into the check area body.
    		CheckAreaClickListener.onClick_aroundBody0((CheckAreaClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
    		return null;
    	}

    }
}
