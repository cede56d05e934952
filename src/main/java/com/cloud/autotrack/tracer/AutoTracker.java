/*
 * Holds the process-wide tracking state. One instance, built on the first init call, wires up the
 * aspect registry, event analyzer, device id and debug view, then serves launch-origin flags,
 * session timeout and launch count to callers. init must run before getInstance, which otherwise
 * throws, and before getConfig, which dereferences the instance unchecked. Launch flags are set by
 * the setters and cleared by resetLaunchState, and getLaunchOrigin turns them into one
 * TrackOrigin.
 */
package com.cloud.autotrack.tracer;

import android.app.Application;
import android.content.Context;

import com.cloud.autotrack.debugView.core.DebugViewFilter;
import com.cloud.autotrack.debugView.core.DebugViewManager;
import com.cloud.autotrack.debugView.model.DebugViewMode;
import com.cloud.autotrack.tracer.analyze.EventAnalyzer;
import com.cloud.autotrack.tracer.aspect.AspectRegistry;
import com.cloud.autotrack.tracer.collect.core.TrackCollector;
import com.cloud.autotrack.tracer.util.DeviceIdProvider;
import com.cloud.autotrack.tracer.util.PrefsStore;
import com.cloud.autotrack.tracer.util.TracerSettings;
import com.cloud.typedef.TrackOrigin;
import com.hunting.matrix_callershow.StringDecoder;

public class AutoTracker {
    private static AutoTracker instance;
    private static boolean debugMode;
    private EventAnalyzer analyzer;
    private UsageRecordListener config;
    private Context context;
    private boolean debugViewEnabled;
    private String deviceId;
    private String launchSource;
    private boolean notificationLaunch;
    private boolean ongoingLaunch;
    private boolean outerPopupLaunch;
    private boolean pushLaunch;
    private boolean resumed;
    private long sessionTimeout;

    /**
     * AspectRegistry.init must run before its getInstance result is handed to the EventAnalyzer,
     * so the order of these steps matters.
     */
    private AutoTracker(Application application, UsageRecordListener autoTrackConfig) {
        this.resumed = false;
        this.pushLaunch = false;
        this.ongoingLaunch = false;
        this.notificationLaunch = false;
        this.outerPopupLaunch = false;
        this.launchSource = null;
        this.debugViewEnabled = false;
        this.sessionTimeout = 30000;
        this.context = application;
        AspectRegistry.init(application);
        this.config = autoTrackConfig;
        this.analyzer = new EventAnalyzer(AspectRegistry.getInstance());
        this.deviceId = DeviceIdProvider.getDeviceId(application);
        initDebugView();
    }

    /**
     * Only the first call builds the instance, so later calls keep the first application and
     * listener. The debug flag, however, is updated and pushed to TracerSettings on every call.
     */
    public static void init(Application application, boolean debug, UsageRecordListener autoTrackConfig) {
        debugMode = debug;
        if (instance == null) {
            instance = new AutoTracker(application, autoTrackConfig);
        }
        TracerSettings.setDebug(debugMode);
    }

    public static AutoTracker getInstance() {
        if (instance != null) {
            return instance;
        }
        throw new IllegalArgumentException(StringDecoder.decode(""));
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public EventAnalyzer getAnalyzer() {
        return this.analyzer;
    }

    /**
     * Static and unchecked: calling it before init throws NullPointerException.
     */
    public static UsageRecordListener getConfig() {
        return instance.config;
    }

    public boolean isDebugViewEnabled() {
        return this.debugViewEnabled;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Flags are checked in a fixed priority: ongoing notification, push, notification, outer
     * popup, then resumed; with none set the launch counts as an icon launch. So a push launch set
     * after resetLaunchState still reports push, not resume.
     */
    public TrackOrigin getLaunchOrigin() {
        if (this.ongoingLaunch) {
            return TrackOrigin.ONGOING_NOTIFICATION_LAUNCH;
        }
        if (this.pushLaunch) {
            return TrackOrigin.PUSH_NOTIFICATION_LAUNCH;
        }
        if (this.notificationLaunch) {
            return TrackOrigin.NOTIFICATION_LAUNCH;
        }
        if (this.outerPopupLaunch) {
            return TrackOrigin.OUTER_POPUP_LAUNCH;
        }
        if (this.resumed) {
            return TrackOrigin.RESUME;
        }
        return TrackOrigin.ICON_LAUNCH;
    }

    public String getLaunchSource() {
        return this.launchSource;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    /**
     * Clears every launch flag and the source and marks the app as resumed, so getLaunchOrigin
     * reports RESUME until a new flag is set.
     */
    public void resetLaunchState() {
        this.pushLaunch = false;
        this.notificationLaunch = false;
        this.ongoingLaunch = false;
        this.outerPopupLaunch = false;
        this.launchSource = null;
        this.resumed = true;
    }

    public void setPushLaunch(boolean pushLaunch) {
        this.pushLaunch = pushLaunch;
    }

    public void setLaunchSource(String source) {
        this.launchSource = source;
    }

    private void initDebugView() {
        DebugViewManager.getInstance().setFilter(new DebugViewFilter(this.context).setMode(DebugViewMode.Defaults.get()));
        if (this.debugViewEnabled) {
            DebugViewManager.getInstance().show();
        }
    }

    public void setSessionTimeout(long timeout) {
        this.sessionTimeout = timeout;
    }

    public long getSessionTimeout() {
        return this.sessionTimeout;
    }

    /**
     * Adds one to the stored value, whose default of -1 makes the count 0 when nothing has been
     * stored yet.
     */
    public long getLaunchCount() {
        return PrefsStore.getInstance().getLong(StringDecoder.decode(""), -1L) + 1L;
    }

    public String getCollectorId() {
        return TrackCollector.getInstance().getId();
    }
}
