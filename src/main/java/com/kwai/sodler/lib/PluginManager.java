/*
 * Runs plugin tasks on a background thread pool through one process-wide manager that forwards
 * every real step to an inner PluginRouter built in init. submitTask keeps one handle per plugin
 * id, cancelling the earlier handle for that id before submitting again, and each pool thread
 * calls dispatch, which hands the task to the inner router with the dispatcher chosen from
 * enqueue's state code. init must run first: until then dispatch, submitTask and the overridden
 * getters throw a RuntimeException. The superclass receives only nulls, so the manager works
 * through core and pluginStore instead of inherited fields.
 */
package com.kwai.sodler.lib;

import android.content.Context;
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

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**PluginManager 类
本质是一个单例对象
内部维护着一个线程池*/
public final class PluginManager extends PluginRouter {

    /**
     * Volatile so that a thread that sees true also sees the fields init assigned before it; it is
     * set once and never cleared.
     */
    private volatile boolean initialized = false;
    private ExecutorService executor;
    private PluginStore pluginStore;
    private PluginRouter core;
    /**
     * Maps plugin id to the latest handle for that id; created on first submission through
     * nonNullMap.
     */
    private Map<String, TaskHandle> tasks;
    /**
     * Volatile so double-checked locking in getInstance never publishes a half-built manager.
     */
    private static volatile PluginManager instance;

    private MessageCallback listener;

    /**
     * Every inherited part is null, which is why each getter and dispatch below is overridden to
     * read core or pluginStore.
     */
    private PluginManager() {
        super(null, null, null, null, null, null);
    }

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both saw null from each building a manager.
     */
    public static PluginManager getInstance() {
        if (instance == null) {
            synchronized (PluginManager.class) {
                if (instance == null) {
                    instance = new PluginManager();
                }
            }
        }
        return instance;
    }

    /**
     * One core thread and an unbounded maximum with a SynchronousQueue that holds nothing: each
     * submit goes to an idle thread or starts a new one, and threads above the core one exit after
     * 60 idle seconds. Example: three tasks submitted while all threads are busy start three more
     * threads.
     */
    private static ExecutorService newExecutor() {
        return new ThreadPoolExecutor(1, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>());
    }

    private void checkInitialized() {
        if (!initialized) {
            throw new RuntimeException(StringDecoder.decode(""));
        }
    }

    @Override
    public PluginTask dispatch(@NonNull PluginTask plugin, @NonNull ResultDispatcher dispatcher) {
        if (!initialized) {
            throw new RuntimeException(StringDecoder.decode(""));
        }
        // A host already on the task is kept; otherwise core is used. Tasks from submitTask carry
        // this manager, so dispatchers call the manager's getters, which forward to core, and
        // core.dispatch leaves the host unchanged.
        PluginHost router = plugin.getHost();
        return core.dispatch(plugin.setHost(router == null ? core : router), dispatcher);
    }

    /**
     * @param plugin the task carrying profile.
     * @param state    the task behavior state.
     * @return task handle.
     */
    public TaskHandle enqueue(@NonNull final PluginTask plugin, int state) {
        // The state picks the dispatcher through ResultDispatcher.create: 1 installs, 256 goes to
        // the handler, any other value downloads; the dispatcher is bound to this manager.
        return submitTask(plugin, ResultDispatcher.create(this, state));
    }

    /**
     * @param cx Application context
     * @param config Global configuration
     */
     public synchronized void init(Context cx, @NonNull Config config) {

        // Later calls are ignored, so the first context and config stay in use; the method lock
        // stops two threads from both building parts.
        if (!initialized) {
            Downloader downloader = new PluginLoader(cx);
            Installer installer = new PluginUpdater(cx);
            Loader loader = new PluginStorage(cx, config);
            Handler handler = new PluginCallbackDispatcher();

            pluginStore = new PluginStore();
            executor = newExecutor();

            // core gets its own new PluginStore, separate from pluginStore, which is what getStore
            // on this manager returns.
            core = new PluginRouter(downloader, installer, loader, handler, config, new PluginStore());

            // Assigned after every field so a reader that sees true via the volatile flag also
            // sees the parts.
            initialized = true;

            checkInitialized();
         }
     }

     /**
     * Get config instance that used by the plugin manager.
     *
     * @return config
     */
    @Override
     public Config getConfig() {
         if (!initialized) {
              throw new RuntimeException(StringDecoder.decode(""));
          }
         return core.getConfig();
     }

   /**
     * Commit plugin task to the manager.
     *
     * @param plugin the task carrying profile.
     * @param dispatcher  the task behavior dispatcher.
     * @return task handle.
     */
    public TaskHandle submitTask(@NonNull final PluginTask plugin, @NonNull final ResultDispatcher dispatcher) {
        if (!initialized) {
            throw new RuntimeException(StringDecoder.decode(""));
        }

        tasks = nonNullMap(tasks);

        // An earlier handle for the same id is cancelled, so at most one tracked task per id runs;
        // a null id finds nothing because null ids are never stored.
        final TaskHandle runningTaskHandle = tasks.get(plugin.getPluginId());

        if (runningTaskHandle != null) {
            runningTaskHandle.cancel();
        }

        // Set before submission so dispatch keeps the manager as host instead of replacing it with
        // core.
        plugin.setHost(this); // 将管理器指定为任务的宿主

        // Runs dispatch on a pool thread; any exception it throws ends up in the Future rather
        // than reaching this caller.
        Future<PluginTask> future = executor.submit(new Callable<PluginTask>() {
            @Override
            public PluginTask call() {
                return PluginManager.this.dispatch(plugin, dispatcher);
            }
        });

        TaskHandle handle = new TaskHandle(plugin, future);
        // Tasks without an id still run but are not tracked, so a later submission cannot cancel
        // them.
        if (plugin.getPluginId() != null) {
            tasks.put(plugin.getPluginId(), handle);
        }

        return handle;
    }

    @Override
    public Downloader getDownloader() {
        if (!initialized) {
            throw new RuntimeException(StringDecoder.decode(""));
        }
        return core.getDownloader();
    }

    @Override
    public Installer getInstaller() {
        if (!initialized) {
            throw new RuntimeException(StringDecoder.decode(""));
        }
        return core.getInstaller();
    }

    @Override
    public Loader getLoader() {
        if (!initialized) {
            throw new RuntimeException(StringDecoder.decode(""));
        }
        return core.getLoader();
    }

    @Override
    public Handler getHandler() {
        if (!initialized) {
            throw new RuntimeException(StringDecoder.decode(""));
        }
        return core.getHandler();
    }

    @Override
    public PluginStore getStore() {
        if (!initialized) {
            throw new RuntimeException(StringDecoder.decode(""));
        }
        // Returns the manager's own store, not the one held by core.
        return pluginStore;
    }

    public MessageCallback getListener() {
        return listener;
    }

    /**
     * Pairs the task with its Future so one call can stop both.
     */
    public static class TaskHandle {
        private final PluginTask plugin;
        private final Future<PluginTask> future;

        public TaskHandle(PluginTask plugin, Future<PluginTask> future) {
            this.plugin = plugin;
            this.future = future;
        }

        /**
         * The task is told first, then the Future is cancelled with interruption, which drops it
         * if still queued or interrupts the running thread.
         */
        public void cancel() {
            plugin.cancel();
            future.cancel(true);
        }
    }

    public interface MessageCallback {
        void onMessage(String message, String status);
    }
}
