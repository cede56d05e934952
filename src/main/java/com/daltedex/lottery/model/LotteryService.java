/*
 * Retrofit service description for the lottery and coin incentive endpoints: each method maps one
 * HTTP GET or POST on a fixed server path to an RxJava Observable of the parsed response. Every
 * call passes the session token as the "_token" query parameter, most also send a "version" query
 * value, and a few send a map or TaskBean as the request body through the converter the Retrofit
 * instance is built with. The interface holds no state, and the string constants near the end are
 * fields, not endpoints.
 */
package com.daltedex.lottery.model;

import com.daltedex.lottery.bean.CarveupStateBean;
import com.daltedex.lottery.bean.DanmuListBean;
import com.daltedex.lottery.bean.HistoryModel;
import com.daltedex.lottery.bean.ResultBean;
import com.daltedex.lottery.bean.RewardInfoBean;
import com.daltedex.lottery.model.bean.ChallengeBean;
import com.daltedex.lottery.model.bean.CheckinBean;
import com.daltedex.lottery.model.bean.CoinsUserInfo;
import com.daltedex.lottery.model.bean.GetUserIdResponse;
import com.daltedex.lottery.model.bean.IncentiveInterfaceResponse;
import com.daltedex.lottery.model.bean.LotteryDaysInfo;
import com.daltedex.lottery.model.bean.LotteryInfoBean;
import com.daltedex.lottery.model.bean.SignInResultBean;
import com.daltedex.lottery.model.bean.StageBean;
import com.daltedex.lottery.model.bean.TaskBean;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface LotteryService {
    /**
     * postLottery and getLotteryInfo hit the same path and differ only in HTTP method, plus the
     * extra task_switch query on the GET. The server tells them apart by method alone, so swapping
     * either annotation changes which action runs.
     */
    @SuppressWarnings("SpellCheckingInspection")
    @POST("/yellowpage_v3/matrix_general/lottery_v2")
    Observable<IncentiveInterfaceResponse<LotteryInfoBean>> postLottery(
            @Query("_token") String token,
            @Query("version") String version,
            @Query("div_params") String divParams,
            @Query("exp_params") String expParams);

    @SuppressWarnings("SpellCheckingInspection")
    @GET("/yellowpage_v3/matrix_general/lottery_v2")
    Observable<IncentiveInterfaceResponse<LotteryInfoBean>> getLotteryInfo(
            @Query("_token") String token,
            @Query("version") String version,
            @Query("div_params") String divParams,
            @Query("exp_params") String expParams,
            @Query("task_switch") String taskSwitch);

    /**
     * The map is serialized as the request body while token and version stay in the query string.
     * The response is declared without a data type, so callers get no typed payload from it.
     */
    @SuppressWarnings("SpellCheckingInspection")
    @POST("/yellowpage_v3/matrix_general/lottery/award")
    Observable<IncentiveInterfaceResponse> rewardDouble(
            @Query("_token") String token,
            @Body Map<String, String> map,
            @Query("version") String version
    );


    /**
     * The scene value goes into the query string rather than a body, next to token and version.
     */
    @SuppressWarnings("SpellCheckingInspection")
    @POST("/yellowpage_v3/matrix_general/lottery_v2/extra_award")
    Observable<IncentiveInterfaceResponse> extraAward(
            @Query("_token") String token,
            @Query("version") String version,
            @Query("scene") String scene
    );

    /**
     * Merges the assets of the not logged-in user into the current user.
     */
    @POST("/yellowpage_v3/matrix_general/asset_merge")
    Observable<IncentiveInterfaceResponse> mergeAsset(@Query("_token") String _token,
            @Query("no_login_user_id") String no_login_user_id,
            @Query("version") String _version);


    /**
     * Unlike the other calls, getUserId returns GetUserIdResponse directly instead of the
     * IncentiveInterfaceResponse wrapper, so callers read its result through that class's own
     * fields.
     */
    @GET("/yellowpage_v3/matrix_general/user_id")
    Observable<GetUserIdResponse> getUserId(@Query("_token") String token);


    /**
     * The same TaskBean type is both the request body sent and the data type parsed back from the
     * response.
     */
    @SuppressWarnings("SpellCheckingInspection")
    @POST("/yellowpage_v3/matrix_general/coin/finish_task")
    Observable<IncentiveInterfaceResponse<TaskBean>> postTaskDone(@Query("_token") String token,
            @Query("version") String version, @Body TaskBean requestBody);

    /**
     * Read-only GET of the coin user center, typed as CoinsUserInfo.
     */
    @SuppressWarnings("SpellCheckingInspection")
    @GET("/yellowpage_v3/matrix_general/coin/user_center")
    Observable<IncentiveInterfaceResponse<CoinsUserInfo>> getCoinsUserCenterInfo(
            @Query("_token") String token,
            @Query("version") String version);

    /**
     * postCheckin posts to coin/signin and yields a CheckinBean, while signIn further down posts
     * to lottery/sigin and yields a SignInResultBean. The two are separate server actions, and
     * each path string is matched literally.
     */
    @SuppressWarnings("SpellCheckingInspection")
    @POST("/yellowpage_v3/matrix_general/coin/signin")
    Observable<IncentiveInterfaceResponse<CheckinBean>> postCheckin(@Query("_token") String token,
            @Query("version") String coins_version);

    /**
     * The int challenge ID is sent as decimal text in the query string.
     */
    @SuppressWarnings("SpellCheckingInspection")
    @GET("/yellowpage_v3/matrix_general/coin/challenge_info")
    Observable<IncentiveInterfaceResponse<ChallengeBean>> getChallengeInfo(
            @Query("_token") String token,
            @Query("version") String coins_version,
            @Query("challenge_id") int incentive_daily_challenge_id);

    /**
     * 获取奖池轮播信息
     */
    @GET("/yellowpage_v3/matrix_general/lottery/show_banner_info")
    Observable<IncentiveInterfaceResponse<DanmuListBean>> getRewardDanmu(
            @Query("_token") String token,
            @Query("win_size") int winSize,
            @Query("prize_size") int prizeSize);

    /**
     * 获取中奖榜单
     */
    @GET("/yellowpage_v3/matrix_general/lottery/show_win_info")
    Observable<IncentiveInterfaceResponse<RewardInfoBean>> getRewardInfo(
            @Query("_token") String token,
            @Query("page") int page);


    /**
     * The act_time path serves both this GET, which returns LotteryDaysInfo, and activateLottery's
     * POST further down, which returns an untyped response.
     */
    @SuppressWarnings("SpellCheckingInspection")
    @GET("/yellowpage_v3/matrix_general/act_time")
    Observable<IncentiveInterfaceResponse<LotteryDaysInfo>> getLotteryDaysInfo(
            @Query("_token") String token);

    /**
     * The path is sent exactly as written, so it must match the server's route character for
     * character.
     */
    @SuppressWarnings("SpellCheckingInspection")
    @POST("/yellowpage_v3/matrix_general/lottery/sigin")
    Observable<IncentiveInterfaceResponse<SignInResultBean>> signIn(@Query("_token") String token,
            @Query("version") String coins_version);

    /**
     * receivePrize sends its map as the body and gets back the same SignInResultBean type that
     * signIn returns.
     */
    @SuppressWarnings("SpellCheckingInspection")
    @POST("/yellowpage_v3/matrix_general/lottery/award_sign_prize")
    Observable<IncentiveInterfaceResponse<SignInResultBean>> receivePrize(
            @Query("_token") String token, @Body Map<String, String> map,
            @Query("version") String version);

    /**
     * 激活
     */
    @SuppressWarnings("SpellCheckingInspection")
    @POST("/yellowpage_v3/matrix_general/act_time")
    Observable<IncentiveInterfaceResponse> activateLottery(@Query("_token") String token);

    /**
     * joinCarveCoins, syncCarveState and getCarveCoins cover the share-coin activity. Joining and
     * claiming are POSTs returning ResultBean, and reading state is a GET returning
     * CarveupStateBean.
     */
    @POST("/yellowpage_v3/matrix_general/coin/signin_share_coin_activity")
    Observable<IncentiveInterfaceResponse<ResultBean>> joinCarveCoins(@Query("_token") String token);

    /**
     * syncCarveState only reads state with a GET, so repeating it does not change server data the
     * way the two POSTs can.
     */
    @GET("/yellowpage_v3/matrix_general/coin/get_share_coin_activity_info")
    Observable<IncentiveInterfaceResponse<CarveupStateBean>> syncCarveState(@Query("_token") String token);

    /**
     * getCarveCoins is a POST to the reward path even though its name reads like a query.
     */
    @POST("/yellowpage_v3/matrix_general/coin/get_share_coins_activity_reward")
    Observable<IncentiveInterfaceResponse<ResultBean>> getCarveCoins(@Query("_token") String token);

    /**
     * The coin history is fetched in one GET with only the token, with no paging parameter, unlike
     * getRewardInfo.
     */
    @GET("/yellowpage_v3/matrix_general/coin/get_coin_history")
    Observable<IncentiveInterfaceResponse<HistoryModel>> queryCoinsHistory(
            @Query("_token") String token);

    /**
     * Although named like a query, this is a POST to coin/stage_award that returns a StageBean.
     */
    @SuppressWarnings("SpellCheckingInspection")
    @POST("/yellowpage_v3/matrix_general/coin/stage_award")
    Observable<IncentiveInterfaceResponse<StageBean>> getStageInfo(@Query("_token") String token,
            @Query("version") String version);

    /**
     * This is the coin-side counterpart of activateLottery: a POST to coin/act_time that also
     * carries a version.
     */
    @SuppressWarnings("SpellCheckingInspection")
    @POST("/yellowpage_v3/matrix_general/coin/act_time")
    Observable<IncentiveInterfaceResponse> activiteCoinsActivity(@Query("_token") String token,
            @Query("version") String version);

    /**
     * Interface fields are implicitly public static final. These are computed through
     * StringDecoder.decode once, when LotteryService is first initialized.
     */
    String PARAM_VERSION = StringDecoder.decode("");
    String PARAM_TOKEN = StringDecoder.decode("");

    /**
     * VERSION_ringtone_20200429_v1 and SCENE are shared string constants. Their values come only
     * from StringDecoder.decode.
     */
    @SuppressWarnings("SpellCheckingInspection")
    String VERSION_ringtone_20200429_v1 = StringDecoder.decode("");
    @SuppressWarnings("SpellCheckingInspection")
    String SCENE = StringDecoder.decode("");
    /**
     * Feedback is posted as a map body with the token alone and no version query.
     */
    @SuppressWarnings("SpellCheckingInspection")
    @POST("/yellowpage_v3/matrix_general/mail/send_feedback")
    Observable<IncentiveInterfaceResponse> sendFeedback(@Query("_token") String token,
            @Body Map<String, String> map);
}
