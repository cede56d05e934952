/*
 * Lazily created singleton that wraps one Retrofit instance for the fortune wheel, profile and VIP
 * endpoints. The OkHttp client shares the app's connection pool and uses a 5 second connect
 * timeout and 20 second read and write timeouts. It logs full bodies only when the base NetHandler
 * allows log output. Responses are parsed with Gson, and each fetch method returns an RxJava
 * Observable carrying an auth token. The two static helpers instead run blocking calls through the
 * base NetHandler's service and return the raw body string or null.
 */
package com.daltedex.dialer.commercial.retrofit;

import android.util.Log;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.SharedOkHttpConnectPool;
import com.daltedex.dialer.commercial.CommercialManager;
import com.daltedex.dialer.commercial.fortune.interfaces.FortuneWheelService;
import com.daltedex.dialer.commercial.fortune.model.FortuneWheelInfoResponse;
import com.daltedex.dialer.commercial.fortune.model.FortuneWheelRewardResponse;
import com.daltedex.dialer.commercial.retrofit.model.FetchUserInfoResponse;
import com.daltedex.dialer.commercial.retrofit.services.ProfileService;
import com.daltedex.dialer.commercial.retrofit.services.SimpleRequestService;
import com.daltedex.dialer.commercial.retrofit.services.VipService;
import com.daltedex.dialer.commercial.vip.model.VipInfoBean;
import com.daltedex.dialer.commercial.vip.model.VipPriceBean;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;

public final class NetHandler
{
    public static final String TAG;
    /**
     * volatile makes the double-checked lock in getInst publish a fully constructed instance to
     * other threads.
     */
    private static volatile NetHandler sInst;
    private static final String HOST = StringDecoder.decode("");
    private Retrofit mRetrofit;

    public static NetHandler getInst() {
        // The first check skips locking once the instance exists; the second, under the class
        // lock, stops two threads that both saw null from each building one.
        if (NetHandler.sInst == null) {
            synchronized (NetHandler.class) {
                if (NetHandler.sInst == null) {
                    NetHandler.sInst = new NetHandler();
                }
            }
        }
        return NetHandler.sInst;
    }

    private NetHandler() {
        final HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // Level.BODY logs headers and bodies of every request and response; NONE turns the
        // interceptor into a pass-through.
        httpLoggingInterceptor.setLevel(com.daltedex.dialer.base.baseutil.net.NetHandler.canOutputLog() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        final OkHttpClient client = new OkHttpClient.Builder().connectionPool(SharedOkHttpConnectPool.getInst()).addInterceptor(httpLoggingInterceptor).connectTimeout(5L, TimeUnit.SECONDS).readTimeout(20L, TimeUnit.SECONDS).writeTimeout(20L, TimeUnit.SECONDS).build();
        this.mRetrofit = new Retrofit.Builder().baseUrl(StringDecoder.decode("")).addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).client(client).build();
    }

    public Observable<FortuneWheelInfoResponse> fetchFortuneWheelInfo() {
        // create builds a fresh service proxy on each call. The returned Observable does not send
        // the request until it is subscribed to.
        return this.mRetrofit.create(FortuneWheelService.class).fetchFortuneWheelInfo(CommercialManager.CommercialWrapper.getAuthToken());
    }

    public Observable<FortuneWheelRewardResponse> fetchFortuneWheelRewardData() {
        return this.mRetrofit.create(FortuneWheelService.class).fetchFortuneWheelRewardData(CommercialManager.CommercialWrapper.getAuthToken(), 0);
    }

    public Observable<FortuneWheelRewardResponse> fetchFortuneWheelClearData() {
        // Uses the reset endpoint with 10, while fetchFortuneWheelResetData below calls the same
        // endpoint with 1.
        return this.mRetrofit.create(FortuneWheelService.class).fetchFortuneWheelResetData(CommercialManager.CommercialWrapper.getAuthToken(), 10);
    }

    public Observable<FortuneWheelRewardResponse> fetchFortuneWheelResetData() {
        return this.mRetrofit.create(FortuneWheelService.class).fetchFortuneWheelResetData(CommercialManager.CommercialWrapper.getAuthToken(), 1);
    }

    public Observable<FortuneWheelRewardResponse> fetchFortuneWheelBoxData(final String boxType) {
        return this.mRetrofit.create(FortuneWheelService.class).fetchFortuneWheelBoxData(CommercialManager.CommercialWrapper.getAuthToken(), 3, boxType);
    }

    public Observable<FortuneWheelRewardResponse> fetchFortuneWheelCoinTransfer(final String userId) {
        return this.mRetrofit.create(FortuneWheelService.class).fetchFortuneWheelCoinTransfer(CommercialManager.CommercialWrapper.getAuthToken(), 4, userId);
    }

    public Observable<FortuneWheelRewardResponse> fetchFortuneWheelUnLoginedAllCoin() {
        return this.mRetrofit.create(FortuneWheelService.class).fetchFortuneWheelUnLoginedAllCoin(CommercialManager.CommercialWrapper.getAuthToken(), 5);
    }

    public Observable<FetchUserInfoResponse> fetchUserInfo() {
        // Unlike the other calls, this takes the token from AccountUtil rather than
        // CommercialWrapper.
        return this.mRetrofit.create(ProfileService.class).fetchUserInfoSync(AccountUtil.getAuthToken(), "");
    }

    public Observable<FortuneWheelRewardResponse> fetchFortuneWheelUnLoginedTodayCoin() {
        return this.mRetrofit.create(FortuneWheelService.class).fetchFortuneWheelUnLoginedTodayCoin(CommercialManager.CommercialWrapper.getAuthToken(), 6);
    }

    public Observable<VipPriceBean> getVipPrice() {
        return this.mRetrofit.create(VipService.class).getVipPrice(CommercialManager.CommercialWrapper.getAuthToken());
    }

    public Observable<VipInfoBean> getVipInfo() {
        return this.mRetrofit.create(VipService.class).getVipInfo(CommercialManager.CommercialWrapper.getAuthToken());
    }

    public static String postRequest(final String url, final String dataJson) {
        final Call<String> simplePostRequest = com.daltedex.dialer.base.baseutil.net.NetHandler.createService(SimpleRequestService.class).simplePostRequest(url, dataJson);
        try {
            // execute blocks the calling thread, so on Android this must run off the main thread.
            // body() is null for a non-2xx response, so callers get null for both HTTP errors and
            // thrown exceptions.
            return simplePostRequest.execute().body();
        }
        catch (Exception ex) {
            Log.i(StringDecoder.decode(""), StringDecoder.decode("") + ex.toString());
            return null;
        }
    }

    public static String getRequest(final String url) {
        final Call<String> simpleGetRequest = com.daltedex.dialer.base.baseutil.net.NetHandler.createService(SimpleRequestService.class).simpleGetRequest(url);
        try {
            // Same blocking contract as postRequest, but failures return null without logging.
            return simpleGetRequest.execute().body();
        }
        catch (Exception ex) {
            return null;
        }
    }

    static {
        // TAG is the simple class name, "NetHandler".
        TAG = NetHandler.class.getSimpleName();
        NetHandler.sInst = null;
    }
}
