package com.daltedex.ots.lockscreen;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public class LockScreenBaiduNativeFragment$5$AjcClosure1 extends AroundClosure {

	public LockScreenBaiduNativeFragment$5$AjcClosure1(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		LockScreenBaiduNativeFragment$5.onClick_aroundBody0((LockScreenBaiduNativeFragment$5) state[0],(View) state[1], (org.aspectj.lang.JoinPoint)state[2]);
		return null;
	}
}
