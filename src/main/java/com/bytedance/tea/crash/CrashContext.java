/*
 * Holds the crash SDK's process-wide state in static fields: the application context, the
 * CrashHandler built from the config, the init timestamp, the custom parameter manager and a
 * lazily created CrashReporter. CrashSdk fills it once through setup. Apart from getReporter, the
 * getters only read the shared fields, so anything read before setup is null or zero.
 */
package com.bytedance.tea.crash;

import android.annotation.SuppressLint;
import android.content.Context;

import com.bytedance.tea.crash.core.CrashHandler;
import com.bytedance.tea.crash.core.CrashParams;
import com.bytedance.tea.crash.core.CrashReporter;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 崩溃平台上下文，存储了初始化、采集等环节必要信息
 */
public final class CrashContext {
    private static String label = StringDecoder.decode("");
    
    private static boolean debugMode = false;
    
    private static Context appContext; // 应用上下文
    
    private static CrashParams params = new CrashParams(); // 其他参数

    private static long initTime = 0;// SDK 初始化时间

    private static volatile String sessionId;

    private static volatile int sessionType;

    private static volatile ConcurrentHashMap<Integer, String> pendingLogs;

    private static CustomParamManager customParamManager = new CustomParamManager();

    private static CrashReporter reporter = null;

    @SuppressLint("StaticFieldLeak")
    private static CrashHandler crashHandler;

    public static CrashHandler getCrashHandler() {
        return crashHandler;
    }

    public static CustomParamManager getCustomParamManager() {
        return customParamManager;
    }

    /**
     * Creates the reporter on first use with whatever appContext holds at that moment. Later calls
     * return the same cached instance.
     */
    public static CrashReporter getReporter() {
        if (reporter == null) {
            synchronized (CrashContext.class) {
                reporter = new CrashReporter(appContext);
            }
        }
        return reporter;
    }

    /**
     * Package-private, so it is set from CrashSdk's init path. It records the start time first,
     * then stores the context before building the CrashHandler, which receives that same context
     * and the caller's config.
     */
    static void setup(Context context, CrashConfig config) {
        initTime = System.currentTimeMillis();
        appContext = context;
        crashHandler = new CrashHandler(appContext, config);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static CrashParams getParams() {
        return params;
    }

    public static long getInitTime() {
        return initTime;
    }

    public static String getLabel() {
        return label;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }
    
    public static ConcurrentHashMap<Integer, String> getPendingLogs() {
        return pendingLogs;
    }
    
    public static int getSessionType() {
        return sessionType;
    }
    
    public static String getSessionId() {
        return sessionId;
    }
}
