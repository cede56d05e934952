package com.daltedex.ots.lockscreen;

import android.view.View;

class LockScreenAdFragment$2 implements View.OnClickListener {
    final LockScreenAdFragment fragment;

    LockScreenAdFragment$2(LockScreenAdFragment this$0) {
        this.fragment = this$0;
    }

    public void onClick(View v) {
        // The cast assumes the host is a LockScreenActivity. The popup anchors at mSettingBtn.
        LockScreenUtil.showDeletePopuWindow((LockScreenActivity)this.fragment.getActivity(), this.fragment.mSettingBtn);
    }
}
