package com.daltedex.ots.lockscreen;

import android.view.View;

import com.daltedex.base.tplog.TLog;

import org.aspectj.a.b.b;
import org.aspectj.lang.a_2;

class LockScreenBaiduNativeFragment$2 implements View.OnClickListener {

  	private static org.aspectj.lang.a_2.a_3 onClickJoinPoint;

  	static {
  		initJoinPoints();
  	}

  	private static void initJoinPoints() {
  		b factory = new b(com.hunting.matrix_callershow.b.a(""), LockScreenBaiduNativeFragment$2.class);
  		onClickJoinPoint = factory.a(com.hunting.matrix_callershow.b.a(""),
  				factory.a(com.hunting.matrix_callershow.b.a(""), com.hunting.matrix_callershow.b.a(""),
  						com.hunting.matrix_callershow.b.a(""), com.hunting.matrix_callershow.b.a(""),
  						com.hunting.matrix_callershow.b.a(""), "", com.hunting.matrix_callershow.b.a("")), 172);
  	}
  
	final LockScreenBaiduNativeFragment fragment;

	LockScreenBaiduNativeFragment$2(LockScreenBaiduNativeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		a_2 joinPoint = b.a(onClickJoinPoint, this, this, v);
		com.cloud.autotrack.tracer.aspect.ClickTraceAspect aspectOf = com.cloud.autotrack.tracer.aspect.ClickTraceAspect.aspectOf();
		Object[] state = {this, v, joinPoint};
		aspectOf.aroundClick(new LockScreenBaiduNativeFragment$2$AjcClosure1(state).linkClosureAndJoinPoint(69648));
	}

	static final void onClick_aroundBody0(LockScreenBaiduNativeFragment$2 o, View v, a_2 thisJoinPoint) {
		TLog.i(com.hunting.matrix_callershow.b.a(""), com.hunting.matrix_callershow.b.a(""));
		o.fragment.mIsRefresh = true;
		o.fragment.loadData();
		o.fragment.mErrorView.setVisibility(View.GONE);
	}
}
