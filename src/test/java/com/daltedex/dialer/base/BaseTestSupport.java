/*
 * Initialises the shared base library for tests with a dynamic-proxy adapter. The adapter answers
 * from the Robolectric application and from a per-test map of controller values. The class also
 * reads back the usage records that the stat code writes to the files directory. initBase must run
 * before anything touches BaseUtil, and initApp adds stats and the model preferences on top of it.
 */
package com.daltedex.dialer.base;

import android.content.Context;

import com.daltedex.dialer.base.baseutil.BasePackageInfo;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.net.RequestConfig;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.stat.UsageAssist;
import com.daltedex.permission.pref.ModelManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/** Hands the shared base the test application, as TPApplication's adapter does at start-up. */
public final class BaseTestSupport {
    /** The controller's values, as the host's adapter answers them; cleared by each start. */
    public static final Map<String, String> CONTROLLER = new HashMap<>();

    public static void initBase() {
        CONTROLLER.clear();
        final Context app = RuntimeEnvironment.getApplication();
        // The proxy answers four adapter methods by name. Every other method returns false if its
        // return type is primitive boolean and null otherwise, so boolean methods never get a null
        // they would have to unbox.
        BaseUtil.init((BaseUtil.IAdapter) Proxy.newProxyInstance(BaseUtil.IAdapter.class.getClassLoader(),
                new Class<?>[]{BaseUtil.IAdapter.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getAppContext":
                            return app;
                        case "getControllerResult":
                            // A key that was never put answers the empty string rather than null,
                            // so a test sets only the controller keys it needs.
                            return CONTROLLER.containsKey(args[0]) ? CONTROLLER.get(args[0]) : "";
                        case "getBasePackageInfoBuilder":
                            return new BasePackageInfo.BasePackageInfoBuilder();
                        case "getRequestConfigBuilder":
                            return new RequestConfig.RequestConfigBuilder();
                        default:
                            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                }));
    }

    /** The base, stats and preferences, as TPApplication starts them. */
    public static void initApp() {
        initBase();
        StatRecorder.initialize("test", new UsageAssist(), false);
        ModelManager.initialize(RuntimeEnvironment.getApplication());
    }

    /**
     * Reads the whole usage_records file from the app's files directory in the default charset. A
     * missing file reads as an empty string, so an absence check passes when nothing was written.
     */
    public static String usageRecords() throws java.io.IOException {
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "usage_records");
        return file.exists() ? new String(java.nio.file.Files.readAllBytes(file.toPath())) : "";
    }
}
