package com.daltedex.smartdialer;

import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_callershow.net.BaseResponse;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * The controller's switches and values, as the app's server last sent them (kept in the settings under
 * "controller_" + key); a key the server never sent reads as "". An update asks the server in the
 * background at most once a day, a forced one at once.
 */
public class Controller {
    private static final String KEY_PREFIX = "controller_";
    private static final String KEY_LAST_UPDATE = "last_up_experiment_time";
    private static final long UPDATE_INTERVAL = 24 * 60 * 60 * 1000L;
    private static Controller sInst;

    interface ControllerService {
        @GET("/yellowpage_v3/matrix_general/controller")
        Observable<BaseResponse<Map<String, String>>> getControllerValues(@Query("_token") String token);
    }

    public static synchronized Controller getInst() {
        if (sInst == null) {
            sInst = new Controller();
        }
        return sInst;
    }

    public String getResult(String key) {
        return PrefUtil.getKeyString(KEY_PREFIX + key, "");
    }

    public void updateExperimentResult() {
        if (System.currentTimeMillis() - PrefUtil.getKeyLong(KEY_LAST_UPDATE, 0) >= UPDATE_INTERVAL) {
            forceUpdateExperimentResult();
        }
    }

    public void forceUpdateExperimentResult() {
        NetHandler.createService(ControllerService.class).getControllerValues(AccountUtil.getAuthToken())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    if (response != null && response.resultCode == 2000 && response.result != null) {
                        for (Map.Entry<String, String> value : response.result.entrySet()) {
                            PrefUtil.setKey(KEY_PREFIX + value.getKey(), value.getValue());
                        }
                        PrefUtil.setKey(KEY_LAST_UPDATE, System.currentTimeMillis());
                    }
                }, error -> TLog.w(Controller.class, "controller update failed: " + error.getMessage()));
    }

    public static boolean canShow(String key) {
        return "show".equals(getInst().getResult(key));
    }

    public static String getCallerControllerValue(String key) {
        return getInst().getResult(key);
    }

    public static int getCallerShowTTRewardTime() {
        return getInt("callershow_tt_reward_time", 0);
    }

    /** Minutes between two splash ads when the user switches back. */
    public static int getCallerShowQiepingInterval() {
        return getInt("callershow_qieping_interval", 0);
    }

    public static int getOTSSplashCountTime() {
        return getInt("ots_splash_count_time", 5);
    }

    public static boolean baiduLockscreenRollback() {
        return canShow("baidu_lockscreen_rollback");
    }

    private static int getInt(String key, int defValue) {
        String value = getInst().getResult(key);
        try {
            return TextUtils.isEmpty(value) ? defValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
