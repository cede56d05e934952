/*
 * Runs a local proxy that serves URLs either from a cache file or through per-URL ProxyCacheClient
 * sessions. The constructor binds a server socket on a system-chosen port, starts AcceptLoop on
 * its own thread and waits until it runs. Each accepted socket goes to a SocketHandler on an
 * eight-thread pool, which parses the request and then answers the ping used by isServerReachable
 * or passes the request to that URL's session. getProxyUrl prefers a cached file, then a proxied
 * address, and otherwise returns the original URL.
 */
package com.daltedex.ads.naga.internal;

import android.net.Uri;

import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class LocalProxyServer
{

    public final Object lock = new Object();

    public final ServerSocket serverSocket;

    public final Thread acceptThread;

    /**
     * With eight worker threads, at most eight client sockets are handled at once; further sockets
     * wait in the pool's queue.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(8);

    public final ProxyConfig config;

    public final int port;

    public final LocalServer probe;

    /**
     * Sessions are keyed by decoded request URL and are never removed in this class, so each URL
     * keeps one ProxyCacheClient for the server's lifetime.
     */
    public final Map<String, ProxyCacheClient> sessions = new ConcurrentHashMap<>();

    public LocalProxyServer(ProxyConfig config)
    {
        this.config = NagaUtils.requireNonNull(config);
        try {
            InetAddress inetAddress = InetAddress.getByName(StringDecoder.decode(""));
            // Port 0 lets the system choose a free port, read back on the next line; the second
            // argument allows a backlog of 8 pending connections.
            this.serverSocket = new ServerSocket(0, 8, inetAddress);
            port = serverSocket.getLocalPort();
            ProxyStatusNotifier.notifyStatus(StringDecoder.decode(""), port);
            CountDownLatch startSignal = new CountDownLatch(1);
            AcceptLoop acceptLoop = new AcceptLoop(startSignal);
            acceptThread = new Thread(acceptLoop);
            acceptThread.start();
            // Waiting on the latch ensures the accept thread is running before the probe is built
            // and the reachability check runs.
            startSignal.await();
            probe = new LocalServer(StringDecoder.decode(""), port);
            String status = StringDecoder.decode("") + isServerReachable();
        } catch (IOException | InterruptedException e) {
            // On failure the pool is shut down and the error is rethrown as IllegalStateException,
            // so no instance is returned.
            executor.shutdown();

            throw new IllegalStateException(StringDecoder.decode(""), e);
        }
    }

    public final void touchFile(File file)
    {
        CacheCleaner cleaner = (CacheCleaner) config.cleaner;
        cleaner.executor.submit(cleaner.new TouchTask(file));
    }

    public String getProxyUrl(String url)
    {
        // A cached file wins: it is touched through the cache cleaner and returned as a file URI.
        // Otherwise the encoded URL and local port are formatted into a proxy address, and when
        // pings get no answer the original URL is returned unchanged.
        if (isCached(url)) {
            File cacheFile = new File(config.cacheDir, config.nameMapper.map(url));
            touchFile(cacheFile);
            return Uri.fromFile(cacheFile).toString();
        } else if (isServerReachable()) {
            String pattern = StringDecoder.decode("");
            String host = StringDecoder.decode("");
            String encodedUrl;
            try {
                encodedUrl = URLEncoder.encode(url, StringDecoder.decode(""));
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(StringDecoder.decode(""), e);
            }
            return String.format(Locale.US,
                                 pattern,
                                 host,
                                 port,
                                 encodedUrl);
        }

        return url;
    }

    public boolean isCached(String url)
    {
        // A null url is rejected before the name mapper sees it.
        if (url == null) {
            throw new NullPointerException(StringDecoder.decode(""));
        }
        File file = new File(config.cacheDir, config.nameMapper.map(url));
        return file.exists();
    }

    public final ProxyCacheClient getOrCreateSession(String url)
    {
        // Holding lock makes the get-then-put atomic, so concurrent requests for one URL share a
        // single session.
        synchronized (lock) {
            ProxyCacheClient session = sessions.get(url);
            if (session == null) {
                session = new ProxyCacheClient(url, config);
                sessions.put(url, session);
            }
            return session;
        }
    }

    public final int getTotalCount()
    {
        synchronized (lock) {
            int count = 0;
            // Sums every session's refCount under the same lock used to create sessions, giving a
            // count consistent with the map at that moment.
            for (ProxyCacheClient client : sessions.values()) {
                count += client.refCount.get();
            }
            return count;
        }
    }

    public final boolean isServerReachable()
    {
        int attempts = 0;
        // Timeouts run 70, 140 and 280 ms over the three attempts; after the loop timeout is 560,
        // so timeout / 2 in the message reports the last one used, 280.
        int timeout = 70;
        // ping the local server up to three times, doubling the timeout each time
        while (attempts < 3) {
            try {
                // A ping that returns false, is interrupted or fails counts as a failed attempt,
                // just like a timeout.
                if (probe.executor.submit(probe.new PingTask()).get(timeout, TimeUnit.MILLISECONDS)) {
                    return true;
                }
            } catch (TimeoutException e) {
                String message = StringDecoder.decode("") + attempts
                        + StringDecoder.decode("") + timeout
                        + StringDecoder.decode("");
            } catch (InterruptedException | ExecutionException e) {
            }
            attempts++;
            timeout *= 2;
        }
        String pattern = StringDecoder.decode("");
        List<Proxy> proxies;
        try {
            // The system proxies chosen for the ping URL are included in the failure message.
            proxies = ProxySelector.getDefault().select(new URI(probe.getPingUrl()));
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        String error = String.format(Locale.US, pattern, attempts, timeout / 2, proxies);
        new AdException2(error);
        return false;
    }

    public final void closeQuietly(Socket socket)
    {
        try {
            if (!socket.isClosed()) {
                socket.close();
            }
        } catch (IOException e) {
            new AdException2(StringDecoder.decode(""), e);
        }
    }

    public final class AcceptLoop implements Runnable
    {

        public final CountDownLatch startLatch;

        public AcceptLoop(CountDownLatch startLatch)
        {
            this.startLatch = startLatch;
        }

        @Override
        public void run()
        {
            // Counting down before the first accept releases the constructor; the loop ends when
            // the thread is interrupted or accept throws, as it does once the server socket is
            // closed.
            startLatch.countDown();
            try {
                while (!Thread.currentThread().isInterrupted()) {
                    Socket socket = serverSocket.accept();
                    String message = StringDecoder.decode("") + socket;

                    executor.submit(new SocketHandler(socket));
                }
            } catch (IOException e) {
                new AdException2(StringDecoder.decode(""), e);
            }
        }
    }

    public final class SocketHandler implements Runnable
    {

        public final Socket clientSocket;

        public SocketHandler(Socket socket)
        {
            this.clientSocket = socket;
        }

        @Override
        public void run()
        {

            try {
                CacheControl control = CacheControl.parse(clientSocket.getInputStream());
                String request = StringDecoder.decode("") + control;

                String url = FileUtils2.urlDecode(control.value);

                // A request for the decoded ping path is answered by the probe directly and never
                // creates a session.
                if (StringDecoder.decode("").equals(url)) {
                    probe.writeResponse(clientSocket);

                    return;
                }

                ProxyCacheClient cacheClient = getOrCreateSession(url);

                cacheClient.processRequest(control, clientSocket);
            } catch (SocketException ignore) {
            } catch (AdException2 | IOException e) {
                new AdException2(StringDecoder.decode(""), e);
            } finally {
                // The client socket is closed in every case, whether the request was served, was a
                // ping or failed.
                closeQuietly(clientSocket);

                String message = StringDecoder.decode("") + getTotalCount();
            }
        }
    }

}
