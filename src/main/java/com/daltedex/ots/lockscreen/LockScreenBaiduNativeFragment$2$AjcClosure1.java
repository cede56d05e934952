package com.daltedex.ots.lockscreen;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public class LockScreenBaiduNativeFragment$2$AjcClosure1 extends AroundClosure {

	public LockScreenBaiduNativeFragment$2$AjcClosure1(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		LockScreenBaiduNativeFragment$2.onClick_aroundBody0((LockScreenBaiduNativeFragment$2) state[0],(View) state[1], (org.aspectj.lang.JoinPoint)state[2]);
		return null;
	}
}
