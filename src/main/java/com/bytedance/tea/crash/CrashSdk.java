/*
 * Starts the crash SDK once per process. The two wrapper init methods funnel into initAll. initAll
 * checks its arguments, reduces the context to the application context and skips the upload
 * process. It then fills CrashContext and CrashEnvironment, registers the context callback, and
 * posts collector, uploader and optional ANR monitor startup to the CrashWorkerHandler thread.
 * addFilter and setCustomParams forward to CrashContext's CustomParamManager.
 */
package com.bytedance.tea.crash;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

import com.bytedance.tea.crash.anr.AnrMonitor;
import com.bytedance.tea.crash.callback.CrashCallbackRegistry;
import com.bytedance.tea.crash.callback.CrashContextCallback;
import com.bytedance.tea.crash.database.CrashInfoCollector;
import com.bytedance.tea.crash.core.CrashWorkerHandler;
import com.bytedance.tea.crash.core.env.CrashEnvironment;
import com.bytedance.tea.crash.upload.CrashUploader;
import com.bytedance.tea.crash.util.ProcessInfoUtils;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.Map;

/**
 * SDK 初始化操作类
 */
public final class CrashSdk {

    private static boolean initialized = false;

    private static boolean collectorRegistered = false;

    private static boolean anrEnabled = false;

    private static boolean nativeEnabled = false;
    
    /**
     * SDK初始化函数
     *
     * @param ctx      上下文
     * @param config   SDK配置
     * @param enableJavaCrashMonitor 是否开启普通崩溃监控
     * @param enableRqdLog 是否开启ANR监控
     */
    public synchronized static void init(@NonNull final Context ctx, 
                                                   @NonNull final CrashConfig config,
                                                   final boolean enableJavaCrashMonitor,
                                                   final boolean enableRqdLog) {
        // Native monitoring is passed as false, and enableRqdLog becomes initAll's ANR flag.
        initWithAnr(ctx, config, enableJavaCrashMonitor, false, enableRqdLog);
    }

    public synchronized static void initWithAnr(@NonNull final Context ctx,
                                                @NonNull final CrashConfig config,
                                                final boolean enableJavaCrashMonitor,
                                                final boolean enableNativeCrashMonitor,
                                                final boolean enableRqdLog) {
        // The single Java monitor flag fills both registerCrashCallback and
        // registerLoggerCallback.
        initAll(ctx, config, enableJavaCrashMonitor, enableJavaCrashMonitor, enableNativeCrashMonitor, enableRqdLog);
    }

    public synchronized static void initAll(@NonNull final Context ctx,
                                            @NonNull final CrashConfig config,
                                            final boolean registerCrashCallback,
                                            final boolean registerLoggerCallback,
                                            final boolean enableNativeCrashCallback,
                                            final boolean enableAnrCallback) {
        // After the first successful call, later calls return here, so the first call's context
        // and config stay in effect. A call that stopped at the upload-process check leaves this
        // false, so a later call runs every check again.
        if (initialized) {
            return;
        }
        if (ctx == null) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }

        if (config == null) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }

        Context appCtx;
        // An Application is already the application context. Any other Context is swapped for
        // getApplicationContext, so the long-lived static CrashContext keeps the application
        // context rather than the caller's.
        if (ctx instanceof Application) {
            appCtx = ctx;
        }
        else {
            appCtx = ctx.getApplicationContext();
        }

        // In the upload process, init stops before any state or flag is set.
        if (ProcessInfoUtils.isUploadProcess(appCtx)) {
            return;
        }

        // 初始化上下文信息
        
        CrashContext.setup(appCtx, config);
        CrashEnvironment.init(appCtx);
        // 注册崩溃监听
        if (registerCrashCallback || registerLoggerCallback) {
            CrashCallbackRegistry callbackRegistry = CrashCallbackRegistry.getInstance();
            if (registerCrashCallback) {
                callbackRegistry.addCallback(new CrashContextCallback(appCtx));
            }
            collectorRegistered = true;
        }
        // 记录是否开启native监控
        nativeEnabled = enableNativeCrashCallback;
        
        // This is set before the worker task runs, so another init call made while that task is
        // still pending returns at the top check.
        initialized = true;
        anrEnabled = enableAnrCallback;

        //在子线程中发送上传任务
        final Context temp = appCtx;
        
        
        // Runs on the worker handler's thread after init returns. The collector is initialised
        // before the uploader starts, and the ANR monitor starts only when enableAnrCallback was
        // true.
        CrashWorkerHandler.getHandler().post(new Runnable() {
            
            @Override
            public void run() {
                CrashInfoCollector.getInstance().init(temp);
                CrashUploader.start(temp);  
                if(enableAnrCallback){
                    AnrMonitor.getInstance(temp).start();
                }
            }
        });
        
    }

    public static void addFilter(CrashInterceptor interceptor) {
        CrashContext.getCustomParamManager().addFilter(interceptor);
    }

    public static void setCustomParams(Map<? extends String, ? extends String> params) {
        // Null or empty maps are ignored rather than forwarded.
        if (params != null && !params.isEmpty()) {
            CrashContext.getCustomParamManager().addCustomParams(params);
        }
    }

}
