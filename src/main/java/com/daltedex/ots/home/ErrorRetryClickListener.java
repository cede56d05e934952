/*
 * Reloads the popup web page after a load error. A click re-reads the feed URL preference, falling
 * back to the activity default, stores it in the activity, loads it through BaiDuUrlUtil.jointUrl,
 * and hides the error view again.
 */
package com.daltedex.ots.home;

import android.view.View;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.ots.util.BaiDuUrlUtil;

class ErrorRetryClickListener implements View.OnClickListener {
    final PopupWebViewActivity activity;

    ErrorRetryClickListener(PopupWebViewActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        onClickBody(this, v);
    }

    static final void onClickBody(ErrorRetryClickListener listener, View v) {
        TLog.i("LockScreenWebViewUtil", "mErrorView onClick~~~~");
        // The activity's mUrl is updated first because the activity's WebViewClient compares
        // clicked links against it.
        listener.activity.mUrl = PrefUtil.getKeyString("home_feeds_url", PopupWebViewActivity.DEFAULT_URL);
        listener.activity.mWebView.loadUrl(BaiDuUrlUtil.jointUrl(listener.activity.mUrl));
        listener.activity.mErrorView.setVisibility(View.GONE);
    }
}
