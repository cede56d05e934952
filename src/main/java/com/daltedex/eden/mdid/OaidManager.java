package com.daltedex.eden.mdid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.hunting.matrix_callershow.StringDecoder;

public class OaidManager {
    private static final String SHARED_KEY = StringDecoder.decode("");
    private static final String OAID_KEY = StringDecoder.decode("");
    private static SharedPreferences sSp;
    private static String sLastOAID = "";
    private static String sLastFailReason = "";
    private static Boolean sHasMdidDependency = null;

    private static boolean canWork() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            return false;
        }
        if (sHasMdidDependency != null) {
            return sHasMdidDependency;
        }
        try {
            // 访问 MiitHelper 以检测 mdid 依赖是否存在，缺失时会抛出 Error
            sHasMdidDependency = !MiitHelper.getInstance().toString().isEmpty();
            return true;
        } catch (Exception e) {
            return false;
        } catch (Error e) {
            sHasMdidDependency = false;
            return false;
        }
    }

    public static void init(@NonNull Context context) {
        sSp = context.getSharedPreferences(SHARED_KEY, Context.MODE_PRIVATE);
        if (canWork()) {
            MiitInit.initOnApplication(context);
        }
    }

    public static void requestOaid(Context context, final boolean debug) {
        if (!TextUtils.isEmpty(getLastOAID())) {
            if (debug) {
                Log.w(StringDecoder.decode(""), StringDecoder.decode("") + sLastOAID + StringDecoder.decode(""));
            }
            return;
        }

        if (canWork()) {
            MiitHelper.getInstance().getDeviceIds(context, debug, new MiitCallback() {
                @Override
                public void onSuccess(@NonNull String oaid) {
                    if (debug) {
                        Log.w(StringDecoder.decode(""), StringDecoder.decode("") + oaid);
                    }

                    sLastOAID = oaid;
                    if (sSp != null) {
                        sSp.edit().putString(StringDecoder.decode(""), oaid).apply();
                    }
                    sLastFailReason = "";
                }

                @Override
                public void onFail(String reason) {
                    if (debug) {
                        Log.w(StringDecoder.decode(""), StringDecoder.decode("") + reason);
                    }
                    sLastFailReason = reason;
                }
            });
        } else {
            if (debug) {
                Log.w(StringDecoder.decode(""), StringDecoder.decode(""));
            }
            sLastFailReason = StringDecoder.decode("");
        }
    }

    /**
     * 获取上一次oaid
     */
    public static String getLastOAID() {
        if (sSp != null && TextUtils.isEmpty(sLastOAID) && TextUtils.isEmpty(sLastFailReason)) {
            sLastOAID = sSp.getString(OAID_KEY, "");
        }
        return sLastOAID;
    }

    /**
     * 获取上一次失败原因
     */
    public static String getLastFailReason() {
        return sLastFailReason;
    }
}
