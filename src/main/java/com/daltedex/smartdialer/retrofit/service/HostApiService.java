/*
 * Declares the two Retrofit calls of the terms flow: a GET that asks whether the terms changed,
 * and a POST that reports them read with the bean as request body. Both send the token as the
 * _token query parameter.
 */
package com.daltedex.smartdialer.retrofit.service;

import com.daltedex.module_callershow.net.BaseResponse;
import com.daltedex.smartdialer.retrofit.model.UpdatePolicyBean;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public interface HostApiService {
    @GET("/yellowpage_v3/matrix_general/check_update_protocol")
    Observable<BaseResponse<UpdatePolicyBean>> checkUpdateProtocol(@Query("_token") String token);

    @POST("/yellowpage_v3/matrix_general/protocol_read")
    Observable<BaseResponse> postProtocolRead(@Query("_token") String token, @Body UpdatePolicyBean bean);
}
