// Stand-in for the video cache library fork (not served): a proxy on 127.0.0.1 that plays videos through a disk cache, and preloads their start.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpProxyCacheServer {
    private static final String TAG = "HttpProxyCacheServer";
    private static final Pattern RANGE = Pattern.compile("[Rr]ange:\\s*bytes=(\\d*)-(\\d*)");
    private static final Pattern CONTENT_RANGE = Pattern.compile("/(\\d+)");

    private final File cacheDirectory;
    private final ServerSocket serverSocket;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Set<String> writing = new HashSet<>();
    private final Map<String, Future<?>> preloads = new HashMap<>();

    public HttpProxyCacheServer(Context context) {
        // The cache sits in internal storage with no size limit. The public AndroidVideoCache
        // library defaults to a 512 MB least-recently-used cache and prefers external storage.
        this(new File(context.getCacheDir(), "video-cache"));
    }

    private HttpProxyCacheServer(File cacheDirectory) {
        this.cacheDirectory = cacheDirectory;
        cacheDirectory.mkdirs();
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException("Can't start the video proxy", e);
        }
        executor.submit(this::acceptClients);
    }

    /** The address the player opens: the cached file when the whole video is there, else this proxy. */
    public String getProxyUrl(String url) {
        File complete = cacheFile(url, false);
        if (complete.exists()) {
            return Uri.fromFile(complete).toString();
        }
        // The proxy address is always returned here. The library returns the original URL instead
        // when its proxy fails a ping.
        try {
            return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Caches the first {@code seconds} of a video of {@code durationMs} in the background. */
    public synchronized void preload(String tag, final String url, long durationMs, int seconds,
                                     final CacheListener listener) {
        if (cacheFile(url, false).exists() || preloads.containsKey(tag + url)) {
            return;
        }
        final double part = durationMs > 0 ? Math.min(1.0, seconds * 1000.0 / durationMs) : 1.0;
        final String key = tag + url;
        preloads.put(key, executor.submit(() -> {
            try {
                fetchInto(url, part, listener);
            } catch (IOException e) {
                Log.w(TAG, "preload failed: " + url, e);
            } finally {
                synchronized (HttpProxyCacheServer.this) {
                    preloads.remove(key);
                }
            }
        }));
    }

    /** Stops the preload of a video, so that its player takes over the cache. */
    public synchronized void cancelPreload(String tag, String url) {
        Future<?> preload = preloads.remove(tag + url);
        if (preload != null) {
            preload.cancel(true);
        }
    }

    public void shutdown() {
        executor.shutdownNow();
        try {
            serverSocket.close();
        } catch (IOException e) {
            Log.w(TAG, "close", e);
        }
    }

    private File cacheFile(String url, boolean partial) {
        try {
            StringBuilder name = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))) {
                name.append(String.format(Locale.US, "%02x", b));
            }
            // Names are the URL's MD5 with no extension. The library's default name generator
            // appends the URL's extension; the .download suffix for partial files matches it.
            return new File(cacheDirectory, name + (partial ? ".download" : ""));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean startWriting(String url) {
        synchronized (writing) {
            return writing.add(url);
        }
    }

    private void stopWriting(String url) {
        synchronized (writing) {
            writing.remove(url);
        }
    }

    private void acceptClients() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                executor.submit(() -> serve(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket client = socket) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
            String requestLine = reader.readLine();
            if (requestLine == null) {
                return;
            }
            long offset = 0;
            String line;
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                Matcher range = RANGE.matcher(line);
                if (range.find() && !range.group(1).isEmpty()) {
                    offset = Long.parseLong(range.group(1));
                }
            }
            String path = requestLine.split(" ")[1];
            String url = URLDecoder.decode(path.substring(1), "UTF-8");
            respond(url, offset, client.getOutputStream());
        } catch (IOException e) {
            Log.w(TAG, "serve", e);
        }
    }

    private void respond(String url, long offset, OutputStream out) throws IOException {
        File complete = cacheFile(url, false);
        if (complete.exists()) {
            try (InputStream in = new FileInputStream(complete)) {
                long length = complete.length();
                writeHeaders(out, offset, length, URLConnection.guessContentTypeFromName(url));
                skipFully(in, offset);
                copy(in, out, null);
            }
            return;
        }
        File partial = cacheFile(url, true);
        // Only the first request for a URL writes the cache, and any others at the same time
        // stream straight from the source. The library instead shares one download among all
        // clients of a URL.
        boolean writer = startWriting(url);
        try {
            long cached = writer ? partial.length() : 0;
            boolean caching = writer && offset <= cached;
            long from = caching ? cached : offset;
            HttpURLConnection source = open(url, from);
            try {
                long length = totalLength(source, from);
                writeHeaders(out, offset, length, source.getContentType());
                if (caching && offset < cached) {
                    try (InputStream in = new FileInputStream(partial)) {
                        skipFully(in, offset);
                        copy(in, out, null);
                    }
                }
                try (InputStream in = source.getInputStream()) {
                    if (caching) {
                        try (RandomAccessFile file = new RandomAccessFile(partial, "rw")) {
                            file.seek(cached);
                            copy(in, out, file);
                        }
                        finishIfComplete(partial, complete, length);
                    } else {
                        copy(in, out, null);
                    }
                }
            } finally {
                source.disconnect();
            }
        } finally {
            if (writer) {
                stopWriting(url);
            }
        }
    }

    private void fetchInto(String url, double part, CacheListener listener) throws IOException {
        File partial = cacheFile(url, true);
        File complete = cacheFile(url, false);
        if (!startWriting(url)) {
            return;
        }
        try {
            long cached = partial.length();
            HttpURLConnection source = open(url, cached);
            try {
                long length = totalLength(source, cached);
                long target = length > 0 ? (long) (length * part) : Long.MAX_VALUE;
                byte[] buffer = new byte[8192];
                try (InputStream in = source.getInputStream();
                     RandomAccessFile file = new RandomAccessFile(partial, "rw")) {
                    file.seek(cached);
                    int read;
                    while (cached < target && !Thread.currentThread().isInterrupted()
                            && (read = in.read(buffer, 0, (int) Math.min(buffer.length, target - cached))) != -1) {
                        file.write(buffer, 0, read);
                        cached += read;
                    }
                }
                boolean done = finishIfComplete(partial, complete, length);
                if (listener != null) {
                    int percents = length > 0 ? (int) Math.min(100, cached * 100 / length) : 0;
                    listener.onCacheAvailable(url, done ? complete : partial, source.getContentType(), percents, done);
                }
            } finally {
                source.disconnect();
            }
        } finally {
            stopWriting(url);
        }
    }

    private static HttpURLConnection open(String url, long from) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(15000);
        if (from > 0) {
            connection.setRequestProperty("Range", "bytes=" + from + "-");
        }
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
            connection.disconnect();
            throw new IOException("HTTP " + code + " for " + url);
        }
        if (from > 0 && code != HttpURLConnection.HTTP_PARTIAL) {
            connection.disconnect();
            throw new IOException("No ranges served for " + url);
        }
        return connection;
    }

    private static long totalLength(HttpURLConnection source, long from) {
        String contentRange = source.getHeaderField("Content-Range");
        if (contentRange != null) {
            Matcher total = CONTENT_RANGE.matcher(contentRange);
            if (total.find()) {
                return Long.parseLong(total.group(1));
            }
        }
        long length = source.getContentLengthLong();
        return length < 0 ? -1 : from + length;
    }

    private static boolean finishIfComplete(File partial, File complete, long length) {
        return length > 0 && partial.length() == length && partial.renameTo(complete);
    }

    private static void writeHeaders(OutputStream out, long offset, long length, String mime) throws IOException {
        StringBuilder headers = new StringBuilder(offset > 0 ? "HTTP/1.1 206 PARTIAL CONTENT\r\n" : "HTTP/1.1 200 OK\r\n");
        headers.append("Accept-Ranges: bytes\r\n");
        if (length >= 0) {
            headers.append("Content-Length: ").append(length - offset).append("\r\n");
            if (offset > 0) {
                headers.append("Content-Range: bytes ").append(offset).append('-').append(length - 1)
                        .append('/').append(length).append("\r\n");
            }
        }
        if (mime != null) {
            headers.append("Content-Type: ").append(mime).append("\r\n");
        }
        out.write(headers.append("\r\n").toString().getBytes("UTF-8"));
    }

    private static void skipFully(InputStream in, long count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            if (skipped <= 0) {
                throw new IOException("Range past the end");
            }
            count -= skipped;
        }
    }

    private static void copy(InputStream in, OutputStream out, RandomAccessFile cache) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            if (cache != null) {
                cache.write(buffer, 0, read);
            }
            out.write(buffer, 0, read);
        }
        out.flush();
    }
}
