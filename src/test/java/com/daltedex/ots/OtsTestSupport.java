package com.daltedex.ots;

import android.content.Context;

import com.daltedex.dialer.base.baseutil.BasePackageInfo;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.net.RequestConfig;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.stat.UsageAssist;
import com.daltedex.module_callershow.ringtone.NetworkUtil;
import com.daltedex.permission.pref.ModelManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Hands the popups the test application, the given controller values and a recording host. */
public final class OtsTestSupport {
    public static final Map<String, String> CONTROLLER = new HashMap<>();
    public static final List<String> OPENED_LINKS = new ArrayList<>();

    /**
     * The caller-show NetworkUtil asks for a system service under a hidden name, so it never finds
     * the network here; the test hands it the connectivity service, as a device with a network would.
     */
    public static void connectNetwork() throws ReflectiveOperationException {
        Field field = NetworkUtil.class.getDeclaredField("sConnectivityManager");
        field.setAccessible(true);
        field.set(null, RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    public static void init() {
        CONTROLLER.clear();
        OPENED_LINKS.clear();
        final Context app = RuntimeEnvironment.getApplication();
        BaseUtil.init((BaseUtil.IAdapter) Proxy.newProxyInstance(BaseUtil.IAdapter.class.getClassLoader(),
                new Class<?>[]{BaseUtil.IAdapter.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getAppContext":
                            return app;
                        case "getControllerResult":
                            return CONTROLLER.containsKey(args[0]) ? CONTROLLER.get(args[0]) : "";
                        case "getBasePackageInfoBuilder":
                            return new BasePackageInfo.BasePackageInfoBuilder();
                        case "getRequestConfigBuilder":
                            return new RequestConfig.RequestConfigBuilder();
                        default:
                            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                }));
        ModelManager.initialize(app);
        StatRecorder.initialize("test", new UsageAssist(), false);
        OtsEntry.init(new OtsEntry.IAdapter() {
            @Override
            public void viewLinkInOurWebPage(String url) {
                OPENED_LINKS.add(url);
            }

            @Override
            public void updateServerTime() {
            }
        });
    }
}
