package com.huawei.hms.support.api.push.util.common;

import android.content.Context;
import android.text.TextUtils;

import com.hunting.matrix_callershow.StringDecoder;
import com.huawei.hms.support.api.push.util.common.base.PushPreferences;
import com.huawei.hms.support.api.push.util.crypto.CryptoHelper;
import com.huawei.hms.support.log.Logger;

/**
 * Stores, reads and deletes the token of a package.
 */
public abstract class PushTokenStore {
    /**
     * According to package Id to achieve the corresponding token
     *
     * @param context Application context
     * @param packageName Application package name
     */
    public static String getToken(Context context, String packageName) {
        String token = "";
        if (TextUtils.isEmpty(packageName)) {
            return token;
        }
        String secrity = "";
        try {
            PushPreferences pushPreferences = new PushPreferences(context, packageName);
            secrity = pushPreferences.getString(StringDecoder.decode(""));
            token = CryptoHelper.decrypt(context, secrity);
        } catch (Exception e) {
            Logger.error(StringDecoder.decode(""), StringDecoder.decode("") + e.getMessage());
        }
        if(TextUtils.isEmpty(token)) {
            Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        return token;
    }

    /**
     * According to package Id to delete the corresponding token
     *
     * @param context Application context
     * @param packageName Application package name
     */
    public static void deleteToken(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        try {
            PushPreferences pushPreferences = new PushPreferences(context, packageName);
            pushPreferences.removeKey(StringDecoder.decode(""));
        } catch (Exception e) {
            Logger.error(StringDecoder.decode(""), StringDecoder.decode("") + e.getMessage());
        }
    }

    /**
     * According the package name to save token
     *
     * @param context Application context
     * @param packageName Application package name
     * @param token Token
     */
    public static boolean saveToken(Context context, String packageName, String token) {
        boolean result;
        if (TextUtils.isEmpty(packageName)) {
            result = false;
        } else {
            String secToken = CryptoHelper.encrypt(context, token);
            PushPreferences pushPreferences = new PushPreferences(context, packageName);
            result = pushPreferences.saveString(StringDecoder.decode(""), secToken);
        }
        return result;
    }

}
