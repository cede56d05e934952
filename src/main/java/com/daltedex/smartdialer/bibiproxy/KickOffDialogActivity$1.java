package com.daltedex.smartdialer.bibiproxy;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.daltedex.dialer.base.account.AccountUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class KickOffDialogActivity$1 implements View.OnClickListener {
	private static JoinPoint.StaticPart ajc$tjp_0 = null;

	static {
		// Builds the static join point once at class load, before any click.
		ajc$preClinit();
	}

	final KickOffDialogActivity activity;

	private static void ajc$preClinit() {
		Factory factory = new Factory("KickOffDialogActivity.java", KickOffDialogActivity$1.class);
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.bibiproxy.KickOffDialogActivity$1", "android.view.View",
						"v", "", "void"), 47);
	}

	KickOffDialogActivity$1(KickOffDialogActivity activity) {
		this.activity = activity;
	}

	/**
	 * The real click body, run by the aspect's around advice. Login starts before finish, so the
	 * activity is still alive when it is used as the context.
	 */
	static final void onClick_aroundBody0(KickOffDialogActivity$1 listener, View v, JoinPoint joinPoint) {
		AccountUtil.login(listener.activity, "slide_bibi");
		listener.activity.finish();
	}

	// The click body runs through the tracking aspect's around advice.
	@Override
	public void onClick(View v) {
		// Every click goes through ClickTraceAspect; the body runs only when the advice proceeds.
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
		ClickTraceAspect.aspectOf().aroundClick((new KickOffDialogActivity$1$AjcClosure1(new Object[]{this, v, joinPoint})).linkClosureAndJoinPoint(69648));
	}
}
