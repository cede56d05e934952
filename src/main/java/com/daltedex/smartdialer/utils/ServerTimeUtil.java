/*
 * Keeps the server clock as a millisecond offset from the local clock, stored in prefs. setTime
 * takes server seconds from any response that carries them, and update fetches them in the
 * background.
 */
package com.daltedex.smartdialer.utils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_callershow.net.BaseResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * The server's clock (seconds), kept as an offset from the local clock: the commercial responses carry
 * it, and {@link #update()} asks the app's server for it.
 */
public class ServerTimeUtil {
    private static final String KEY_OFFSET = "server_time_offset";

    /**
     * A Retrofit service. The auth token goes as the "_token" query parameter.
     */
    interface TimeService {
        @GET("/yellowpage_v3/matrix_general/server_time")
        Observable<BaseResponse<Long>> getServerTime(@Query("_token") String token);
    }

    /**
     * Null, non-numeric, zero and negative strings are all invalid, because parseLong throws
     * NumberFormatException on null or non-numeric input.
     */
    public static boolean isTimeValid(String time) {
        try {
            return Long.parseLong(time) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static void setTime(String time) {
        if (isTimeValid(time)) {
            // Server seconds are turned into milliseconds before subtracting local time. For
            // example, server 1000 s with local 999500 ms stores an offset of 500.
            PrefUtil.setKey(KEY_OFFSET, Long.parseLong(time) * 1000 - System.currentTimeMillis());
        }
    }

    /** Asks the server for its time in the background; until it answers the last offset stands. */
    public static void update() {
        // No observeOn is given, so the result is handled off the main thread, on the io
        // scheduler.
        NetHandler.createService(TimeService.class).getServerTime(AccountUtil.getAuthToken())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    // Only result code 2000 with a non-null result counts. Anything else, like a
                    // failure, keeps the stored offset.
                    if (response != null && response.resultCode == 2000 && response.result != null) {
                        setTime(String.valueOf(response.result));
                    }
                }, error -> TLog.w(ServerTimeUtil.class, "server time failed: " + error.getMessage()));
    }
}
