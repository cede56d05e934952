/*
 * Lets the tracing aspect run the click body later: run takes the listener, view and join point
 * from the captured state array and calls CloseClickListener.onClickBody.
 */
package com.daltedex.lottery.external;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CloseClickClosure extends AroundClosure {
	public CloseClickClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		CloseClickListener.onClickBody((CloseClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
		return null;
	}
}
