/*
 * Declares the Retrofit HTTP API for the fortune wheel. Every method is a GET that returns an
 * RxJava Observable of the parsed response and passes a token as the _token query parameter. The
 * index path returns the wheel information. Every other method calls the same join path, and what
 * the request asks for there is chosen by the join_type value the caller passes, plus any extra
 * query parameters.
 */
package com.daltedex.dialer.commercial.fortune.interfaces;

import com.daltedex.dialer.commercial.fortune.model.FortuneWheelInfoResponse;
import com.daltedex.dialer.commercial.fortune.model.FortuneWheelRewardResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface FortuneWheelService {
    @GET("/yellowpage_v3/big_turntable/inapp_index")
    Observable<FortuneWheelInfoResponse> fetchFortuneWheelInfo(@Query("_token") String token);

    /**
     * The interface does not fix join_type, so each caller has to pass the value that matches the
     * action this method is named for.
     */
    @GET("/yellowpage_v3/big_turntable/inapp_join")
    Observable<FortuneWheelRewardResponse> fetchFortuneWheelRewardData(@Query("_token") String token,
                                                                       @Query("join_type") int type);

    /**
     * Adds box_type, filled from the id argument, to choose which box to open.
     */
    @GET("/yellowpage_v3/big_turntable/inapp_join")
    Observable<FortuneWheelRewardResponse> fetchFortuneWheelBoxData(@Query("_token") String token,
                                                                    @Query("join_type") int type,
                                                                    @Query("box_type") String id);

    /**
     * Adds user_id to say which user the coin transfer is for.
     */
    @GET("/yellowpage_v3/big_turntable/inapp_join")
    Observable<FortuneWheelRewardResponse> fetchFortuneWheelCoinTransfer(@Query("_token") String token,
                                                                         @Query("join_type") int type,
                                                                         @Query("user_id") String userId);

    /**
     * The amount, reward type, sign and date are sent exactly as given, so any signature must be
     * worked out by the caller before the call.
     */
    @GET("/yellowpage_v3/big_turntable/inapp_join")
    Observable<FortuneWheelRewardResponse> fetchFortuneWheelFirstRewardData(@Query("_token") String token,
                                                                            @Query("join_type") int type,
                                                                            @Query("reward_amount") int amount,
                                                                            @Query("reward_type") int rewardType,
                                                                            @Query("sign") String sign,
                                                                            @Query("date") String date);

    /**
     * Has the same parameters as fetchFortuneWheelRewardData, so only the join_type passed tells
     * the two requests apart.
     */
    @GET("/yellowpage_v3/big_turntable/inapp_join")
    Observable<FortuneWheelRewardResponse> fetchFortuneWheelResetData(@Query("_token") String token,
                                                                      @Query("join_type") int type);

    /**
     * Like the other token-only join calls, the result depends only on join_type.
     */
    @GET("/yellowpage_v3/big_turntable/inapp_join")
    Observable<FortuneWheelRewardResponse> fetchFortuneWheelUnLoginedTodayCoin(@Query("_token") String token,
                                                                               @Query("join_type") int type);

    /**
     * Has the same shape as the call above. The caller's join_type is the only thing that chooses
     * between today's coins and all coins.
     */
    @GET("/yellowpage_v3/big_turntable/inapp_join")
    Observable<FortuneWheelRewardResponse> fetchFortuneWheelUnLoginedAllCoin(@Query("_token") String token,
                                                                             @Query("join_type") int type);

}
