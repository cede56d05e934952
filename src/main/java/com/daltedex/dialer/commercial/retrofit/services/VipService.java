/*
 * Declares two Retrofit GETs, one for VIP user info and one for VIP prices, each sending only the
 * token as a query parameter and emitting the parsed bean through an RxJava Observable.
 */
package com.daltedex.dialer.commercial.retrofit.services;

import com.daltedex.dialer.commercial.vip.model.VipInfoBean;
import com.daltedex.dialer.commercial.vip.model.VipPriceBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface VipService {
    // 获取VIP用户信息
    @GET("/yellowpage_v3/vip/user_info")
    Observable<VipInfoBean> getVipInfo(@Query("_token") String token);

    // 获取VIP价格
    @GET("/yellowpage_v3/vip/price")
    Observable<VipPriceBean> getVipPrice(@Query("_token") String token);
}
