/*
 * Retrofit declaration of the HTTP calls used by the caller show, ringtone, search, wallpaper and
 * share screens. Each method returns an RxJava 1 Observable, so the Retrofit instance needs an
 * RxJava call adapter, and the request is made when the Observable is subscribed. Nearly every
 * call passes the token as the _token query parameter. Responses parse either into BaseResponse
 * with a model type argument, or, for the national_ringtone paths, straight into their own
 * response classes. The Retrofit converter turns @Body maps and objects into the request body.
 */
package com.daltedex.module_callershow.net;

import com.daltedex.module_callershow.lockscreen.LockScreenRecommendVideoModel;
import com.daltedex.module_callershow.model.ShowDetailModel;
import com.daltedex.module_callershow.model.UsedHistoryWrapper;
import com.daltedex.module_callershow.net.models.GetFlashLightConfigUrl;
import com.daltedex.module_callershow.net.models.GetSkinAppDownloadUrlResponse;
import com.daltedex.module_callershow.net.models.ShareModel;
import com.daltedex.module_callershow.net.models.ShareResultModel;
import com.daltedex.module_callershow.net.models.ShowCategoryModel;
import com.daltedex.module_callershow.net.models.ShowListModel;
import com.daltedex.module_callershow.ringtone.bean.RingtoneCategoryListBean;
import com.daltedex.module_callershow.ringtone.bean.ShowRingModel;
import com.daltedex.module_callershow.ringtone.ring.RingHotSearchKeywordResponse;
import com.daltedex.module_callershow.search.hot.SearchHotBean;
import com.daltedex.module_callershow.search.tag.Label;
import com.daltedex.module_callershow.search.tag.ShowTagDetailWrapperModel;
import com.daltedex.module_callershow.search.tag.ShowTagWrapperModel;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface CallerService {

    /**
     * Both constants are computed once, when the interface is initialised, from
     * StringDecoder.decode.
     */
    String PARAM_TOKEN = StringDecoder.decode("");
    String DOMAIN = StringDecoder.decode("");

    /**
     * The map is sent as the body object, with its keys and Integer values as written by the
     * converter. The raw BaseResponse means only the status fields are typed.
     */
    @POST("/yellowpage_v3/matrix_hi_call/like")
    Observable<BaseResponse> changeLikeState(@Query("_token") String token, @Body Map<String, Integer> callershowId);

    /**
     * The returned result parses as a single ShowListModel.Data, the same item shape that show
     * lists contain.
     */
    @POST("/yellowpage_v3/matrix_hi_call/upload_user_callershow")
    Observable<BaseResponse<ShowListModel.Data>> createSelfCallerShow(@Query("_token") String token,
                                                                      @Body Map<String, String> paramMap);

    /**
     * This call also returns a raw BaseResponse, so callers can rely only on resultCode and
     * errMsg, not on a typed result.
     */
    @POST("/yellowpage_v3/matrix_hi_call/delete_user_callershow")
    Observable<BaseResponse> delelteMyCallerShow(@Query("_token") String token, @Body Map<String, String> callershowId);

    @GET("/yellowpage_v3/matrix_general/hicallconfig")
    Observable<BaseResponse<GetFlashLightConfigUrl>> getConfigUrl(@Query("_token") String token);

    @GET("/yellowpage_v3/matrix_hi_call/get_callershow")
    Observable<BaseResponse<ShowDetailModel>> getShow(@Query("_token") String token, @Query("callershow_id") int callershowId);

    /**
     * Here version is a String, while searchShow sends version as an int.
     */
    @GET("/yellowpage_v3/matrix_hi_call/cat_list")
    Observable<BaseResponse<ShowCategoryModel>> getShowCategories(@Query("_token") String token, @Query("version") String version);

    @GET("/yellowpage_v3/matrix_hi_call/show_list")
    Observable<BaseResponse<ShowListModel>> getShowList(@QueryMap Map<String, Object> params);

    @GET("/national_ringtone/get_ring_hot_search_words")
    Observable<RingHotSearchKeywordResponse> getRingHotSearchWords(
            @Query("_token") String token
    );

    /**
     * The response is not wrapped in BaseResponse. The fixed page, type and category parameters
     * are sent first, and the map adds any extra query pairs.
     */
    @GET("/national_ringtone/get_ring_tone_list")
    Observable<ShowRingModel> getShowRingList(
            @Query("_token") String token,
            @Query("category_type") String categoryType,
            @Query("page") int page,
            @Query("type_id") int typeId,
            @QueryMap Map<String, String> params);

    /**
     * Paging is by page here, as in getShowRingList. Because the result is a ShowRingModel, search
     * and category lists can share one parser.
     */
    @GET("/national_ringtone/search_ring_tone")
    Observable<ShowRingModel> searchRingList(
            @Query("_token") String token,
            @Query("page") int page,
            @Query("search_text") String searchText,
            @QueryMap Map<String, String> params);

    @GET("/national_ringtone/get_ring_tone_type_list")
    Observable<RingtoneCategoryListBean> getRingtoneCategoryList(
            @Query("_token") String token
    );

    @GET("/yellowpage_v3/matrix_hi_call/show_search_list")
    Observable<BaseResponse<ShowListModel>> searchShow(@Query("_token") String token,
                                                       @Query("query") String query,
                                                       @Query("page") int page,
                                                       @Query("version") int version);

    @GET("/yellowpage_v3/matrix_hi_call/hot")
    Observable<BaseResponse<SearchHotBean>> searchHot(@Query("_token") String token);

    /**
     * Pages are chosen by page_num, the same parameter name listTags uses, while
     * listShowItemByTagId uses page.
     */
    @GET("/yellowpage_v3/matrix_hi_call/wallpaper/all/history")
    Observable<BaseResponse<UsedHistoryWrapper>> getRandomWallpaper(
            @Query("_token") String token,
            @Query("page_num") int page_num
    );

    /**
     * The wallpaper_type string is sent unchanged as a query parameter, and the result parses into
     * LockScreenRecommendVideoModel.
     */
    @GET("/yellowpage_v3/matrix_hi_call/wallpaper/recommend")
    Observable<BaseResponse<LockScreenRecommendVideoModel>> getKeyguardVideoNotice(@Query("_token") String token,
                                                                                   @Query("wallpaper_type") String wallpaper_type);

    /**
     * ShareModel becomes the body as callershow_id and share_type, and the reply carries the new
     * share_count in ShareResultModel.
     */
    @POST("/yellowpage_v3/matrix_hi_call/record_share")
    Observable<BaseResponse<ShareResultModel>> recordShare(@Query("_token") String token,
                                                           @Body ShareModel shareModel);

    @GET("/yellowpage_v3/matrix_general/get_app_download_link")
    Observable<BaseResponse<GetSkinAppDownloadUrlResponse>> getMasterAppDownloadUrl(@Query("_token") String token);

    @GET("/yellowpage_v3/matrix_general/wallpaper/get_wallpaper_home_tag_list")
    Observable<BaseResponse<ShowTagWrapperModel>> listTags(
            @Query("_token") String token,
            @Query("page_num") int page_num
    );

    /**
     * The Java parameter tag is sent under the query name tag_id.
     */
    @GET("/yellowpage_v3/matrix_general/wallpaper/get_wallpaper_tag_list")
    Observable<BaseResponse<ShowTagDetailWrapperModel>> listShowItemByTagId(
            @Query("_token") String token,
            @Query("tag_id") int tag,
            @Query("page") int page
    );

    /**
     * All ids go in one id_list string parameter, so the caller joins them beforehand. The result
     * is a bare list of Label.
     */
    @GET("/yellowpage_v3/matrix_general/wallpaper/query_tag")
    Observable<BaseResponse<List<Label>>> queryTag(@Query("_token") String token, @Query("id_list") String ids);
}
