/*
 * Runs a loopback-style local proxy: a server socket on an OS-chosen port, one background accept
 * thread and per-connection tasks on the shared TaskExecutor. start launches the thread once. The
 * thread binds the socket, installs HostProxySelector for the port and checks itself with a
 * ping/handshake pair, then accepts clients until state leaves 1. buildProxyUrl turns a media URL
 * and its mirrors into a URL on this proxy, but only while state is 1 and a CacheStore and the
 * matching cache are set. Live connections are tracked per type through clientListener, so
 * shutdown can close all of them.
 */
package com.bytedance.sdk.openadsdk.proxy;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.bytedance.sdk.openadsdk.executor.PrioritizedTask;
import com.bytedance.sdk.openadsdk.executor.TaskExecutor;
import com.bytedance.sdk.openadsdk.executor.ThreadTask;
import com.bytedance.sdk.openadsdk.net.cache.FileCache;
import com.bytedance.sdk.openadsdk.net.cache.LocalSource;
import com.bytedance.sdk.openadsdk.config.CacheStore;
import com.bytedance.sdk.openadsdk.cache4.DigestUtils;
import com.bytedance.sdk.openadsdk.cache4.HttpUtils;
import com.bytedance.sdk.openadsdk.utils.Logger2;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ProxyServer {

    private static final String TAG = StringDecoder.decode("");

    private static volatile ProxyServer sInstance;

    private volatile ServerSocket serverSocket;
    private volatile int port;

    // 0: not started, 1: accepting connections, 2: shut down
    private final AtomicInteger state = new AtomicInteger(0);
    private volatile CacheStore requestHandler;
    private volatile FileCache localCache;
    private volatile LocalSource remoteCache;

    /**
     * Only types 0 and 1 get a set, in the constructor. The listener ignores connections of any
     * other type because get returns null for them. Every access synchronizes on this object.
     */
    private final SparseArray<Set<ProxyConnection>> clientsByType = new SparseArray<>(2);
    private final ProxyConnection.ProxyListener clientListener = new ProxyConnection.ProxyListener() {

        @Override
        public void onConnectionAdded(ProxyConnection connection) {
            synchronized (clientsByType) {
                Set<ProxyConnection> clients = clientsByType.get(connection.getType());
                if (clients != null) {
                    clients.add(connection);
                }
            }
        }

        @Override
        public void onConnectionRemoved(ProxyConnection connection) {
            if (CacheSettings.DEBUG)
                Log.d(TAG, StringDecoder.decode("") + connection);
            final int cacheType = connection.getType();
            synchronized (clientsByType) {
                Set<ProxyConnection> clients = clientsByType.get(cacheType);
                if (clients != null)
                    clients.remove(connection);
            }
        }
    };

    private volatile PreloadInfo primaryInfo;

    private volatile PreloadInfo secondaryInfo;

    private ProxyServer() {
        clientsByType.put(0, new HashSet<ProxyConnection>());
        clientsByType.put(1, new HashSet<ProxyConnection>());
    }

    /**
     * Returns true only if some tracked connection of the given type has an equal key; a null key
     * never matches.
     */
    boolean hasConnection(int type, String key) {
        if (key == null) {
            return false;
        }
        synchronized (clientsByType) {
            Set<ProxyConnection> clients = clientsByType.get(type);
            if (clients != null) {
                for (ProxyConnection connection : clients) {
                    if (connection != null && key.equals(connection.key)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public static ProxyServer getInstance() {
        if (sInstance == null) {
            synchronized (ProxyServer.class) {
                if (sInstance == null) {
                    sInstance = new ProxyServer();
                }
            }
        }
        return sInstance;
    }

    PreloadInfo getPrimaryInfo() {
        return primaryInfo;
    }

    PreloadInfo getSecondaryInfo() {
        return secondaryInfo;
    }

    void setCacheStore(CacheStore requestHandler) {
        this.requestHandler = requestHandler;
    }

    void setLocalCache(FileCache localCache) {
        this.localCache = localCache;
    }

    /**
     * Returns null only when no URLs are given. Every other failure returns urls[0], so the caller
     * falls back to the first direct URL. When isSelfDownload is set, url is used as the id
     * unhashed; otherwise its digest is used. filterList may be shortened by ProxyRequest.buildUrl
     * to fit the length cap. The remote and local forms differ only in the decoded text around the
     * port.
     */
    public String buildProxyUrl(boolean remote, boolean isSelfDownload, String url, String... urls) {
        if ((urls == null) || (urls.length == 0)) {
            logError(TAG, StringDecoder.decode(""));
            return null;
        }
        if (TextUtils.isEmpty(url)) {
            logError(TAG, StringDecoder.decode(""));
            return urls[0];
        }
        if (requestHandler == null) {
            logError(TAG, StringDecoder.decode(""));
            return urls[0];
        }
        if ((remote ? remoteCache : localCache) == null) {
            logError(TAG, StringDecoder.decode(""));
            return urls[0];
        }
        final int currentState = state.get();
        if (currentState != 1) {
            logError(TAG, StringDecoder.decode("") + currentState);
            return urls[0];
        }
        List<String> filterList = HttpUtils.filterValidUrls(urls);
        if (filterList == null) {
            logError(TAG, StringDecoder.decode(""));
            return urls[0];
        }
        final String id = isSelfDownload ? url : DigestUtils.hashString(url);
        final String request = ProxyRequest.buildUrl(url, id, filterList);
        if (request == null) {
            logError(TAG, StringDecoder.decode(""));
            return urls[0];
        }
        if (remote) {
            return StringDecoder.decode("") + port + StringDecoder.decode("") + "" + StringDecoder.decode("") + request;
        } else {
            return StringDecoder.decode("") + port + StringDecoder.decode("") + request;
        }
    }

    private final Runnable serverRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                // Port 0 lets the OS pick a free port, and the second argument sets a backlog of
                // 50 pending connections.
                serverSocket = new ServerSocket(0, 50, InetAddress.getByName(StringDecoder.decode("")));
            } catch (IOException e) {
                if (CacheSettings.DEBUG)
                    Log.e(TAG, StringDecoder.decode("") + Log.getStackTraceString(e));
                logError(TAG, Log.getStackTraceString(e));
                shutdown();
                return;
            }
            port = serverSocket.getLocalPort();
            // getLocalPort reports -1 for a socket that is not bound.
            if (port == -1) {
                logError(TAG, "");
                shutdown();
                return;
            }
            HostProxySelector.install(StringDecoder.decode(""), port);
            // pingServer calls shutdown itself on failure, so this thread can simply return.
            if (!pingServer())
                return;
            // Fails if shutdown already moved state to 2, which keeps a stopped server from being
            // reopened.
            if (!state.compareAndSet(0, 1))
                return;

            if (CacheSettings.DEBUG) {
                Log.i(TAG, StringDecoder.decode(""));
            }

            // Accept failures are counted over the whole life of the loop and never reset; the
            // fourth failure ends the loop.
            int failCount = 0;
            try {
                while (state.get() == 1) {
                    Socket socket = null;
                    try {
                        socket = serverSocket.accept();
                    } catch (IOException e) {
                        e.printStackTrace();
                        logError(TAG, Log.getStackTraceString(e));
                        if (++failCount > 3)
                            break;
                        continue;
                    }
                    // Read once into a local, so the same handler is checked and passed even if
                    // setCacheStore runs concurrently. Without a handler, the accepted socket is
                    // closed at once.
                    final CacheStore handler = requestHandler;
                    if (handler != null) {
                        TaskExecutor.submit(new ProxyConnection.ProxyConnectionBuilder()
                                .setHandler(handler)
                                .setSocket(socket)
                                .setListener(clientListener)
                                .build(), 10);
                    } else {
                        HttpUtils.closeQuietly(socket);
                    }
                }
            } catch (Throwable e) {
                String errorMessage = Log.getStackTraceString(e);
                Log.e(TAG, StringDecoder.decode("") + errorMessage);
                logError(TAG, errorMessage);
            }
            if (CacheSettings.DEBUG) {
                Log.i(TAG, StringDecoder.decode(""));
            }
            // Reached after a normal loop exit, after too many accept failures or after any
            // throwable, so the server always ends in state 2.
            shutdown();
        }
    };

    private final AtomicBoolean started = new AtomicBoolean();

    /**
     * started makes repeated calls a no-op; no call restarts a server that has shut down.
     */
    public void start() {
        if (started.compareAndSet(false, true)) {
            Thread proxy = new Thread(serverRunnable);
            proxy.setName(StringDecoder.decode(""));
            proxy.start();
        }
    }

    /**
     * Moves state from 1 or from 0 to 2. Only the first successful caller closes the socket and
     * releases clients, so repeated calls from the loop, the ping path or the bind errors are
     * harmless.
     */
    private void shutdown() {
        if (!state.compareAndSet(1, 2)
                && !state.compareAndSet(0, 2))
            return;

        HttpUtils.closeQuietly(serverSocket);
        releaseClients();
    }

    /**
     * Copies and clears the sets under the lock, then closes the connections outside it, so close
     * never runs while the monitor that the listener callbacks also take is held.
     */
    private void releaseClients() {
        ArrayList<ProxyConnection> clients = new ArrayList<>();
        synchronized (clientsByType) {
            final int count = clientsByType.size();
            for (int index = 0; index < count; index++) {
                Set<ProxyConnection> clientSet = clientsByType.get(clientsByType.keyAt(index));
                if (clientSet != null) {
                    clients.addAll(clientSet);
                    clientSet.clear();
                }
            }
        }
        for (ProxyConnection client : clients) {
            client.close();
        }
    }

    /**
     * The ping must be handed to another thread before handshake runs, because handshake blocks
     * this thread in accept until the ping connects. future.get then waits for the ping's verdict.
     * On a false result or any throwable the server is shut down and false is returned.
     */
    private boolean pingServer() {
        PingTask ping = new PingTask(StringDecoder.decode(""), port);
        final ThreadTask<Boolean> future = new ThreadTask<>(ping, 5, 1);
        TaskExecutor.getExecutor().execute(new PrioritizedTask() {

            @Override
            public void run() {
                Logger2.log(TAG, StringDecoder.decode(""));
                future.run();
            }
        });
        handshake();
        try {
            if (!future.get()) {
                Log.e(TAG, StringDecoder.decode(""));
                logError(TAG, "");
                shutdown();
                return false;
            }
            if (CacheSettings.DEBUG) {
                Log.i(TAG, StringDecoder.decode(""));
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            logError(TAG, Log.getStackTraceString(e));
            shutdown();
            return false;
        }
    }

    /**
     * Serves exactly one connection, which is expected to be the ping. The 2000 ms read timeout
     * keeps readLine from blocking forever. If the line does not match, nothing is written, and
     * the ping then reads a non-matching line and reports false. I/O errors are only logged here,
     * and the ping's result decides the outcome.
     */
    private void handshake() {
        Socket socket = null;
        try {
            socket = serverSocket.accept();
            socket.setSoTimeout(2000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            String line = reader.readLine();
            if (StringDecoder.decode("").equals(line)) {
                OutputStream out = socket.getOutputStream();
                out.write(StringDecoder.decode("").getBytes(HttpUtils.charset));
                out.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            logError(TAG, Log.getStackTraceString(e));
        } finally {
            HttpUtils.closeQuietly(socket);
        }
    }

    /**
     * The single line PingTask must read back from handshake for the self-check to pass.
     */
    private static final String HANDSHAKE_RESPONSE = StringDecoder.decode("");

    private static final class PingTask implements Callable<Boolean> {

        private final String host;
        private final int port;

        PingTask(String host, int port) {
            this.host = host;
            this.port = port;
        }

        /**
         * Any error, timeout or closed stream yields false rather than an exception. A stream
         * closed before a line arrives gives a null line, which never equals the expected
         * response.
         */
        @Override
        public Boolean call() throws Exception {
            Socket socket = null;
            try {
                socket = new Socket(host, port);
                socket.setSoTimeout(2000);
                OutputStream out = socket.getOutputStream();
                out.write(StringDecoder.decode("").getBytes(HttpUtils.charset));
                out.flush();
                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                String line = reader.readLine();

                if (!HANDSHAKE_RESPONSE.equals(line)) {
                    return false;
                } else {
                    return true;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                logError(TAG, Log.getStackTraceString(e));
                return false;
            } finally {
                HttpUtils.closeQuietly(socket);
            }
        }
    }

    // Error reporting hook; does nothing.
    private static void logError(String tag, String message) {
    }
}
