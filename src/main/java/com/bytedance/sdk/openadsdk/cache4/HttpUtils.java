/*
 * Collects static helpers for a local caching proxy: quiet closing of streams, sockets and files,
 * lenient integer parsing, and building the raw HTTP response heads the proxy writes to its
 * client. A head comes either from a live upstream response (buildRequestHead) or from a stored
 * cache entry with no network use (buildUrlHeadTail). getTotalLength feeds buildRequestHead,
 * validateResponse and getOrCreateCache, and getOrCreateCache saves a new CacheEntry into a
 * CacheStore when the key has none. Thread helpers send work to the shared executor or to the main
 * looper through one static Handler, and CacheSettings.DEBUG gates all logging.
 */
package com.bytedance.sdk.openadsdk.cache4;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.executor.TaskExecutor;
import com.bytedance.sdk.openadsdk.proxy.CacheSettings;
import com.bytedance.sdk.openadsdk.proxy.ProxyRequest;
import com.bytedance.sdk.openadsdk.config.CacheEntry;
import com.bytedance.sdk.openadsdk.config.CacheStore;
import com.bytedance.sdk.openadsdk.i.response.BaseResponse2;
import com.bytedance.sdk.openadsdk.i.response.HttpRequest;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.Closeable;
import java.io.File;
import java.io.FilenameFilter;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class HttpUtils {
    /**
     * Bound to the main looper once, at class load, so runOnMainThread can post to it from any
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Resolved once, at class load; Charset.forName throws for an unsupported name, which would
     * make class initialization fail.
     */
    public static final Charset charset = Charset.forName(StringDecoder.decode(""));

    /**
     * Catches Throwable, not just IOException, so callers can use it in finally blocks without a
     * close failure hiding an earlier error.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable unused) {
            }
        }
    }

    /**
     * Same quiet-close contract, for a server socket.
     */
    public static void closeQuietly(ServerSocket serverSocket) {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (Throwable unused) {
            }
        }
    }

    /**
     * Same quiet-close contract, for a client socket.
     */
    public static void closeQuietly(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (Throwable unused) {
            }
        }
    }

    /**
     * getFD().sync() forces the written bytes to the storage device before the close; sync and
     * close share one try, so a failure in either is silently ignored.
     */
    public static void syncAndClose(RandomAccessFile randomAccessFile) {
        if (randomAccessFile != null) {
            try {
                randomAccessFile.getFD().sync();
                randomAccessFile.close();
            } catch (Throwable unused) {
            }
        }
    }

    /**
     * Null-safe, case-sensitive test against two decoded prefixes; any other scheme, or null,
     * gives false.
     */
    public static boolean isHttpUrl(String str) {
        return str != null && (str.startsWith(StringDecoder.decode("")) || str.startsWith(StringDecoder.decode("")));
    }

    public static int parseInt(String str) {
        return parseIntOrDefault(str, 0);
    }

    /**
     * Null, empty and unparsable text all give the default: "12" gives 12, while "1x" or " 5"
     * gives defaultValue, since Integer.parseInt does not trim.
     */
    public static int parseIntOrDefault(String str, int defaultValue) {
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException unused) {
            return defaultValue;
        }
    }

    /**
     * Returns null for a null or unsuccessful response; offset is the first byte the client asked
     * for, used only when a range line has to be computed here.
     */
    public static String buildRequestHead(BaseResponse2 response, int offset) {
        if (response == null || !response.isSuccessful()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // The status line's first token is the content type, uppercased, followed by the status
        // code and message.
        sb.append(response.getContentType().toUpperCase());
        sb.append(' ');
        sb.append(response.getStatusCode());
        sb.append(' ');
        sb.append(response.getStatusMessage());
        sb.append("\r\n");
        if (CacheSettings.DEBUG) {
            Log.i(StringDecoder.decode(""), response.getContentType().toUpperCase() + " " + response.getStatusCode() + " " + response.getStatusMessage());
        }
        // Matching entries are removed from the list getHeaders returns, in place, before it is
        // echoed; a null result, from an empty list, just skips the loop.
        List<ProxyRequest.HeaderLine> headers = removeIgnoredHeaders(response.getHeaders());
        // Stays non-zero while no header makes an explicit range line unnecessary
        int appendRange = 1;
        if (headers != null) {
            int size = headers.size();
            for (int i = 0; i < size; i++) {
                ProxyRequest.HeaderLine headerLine = headers.get(i);
                if (headerLine != null) {
                    String name = headerLine.name;
                    String value = headerLine.value;
                    sb.append(name);
                    sb.append(StringDecoder.decode(""));
                    sb.append(value);
                    sb.append("\r\n");
                    // A header whose name matches the first decoded name, or whose name and value
                    // both match a second decoded pair, clears the flag, so no range line is
                    // computed below.
                    if (StringDecoder.decode("").equalsIgnoreCase(name)) {
                        appendRange = 0;
                    } else if (StringDecoder.decode("").equalsIgnoreCase(name) && StringDecoder.decode("").equalsIgnoreCase(value)) {
                        appendRange = 0;
                    }
                }
            }
        }
        // Example: offset 100 and total length 1000 give a line with 100, 999 and 1000 joined by
        // decoded separators; a negative offset is written as 0.
        if (appendRange != 0) {
            int totalLength = getTotalLength(response);
            // An unknown length, -1, writes no range line at all.
            if (totalLength > 0) {
                sb.append(StringDecoder.decode(""));
                sb.append(Math.max(offset, 0));
                sb.append(StringDecoder.decode(""));
                sb.append(totalLength - 1);
                sb.append(StringDecoder.decode(""));
                sb.append(totalLength);
                sb.append("\r\n");
            }
        }
        // A final decoded header line is always added, and the empty line after it ends the head.
        sb.append(StringDecoder.decode("")).append("\r\n");
        sb.append("\r\n");
        String head = sb.toString();
        if (CacheSettings.DEBUG) {
            Log.i(StringDecoder.decode(""), head);
        }
        return head;
    }

    /**
     * Puts decoded text before the value from buildRangeValue; a null value stays null.
     */
    public static String buildRangeHeader(int start, int end) {
        String rangeValue = buildRangeValue(start, end);
        if (rangeValue == null) {
            return null;
        }
        return StringDecoder.decode("") + rangeValue;
    }

    /**
     * Chosen in order: start >= 0 with end > 0 gives both bounds, for example (0, 499); start > 0
     * alone gives an open end; start < 0 with end > 0 gives only the end; anything else, such as
     * (0, 0), gives null.
     */
    public static String buildRangeValue(int start, int end) {
        if (start >= 0 && end > 0) {
            return start + StringDecoder.decode("") + end;
        }
        if (start > 0) {
            return start + StringDecoder.decode("");
        }
        if (start < 0 && end > 0) {
            return StringDecoder.decode("") + end;
        }
        return null;
    }

    /**
     * Keeps the input order and drops anything isHttpUrl rejects; returns null rather than an
     * empty list when nothing passes.
     */
    public static List<String> filterValidUrls(String... urls) {
        if (urls == null || urls.length == 0) {
            return null;
        }
        ArrayList arrayList = new ArrayList(urls.length);
        for (String url : urls) {
            if (isHttpUrl(url)) {
                arrayList.add(url);
            }
        }
        if (arrayList.isEmpty()) {
            return null;
        }
        return arrayList;
    }

    /**
     * The first line depends only on offset. For offset 200 and a stored total of 1000, the range
     * line holds 200, 999 and 1000, and the length line holds 800, the bytes still to send.
     */
    public static String buildUrlHeadTail(CacheEntry cacheEntry, int offset) {
        StringBuilder sb = new StringBuilder();
        // Zero and negative offsets are both treated as a request for the whole body, sending the
        // stored total length.
        if (offset <= 0) {
            sb.append(StringDecoder.decode(""));
            sb.append("\r\n");
        } else {
            sb.append(StringDecoder.decode(""));
            sb.append("\r\n");
        }
        sb.append(StringDecoder.decode(""));
        sb.append("\r\n");
        sb.append(StringDecoder.decode(""));
        sb.append(cacheEntry.etag);
        sb.append("\r\n");
        if (offset <= 0) {
            sb.append(StringDecoder.decode(""));
            sb.append(cacheEntry.totalLength);
            sb.append("\r\n");
        } else {
            sb.append(StringDecoder.decode(""));
            sb.append(offset);
            sb.append(StringDecoder.decode(""));
            sb.append(cacheEntry.totalLength - 1);
            sb.append(StringDecoder.decode(""));
            sb.append(cacheEntry.totalLength);
            sb.append("\r\n");
            sb.append(StringDecoder.decode(""));
            sb.append(cacheEntry.totalLength - offset);
            sb.append("\r\n");
        }
        sb.append(StringDecoder.decode("")).append("\r\n");
        sb.append("\r\n");
        String head = sb.toString();
        if (CacheSettings.DEBUG) {
            Log.i(StringDecoder.decode(""), head);
        }
        return head;
    }

    /**
     * From API 17 on, the runtime processor count is used; older versions count the entries of a
     * decoded directory that match a decoded pattern. Every path, including a missing directory or
     * an exception, returns at least 1.
     */
    public static int getCoreCount() {
        if (Build.VERSION.SDK_INT >= 17) {
            return Math.max(Runtime.getRuntime().availableProcessors(), 1);
        }
        try {
            File file = new File(StringDecoder.decode(""));
            if (file.exists()) {
                FilenameFilter filter = new FilenameFilter() {
                    private Pattern pattern = Pattern.compile(StringDecoder.decode(""));

                    @Override
                    public boolean accept(File file, String str) {
                        return this.pattern.matcher(str).matches();
                    }
                };
                File[] listFiles = file.listFiles(filter);
                if (listFiles != null) {
                    return Math.max(listFiles.length, 1);
                }
                return 1;
            }
            return 1;
        } catch (Throwable unused) {
            return 1;
        }
    }

    // Full resource length from a 200 or 206 response, -1 if unknown
    public static int getTotalLength(BaseResponse2 response) {
        if (response == null) {
            return -1;
        }
        // A 200 takes its length from one header; a missing or unparsable value gives -1.
        if (response.getStatusCode() == 200) {
            return parseIntOrDefault(response.getHeaderValue(StringDecoder.decode(""), null), -1);
        }
        if (response.getStatusCode() != 206) {
            return -1;
        }
        String headerValue = response.getHeaderValue(StringDecoder.decode(""), null);
        if (TextUtils.isEmpty(headerValue)) {
            return -1;
        }
        // The total is the text after the last separator; a missing separator, or one at the very
        // end, gives -1.
        int lastIndexOf = headerValue.lastIndexOf(StringDecoder.decode(""));
        if (lastIndexOf < 0 || lastIndexOf >= headerValue.length() - 1) {
            return -1;
        }
        return parseIntOrDefault(headerValue.substring(lastIndexOf + 1), -1);
    }

    // Returns an error message, or null if the response is usable
    public static String validateResponse(BaseResponse2 response, boolean verifyHeader, boolean requireBody) {
        // Checks run in a fixed order and the first failure returns its message, with the
        // offending value appended where there is one, so later checks never run.
        if (response == null) {
            if (CacheSettings.DEBUG) {
                Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
            }
            return StringDecoder.decode("");
        }
        if (!response.isSuccessful()) {
            if (CacheSettings.DEBUG) {
                Log.e(StringDecoder.decode(""), StringDecoder.decode("") + response.getStatusCode());
            }
            return StringDecoder.decode("") + response.getStatusCode();
        }
        String headerValue = response.getHeaderValue(StringDecoder.decode(""), null);
        if (!isValidRangeHeader(headerValue)) {
            if (CacheSettings.DEBUG) {
                Log.e(StringDecoder.decode(""), StringDecoder.decode("") + headerValue);
            }
            return StringDecoder.decode("") + headerValue;
        }
        // A length that is not positive fails here: a 200 without a parsable length header, a 206
        // without a parsable total, or any other status code.
        int totalLength = getTotalLength(response);
        if (totalLength <= 0) {
            if (CacheSettings.DEBUG) {
                Log.e(StringDecoder.decode(""), StringDecoder.decode("") + totalLength);
            }
            return StringDecoder.decode("") + totalLength;
        }
        // Only when verifyHeader is set, a further decoded header must be present and contain
        // decoded text.
        if (verifyHeader) {
            String checkedValue = response.getHeaderValue(StringDecoder.decode(""), null);
            if (checkedValue == null || !checkedValue.contains(StringDecoder.decode(""))) {
                if (CacheSettings.DEBUG) {
                    Log.e(StringDecoder.decode(""), StringDecoder.decode("") + checkedValue);
                }
                return StringDecoder.decode("") + checkedValue;
            }
        }
        // Only when requireBody is set, a null body fails; the body's content is not inspected.
        if (requireBody && response.getBody() == null) {
            if (CacheSettings.DEBUG) {
                Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
            }
            return StringDecoder.decode("");
        }
        return null;
    }

    /**
     * Accepts a decoded prefix or either of two exact decoded values; null gives false.
     */
    public static boolean isValidRangeHeader(String str) {
        return str != null && (str.startsWith(StringDecoder.decode("")) || StringDecoder.decode("").equals(str) || StringDecoder.decode("").equals(str));
    }

    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * Only a call on the main thread is handed to the executor; on any other thread the runnable
     * runs inline and returns only after it finishes.
     */
    public static void runInBackground(Runnable runnable) {
        if (runnable != null) {
            if (isMainThread()) {
                TaskExecutor.getExecutor().execute(runnable);
                if (CacheSettings.DEBUG) {
                    Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
                }
            } else {
                runnable.run();
                if (CacheSettings.DEBUG) {
                    Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
                }
            }
        }
    }

    /**
     * Mirrors runInBackground: inline on the main thread, otherwise queued on mainHandler, so it
     * may run after this returns.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (isMainThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Returns null for null or empty input, otherwise the same list instance, with entries
     * matching any of four decoded names removed.
     */
    public static List<ProxyRequest.HeaderLine> removeIgnoredHeaders(List<ProxyRequest.HeaderLine> list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        if (CacheSettings.DEBUG) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                ProxyRequest.HeaderLine headerLine = list.get(i);
                if (headerLine != null) {
                    Log.i(StringDecoder.decode(""), headerLine.name + StringDecoder.decode("") + headerLine.value);
                }
            }
        }
        // Matches are collected first and removed afterwards, because removing from a list inside
        // a for-each loop over it would throw ConcurrentModificationException.
        ArrayList ignored = new ArrayList();
        for (ProxyRequest.HeaderLine headerLine : list) {
            if (StringDecoder.decode("").equals(headerLine.name) || StringDecoder.decode("").equals(headerLine.name) || StringDecoder.decode("").equals(headerLine.name) || StringDecoder.decode("").equals(headerLine.name)) {
                ignored.add(headerLine);
            }
        }
        list.removeAll(ignored);
        if (CacheSettings.DEBUG) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                ProxyRequest.HeaderLine headerLine = list.get(i);
                if (headerLine != null) {
                    Log.i(StringDecoder.decode(""), headerLine.name + StringDecoder.decode("") + headerLine.value);
                }
            }
        }
        return list;
    }

    /**
     * The order follows the map's own iteration order; any Throwable prints a stack trace and
     * gives null instead of a partial list.
     */
    public static List<ProxyRequest.HeaderLine> mapToHeaderList(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        try {
            Set<Map.Entry<String, String>> entrySet = map.entrySet();
            ArrayList arrayList = new ArrayList();
            for (Map.Entry<String, String> entry : entrySet) {
                arrayList.add(new ProxyRequest.HeaderLine(entry.getKey(), entry.getValue()));
            }
            return arrayList;
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }

    /**
     * A stored entry for key and flag is returned as-is. Otherwise an entry is built only when the
     * total length is positive and a decoded header is non-empty, and is saved before returning;
     * if either is missing, the result is null. The response must be non-null on a miss, because
     * getHeaderValue is called on it directly.
     */
    public static CacheEntry getOrCreateCache(BaseResponse2 response, CacheStore cacheStore, String key, int flag) {
        CacheEntry entry = cacheStore.load(key, flag);
        if (entry == null) {
            int totalLength = getTotalLength(response);
            String headerValue = response.getHeaderValue(StringDecoder.decode(""), null);
            if (totalLength > 0 && !TextUtils.isEmpty(headerValue)) {
                String requestUrl = "";
                String requestHeaders = "";
                // Without a source request, the URL and request headers are stored as empty
                // strings.
                HttpRequest source = response.getSource();
                if (source != null) {
                    requestUrl = source.url;
                    requestHeaders = mapToString(source.headers);
                }
                String responseHeaders = headersToString(response.getHeaders());
                String extra = "";
                // The request URL, request headers and response headers go into one JSON string;
                // if building it throws, extra stays empty and the entry is still created.
                try {
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put(StringDecoder.decode(""), requestUrl);
                    jSONObject.put(StringDecoder.decode(""), requestHeaders);
                    jSONObject.put(StringDecoder.decode(""), responseHeaders);
                    extra = jSONObject.toString();
                } catch (Throwable unused) {
                }
                entry = new CacheEntry(key, headerValue, totalLength, flag, extra);
                cacheStore.save(entry);
            }
        }
        return entry;
    }

    /**
     * Each non-null header becomes one line ending in CRLF; null entries are skipped, and an empty
     * or null list gives "".
     */
    public static String headersToString(List<ProxyRequest.HeaderLine> list) {
        if (list == null || list.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ProxyRequest.HeaderLine headerLine = list.get(i);
            if (headerLine != null) {
                sb.append(headerLine.name);
                sb.append(StringDecoder.decode(""));
                sb.append(headerLine.value);
                sb.append("\r\n");
            }
        }
        return sb.toString();
    }

    /**
     * Same line format as headersToString, in the map's iteration order.
     */
    public static String mapToString(Map<String, String> map) {
        if (map == null || map.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            sb.append(entry.getKey());
            sb.append(StringDecoder.decode(""));
            sb.append(entry.getValue());
            sb.append("\r\n");
        }
        return sb.toString();
    }

    /**
     * The separator goes between values, never after the last one: {1, 2, 3} gives 1, 2 and 3
     * joined by it, and an empty array gives "".
     */
    public static String joinInts(int[] values) {
        if (values == null) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < values.length; i++) {
            if (i < values.length - 1) {
                stringBuffer.append(values[i] + StringDecoder.decode(""));
            } else {
                stringBuffer.append(values[i]);
            }
        }
        return stringBuffer.toString();
    }
}
