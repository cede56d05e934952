/*
 * Holds the downloader, installer, loader, handler, config and store used for plugin work and
 * routes each task to one of them through a ResultDispatcher. ResultDispatcher.create turns a
 * state code into a dispatcher bound to a host, and dispatch fills in a missing host on the task
 * before calling that dispatcher. All fields are final and set once in the constructor, and the
 * router keeps no per-task state, so one instance can serve many tasks.
 */
package com.kwai.sodler.lib;

import android.support.annotation.NonNull;

import com.hunting.matrix_callershow.StringDecoder;
import com.kwai.sodler.lib.a.Downloader;
import com.kwai.sodler.lib.a.Handler;
import com.kwai.sodler.lib.a.Installer;
import com.kwai.sodler.lib.a.Loader;
import com.kwai.sodler.lib.a.PluginHost;
import com.kwai.sodler.lib.a.PluginTask;
import com.kwai.sodler.lib.ext.Config;
import com.kwai.sodler.lib.ext.PluginStore;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** PluginRouter 类
*
    实现 PluginHost 接口，持有下载、安装、加载和处理组件。
    它把任务交给调度器，调度器再把任务分发到相应的处理器中，
    即 DownloadDispatcher、InstallDispatcher 或 StoreDispatcher。
**/
public class PluginRouter implements PluginHost {

    private final Downloader downloader;
    private final Installer installer;
    private final Loader loader;
    private final Handler handler;
    private final PluginStore store;
    private final Config config;

    public PluginRouter(Downloader downloader, Installer installer, Loader loader,
                        Handler handler, Config config, PluginStore store) {
        this.downloader = downloader;
        this.installer = installer;
        this.loader = loader;
        this.config = config;
        this.store = store;
        this.handler = handler;
    }

    /**
     * Each subclass reads one part from the bound host when dispatch runs, not when it is created.
     */
    public abstract static class ResultDispatcher {
        final PluginHost router;

        public ResultDispatcher(PluginHost router) {
            this.router = router;
        }

        /**
         * Example: state 1 gives InstallDispatcher, which calls startUpdate on the installer; 256
         * gives StoreDispatcher, which calls the handler; 0, 2 or any other value gives
         * DownloadDispatcher.
         */
        public static ResultDispatcher create(PluginHost router, int state) {
            switch (state) {
                case 1:
                    return new InstallDispatcher(router);
                case 256:
                    return new StoreDispatcher(router);
                default:
                    return new DownloadDispatcher(router);
            }
        }

        /**
         * Dispatch results.
         *
         * @param plugin plugin
         */
        public abstract void dispatch(PluginTask plugin);

        /** 分发到 Handler 进行处理 */
        private static class StoreDispatcher extends ResultDispatcher {

            public StoreDispatcher(PluginHost router) {
                super(router);
            }

            @Override
            public void dispatch(PluginTask plugin) {
                // Passes the task to the handler straight away; no download or install is started
                // from this dispatcher.
                router.getHandler().handle(plugin);
            }
        }

        /** 分发到 Downloader 开始下载 */
        private static class DownloadDispatcher extends ResultDispatcher {
            DownloadDispatcher(PluginHost router) {
                super(router);
            }

            @Override
            public void dispatch(PluginTask plugin) {
                router.getDownloader().startDownload(plugin);
            }
        }
        /** 分发到Installer开始进行安装 */
        private static class InstallDispatcher extends ResultDispatcher {
            InstallDispatcher(PluginHost router) {
                super(router);
            }

            @Override
            public void dispatch(PluginTask plugin) {
                router.getInstaller().startUpdate(plugin);
            }
        }
    }
    /**
     * 把插件任务交给调度器处理。
     *
     * @param plugin   the plugin profile    插件的描述
     * @param dispatcher the state dispatcher 调度器
     * @return the task.
     */
    public PluginTask dispatch(@NonNull PluginTask plugin, @NonNull ResultDispatcher dispatcher) {
        // Only fills a missing host, so one set earlier, such as by PluginManager, is kept for the
        // dispatcher and the later store notifications.
        if (plugin.getHost() == null) {
            plugin.setHost(this);
        }

        SystemInfo.debug(StringDecoder.decode(""), StringDecoder.decode("") + plugin.getPluginId() + StringDecoder.decode("") + plugin.getMode());
        // Runs synchronously on the calling thread and returns the same task object once the
        // chosen part returns.
        dispatcher.dispatch(plugin);
        return plugin;
    }

    /**
     * A null map or the shared immutable empty map, checked by identity, is swapped for a new
     * HashMap so callers can put into the result; any other map comes back unchanged.
     */
    protected Map nonNullMap(Map collection) {
        return collection == null || collection == Collections.EMPTY_MAP ? new HashMap() : collection;
    }

    @Override
    public Downloader getDownloader() {
        return downloader;
    }

    @Override
    public Installer getInstaller() {
        return installer;
    }

    @Override
    public Loader getLoader() {
        return loader;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public Config getConfig() {
        return config;
    }

    @Override
    public PluginStore getStore() {
        return store;
    }
}
