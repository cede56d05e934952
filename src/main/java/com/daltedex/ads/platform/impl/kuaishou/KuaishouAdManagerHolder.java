/*
 * Keeps a process-wide flag recording whether the Kuaishou SDK has been initialised. init runs the
 * SDK setup once, with the given app id and the app's label. get hands out the SDK's load manager
 * only after that and throws otherwise.
 */
package com.daltedex.ads.platform.impl.kuaishou;

import android.content.Context;
import android.content.pm.PackageManager;

import com.hunting.matrix_callershow.StringDecoder;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.SdkConfig;

/**
 * 保存快手sdk的初始化状态，初始化后提供KsLoadManager
 */
public class KuaishouAdManagerHolder {

    /**
     * Set only after KsAdSDK.init returns, so if init throws the flag stays false and a later init
     * call tries again.
     */
    private static boolean sInit;

    /**
     * Throws a RuntimeException when called before init, so init must run first.
     */
    public static KsLoadManager get() {
        if (!sInit) {
            throw new RuntimeException(StringDecoder.decode(""));
        }
        return KsAdSDK.getLoadManager();
    }


    public static void init(Context context, String appId) {
        doInit(context, appId);
    }

    //初始化快手广告sdk，只执行一次
    private static void doInit(Context context, String appId) {
        // Once the flag is set, later calls are ignored even if they pass another context or app
        // id.
        if (!sInit) {
            KsAdSDK.init(context, buildConfig(context, appId));
            sInit = true;
        }
    }

    /**
     * If the package lookup throws, the exception is swallowed and the app name stays empty;
     * notifications are always enabled.
     */
    private static SdkConfig buildConfig(Context context, String appId) {
        String name = "";
        try {
            PackageManager pm = context.getPackageManager();
            name = pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(), 0)).toString();
        } catch (Exception ignore) {

        }

        SdkConfig sdkConfig = new SdkConfig.Builder()
                .appId(appId)
                .appName(name)
                .showNotification(true).build();


        return sdkConfig;
    }
}
