package com.daltedex.smartdialer.bibiproxy;

import android.content.Intent;
import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.daltedex.smartdialer.utils.IntentUtil;
import com.daltedex.smartdialer.utils.PackageUtil;
import com.daltedex.smartdialer.v6.TPDTabActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class KickOffDialogActivity$2 implements View.OnClickListener {
	private static JoinPoint.StaticPart ajc$tjp_0 = null;

	static {
		// Builds the static join point once at class load, before any click.
		ajc$preClinit();
	}

	final KickOffDialogActivity activity;

	private static void ajc$preClinit() {
		Factory factory = new Factory("KickOffDialogActivity.java", KickOffDialogActivity$2.class);
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.bibiproxy.KickOffDialogActivity$2", "android.view.View",
						"v", "", "void"), 56);
	}

	KickOffDialogActivity$2(KickOffDialogActivity activity) {
		this.activity = activity;
	}

	/**
	 * Cancel body, run by the aspect's around advice.
	 */
	static final void onClick_aroundBody0(KickOffDialogActivity$2 listener, View v, JoinPoint joinPoint) {
		// Dismiss only a dialog that is still showing, so a repeat call does nothing.
		if (listener.activity.tDialog != null && listener.activity.tDialog.isShowing()) {
			listener.activity.tDialog.dismiss();
		}

		// The class names are compared ignoring case. The startup intent is sent only when the tab
		// activity is not on top, so it is never stacked twice.
		if(!TPDTabActivity.class.getCanonicalName().equalsIgnoreCase(PackageUtil.getTopActivity(listener.activity))) {
			Intent intent = IntentUtil.getStartupIntentClearTop(listener.activity);
			listener.activity.startActivity(intent);
		}

		// Always finishes, whichever branch ran.
		listener.activity.finish();
	}

	// The click body runs through the tracking aspect's around advice.
	@Override
	public void onClick(View v) {
		// Every click goes through ClickTraceAspect; the body runs only when the advice proceeds.
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
		ClickTraceAspect.aspectOf().aroundClick((new KickOffDialogActivity$2$AjcClosure1(new Object[]{this, v, joinPoint})).linkClosureAndJoinPoint(69648));
	}
}
