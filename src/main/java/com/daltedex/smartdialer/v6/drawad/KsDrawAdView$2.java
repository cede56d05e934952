package com.daltedex.smartdialer.v6.drawad;

import android.view.View;
import android.widget.FrameLayout;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.daltedex.base.tplog.TLog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Relays a tap on the check wrapper to the click wrapper it was given.
 */
class KsDrawAdView$2 implements View.OnClickListener {
	private static JoinPoint.StaticPart ajc$tjp_0 = null;
	final KsDrawAdView adView;
	final FrameLayout adClickWrapper;

	KsDrawAdView$2(KsDrawAdView view, FrameLayout frameLayout) {
		this.adView = view;
		this.adClickWrapper = frameLayout;
	}

	@Override
	public void onClick(View v) {
		// The click body runs through the tracer aspect's around advice.
		JoinPoint tjp = Factory.makeJP(KsDrawAdView$2.ajc$tjp_0, this, this, v);
		ClickTraceAspect.aspectOf().aroundClick(new KsDrawAdView$2$AjcClosure1(new Object[]{this, v, tjp}).linkClosureAndJoinPoint(69648));
	}

	static final void onClick_aroundBody0(KsDrawAdView$2 mainObj, View v, JoinPoint tjp) {
		TLog.i(KsDrawAdView.TAG, "checkWrapper was clicked.");
		// performClick runs adClickWrapper's own listener, so the click is logged and reported
		// once, through KsDrawAdView$1.
		mainObj.adClickWrapper.performClick();
	}

	static {
		ajc$preClinit();
	}

	/**
	 * Builds the static join point for onClick once, when the class loads.
	 */
	private static void ajc$preClinit() {
		Factory factory = new Factory("KsDrawAdView.java", KsDrawAdView$2.class);
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.v6.drawad.KsDrawAdView$2", "android.view.View", "v", "", "void"), 85);
	}
}
