/*
 * Declares one Retrofit GET that loads a profile, sending the token and the profile's user id as
 * query parameters; the RxJava Observable starts the request when subscribed.
 */
package com.daltedex.dialer.commercial.retrofit.services;

import com.daltedex.dialer.commercial.retrofit.model.FetchUserInfoResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface ProfileService {
    @GET("/voice_actor/user_profile_v2")
    Observable<FetchUserInfoResponse> fetchUserInfoSync(@Query("_token") String token,
                                                        @Query("profile_user_id") String userId);

}
