package com.daltedex.ots.lockscreen;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.daltedex.dialer.base.baseutil.thread.SendUrlThreadExecutor;
import com.daltedex.feedsad.item.DavinciItem;
import com.daltedex.ots.OtsEntry;

/**
 * Opens the ad link, sends its click-monitor URLs, then marks the host so the next resume skips
 * the visibility record.
 */
class LockScreenAdFragment$1 implements View.OnClickListener {
    final LockScreenAdFragment fragment;
    final DavinciItem ad;

    LockScreenAdFragment$1(LockScreenAdFragment this$0, DavinciItem paramDavinciItem) {
        this.fragment = this$0;
        this.ad = paramDavinciItem;
    }

    public void onClick(View v) {
        OtsEntry.viewLinkInOurWebPage(this.ad.mUrl);
        SendUrlThreadExecutor.sendUrl(this.ad.mClkMonitorUrls, true);

        FragmentActivity fActivity = this.fragment.getActivity();
        // The instanceof test also passes over a null activity when the fragment is detached.
        if (fActivity instanceof LockScreenActivity ){
            ((LockScreenActivity)fActivity).setNewsOrRedpacketClicked(true);
        }
    }
}
