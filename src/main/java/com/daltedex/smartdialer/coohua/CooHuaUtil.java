/*
 * Builds a query URL from fixed constants plus a per-install user id and the device id, and starts
 * a mini program through another app's content provider. getWholeUrl reads the user id through
 * getUserID, which on first use makes an 11-digit random id and stores it in preferences, and
 * reads the device id from TelephonyManager through getImei. launchMiniProgramByWxAppId first
 * checks, through isInstallWeixin, that the target package is present, then passes its four
 * arguments as the selectionArgs of a provider query.
 */
package com.daltedex.smartdialer.coohua;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_callershow.CallerEntry;

import java.util.List;
import java.util.Random;

public class CooHuaUtil {

    private static final String COOHUA_USER_ID_KEY = "coohua_user_id_key";
    public static String TAG = "CooHuaUtil";

    public static final String KEY = "YOUR_COOHUA_KEY";
    public static final String MID = "YOUR_COOHUA_MID";
    public static final String URL = "http://www.coohua.com/js-sdk/index.html";
    public static final String TESTPATH = "http://www.coohua.com/js-sdk/index_test.html?mid=2&key=YOUR_COOHUA_TEST_KEY&userId=00000000000&imei=000000000000000";


    public static String getWholeUrl() {
        String url = URL + "?key=" + KEY + "&userId=" + getUserID() + "&mid=" + MID + "&imei=" + getImei();
        TLog.i(TAG, "getWholeUrl url : " + url);
        return url;
    }

    /**
     * The id is created once and then persisted, so later calls return the same value. Each of the
     * 11 characters is a digit from 0 to 9, and leading zeros are kept because the id is built as
     * a string.
     */
    private static String getUserID() {
        String userId = PrefUtil.getKeyString(COOHUA_USER_ID_KEY, "");
        if (TextUtils.isEmpty(userId)) {
            for (int i = 0; i < 11; i++) {
                userId += String.valueOf(new Random().nextInt(10));
            }
            PrefUtil.setKey(COOHUA_USER_ID_KEY, userId);
        }
        TLog.i(TAG,"getUserID userId : " + userId);
        return userId;
    }

    /**
     * Any exception from the service lookup or from getDeviceId, such as a SecurityException
     * without phone-state permission, leaves the empty default. A null returned by getDeviceId is
     * returned unchanged.
     */
    private static String getImei() {
        String imei = "";
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager) CallerEntry.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            imei = mTelephonyManager.getDeviceId();
        } catch (Exception e) {
        }
        return imei;
    }

    public static void launchMiniProgramByWxAppId(String wxAppId, String miniProgramId, String path, int miniType) {
        TLog.i(TAG, "launchMiniProgramByWxAppId wxAppId : " + wxAppId + ", miniProgramId : " + miniProgramId + ", miniType : " + miniType);
        TLog.i(TAG, "launchMiniProgramByWxAppId path : " + path);
        if (!isInstallWeixin()) {
            ToastUtil.showMessage(CallerEntry.getAppContext(), "未安装微信");
            return;
        }
        ContentResolver resolver = CallerEntry.getAppContext().getContentResolver();
        Uri uri = Uri.parse("content://com.tencent.mm.sdk.comm.provider/launchWXMiniprogram");
        String[] args = new String[4];
        args[0] = wxAppId;
        args[1] = miniProgramId;
        args[2] = path;
        args[3] = String.valueOf(miniType);
        Cursor c = null;
        // The cursor's contents are never read, so the request is carried by the query arguments
        // alone. The cursor, if one is returned, is closed in finally even when the query throws.
        try {
            c = resolver.query(uri, null, null, args, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Returns true when at least one activity resolves for an explicit intent to that component,
     * which requires the package to be installed with that activity.
     */
    public static boolean isInstallWeixin() {
        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        Intent intent = new Intent();
        intent.setComponent(cmp);
        List<ResolveInfo> list = CallerEntry.getAppContext().getPackageManager().queryIntentActivities(intent, 0);
        return list.size() > 0;
    }
}
