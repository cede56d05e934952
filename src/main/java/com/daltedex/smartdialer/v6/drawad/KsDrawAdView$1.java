package com.daltedex.smartdialer.v6.drawad;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.daltedex.ads.platform.AD;
import com.daltedex.base.tplog.TLog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Listener for the extension area. It reports clicks for the ad captured when the view was filled.
 */
class KsDrawAdView$1 implements View.OnClickListener {
	private static JoinPoint.StaticPart ajc$tjp_0 = null;
	final KsDrawAdView adView;
	final AD ad;

	KsDrawAdView$1(KsDrawAdView view, AD ad) {
		this.adView = view;
		this.ad = ad;
	}

	@Override
	public void onClick(View v) {
		// The click body runs through the tracer aspect's around advice.
		JoinPoint tjp = Factory.makeJP(KsDrawAdView$1.ajc$tjp_0, this, this, v);
		ClickTraceAspect.aspectOf().aroundClick(new KsDrawAdView$1$AjcClosure1(new Object[]{this, v, tjp}).linkClosureAndJoinPoint(69648));
	}

	/**
	 * Click body, reached only through the around advice. The clicked view is passed on to the
	 * cache manager.
	 */
	static final void onClick_aroundBody0(KsDrawAdView$1 mainObj, View v, JoinPoint tjp) {
		TLog.i(KsDrawAdView.TAG, "extension area was clicked.");
		KsDrawAdCacheManager.getInstance().onNativeClicked(v, mainObj.ad);
	}

	static {
		ajc$preClinit();
	}

	/**
	 * Builds the static join point for onClick once, when the class loads.
	 */
	private static void ajc$preClinit() {
		Factory factory = new Factory("KsDrawAdView.java", KsDrawAdView$1.class);
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.v6.drawad.KsDrawAdView$1", "android.view.View", "v", "", "void"), 77);
	}
}
