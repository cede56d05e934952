/*
 * Every call to initialize bumps a counter, and only when no token is stored does it post to the
 * activation endpoint on an io thread. The answer's token is written under
 * AccountManager.KEY_AUTH_TOKEN, the same key that AccountUtil.getAuthToken reads and logout
 * clears.
 */
package com.daltedex.dialer.base.account;

import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.google.gson.annotations.SerializedName;

import retrofit2.http.POST;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Activation of this install: while the install has no token, it asks the app's server for one and keeps
 * it as the account's token, under which the install is an anonymous user until it signs in. An install
 * that has a token keeps it.
 */
public class Activator {
    private static final String KEY_ACTIVATE_TIMES = "activate_times";

    interface ActivateService {
        @POST("/yellowpage_v3/matrix_general/activate")
        Observable<ActivateResponse> activate();
    }

    static class ActivateResponse {
        @SerializedName("result_code")
        int resultCode;

        @SerializedName("result")
        Result result;

        static class Result {
            @SerializedName("token")
            String token;
        }
    }

    public static void initialize() {
        // The count is bumped before the token check, so it grows on every call whether or not a
        // request is sent.
        PrefEssentialUtil.setKey(KEY_ACTIVATE_TIMES, PrefEssentialUtil.getKeyInt(KEY_ACTIVATE_TIMES, 0) + 1);
        if (!TextUtils.isEmpty(AccountUtil.getAuthToken())) {
            return;
        }
        // There is no observeOn, so both callbacks run on the io scheduler's thread.
        NetHandler.createService(ActivateService.class).activate()
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    // The first answer is kept: a later activation of the same start leaves it.
                    if (response != null && response.resultCode == 2000 && response.result != null
                            && !TextUtils.isEmpty(response.result.token) && TextUtils.isEmpty(AccountUtil.getAuthToken())) {
                        // Only a response with resultCode 2000, a result and a non-empty token is
                        // stored. Any other answer, or an error, leaves the token empty, so the
                        // next initialize asks again.
                        PrefEssentialUtil.setKey(AccountManager.KEY_AUTH_TOKEN, response.result.token);
                    }
                }, error -> TLog.w(Activator.class, "activation failed: " + error.getMessage()));
    }
}
