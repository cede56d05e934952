/*
 * Declares the Retrofit call that asks the server to cancel the account, with the session token
 * sent as the _token query parameter; the returned Observable starts the request only when
 * subscribed.
 */
package com.daltedex.smartdialer.retrofit.service;

import com.daltedex.module_callershow.net.BaseResponse;
import com.daltedex.smartdialer.retrofit.model.CancelAcccountResposeModel;

import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public interface AdService {
    @POST("/yellowpage_v3/matrix_general/cancel_account")
    Observable<BaseResponse<CancelAcccountResposeModel>> cancelAccount(@Query("_token") String token);
}
