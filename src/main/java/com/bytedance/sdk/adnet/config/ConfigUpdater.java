/*
 * Keeps remote settings current by fetching a JSON config from a list of hosts and handing it to
 * the manager's settings handler, and rewrites URLs through that manager. getInstance makes one
 * instance per process. In syncMode (the main process) requests go through scheduleFetch, which
 * enforces 3- or 12-hour refresh intervals and a 2-minute gap between attempts. Elsewhere,
 * requestFetch queues fetchIfStale only while no fetch time is recorded. startFetch moves work to
 * a background executor, doFetch walks the hosts in order, and results arrive as message 101
 * (success) or 102 (failure) on a main-looper handler that clears the in-progress flags.
 */
package com.bytedance.sdk.adnet.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.sdk.adnet.AdNet;
import com.bytedance.sdk.adnet.monitor.AdNetManager;
import com.bytedance.sdk.adnet.monitor.UrlInterceptor;
import com.bytedance.sdk.adnet.core.NetResponse;
import com.bytedance.sdk.adnet.core.RetryPolicy;
import com.bytedance.sdk.adnet.image.JsonObjectRequest;
import com.bytedance.sdk.adnet.util.ConnectivityChecker;
import com.bytedance.sdk.adnet.util.Logger2;
import com.bytedance.sdk.adnet.util.MessageHandler;
import com.bytedance.sdk.adnet.util.ProcessUtils;
import com.bytedance.sdk.adnet.util.UrlBuilder;
import com.bytedance.sdk.openadsdk.executor.TaskExecutor;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class ConfigUpdater implements UrlInterceptor, MessageHandler.Callback {
    private volatile boolean ready = false;
    private static ConfigUpdater instance;
    /**
     * Fixed by the process role at creation; true selects the scheduled remote fetch path, false
     * the local reload path.
     */
    private final boolean syncMode;
    /**
     * Cleared by the first scheduleFetch, which also zeroes both timestamps so that first check
     * always passes the interval and attempt-gap tests.
     */
    private boolean firstRun = true;
    /**
     * True from doFetch until handleMessage receives 101 or 102; while it is set scheduleFetch
     * does nothing.
     */
    private boolean requestInFlight = false;
    private long lastFetchTime = 0;
    private long lastAttemptTime = 0;
    private final Context appContext;
    /**
     * compareAndSet in startFetch lets only one fetch start until a result message or a doFetch
     * exception resets it.
     */
    private AtomicBoolean fetching = new AtomicBoolean(false);
    private volatile boolean initialized = false;

    private ConfigUpdater(Context context, boolean syncMode) {
        this.appContext = context;
        this.syncMode = syncMode;
    }

    /**
     * Synchronized on the class so concurrent first calls create one instance. The application
     * context is stored so no Activity is retained. The process role at that moment fixes syncMode
     * for the instance's life.
     */
    public static ConfigUpdater getInstance(Context context) {
        synchronized (ConfigUpdater.class) {
            if (instance == null) {
                boolean mainProcess = ProcessUtils.isMainProcess(context);
                instance = new ConfigUpdater(context.getApplicationContext(), mainProcess);
                AdNet.setUrlInterceptor(instance);
            }
        }
        return instance;
    }

    public void fetchConfig() {
        requestFetch(false);
    }

    /**
     * In non-sync mode this only acts while lastFetchTime is zero or less; once loadState has read
     * a stored time, nothing is queued.
     */
    public synchronized void requestFetch(boolean shortInterval) {
        if (syncMode) {
            scheduleFetch(shortInterval);
        } else if (lastFetchTime <= 0) {
            try {
                TaskExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        ConfigUpdater.this.fetchIfStale();
                    }
                });
            } catch (Throwable e) {
            }
        }
    }

    public static void refreshOnResume(Context context) {
        ConfigUpdater updater = instance;
        if (updater != null) {
            if (ProcessUtils.isMainProcess(context)) {
                updater.requestFetch(true);
            } else {
                updater.fetchConfig();
            }
        }
    }

    /**
     * 3600000 ms is one hour. The timestamp is set before the reload, so a reload that throws is
     * not retried until another hour passes.
     */
    synchronized void fetchIfStale() {
        if (System.currentTimeMillis() - lastFetchTime > 3600000L) {
            lastFetchTime = System.currentTimeMillis();
            try {
                if (AdNetManager.getInstance().getSettingsHandler() != null) {
                    AdNetManager.getInstance().getSettingsHandler().reload();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Example: shortInterval true, last success 4 hours ago and last attempt 1 minute ago. The 4
     * hours exceed the 3-hour interval, but 1 minute is under 120000 ms, so no fetch starts.
     */
    private void scheduleFetch(boolean shortInterval) {
        long interval;
        if (!requestInFlight) {
            if (firstRun) {
                firstRun = false;
                lastFetchTime = 0;
                lastAttemptTime = 0;
            }
            // 3 hours or 12 hours between successful fetches
            if (shortInterval) {
                interval = 10800000;
            } else {
                interval = 43200000;
            }
            long currentTimeMillis = System.currentTimeMillis();
            // at least 2 minutes between attempts
            if (currentTimeMillis - lastFetchTime > interval && currentTimeMillis - lastAttemptTime > 120000) {
                boolean networkAvailable = ConnectivityChecker.isNetworkAvailable(this.appContext);
                // Before loadState has run, a fetch starts even offline; doFetch then loads state
                // and posts 102 at once.
                if (!this.initialized || networkAvailable) {
                    startFetch(networkAvailable);
                }
            }
        }
    }

    public boolean startFetch(final boolean networkAvailable) {
        Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + fetching.get());
        if (!this.fetching.compareAndSet(false, true)) {
            Logger2.debug(StringDecoder.decode(""), StringDecoder.decode(""));
            return false;
        }
        // Only online attempts stamp lastAttemptTime, so an offline try does not block the next
        // one for 2 minutes.
        if (networkAvailable) {
            this.lastAttemptTime = System.currentTimeMillis();
        }
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ConfigUpdater.this.doFetch(networkAvailable);
            }
        });
        return true;
    }

    @Override
    public void handleMessage(Message message) {
        // Runs on the main looper. On 101, lastFetchTime is updated in memory only; the stored
        // time is written by parseConfigResponse. In both branches fetching is released last.
        int what = message.what;
        if (what == 101) {
            this.requestInFlight = false;
            this.lastFetchTime = System.currentTimeMillis();
            Logger2.debug(StringDecoder.decode(""), StringDecoder.decode(""));
            if (this.firstRun) {
                fetchConfig();
            }
            this.fetching.set(false);
        } else if (what == 102) {
            this.requestInFlight = false;
            if (this.firstRun) {
                fetchConfig();
            }
            Logger2.debug(StringDecoder.decode(""), StringDecoder.decode(""));
            this.fetching.set(false);
        }
    }

    /**
     * Bound to the main looper, so result messages are handled on the UI thread whichever thread
     * the network callback ran on.
     */
    final MessageHandler handler = new MessageHandler(Looper.getMainLooper(), this);

    /**
     * The body runs once per instance. A saved time in the future, for example after the device
     * clock moved back, is replaced by now so the next interval check is not pushed further out.
     */
    public synchronized void loadState() {
        if (!this.initialized) {
            this.initialized = true;
            long savedTime = this.appContext.getSharedPreferences(StringDecoder.decode(""), 0).getLong(StringDecoder.decode(""), 0);
            long currentTimeMillis = System.currentTimeMillis();
            if (savedTime > currentTimeMillis) {
                savedTime = currentTimeMillis;
            }
            this.lastFetchTime = savedTime;
            if (AdNetManager.getInstance().getSettingsHandler() != null) {
                AdNetManager.getInstance().getSettingsHandler().load();
            }
        }
    }

    @Override
    public String resolveUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            try {
                return AdNetManager.getInstance().rewriteUrl(url);
            } catch (Throwable e) {
                return url;
            }
        } else {
            try {
                if (this.syncMode) {
                    loadState();
                } else {
                    fetchIfStale();
                }
                return AdNetManager.getInstance().rewriteUrl(url);
            } catch (Throwable e) {
                return url;
            }
        }
    }

    /**
     * Runs on the executor. loadState comes first so timestamps and stored settings exist before
     * the request. When offline, it reports failure directly with 102.
     */
    void doFetch(boolean networkAvailable) {
        Logger2.debug(StringDecoder.decode(""), StringDecoder.decode(""));
        loadState();
        this.requestInFlight = true;
        if (!networkAvailable) {
            this.handler.sendEmptyMessage(102);
            return;
        }
        try {
            fetchFromFirstHost();
        } catch (Exception e) {
            this.fetching.set(false);
        }
    }

    /**
     * Never returns null; a null or empty provider list becomes an empty array.
     */
    public String[] getHosts() {
        String[] hosts = AdNet.getConfigProvider().getConfigHosts();
        return (hosts == null || hosts.length <= 0) ? new String[0] : hosts;
    }

    /**
     * A String must be non-empty JSON whose status field equals the expected value. A JSONObject
     * is taken as already checked by the caller. A missing data object throws, which the caller
     * treats as a failure for that host. The success time is saved before the data is passed to
     * the settings handler.
     */
    private boolean parseConfigResponse(Object response) throws Exception {
        JSONObject json;
        if (response instanceof String) {
            String body = (String) response;
            if (TextUtils.isEmpty(body)) {
                return false;
            }
            json = new JSONObject(body);
            if (!StringDecoder.decode("").equals(json.getString(StringDecoder.decode("")))) {
                return false;
            }
        } else if (response instanceof JSONObject) {
            json = (JSONObject) response;
        } else {
            json = null;
        }
        if (json == null) {
            return false;
        }
        JSONObject data = json.getJSONObject(StringDecoder.decode(""));
        synchronized (this) {
            SharedPreferences.Editor editor = this.appContext.getSharedPreferences(StringDecoder.decode(""), 0).edit();
            long currentTimeMillis = System.currentTimeMillis();
            editor.putLong(StringDecoder.decode(""), currentTimeMillis);
            editor.apply();
        }
        if (AdNetManager.getInstance().getSettingsHandler() != null) {
            AdNetManager.getInstance().getSettingsHandler().update(data);
        }
        return true;
    }

    /**
     * Only starts the host chain; the outcome reaches the handler as a message, not through this
     * return value.
     */
    private boolean fetchFromFirstHost() {
        String[] hosts = getHosts();
        if (hosts == null || hosts.length == 0) {
            return false;
        }
        fetchFromHost(0);
        return false;
    }

    /**
     * Tries hosts in order. An error, null result, wrong status or failed parse moves to index +
     * 1. Running past the end, or hitting an empty host or URL, posts 102. Example: with two hosts
     * that both fail, index 2 is not below length 2, so 102 is sent. Each request has a 10-second
     * timeout and no retries.
     */
    private void fetchFromHost(final int index) {
        String[] hosts = getHosts();
        if (hosts == null || hosts.length <= index) {
            sendHandlerMessage(102);
            return;
        }
        String host = hosts[index];
        if (TextUtils.isEmpty(host)) {
            sendHandlerMessage(102);
            return;
        }
        try {
            String requestUrl = buildRequestUrl(host);
            if (TextUtils.isEmpty(requestUrl)) {
                sendHandlerMessage(102);
                return;
            }
            new JsonObjectRequest(0, requestUrl, new JSONObject(), new NetResponse.ResponseListener<JSONObject>() {
                @Override
                public void onErrorResponse(NetResponse<JSONObject> response) {
                    ConfigUpdater.this.fetchFromHost(index + 1);
                }

                @Override
                public void onResponse(NetResponse<JSONObject> response) {
                    boolean statusOk;
                    JSONObject result = response.result;
                    if (result == null) {
                        ConfigUpdater.this.fetchFromHost(index + 1);
                        return;
                    }
                    try {
                        statusOk = StringDecoder.decode("").equals(result.getString(StringDecoder.decode("")));
                    } catch (Exception e) {
                        statusOk = false;
                    }
                    if (!statusOk) {
                        ConfigUpdater.this.fetchFromHost(index + 1);
                        return;
                    }
                    try {
                        if (ConfigUpdater.this.parseConfigResponse(result)) {
                            ConfigUpdater.this.sendHandlerMessage(101);
                        } else {
                            ConfigUpdater.this.fetchFromHost(index + 1);
                        }
                    } catch (Exception e) {
                        ConfigUpdater.this.fetchFromHost(index + 1);
                    }
                }
            }).setRetryPolicy(new RetryPolicy().setTimeout(10000).setRetryCount(0)).build(AdNet.getRequestQueue(this.appContext));
        } catch (Throwable th) {
            Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + th);
        }
    }

    private void sendHandlerMessage(int what) {
        MessageHandler currentHandler = this.handler;
        if (currentHandler != null) {
            currentHandler.sendEmptyMessage(what);
        }
    }

    /**
     * Returns null for an empty host. Location parameters are added only when both coordinates
     * exist, with the locality URI-encoded. The ABI comes from CPU_ABI below API 21 and otherwise
     * from the first supported ABI; a failure just skips that parameter. Provider identity fields
     * are appended last.
     */
    private String buildRequestUrl(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        String prefix = StringDecoder.decode("");
        String suffix = StringDecoder.decode("");
        Address address = AdNet.getConfigProvider().getLocationAddress(this.appContext);
        UrlBuilder urlBuilder = new UrlBuilder(prefix + host + suffix);
        if (address != null && address.hasLatitude() && address.hasLongitude()) {
            urlBuilder.addParam(StringDecoder.decode(""), address.getLatitude());
            urlBuilder.addParam(StringDecoder.decode(""), address.getLongitude());
            String locality = address.getLocality();
            if (!TextUtils.isEmpty(locality)) {
                urlBuilder.addParam(StringDecoder.decode(""), Uri.encode(locality));
            }
        }
        if (ready) {
            urlBuilder.addParam(StringDecoder.decode(""), 1);
        }
        try {
            String abi;
            if (Build.VERSION.SDK_INT < 21) {
                abi = Build.CPU_ABI;
            } else {
                abi = Build.SUPPORTED_ABIS[0];
            }
            urlBuilder.addParam(StringDecoder.decode(""), abi);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        urlBuilder.addParam(StringDecoder.decode(""), AdNet.getConfigProvider().getAppId());
        urlBuilder.addParam(StringDecoder.decode(""), AdNet.getConfigProvider().getAppName());
        urlBuilder.addParam(StringDecoder.decode(""), AdNet.getConfigProvider().getChannel());
        urlBuilder.addParam(StringDecoder.decode(""), AdNet.getConfigProvider().getVersionCode());
        urlBuilder.addParam(StringDecoder.decode(""), AdNet.getConfigProvider().getDeviceId());
        return urlBuilder.toString();
    }
}
