/*
 * Tracks which of the app's processes is running, and coordinates the foreground-startup phases
 * and the app's foreground/background state across processes. initialize stores the context and
 * builds the singleton. The constructor resolves the current process name and, in the main and
 * ctremote processes, registers a receiver for the shared notify action. Startup moves through
 * onForegroundStartupStarted, onFirstViewShown and onForegroundStartupFinished. In the main
 * process each step broadcasts an action to other processes and publishes a SignalCenter signal,
 * while a handler-driven poll ends startup once the first view is drawn or a timeout passes.
 */
package com.daltedex.smartdialer.multiprocess;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.smartdialer.StartupStuff;
import com.daltedex.smartdialer.performance.PerformanceMonitor;
import com.daltedex.smartdialer.utils.ProcessUtil;
import com.daltedex.smartdialer.utils.debug.MonitorHandler;
import com.daltedex.smartdialer.v6.SignalCenter;
import com.daltedex.smartdialer.widget.ScrollableCheckItem;

import java.util.List;

public class ProcessManager {
    /**
     * Startup counts as finished once this many milliseconds have passed since the first view was
     * shown, even if ScrollableCheckItem.sDrawn never became true.
     */
    private static final int STARTUP_FLAG_TIMEOUT_MILLS = 10000;
    /**
     * Wait after the first view is shown before the one-second polling of the startup flag begins.
     */
    private static final int DELAY_CHECK_STARTUP_FLAG_MILLS = 5000;

    private static final String TAG = "ProcessManager";

    // 所有进程名称定义
    public static final String PROCESS_NAME_MAIN = "com.hunting.matrix_callershow";
    public static final String PROCESS_NAME_CTREMOTE = PROCESS_NAME_MAIN + ":ctremote";
    public static final String PROCESS_NAME_MONITOR_SERVICE = PROCESS_NAME_MAIN + ":monitorService";
    public static final String PROCESS_SHORT_NAME_CTREMOTE = "ctremote";
    public static final String PROCESS_SHORT_NAME_MONITOR_SERVICE = "monitorService";

    // 跨进程通知相关Action定义
    public static final String ACTION_ON_APP_FOREGROUND = "ON_APP_FOREGROUND";
    public static final String ACTION_ON_APP_BACKGROUND = "ON_APP_BACKGROUND";
    public static final String ACTION_ON_MAIN_PROCESS_FOREGROUND_STARTUP_FIRST_VIEW_SHOWN = "ON_MAIN_FG_STARTUP_FIRST_VIEW_SHOWN";
    public static final String ACTION_ON_MAIN_PROCESS_FOREGROUND_STARTUP_STARTED = "ON_MAIN_FG_STARTUP_STARTED";
    public static final String ACTION_ON_MAIN_PROCESS_FOREGROUND_STARTUP_FINISHED = "ON_MAIN_FG_STARTUP_FINISHED";

    /**
     * Single intent action for every cross-process notification; the actual event travels in
     * EXTRA_ACTION and the sender's process name in EXTRA_PROCESS_NAME.
     */
    static final String ACTION_NOTIFY = "com.daltedex.smartdialer.multiprocess.NOTIFY";
    static final String EXTRA_ACTION = "action";
    static final String EXTRA_PROCESS_NAME = "process_name";

    private static String BACKGROUND_TASK_SERIAL = "ProcessManager";

    private Handler mHandler;
    private boolean mIsMainProcess;
    private boolean mHasInitSecondary;
    /**
     * Once true, the start, first-view and finish handlers all return early, so each startup phase
     * runs at most once per process.
     */
    private boolean mForegroundStartupFinished;
    private boolean mAppForeground;
    /**
     * Set in onFirstViewShown and used as the reference point for the startup timeout.
     */
    private long mFirstViewShownTime;
    private CheckStartupFlagTimeoutRunnable mCheckStartupFlagTimeoutRunnable;

    private static Context sContext;
    private static ProcessManager sProcessManager;

    private ProcessManager() {
        // A Handler built without a looper binds to the calling thread's looper, so initialize
        // must run on a thread that has one, and every runnable posted here runs on that thread.
        mHandler = new Handler();
        mCheckStartupFlagTimeoutRunnable = new CheckStartupFlagTimeoutRunnable();

        // Relies on sContext, which initialize assigns just before calling this constructor.
        final String currentProcessName = ProcessUtil.getCurrentProcessName(sContext);
        mIsMainProcess = PROCESS_NAME_MAIN.equals(currentProcessName);
        // The monitorService process registers no receiver, so it never hears the notifications
        // sent by other processes.
        if (PROCESS_NAME_CTREMOTE.equals(currentProcessName) || mIsMainProcess) {
            initProcessReceiver();
        }
    }

    // 定时检查启动完成标记，超时或界面已绘制时视为启动完成
    class CheckStartupFlagTimeoutRunnable implements Runnable{
        CheckStartupFlagTimeoutRunnable() {
        }

        @Override
        public void run() {
            // Clearing pending copies first keeps at most one poll queued, even when polling was
            // scheduled from more than one place.
            mHandler.removeCallbacks(mCheckStartupFlagTimeoutRunnable);

            if (mForegroundStartupFinished) {
                return;
            }

            // Example: the first view is shown at t=0, polling starts at 5000 ms and repeats every
            // 1000 ms. At 10000 ms the timeout check passes and startup finishes, unless sDrawn
            // turned true at an earlier poll.
            final boolean isTimeout = (System.currentTimeMillis() - mFirstViewShownTime) >= STARTUP_FLAG_TIMEOUT_MILLS;
            if (!isTimeout && !ScrollableCheckItem.sDrawn) {
                doCheckStartupFlagTimeout();
                return;
            }

            ProcessManager.this.onForegroundStartupFinished();
            PerformanceMonitor.startCheckStartupException();
        }
    }

    private void doCheckStartupFlagTimeout() {
        mHandler.postDelayed(mCheckStartupFlagTimeoutRunnable, 1000L);
    }

    /**
     * Throws until initialize has been called in this process.
     */
    public static ProcessManager getInst() {
        if (sProcessManager == null) {
            throw new RuntimeException("Invoke initialize first!");
        }
        return sProcessManager;
    }

    public static boolean isInitialized() {
        // Checks sContext rather than the instance, but initialize sets both together.
        return sContext != null;
    }

    public static void initialize(Context context) {
        sContext = context;
        sProcessManager = new ProcessManager();
    }

    public static void destroy() {

    }

    private static void initProcessReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_NOTIFY);
        sContext.registerReceiver(new ProcessReceiver(), filter);
    }

    public boolean isMainProcess() {
        return mIsMainProcess;
    }

    public boolean isCtRemoteProcess() {
        final String currentProcessName = ProcessUtil.getCurrentProcessName(sContext);
        return PROCESS_NAME_CTREMOTE.equals(currentProcessName);
    }

    public boolean isMonitorServiceProcess() {
        final String currentProcessName = ProcessUtil.getCurrentProcessName(sContext);
        return PROCESS_NAME_MONITOR_SERVICE.equals(currentProcessName);
    }

    /**
     * 启动流程监控信号的处理进程(主进程)
     */
    private boolean isStartupProcess() {
        return isMainProcess();
    }

    public boolean isForegroundStartupFinished() {
        return mForegroundStartupFinished;
    }

    public void onForegroundStartupStarted() {
        if (mForegroundStartupFinished) {
            return;
        }

        TLog.i(TAG, "ProcessManager.onForegroundStartupStarted");

        mForegroundStartupFinished = false;

        // Only the main process broadcasts and emits startup signals; other processes just record
        // their local state.
        if (isStartupProcess()) {
            notifyActionToOtherProcess(ACTION_ON_MAIN_PROCESS_FOREGROUND_STARTUP_STARTED);
            SignalCenter.sProcessStartupStartSignal.onNext(true);
        }
    }

    public void onFirstViewShown() {
        if (mForegroundStartupFinished) {
            return;
        }

        mFirstViewShownTime = System.currentTimeMillis();

        if (isStartupProcess()) {
            notifyActionToOtherProcess(ACTION_ON_MAIN_PROCESS_FOREGROUND_STARTUP_FIRST_VIEW_SHOWN);
            SignalCenter.sProcessStartupFirstViewShownSignal.onNext(true);
            // Starts the completion poll five seconds after the first view; from then on
            // CheckStartupFlagTimeoutRunnable reschedules itself every second.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doCheckStartupFlagTimeout();
                }
            }, DELAY_CHECK_STARTUP_FLAG_MILLS);
        }
        // Runs in every process, not only the main one; the mHasInitSecondary guard stops a
        // repeat.
        initSecondary();
    }

    public void onForegroundStartupFinished() {
        if (mForegroundStartupFinished) {
            return;
        }

        TLog.i(TAG, "ProcessManager.onForegroundStartupFinished");

        mForegroundStartupFinished = true;

        if (isStartupProcess()) {
            notifyActionToOtherProcess(ACTION_ON_MAIN_PROCESS_FOREGROUND_STARTUP_FINISHED);
            // The finish signal is posted rather than emitted inline, so its subscribers run in a
            // later handler message, after this method has returned.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    SignalCenter.sProcessStartupFinishSignal.onNext(true);
                }
            });
        }

        // Deferred the same way; initUnimportance does work only in the main process.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                initUnimportance();
            }
        });

    }

    /**
     * 各进程自定义的初始化逻辑
     */
    public void initSecondary() {
        if (mHasInitSecondary) {
            return;
        }

        mHasInitSecondary = true;

        TLog.i(TAG, "ProcessManager.initSecondary");

        commonInitSecondary();
        customInitSecondary();
    }

    public boolean isAppForeground() {
        return mAppForeground;
    }

    public void onAppForeground() {
        onAppForeground(true);
    }

    public void onAppBackground() {
        onAppBackground(true);
    }

    /**
     * The flag lets a caller update this process's state and monitor without broadcasting the
     * change again.
     */
    void onAppForeground(boolean notifyOtherProcess) {
        TLog.i(TAG, "onAppForeground");

        mAppForeground = true;

        MonitorHandler.getInst().resume();

        if (notifyOtherProcess) {
            notifyActionToOtherProcess(ACTION_ON_APP_FOREGROUND);
        }
    }

    void onAppBackground(boolean notifyOtherProcess) {
        TLog.i(TAG, "onAppBackground");

        mAppForeground = false;

        MonitorHandler.getInst().pause();

        if (notifyOtherProcess) {
            notifyActionToOtherProcess(ACTION_ON_APP_BACKGROUND);
        }
    }

    private void notifyActionToOtherProcess(final String internalAction) {
        TLog.d(TAG, "notifyActionToOtherProcess.internalAction=[%s]", internalAction);
        // Builds and sends the intent on an IO background thread. If either putExtra throws, the
        // task returns without sending anything.
        BackgroundExecutor.execute(
            new Runnable() {
                @Override
                public void run() {
                    final Intent intent = new Intent(ACTION_NOTIFY);
                    try {
                        intent.putExtra(EXTRA_ACTION, internalAction);
                    } catch (Throwable e) {
                        return;
                    }
                    try {
                        intent.putExtra(EXTRA_PROCESS_NAME, ProcessUtil.getCurrentProcessName(sContext));
                    } catch (Throwable e) {
                        return;
                    }
                    sContext.sendBroadcast(intent);
                }
            },
            null,
            BACKGROUND_TASK_SERIAL,
            BackgroundExecutor.ThreadType.IO
        );
    }

    private void initUnimportance() {
        if (isMainProcess()) {
            StartupStuff.setupDelayed(sContext);
        }
    }

    private void commonInitSecondary() {

    }

    private void customInitSecondary() {

    }

    /**
     * Wraps the task so that, after the initial delay, it keeps waiting until the startup-finish
     * signal is true or the retry limit is hit.
     */
    public void postDelayToRunAfterStartupFinished(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(new RunAfterStartupRunnable(runnable), delayMillis);
    }

    class RunAfterStartupRunnable implements Runnable {
        /**
         * Together with DELAY_TIME this caps the wait at 20 checks spaced 500 ms apart.
         */
        private static final int MAX_DELAY_COUNT = 20;
        private static final int DELAY_TIME = 500;
        private Runnable mRunnable;
        private int mDelayCount;

        RunAfterStartupRunnable(Runnable runnable) {
            mRunnable = runnable;
        }

        @Override
        public void run() {
            if (mRunnable == null) {
                return;
            }

            mHandler.removeCallbacks(this);

            final Boolean startupFinished = (Boolean) SignalCenter.sProcessStartupFinishSignal.getValue();
            // Example: if the signal never turns true, the count reaches 20 on the 20th check,
            // after 19 re-posts of 500 ms, that is delayMillis plus 9500 ms. The task then runs
            // anyway.
            if (++mDelayCount >= MAX_DELAY_COUNT || startupFinished == Boolean.TRUE) {
                // The wrapped task is posted as its own message rather than called directly.
                mHandler.post(mRunnable);
            } else {
                mHandler.postDelayed(this, DELAY_TIME);
            }
        }
    }

    /**
     * Returns the pid of the ctremote process from the running-process list, or 0 when that list
     * is null or has no such process.
     */
    public int getRemotePid() {
        final ActivityManager am = (ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list != null) {
            for (final ActivityManager.RunningAppProcessInfo info : list) {
                if (PROCESS_NAME_CTREMOTE.equals(info.processName)) {
                    return info.pid;
                }
            }
        }
        return 0;
    }
}
