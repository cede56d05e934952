package com.daltedex.smartdialer.bibiproxy;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class KickOffDialogActivity$2$AjcClosure1 extends AroundClosure {
	/**
	 * Unpacks state in the order onClick stored it: listener, view, join point.
	 */
	@Override
	public Object run(Object[] args) {
		// Reads the array held by the closure; the args parameter is not used.
		Object[] state = this.state;
		KickOffDialogActivity$2.onClick_aroundBody0((KickOffDialogActivity$2)state[0], (View)state[1], (JoinPoint)state[2]);
		return null;
	}

	public KickOffDialogActivity$2$AjcClosure1(Object[] args) {
		super(args);
	}
}
