package com.daltedex.smartdialer.v6.drawad;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Unpacks listener, view and join point from state and runs the click body.
 */
public class KsDrawAdView$1$AjcClosure1 extends AroundClosure {

	public KsDrawAdView$1$AjcClosure1(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = (Object[]) this.state;
		KsDrawAdView$1.onClick_aroundBody0((KsDrawAdView$1) state[0], (View) state[1], (JoinPoint) state[2]);
		return null;
	}

}
