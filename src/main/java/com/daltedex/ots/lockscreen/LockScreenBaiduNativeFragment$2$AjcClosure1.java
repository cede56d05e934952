package com.daltedex.ots.lockscreen;

import android.view.View;

import org.aspectj.a.a.a_2;

public class LockScreenBaiduNativeFragment$2$AjcClosure1 extends a_2 {

	public LockScreenBaiduNativeFragment$2$AjcClosure1(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		LockScreenBaiduNativeFragment$2.onClick_aroundBody0((LockScreenBaiduNativeFragment$2) state[0],(View) state[1], (org.aspectj.lang.a_2)state[2]);
		return null;
	}
}
