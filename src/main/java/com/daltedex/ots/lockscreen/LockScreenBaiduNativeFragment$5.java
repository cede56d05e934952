package com.daltedex.ots.lockscreen;

import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.view.View;

import com.daltedex.base.tplog.TLog;
import com.daltedex.module_ots.R;

import java.lang.reflect.Field;

import org.aspectj.a.b.b;
import org.aspectj.lang.a_2;

class LockScreenBaiduNativeFragment$5 implements View.OnClickListener {

  	private static org.aspectj.lang.a_2.a_3 onClickJoinPoint;

  	static {
  		initJoinPoints();
  	}

  	private static void initJoinPoints() {
  		b factory = new b(com.hunting.matrix_callershow.b.a(""), LockScreenBaiduNativeFragment$5.class);
  		onClickJoinPoint = factory.a(com.hunting.matrix_callershow.b.a(""),
  				factory.a(com.hunting.matrix_callershow.b.a(""), com.hunting.matrix_callershow.b.a(""),
  						com.hunting.matrix_callershow.b.a(""), com.hunting.matrix_callershow.b.a(""),
  						com.hunting.matrix_callershow.b.a(""), "", com.hunting.matrix_callershow.b.a("")), 365);
  	}
  
	final LockScreenBaiduNativeFragment fragment;

	LockScreenBaiduNativeFragment$5(LockScreenBaiduNativeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		a_2 joinPoint = b.a(onClickJoinPoint, this, this, v);
		com.cloud.autotrack.tracer.aspect.ClickTraceAspect aspectOf = com.cloud.autotrack.tracer.aspect.ClickTraceAspect.aspectOf();
		Object[] state = {this, v, joinPoint};
		aspectOf.aroundClick(new LockScreenBaiduNativeFragment$5$AjcClosure1(state).linkClosureAndJoinPoint(69648));
	}

	static final void onClick_aroundBody0(LockScreenBaiduNativeFragment$5 o, View v, a_2 thisJoinPoint) {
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
