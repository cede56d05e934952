package com.daltedex.ots.lockscreen;

import android.view.View;

import com.daltedex.base.tplog.TLog;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;

class LockScreenBaiduNativeFragment$2 implements View.OnClickListener {

  	private static JoinPoint.StaticPart onClickJoinPoint;

  	static {
  		initJoinPoints();
  	}

  	private static void initJoinPoints() {
  		Factory factory = new Factory(com.hunting.matrix_callershow.b.a(""), LockScreenBaiduNativeFragment$2.class);
  		try {
  		    onClickJoinPoint = factory.makeSJP(com.hunting.matrix_callershow.b.a(""),
      				factory.makeMethodSig(com.hunting.matrix_callershow.b.a(""), com.hunting.matrix_callershow.b.a(""),
      						com.hunting.matrix_callershow.b.a(""), com.hunting.matrix_callershow.b.a(""),
      						com.hunting.matrix_callershow.b.a(""), "", com.hunting.matrix_callershow.b.a("")), 172);
  		} catch (NumberFormatException e) {
  		}
  	}
  
	final LockScreenBaiduNativeFragment fragment;

	LockScreenBaiduNativeFragment$2(LockScreenBaiduNativeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
		com.cloud.autotrack.tracer.aspect.ClickTraceAspect aspectOf = com.cloud.autotrack.tracer.aspect.ClickTraceAspect.aspectOf();
		Object[] state = {this, v, joinPoint};
		aspectOf.aroundClick(new LockScreenBaiduNativeFragment$2$AjcClosure1(state).linkClosureAndJoinPoint(69648));
	}

	static final void onClick_aroundBody0(LockScreenBaiduNativeFragment$2 o, View v, JoinPoint thisJoinPoint) {
		TLog.i(com.hunting.matrix_callershow.b.a(""), com.hunting.matrix_callershow.b.a(""));
		o.fragment.mIsRefresh = true;
		o.fragment.loadData();
		o.fragment.mErrorView.setVisibility(View.GONE);
	}
}
