/*
 * Holds process-wide static settings for the ad networking layer: the request executor, a lazily
 * created cache directory, the config provider, a debug flag and the URL interceptor. It also
 * starts config loading. init needs a non-null context. It initialises the manager and, depending
 * on the process role and forceInit, has ConfigUpdater load its saved state and fetch config.
 * ConfigUpdater reads the provider set here and registers itself as the URL interceptor on first
 * use. setConfigProvider therefore has to be called before any fetch builds a request URL.
 */
package com.bytedance.sdk.adnet;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.adnet.monitor.AdNetManager;
import com.bytedance.sdk.adnet.monitor.AdNetProvider;
import com.bytedance.sdk.adnet.monitor.UrlInterceptor;
import com.bytedance.sdk.adnet.config.ConfigUpdater;
import com.bytedance.sdk.adnet.core.ErrorLogger;
import com.bytedance.sdk.adnet.core.RequestExecutor;
import com.bytedance.sdk.adnet.core.RequestQueue;
import com.bytedance.sdk.adnet.core.RequestQueueFactory;
import com.bytedance.sdk.adnet.util.Logger2;
import com.bytedance.sdk.adnet.util.ProcessUtils;
import com.bytedance.sdk.openadsdk.executor.TaskExecutor;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;

public class AdNet {
    public static RequestExecutor requestExecutor;

    /**
     * Each call goes through the factory; whether a queue is reused or rebuilt is decided there.
     */
    public static RequestQueue getRequestQueue(Context context) {
        return RequestQueueFactory.create(context);
    }

    private static String cacheDir;

    /**
     * Creates a named subdirectory of the app cache on the first call and keeps its absolute path
     * for later calls. Any failure is logged and the current value is returned, which is null if
     * the first attempt failed.
     */
    public static String getCacheDir(Context context) {
        try {
            if (TextUtils.isEmpty(cacheDir)) {
                File file = new File(context.getCacheDir(), StringDecoder.decode(""));
                file.mkdirs();
                cacheDir = file.getAbsolutePath();
            }
        } catch (Throwable th) {
            ErrorLogger.log(th, StringDecoder.decode(""));
        }
        return cacheDir;
    }

    private static AdNetProvider configProvider;

    public static void setConfigProvider(AdNetProvider provider) {
        configProvider = provider;
    }

    /**
     * Throws IllegalArgumentException rather than returning null, so code such as
     * ConfigUpdater.getHosts fails at once when no provider was set.
     */
    public static AdNetProvider getConfigProvider() {
        if (configProvider != null) {
            return configProvider;
        }
        throw new IllegalArgumentException(StringDecoder.decode(""));
    }

    /**
     * Stays true until setDebugEnabled changes it.
     */
    private static boolean debugEnabled = true;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void initLogLevel() {
        Logger2.setLevel(Logger2.LogLevel.DEFAULT);
    }

    private static UrlInterceptor urlInterceptor;

    public static void setUrlInterceptor(UrlInterceptor interceptor) {
        urlInterceptor = interceptor;
    }

    public static UrlInterceptor getUrlInterceptor() {
        return urlInterceptor;
    }

    /**
     * A null context throws. The primary process always loads state and fetches. Non-main
     * processes do so only when forceInit is true. In the main process the final getInstance call
     * makes sure the singleton exists, which also installs it as AdNet's URL interceptor.
     */
    public static void init(final Context context, final Application application, boolean forceInit) {
        if (context != null) {
            AdNetManager.getInstance().init(context, ProcessUtils.isMainProcess(context));
            if (ProcessUtils.isPrimaryProcess(context)) {
                ConfigUpdater.getInstance(context).loadState();
                ConfigUpdater.getInstance(context).fetchConfig();
            } else if (!ProcessUtils.isMainProcess(context) && forceInit) {
                ConfigUpdater.getInstance(context).loadState();
                ConfigUpdater.getInstance(context).fetchConfig();
            }
            if (!ProcessUtils.isMainProcess(context)) {
                return;
            }
            ConfigUpdater.getInstance(context);
            return;
        }
        throw new IllegalArgumentException(StringDecoder.decode(""));
    }

    /**
     * The work runs on the shared task executor, so reading preferences stays off the caller's
     * thread. loadState runs before refreshOnResume so the saved fetch time is known when deciding
     * whether a fetch is due. A null activity is ignored.
     */
    public static void warmUpOnActivity(Activity activity) {
        if (activity != null) {
            final Context applicationContext = activity.getApplicationContext();
            TaskExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    ConfigUpdater.getInstance(applicationContext).loadState();
                    ConfigUpdater.getInstance(applicationContext);
                    ConfigUpdater.refreshOnResume(applicationContext);
                }
            });
        }
    }
}
