package com.daltedex.ots.lockscreen;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.daltedex.module_ots.R;

class LockScreenBaiduNativeFragment$5$1 implements PopupMenu.OnMenuItemClickListener {

	final LockScreenBaiduNativeFragment$5 listener;

	LockScreenBaiduNativeFragment$5$1(LockScreenBaiduNativeFragment$5 listener) {
		this.listener = listener;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		if (item.getItemId() == R.id.menu_lockscreen_close) {
			LockScreenUtil.showCloseDialog((LockScreenActivity) listener.fragment.getActivity());
		}
		return true;
	}
}
