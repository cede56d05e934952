/*
 * Requests VIP info through NetHandler on an io thread and hands the answer to the listener given
 * at construction, on the main thread.
 */
package com.daltedex.dialer.commercial.vip.presents;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.commercial.retrofit.NetHandler;
import com.daltedex.dialer.commercial.vip.VIPUtil;
import com.daltedex.dialer.commercial.vip.interfaces.OnQueryVipInfo;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Asks the server for the user's VIP membership and hands the answer to the listener.
 */
public class QueryVipInfoPresent {
    private final OnQueryVipInfo mListener;

    public QueryVipInfoPresent(OnQueryVipInfo listener) {
        mListener = listener;
    }

    public void getVipInfo() {
        // A null bean reaches the listener as null. An error is only logged, so the listener hears
        // nothing when the request fails.
        NetHandler.getInst().getVipInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> mListener.onLoadVipInfo(bean == null ? null : bean.getResult()),
                        e -> TLog.e(VIPUtil.TAG, "getVipInfo: " + e));
    }
}
