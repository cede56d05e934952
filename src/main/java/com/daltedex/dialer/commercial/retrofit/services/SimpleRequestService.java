/*
 * Declares Retrofit calls that take the full target URL per call through @Url and return the body
 * as a String; the POST overloads send either ready JSON text or a map for the converter to
 * serialize.
 */
package com.daltedex.dialer.commercial.retrofit.services;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface SimpleRequestService {
    @GET
    Call<String> simpleGetRequest(@Url String url);

    @POST
    Call<String> simplePostRequest(@Url String url, @Body String dataJson);

    @POST
    Call<String> simplePostRequest(@Url String url, @Body Map<String, Object> jsonStructure);
}
