package com.daltedex.dialer.base;

import android.content.Context;

import com.daltedex.dialer.base.baseutil.BasePackageInfo;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.net.RequestConfig;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

/** Hands the shared base the test application, as TPApplication's adapter does at start-up. */
public final class BaseTestSupport {
    public static void initBase() {
        final Context app = RuntimeEnvironment.getApplication();
        BaseUtil.init((BaseUtil.IAdapter) Proxy.newProxyInstance(BaseUtil.IAdapter.class.getClassLoader(),
                new Class<?>[]{BaseUtil.IAdapter.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getAppContext":
                            return app;
                        case "getBasePackageInfoBuilder":
                            return new BasePackageInfo.BasePackageInfoBuilder();
                        case "getRequestConfigBuilder":
                            return new RequestConfig.RequestConfigBuilder();
                        default:
                            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                }));
    }

    public static String usageRecords() throws java.io.IOException {
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "usage_records");
        return file.exists() ? new String(java.nio.file.Files.readAllBytes(file.toPath())) : "";
    }
}
