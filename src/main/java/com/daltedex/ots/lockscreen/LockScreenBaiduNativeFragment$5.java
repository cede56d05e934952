package com.daltedex.ots.lockscreen;

import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.view.View;

import com.daltedex.base.tplog.TLog;
import com.daltedex.module_ots.R;

import java.lang.reflect.Field;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;

class LockScreenBaiduNativeFragment$5 implements View.OnClickListener {

  	private static JoinPoint.StaticPart onClickJoinPoint;

  	static {
  		initJoinPoints();
  	}

  	private static void initJoinPoints() {
  		Factory factory = new Factory(com.hunting.matrix_callershow.b.a(""), LockScreenBaiduNativeFragment$5.class);
  		try {
  		    onClickJoinPoint = factory.makeSJP(com.hunting.matrix_callershow.b.a(""),
      				factory.makeMethodSig(com.hunting.matrix_callershow.b.a(""), com.hunting.matrix_callershow.b.a(""),
      						com.hunting.matrix_callershow.b.a(""), com.hunting.matrix_callershow.b.a(""),
      						com.hunting.matrix_callershow.b.a(""), "", com.hunting.matrix_callershow.b.a("")), 365);
  		} catch (NumberFormatException e) {
  		}
  	}
  
	final LockScreenBaiduNativeFragment fragment;

	LockScreenBaiduNativeFragment$5(LockScreenBaiduNativeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
		com.cloud.autotrack.tracer.aspect.ClickTraceAspect aspectOf = com.cloud.autotrack.tracer.aspect.ClickTraceAspect.aspectOf();
		Object[] state = {this, v, joinPoint};
		aspectOf.aroundClick(new LockScreenBaiduNativeFragment$5$AjcClosure1(state).linkClosureAndJoinPoint(69648));
	}

	static final void onClick_aroundBody0(LockScreenBaiduNativeFragment$5 o, View v, JoinPoint thisJoinPoint) {
		PopupMenu popupMenu = new PopupMenu(o.fragment.getActivity(), o.fragment.settingBtn);
		popupMenu.getMenuInflater().inflate(R.menu.menu_popupmenu, popupMenu.getMenu());
		try {
			// force the popup to show menu icons
			Field field = popupMenu.getClass().getDeclaredField(com.hunting.matrix_callershow.b.a(""));
			field.setAccessible(true);
			MenuPopupHelper menuPopupHelper = (MenuPopupHelper)field.get(popupMenu);
			menuPopupHelper.setForceShowIcon(true);
		} catch (Exception e) {
			TLog.printStackTrace(e);
		}
		popupMenu.setOnMenuItemClickListener(new LockScreenBaiduNativeFragment$5$1(o));
		popupMenu.show();
	}
}
