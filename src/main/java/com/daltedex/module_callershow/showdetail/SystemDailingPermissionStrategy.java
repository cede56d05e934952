/*
 * Decides whether to force on the system dialing permission for some vendor devices below Android
 * 9. The decision rests on the OS level, a switch from EzalterUtil and the vendor checks in
 * BuildInfoUtil.
 */
package com.daltedex.module_callershow.showdetail;

import android.os.Build;

import com.daltedex.module_callershow.util.BuildInfoUtil;
import com.daltedex.module_callershow.util.EzalterUtil;

public class SystemDailingPermissionStrategy {

    /**
     * 在特定的机型与系统版本上强制开启，仅限 Android 9 以下
     */
    public static boolean isOsvForceEnable(){
        // Android 9 and later always return false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return false;
        }
        if (EzalterUtil.isForceEnableForUnder9()) {
            // Vivo needs 7.0 or later, Huawei needs 8.0 or later, and Oppo needs exactly 6.0.
            if (BuildInfoUtil.isVivo() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return true;
            }
            if (BuildInfoUtil.isHuawei() && Build.VERSION.SDK_INT >=Build.VERSION_CODES.O){
                return true;
            }
            if(BuildInfoUtil.isOppo() && Build.VERSION.SDK_INT==Build.VERSION_CODES.M){
                return true;
            }
        }

        return false;
    }
}
