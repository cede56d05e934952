package com.daltedex.lottery;

import android.content.Context;

import com.daltedex.dialer.base.BaseTestSupport;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.stat.UsageAssist;
import com.daltedex.permission.pref.ModelManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

/** Sets the module up as TPApplication does: the shared base, then the host's adapter. */
public final class LotteryTestSupport {
    public static void init() {
        BaseTestSupport.initBase();
        StatRecorder.initialize("test", new UsageAssist(), false);
        ModelManager.initialize(RuntimeEnvironment.getApplication());
        final Context app = RuntimeEnvironment.getApplication();
        ActsEnter.init((ActsAdapter) Proxy.newProxyInstance(ActsAdapter.class.getClassLoader(),
                new Class<?>[]{ActsAdapter.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getAppContext":
                            return app;
                        case "getLotteryVersion":
                            return "callershow_default";
                        case "getCoinsVersion":
                            return "experiment_v1";
                        case "getControllerValue":
                            return "";
                        default:
                            return method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                }));
    }
}
