/*
 * Holds the static helpers the ad SDK calls from many places: directory and cache setup with
 * downloads into a memory or disk Cache, HTTP fetches through the shared HttpClients client, maps
 * of app and device data for event reports, hashing and hybrid encryption, and intent resolution
 * for ad clicks, deep links, downloads and APK installs. The two volatile cache fields are the
 * shared state. initDiskCache must run before createDiskCache or downloadToDiskCache can reach a
 * disk store, and createMemoryCache wraps whatever memoryCache holds at call time. Click handling
 * flows from handleAdAction or handleDownloadAction into handleAction, which tries
 * resolveOpenIntent and then resolveLaunchIntent, reports the outcome and starts the chosen
 * intent. When handleAction finds nothing, buildAdIntent or startAdFlow takes over.
 */
package com.daltedex.ads.naga.internal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.ads.naga.NagaAds;
import com.daltedex.ads.naga.NagaOptions;
import com.daltedex.ads.naga.R;
import com.daltedex.ads.naga.browser.BrowserActivity;
import com.daltedex.ads.naga.browser.VideoBrowserActivity;
import com.daltedex.ads.naga.installer.ApkInstallDetectActivity;
import com.daltedex.ads.naga.internal.AdEventReporter.ReportType;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Formatter;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NagaUtils {
    /**
     * Shared in-memory store that createMemoryCache wraps on each call. It is volatile so a store
     * assigned on one thread is seen by downloads running on others.
     */
    public static volatile Cache memoryCache;
    /**
     * Shared disk store, created once by initDiskCache. It stays null until then, and also stays
     * null if setting up its directory throws IOException.
     */
    public static volatile Cache diskCache;

    /**
     * Returns quietly when the path is already a directory. Throws IOException when the path
     * exists but is a regular file, or when mkdirs cannot create it together with any missing
     * parents.
     */
    public static void ensureDirectory(File directory) throws IOException {
        if (directory.exists()) { // dir exists
            if (!directory.isDirectory()) { // but not a dir
                throw new IOException(
                        StringDecoder.decode("")
                                + directory + StringDecoder.decode(""));
            }
            return;
        }
        // New directory
        if (!directory.mkdirs()) { // mkdir failed
            throw new IOException(
                    String.format(StringDecoder.decode(""),
                            directory.getAbsolutePath()));
        }
    }

    /**
     * Safely close {@link Closeable} without handling {@link IOException}
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Only IOException is swallowed here, so a runtime exception thrown by close still
                // reaches the caller, unlike closeSilently below.
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Strips a trailing padding run whose length is stored in the last byte. Example: a 20-byte
     * array ending in 4 returns its first 16 bytes. Returns null for null or empty input and when
     * no content would remain; for instance, 16 bytes ending in 16 give a contentLength of 0. A
     * last byte of zero returns a copy of the whole array.
     */
    public static byte[] removePadding(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        // The byte is signed, so a last byte of 0x80 or more reads as negative. That makes
        // contentLength larger than data.length, which the upper-bound check below rejects.
        byte paddingLength = data[data.length - 1];
        int contentLength = data.length - paddingLength;
        if (contentLength > 0 && contentLength <= data.length) {
            byte[] decrypted = new byte[contentLength];
            System.arraycopy(data, 0, decrypted, 0, contentLength);
            return decrypted;
        } else {
            return null;
        }
    }

    /**
     * Catches every Exception, including runtime exceptions from close, so nothing from closing
     * reaches the caller.
     */
    public static void closeSilently(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Grabs the frame nearest timeUs, in microseconds, from a video given as a path or a URL.
     * Returns null on any failure, and the retriever is released on every path through the method.
     */
    public static Bitmap extractVideoFrame(String url, long timeUs) {
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            // The first seven characters are compared case-sensitively with a fixed prefix, since
            // ignoreCase is false. On a match, the remainder after those seven characters is
            // handed over as a plain path.
            if (url.regionMatches(false, 0, StringDecoder.decode(""), 0, 7)) {
                retriever.setDataSource(url.substring(7));
            } else if (url.matches(StringDecoder.decode(""))) {
                // Strings that match this pattern go through the header-map overload, which
                // MediaMetadataRetriever uses for network sources. The empty map sends no extra
                // request headers.
                retriever.setDataSource(url, Collections.<String, String>emptyMap());
            } else {
                retriever.setDataSource(url);
            }
            // OPTION_CLOSEST returns the frame nearest timeUs even when it is not a sync frame,
            // which costs more decoding than the sync-frame options.
            return retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (Throwable t) {
            return null;
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * Performs a blocking GET with the shared OkHttp client and streams a successful body into the
     * given cache. Returns the cached file, or null when the status is not 2xx or the cache does
     * not save it. Network and I/O errors propagate as IOException. Because execute() blocks, this
     * must not run on the Android main thread.
     */
    public static File download(String url, Cache cache) throws IOException {
        // trying to cache the file
        Request req = new Request.Builder().url(url).get().build();
        Response response;
        InputStream is = null;
        File file = null;
        try {
            response = HttpClients.client.newCall(req).execute();
            if (response.isSuccessful()) {
                is = response.body().byteStream();
                // The path comes from the cache's own mapping of url, so the returned File names
                // the entry that save just wrote.
                if (cache.save(url, is)) {
                    file = new File(cache.getPath(url));
                }
            }
        } finally {
            // Closing the body stream in finally releases it even when cache.save throws.
            closeSilently(is);
        }
        return file;
    }


    /**
     * Builds a fixed-name file inside the app's internal cache directory. NagaAds must already
     * hold a context, or this throws NullPointerException. The file itself is not created here.
     */
    public static File getCacheFile() {
        String cacheDir = NagaAds.getContext().getCacheDir().getPath();
        return new File(cacheDir + File.separator + StringDecoder.decode(""));
    }

    /**
     * The memory-cache variant of downloadToDiskCache. sneakyThrow lets the checked IOException
     * from download escape without a throws clause, so callers receive the original exception type
     * rather than a wrapper.
     */
    public static File downloadToMemoryCache(String url, String key) {
        try {
            return download(url, createMemoryCache(key));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Same as downloadToMemoryCache, but the entry goes to the shared disk store. When
     * initDiskCache has not succeeded, the wrapper is built around a null diskCache.
     */
    public static File downloadToDiskCache(String url, String key) {
        try {
            return download(url, createDiskCache(key));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Each call returns a new KeyMappingStore wrapper around the same shared diskCache, with keys
     * passed through a PrefixedHasher built from key.
     */
    public static Cache createDiskCache(String key) {
        return new KeyMappingStore(diskCache, new PrefixedHasher(key));
    }

    /**
     * Each call returns a new KeyMappingStore wrapper around the shared memoryCache, with keys
     * passed through a PrefixedKeyMapper built from key.
     */
    public static Cache createMemoryCache(String key) {
        return new KeyMappingStore(memoryCache, new PrefixedKeyMapper(key));
    }

    /**
     * Creates the shared disk store only while diskCache is null, so later calls do nothing. An
     * IOException leaves diskCache null, which lets a later call try again.
     */
    public static void initDiskCache(Context context) {
        if (diskCache == null) {
            try {
                File directory = new File(context.getCacheDir(), StringDecoder.decode(""));
                // a tenth of the free space, kept between 30 MB and 100 MB
                long maxSize = Math.max(Math.min(getAvailableStorage(directory.getParent()) / 10L, 104857600L), 31457280L);
                // Worked example for maxSize: with 2 GB free, a tenth is about 204 MB, which is
                // capped to 100 MB; with 200 MB free, 20 MB is raised to the 30 MB floor.
                // getAvailableStorage returns -1 on failure, and -1 / 10 is 0, so a failed check
                // also lands on the 30 MB floor.
                diskCache = new DiskCache(directory, maxSize);
                String message = StringDecoder.decode("")
                        + maxSize / 1024L / 1024L + StringDecoder.decode("");
            } catch (IOException e) {
            }
        }
    }

    public static ParamProvider createDefaultParamProvider() {
        return new DefaultParamProvider();
    }

    /**
     * Returns a new ContextParamProvider for each call, holding the given context.
     */
    public static ParamProvider createParamProvider(Context context) {
        return new ContextParamProvider(context);
    }

    /**
     * Prefers a package-specific directory on external storage when the storage state equals a
     * fixed value, creating it if needed. Otherwise it uses the internal cache directory, and as a
     * last resort a path built from the package name. The result is always a fixed-name child of
     * whichever base was chosen, and that child is not created here.
     */
    public static File getCacheDirectory(Context context) {
        File cacheDir = null;
        String state = "";
        try {
            // A NullPointerException from this call is swallowed, and state keeps the empty string
            // assigned above.
            state = Environment.getExternalStorageState();
        } catch (NullPointerException e) {
        }
        if (StringDecoder.decode("").equals(state)) {
            File directory = new File(Environment.getExternalStorageDirectory(),
                    StringDecoder.decode(""));
            directory = new File(directory, StringDecoder.decode(""));
            directory = new File(new File(directory, context.getPackageName()),
                    StringDecoder.decode(""));
            // When mkdirs fails, for example because external storage is not writable, cacheDir
            // stays null and the internal directory is used instead.
            if (directory.exists() || directory.mkdirs()) {
                cacheDir = directory;
            }
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        // Covers getCacheDir returning null by building a directory path as a plain string from
        // the package name.
        if (cacheDir == null) {
            String cacheDirPath = StringDecoder.decode("")
                    + context.getPackageName() + StringDecoder.decode("");
            String message = StringDecoder.decode("")
                    + cacheDirPath + StringDecoder.decode("");
            cacheDir = new File(cacheDirPath);
        }
        return new File(cacheDir, StringDecoder.decode(""));
    }


    /**
     * Blocking GET that returns the whole body as a String. Every failure, MalformedURLException
     * from new URL included, is rethrown unchecked through sneakyThrow.
     */
    public static String fetchUrlContent(String urlStr) {
        try {
            URL url = new URL(urlStr);
            Request request;
            Request.Builder builder = new Request.Builder()
                    .url(url);

            builder.get();
            request = builder.build();
            // string() reads the entire body into memory and closes it. The status code is not
            // consulted, so a non-2xx response is returned like any other body.
            return HttpClients.client.newCall(request).execute().body().string();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Sends body with a fixed media type as a POST when body is non-null, and sends a GET
     * otherwise. Unlike fetchUrlContent, IOException and MalformedURLException surface as declared
     * checked exceptions.
     */
    public static String fetch(String urlStr, String body) throws IOException {
        URL url = new URL(urlStr);
        Request.Builder builder = new Request.Builder().url(url);
        if (body != null) {
            builder.post(RequestBody.create(MediaType.parse(StringDecoder.decode("")), body));
        } else {
            builder.get();
        }
        Request request = builder.build();
        return HttpClients.client.newCall(request).execute().body().string();
    }

    /**
     * Always returns a list, never null; it is empty when key is absent or its value is not a JSON
     * array. If getString rejects an element, the JSONException ends the loop, and the elements
     * added before it are kept.
     */
    public static List<String> getStringList(JSONObject object, String key) {
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray array = object.optJSONArray(key);
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getString(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Queues an InstallReportTask on the shared executor and returns at once. The arguments are
     * captured as given, and the reporting runs on an executor thread.
     */
    public static void runAdTask(boolean isEventTracking,
                                 @NonNull AdType adType, @Nullable SourceType eventSource,
                                 @NonNull ReportEvent adInfo, List<String> reportingUrls,
                                 @NonNull AdConstants constants,
                                 boolean complete,
                                 @NonNull String packageName, String actId) {
        ConfigHolder.executor.execute(new InstallReportTask(packageName, actId, eventSource, isEventTracking, adType, adInfo, constants, complete, reportingUrls));
    }

    public static void showCustomToast(@NonNull Context context, String msg, int duration) {
        // Inflating with a null root means the layout params on the layout's root view are not
        // applied; the Toast supplies its own window.
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.__naga__custom_toast, null, false);
        TextView toastMsgTv = toastRoot.findViewById(R.id.toastMsgTv);
        toastMsgTv.setText(msg);
        // Toast needs a thread with a Looper, normally the main thread, so this method must be
        // called from one.
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(duration);
        toast.setView(toastRoot);
        toast.show();
    }

    /**
     * Returns the unrounded float, for example 10 dp at density 2.75 gives 27.5.
     */
    public static float dpToPixels(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(float dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results half up: 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28. For negative dp the cast truncates toward zero, so -1 dp at
        // density 2 gives -1.5, which becomes -1.
        return (int) (dp * density + 0.5f);
    }

    public static int dpToPxInt(float dp, Context context) {
        // applyDimension with COMPLEX_UNIT_DIP multiplies by the same density, so the result
        // matches dpToPx.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int getScreenWidthDp() {
        // System Resources describe the whole display without app-level configuration overrides.
        // The division truncates: 1080 px at density 2.75 gives 392.
        Resources resources = Resources.getSystem();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        return (int) (displayMetrics.widthPixels / displayMetrics.density);
    }

    /**
     * Builds the common request map. Without a session, app identity comes from NagaOptions; with
     * one, the session id and four session parameters are used instead. Device and build fields
     * are added when DeviceInfo is available. Any Throwable stops the filling and returns the
     * entries added so far, so the result is never null.
     */
    public static Map<String, String> collectAdParams(final Context context, final RequestParams session) {
        HashMap<String, String> params = new HashMap<>();
        try {
            DeviceInfo deviceInfo = DeviceInfo.getInstance();
            if (session == null) {
                NagaOptions sdkOptions = NagaAds.getOptions();
                if (sdkOptions != null) {
                    // HashMap accepts null values, so option getters that return null are stored
                    // as null entries rather than skipped.
                    params.put(StringDecoder.decode(""), sdkOptions.getAppId());
                    params.put(StringDecoder.decode(""), sdkOptions.getAppChannel());
                    params.put(StringDecoder.decode(""), sdkOptions.getOaid());
                }
            } else {
                params.put(StringDecoder.decode(""), session.id);
                params.put(StringDecoder.decode(""), session.getParam(StringDecoder.decode("")));
                params.put(StringDecoder.decode(""), session.getParam(StringDecoder.decode("")));
                params.put(StringDecoder.decode(""), session.getParam(StringDecoder.decode("")));
                params.put(StringDecoder.decode(""), session.getParam(StringDecoder.decode("")));
            }
            // When DeviceInfo.getInstance returns null, all device fields are skipped and only the
            // identity entries remain.
            if (deviceInfo != null) {
                params.put(StringDecoder.decode(""), StringDecoder.decode(""));
                params.put(StringDecoder.decode(""), context.getPackageName());
                params.put(StringDecoder.decode(""), deviceInfo.getAppSignature(context));
                params.put(StringDecoder.decode(""), String.valueOf(1));
                params.put(StringDecoder.decode(""), Build.MANUFACTURER);
                params.put(StringDecoder.decode(""), Build.MODEL);
                params.put(StringDecoder.decode(""), String.valueOf(deviceInfo.getScreenWidth(context)));
                params.put(StringDecoder.decode(""), String.valueOf(deviceInfo.getScreenHeight(context)));
                params.put(StringDecoder.decode(""), String.valueOf(deviceInfo.getScreenDensity(context)));
                params.put(StringDecoder.decode(""), String.valueOf(1));
                params.put(StringDecoder.decode(""), Build.VERSION.RELEASE);
                // The timestamp is read at call time, so two maps built at different moments
                // differ in this entry.
                params.put(StringDecoder.decode(""), String.valueOf(System.currentTimeMillis()));
            }
        } catch (Throwable ignore) {
        }
        return params;
    }

    /**
     * Builds the map attached to most AdEventReporter events. It adds ad identity fields from
     * adData, copies every key of its extraJson object under a fixed prefix, then adds the same
     * device fields as collectAdParams. The global context comes from NagaAds and must already be
     * set.
     */
    public static HashMap<String, String> buildEventParams(@Nullable AdData adData) {
        Context context = NagaAds.getContext();
        HashMap<String, String> params = new HashMap<>();
        try {
            DeviceInfo deviceInfo = DeviceInfo.getInstance();
            if (adData != null) {
                params.put(StringDecoder.decode(""), adData.requestId);
                params.put(StringDecoder.decode(""), adData.appId);
                params.put(StringDecoder.decode(""), adData.placementId);
                params.put(StringDecoder.decode(""), adData.adId);
                params.put(StringDecoder.decode(""), adData.creativeId);
                params.put(StringDecoder.decode(""), adData.adSource);
                params.put(StringDecoder.decode(""), adData.url);
                params.put(StringDecoder.decode(""), adData.tag);
                // position is converted to its decimal text.
                params.put(StringDecoder.decode(""), String.valueOf(adData.position));
                // A malformed extraJson only loses the extra entries; the fields already added
                // stay in the map.
                try {
                    String extraJson = adData.extraJson;
                    if (extraJson != null) {
                        JSONObject object = new JSONObject(extraJson);
                        Iterator<String> keys = object.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // optString renders numbers, booleans and nested JSON as text. The
                            // prefix keeps the extra keys apart from the fixed fields unless a
                            // prefixed name happens to equal one of them, in which case the later
                            // put wins.
                            params.put(StringDecoder.decode("") + key, object.optString(key));
                        }
                    }
                } catch (Exception ignore) {
                }
            }
            if (deviceInfo != null) {
                params.put(StringDecoder.decode(""), StringDecoder.decode(""));
                params.put(StringDecoder.decode(""), context.getPackageName());
                params.put(StringDecoder.decode(""), deviceInfo.getAppSignature(context));
                params.put(StringDecoder.decode(""), String.valueOf(1));
                params.put(StringDecoder.decode(""), Build.MANUFACTURER);
                params.put(StringDecoder.decode(""), Build.MODEL);
                params.put(StringDecoder.decode(""), String.valueOf(deviceInfo.getScreenWidth(context)));
                params.put(StringDecoder.decode(""), String.valueOf(deviceInfo.getScreenHeight(context)));
                params.put(StringDecoder.decode(""), String.valueOf(deviceInfo.getScreenDensity(context)));
                params.put(StringDecoder.decode(""), String.valueOf(1));
                params.put(StringDecoder.decode(""), Build.VERSION.RELEASE);
                params.put(StringDecoder.decode(""), String.valueOf(System.currentTimeMillis()));
            }
        } catch (Throwable ignore) {
        }
        return params;
    }

    /**
     * Adds value under a fixed key to the event map. Any existing entry under that key is
     * replaced.
     */
    public static HashMap<String, String> buildAdParams(AdData adInfo, @NonNull String value) {
        HashMap<String, String> params = buildEventParams(adInfo);
        params.put(StringDecoder.decode(""), value);
        return params;
    }

    /**
     * Sends event code 6 with the event's ad fields plus label, the event's count and detail.
     */
    public static void reportClick(@NonNull ReportEvent event, String label, @NonNull String detail) {
        AdEventReporter reporter = AdEventReporter.Holder.INSTANCE;
        HashMap<String, String> params = buildEventParams(event.adData);
        params.put(StringDecoder.decode(""), label);
        params.put(StringDecoder.decode(""), String.valueOf(event.count));
        params.put(StringDecoder.decode(""), detail);
        reporter.reportEvent(6, params, event);
    }

    /**
     * Throws NullPointerException when e is null, because stringCheck is true; otherwise it does
     * nothing. msg is used as a format string with one empty-string argument. A stray specifier
     * such as %d raises IllegalFormatException, which is caught, and the raw msg becomes the
     * message.
     */
    public static void reportInfo(Object e, String msg) {
        checkWithMessage(e, true, msg, "");
    }

    /**
     * Returns true for any non-null object. For null it formats the message and then either throws
     * NullPointerException, when stringCheck is true, or returns false.
     */
    public static boolean checkWithMessage(Object object, boolean stringCheck, String format, Object... args) {
        if (object != null) {
            return true;
        } else {
            // String.valueOf turns a null format into the text null, so String.format never
            // receives a null template.
            String message = String.valueOf(format);
            try {
                message = String.format(message, args);
            } catch (IllegalFormatException e) {
                String s = StringDecoder.decode("")
                        + e.getMessage();
            }
            if (stringCheck) {
                throw new NullPointerException(message);
            } else {
                return false;
            }
        }
    }

    /**
     * Reads the metrics from the given context's Resources, unlike getScreenWidthDp, so
     * configuration overrides on that context apply.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String toHex(byte[] data) {
        StringBuilder builder = new StringBuilder();
        for (byte b : data) {
            // OR-ing 0x100 forces a three-digit hex string whose last two digits are the byte with
            // a leading zero. For byte 0x0A this gives 10a and then 0a; for byte -1 it gives 1ff
            // and then ff. The output is lowercase, two characters per byte.
            builder.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
        }
        return builder.toString();
    }

    /**
     * Encodes src with a fixed charset and hashes it with a fixed algorithm. Returns null on any
     * failure, including a null src. decryptFile uses the returned bytes directly as key material,
     * so the digest length sets the key size.
     */
    public static byte[] digestBytes(String src) {
        try {
            MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode(""));
            digest.update(src.getBytes(StringDecoder.decode("")));
            return digest.digest();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the empty string, never null, when encoding or hashing fails.
     */
    public static String hashToHex(String src) {
        byte[] bytes;
        try {
            bytes = src.getBytes(StringDecoder.decode(""));
        } catch (Throwable t) {
            return "";
        }
        String algorithm = StringDecoder.decode("");
        String result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.update(bytes);
            result = toHex(digest.digest());
        } catch (Throwable ignore) {
        }
        return result;
    }

    /**
     * Follows the same steps as hashToHex with its own charset and algorithm strings, and likewise
     * returns the empty string on failure.
     */
    public static String digestToHex(String src) {
        byte[] bytes;
        try {
            bytes = src.getBytes(StringDecoder.decode(""));
        } catch (Throwable t) {
            return "";
        }
        String algorithm = StringDecoder.decode("");
        String result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.update(bytes);
            result = toHex(digest.digest());
        } catch (Throwable ignore) {
        }
        return result;
    }

    /**
     * Builds the app identity and device fields used when no session exists, with the same
     * partial-result behaviour on failure as collectAdParams.
     */
    public static Map<String, String> collectInfoParams(final Context context) {
        HashMap<String, String> params = new HashMap<>();
        try {
            DeviceInfo deviceInfo = DeviceInfo.getInstance();
            NagaOptions options = NagaAds.getOptions();
            if (options != null) {
                params.put(StringDecoder.decode(""), options.getAppId());
                params.put(StringDecoder.decode(""), options.getAppChannel());
                params.put(StringDecoder.decode(""), options.getOaid());
            }
            if (deviceInfo != null) {
                params.put(StringDecoder.decode(""), StringDecoder.decode(""));
                params.put(StringDecoder.decode(""), context.getPackageName());
                params.put(StringDecoder.decode(""), deviceInfo.getAppSignature(context));
                params.put(StringDecoder.decode(""), String.valueOf(1));
                params.put(StringDecoder.decode(""), Build.MANUFACTURER);
                params.put(StringDecoder.decode(""), Build.MODEL);
                params.put(StringDecoder.decode(""), String.valueOf(deviceInfo.getScreenWidth(context)));
                params.put(StringDecoder.decode(""), String.valueOf(deviceInfo.getScreenHeight(context)));
                params.put(StringDecoder.decode(""), String.valueOf(deviceInfo.getScreenDensity(context)));
                params.put(StringDecoder.decode(""), String.valueOf(1));
                params.put(StringDecoder.decode(""), Build.VERSION.RELEASE);
                params.put(StringDecoder.decode(""), String.valueOf(System.currentTimeMillis()));
            }
        } catch (Throwable ignore) {
        }
        return params;
    }

    /**
     * Hybrid encryption: 32 random bytes supply a 16-byte symmetric key and a 16-byte IV. Both are
     * encrypted as one block with the X.509-encoded public key, and value is encrypted with the
     * symmetric key. The output is Base64, without line breaks, of the key block followed by the
     * data ciphertext. The receiver must know the public-key cipher's output size to split the
     * two. Any failure is rethrown unchecked.
     */
    public static String encryptWithPublicKey(String base64PublicKey, String value) {
        final int KEY_LENGTH = 16;
        final int IV_LENGTH = 16;
        try {
            byte[] src = value.getBytes(StringDecoder.decode(""));
            byte[] pubKeyBuffer = Base64.decode(base64PublicKey, Base64.DEFAULT);
            byte[] keyAndIv = new byte[KEY_LENGTH + IV_LENGTH];
            // A new key and IV are drawn on every call, so encrypting the same value twice gives
            // different output.
            new SecureRandom().nextBytes(keyAndIv);

            // the random key and IV are encrypted with the public key
            PublicKey publicKey = KeyFactory.getInstance(StringDecoder.decode(""))
                    .generatePublic(new X509EncodedKeySpec(pubKeyBuffer));
            Cipher keyCipher = Cipher.getInstance(StringDecoder.decode(""));
            keyCipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // The key and IV travel together in this single encrypted block.
            byte[] encryptedKey = keyCipher.doFinal(keyAndIv);

            // the data is encrypted with the random key and IV
            byte[] key = Arrays.copyOfRange(keyAndIv, 0, KEY_LENGTH);
            byte[] iv = Arrays.copyOfRange(keyAndIv, KEY_LENGTH, KEY_LENGTH + IV_LENGTH);
            Cipher dataCipher = Cipher.getInstance(StringDecoder.decode(""));
            dataCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, StringDecoder.decode("")), new IvParameterSpec(iv));
            byte[] encryptedData = dataCipher.doFinal(src);

            // concat
            byte[] result = new byte[encryptedKey.length + encryptedData.length];
            // The encrypted key block comes first and the data ciphertext second; a decoder
            // depends on this order.
            System.arraycopy(encryptedKey, 0, result, 0, encryptedKey.length);
            System.arraycopy(encryptedData, 0, result, encryptedKey.length, encryptedData.length);

            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Decrypts src into dst. src starts with a 16-byte IV followed by ciphertext, and the raw key
     * is digestBytes(key). Returns false for a null key and for the listed crypto and I/O
     * exceptions; other runtime exceptions propagate. Both channels are closed in finally on every
     * path.
     */
    public static boolean decryptFile(File src, File dst, String key) {
        FileChannel srcStream = null;
        FileChannel dstStream = null;
        try {
            final int IV_LENGTH = 16;

            Cipher cipher = Cipher.getInstance(StringDecoder.decode(""));

            if (key == null) {
                return false;
            }

            srcStream = new RandomAccessFile(src, StringDecoder.decode("")).getChannel();
            dstStream = new RandomAccessFile(dst, StringDecoder.decode("")).getChannel();

            long fileSize = srcStream.size();

            // the file starts with the IV
            ByteBuffer inBuffer = ByteBuffer.allocate(IV_LENGTH);
            srcStream.read(inBuffer);
            inBuffer.flip();
            byte[] iv = new byte[IV_LENGTH];
            inBuffer.get(iv, 0, IV_LENGTH);

            // Hashing the key means a passphrase of any length maps to the digest's fixed size.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(NagaUtils.digestBytes(key), StringDecoder.decode("")), new IvParameterSpec(iv));

            inBuffer = ByteBuffer.allocate(1024);

            // Each pass passes whatever one read returned through cipher.update. Example: a
            // 16-byte IV plus 2048 bytes of ciphertext is read as 1024 and then 1024 bytes. The
            // second read leaves the position at fileSize, so only its output goes through
            // removePadding.
            while (true) {
                srcStream.read(inBuffer);
                inBuffer.flip();
                int bufferSize = inBuffer.remaining();
                byte inBytes[] = new byte[bufferSize];
                inBuffer.get(inBytes, 0, bufferSize);
                // The buffer is cleared after copying so the next read refills it from the start.
                inBuffer.clear();
                byte[] outBytes = cipher.update(inBytes);
                // When the position reaches fileSize, this chunk is the last. If removePadding
                // returns null, as for a chunk that is all padding, nothing more is written.
                if (srcStream.position() == fileSize) {
                    byte[] revealed = NagaUtils.removePadding(outBytes);
                    if (revealed != null) {
                        dstStream.write(ByteBuffer.wrap(revealed));
                    }
                    break;
                } else {
                    dstStream.write(ByteBuffer.wrap(outBytes));
                }
            }

            return true;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
                | InvalidAlgorithmParameterException | IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (srcStream != null) {
                    srcStream.close();
                }
                if (dstStream != null) {
                    dstStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scans the network interfaces for one whose name equals a fixed name, ignoring case, and
     * formats its hardware address byte by byte with a fixed pattern. The last character of the
     * built string is then deleted. Returns null when no interface matches, when the address is
     * unavailable, or on any exception.
     */
    public static String getMacFromInterfaces() {
        String mac = null;
        try {
            List<NetworkInterface> NetworkInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            NetworkInterface networkInterface;
            for (NetworkInterface nif : NetworkInterfaces) {
                if (nif.getName().equalsIgnoreCase(StringDecoder.decode(""))) {
                    networkInterface = nif;
                    byte[] macBytes = networkInterface.getHardwareAddress();
                    // A matching interface without a hardware address ends the search at once;
                    // later interfaces are not checked.
                    if (macBytes == null) {
                        return null;
                    }

                    StringBuilder macSb = new StringBuilder();
                    for (byte b : macBytes) {
                        macSb.append(String.format(StringDecoder.decode(""), b));
                    }
                    if (macSb.length() > 0) {
                        macSb.deleteCharAt(macSb.length() - 1);
                    }
                    mac = macSb.toString();
                    break;
                }
            }
        } catch (Exception e) {
        }
        return mac;
    }

    /**
     * Chooses the source by API level. Below Android 6.0 it uses WifiManager, from 6.0 up to but
     * not including 7.0 it reads one line from a fixed file, and from 7.0 on it reads the network
     * interfaces. The result is uppercased; when nothing is found, a fixed fallback string is
     * returned instead of null.
     */
    public static String getMacAddress(Context context) {
        String mac = null;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // The application context is used for the Wi-Fi service, since Android ties a
                // WifiManager obtained from an Activity to that Activity.
                WifiManager wmanager = (WifiManager) context.getApplicationContext().getSystemService(StringDecoder.decode(""));
                if (wmanager != null) {
                    WifiInfo info = wmanager.getConnectionInfo();
                    if (info != null) {
                        mac = info.getMacAddress();
                    }
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                try {
                    // Only the first line of the file is taken.
                    mac = new BufferedReader(new FileReader(new File(StringDecoder.decode("")))).readLine();
                } catch (Exception ignored) {
                }
            } else {
                mac = getMacFromInterfaces();
            }
        } catch (Throwable ignored) {
        }

        // Locale.ENGLISH keeps the uppercasing free of locale-specific rules such as the Turkish
        // dotted and dotless i.
        return mac != null ? mac.toUpperCase(Locale.ENGLISH) : StringDecoder.decode("");
    }

    /**
     * Builds the no-session parameter map, adds a zero status and the message, and serializes it
     * to JSON. reportEvent sends it only when formatId(108) yields a URL that isHttpUrl accepts.
     */
    public static void reportError(@NonNull String message) {
        Map<String, String> events = NagaUtils.collectAdParams(NagaAds.getContext(), null);
        events.put(StringDecoder.decode(""), String.valueOf(0));
        events.put(StringDecoder.decode(""), message);
        String json = JsonUtils.toJson(events).toString();
        reportEvent(formatId(108), json);
    }

    public static void reportMap(@NonNull HashMap<String, String> map) {
        String fields = StringDecoder.decode("")
                + map.get(StringDecoder.decode(""));
        String json = JsonUtils.toJson(map).toString();
        // The map is serialized as given, including any null values, and sent to formatId(109).
        reportEvent(formatId(109), json);
    }

    /**
     * Ignores actName unless RequestBuilder.isHttpUrl accepts it. Otherwise it wraps the URL and
     * body in a RetryRequest marked not retried and hands it to scheduleDelayed, which chooses the
     * delay from retryLevel.
     */
    public static void reportEvent(String actName, String rawField) {
        if (!RequestBuilder.isHttpUrl(actName)) {
            return;
        }
        RetryRequest request = new RetryRequest();
        request.retried = false;
        request.url = actName;
        request.body = rawField;
        scheduleDelayed(request);
    }

    /**
     * Rejects ids below 100 with IllegalArgumentException. Otherwise it appends the decimal id to
     * a fixed prefix, so 108 gives that prefix followed by 108.
     */
    public static String formatId(int id) {
        if (id < 100) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        } else {
            return StringDecoder.decode("")
                    + id;
        }
    }

    public static void reportOpenResult(AdData adInfo, int code, String deepLink, String packageName) {
        // Passes null as the last argument. handleAction calls the dispatcher directly when it has
        // a launcher package to report.
        EventDispatcher.getInstance().reportOpenResult(adInfo, code, deepLink, packageName, null);
    }

    public static void checkNotNull(@Nullable Object object) {
        // Throws NullPointerException with a fixed message when object is null.
        checkWithMessage(object, true, StringDecoder.decode(""), "");
    }

    /**
     * Throws a NullPointerException with no message. Returning obj allows the check to be used
     * inline in an expression.
     */
    public static <T> T requireNonNull(T obj) {
        if (obj == null)
            throw new NullPointerException();
        return obj;
    }

    /**
     * Returns the bytes free to this app on the filesystem that holds path, or -1 on any error,
     * such as a path that does not exist.
     */
    public static long getAvailableStorage(String path) {
        try {
            StatFs stats = new StatFs(path);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                long readStats = stats.getAvailableBlocks();
                int block = stats.getBlockSize();
                // The block count is held in a long, so the product is computed in long; for
                // example, 600000 blocks × 4096 bytes gives 2457600000 without int overflow.
                return readStats * block;
            }
            return stats.getAvailableBytes();
        } catch (Throwable t) {
            return -1L;
        }
    }

    /**
     * checkNotNull runs outside the try, so a null context throws instead of returning null.
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        checkNotNull(context);
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(StringDecoder.decode(""));
            // Returns null when the service is missing or the permission check fails.
            if (manager == null || !hasPermission(context, StringDecoder.decode(""))) {
                return null;
            } else {
                return manager.getDeviceId();
            }
        } catch (Throwable t) {
            // Catching Throwable also covers the SecurityException that newer Android versions
            // throw to ordinary apps for this call.
            return null;
        }

    }

    /**
     * Null arguments throw NullPointerException. Any exception from the permission check itself
     * counts as not granted.
     */
    public static boolean hasPermission(@NonNull Context context, @NonNull String permission) {
        checkNotNull(context);
        checkNotNull(permission);

        boolean hasPermission = false;
        try {
            hasPermission = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception ignore) {
        }

        return hasPermission;
    }

    public static int toDateInt(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        // Packs the local date, in the default time zone, as year × 10000 + month × 100 + day.
        // Calendar.MONTH is zero-based, hence the + 1: month index 2 becomes 3.
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
    }

    @NonNull
    public static Bitmap blurBitmap(@NonNull Bitmap bitmap, int r) {
        // setPixels throws on an immutable bitmap, so such a bitmap is returned untouched. A
        // mutable bitmap is blurred in place, and the same object is returned.
        if (!bitmap.isMutable()) {
            return bitmap;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Holds every pixel as an int, so a 1080×1920 bitmap needs about 8.3 MB for this array.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // each pass replaces a pixel by the average of its eight neighbours at distance r, then r is halved
        while (r >= 1) {
            // Pixels closer than r to an edge are skipped, so a border r wide stays unchanged in
            // each pass. Writes go into the same array, so later pixels in a pass read neighbours
            // already averaged in it. r = 8 runs passes at 8, 4, 2 and 1; a starting r of 0 or
            // less runs no pass.
            for (int y = r; y < height - r; y++) {
                for (int x = r; x < width - r; x++) {
                    int top = (y - r) * width + x;
                    int topLeft = pixels[top - r];
                    int topRight = pixels[top + r];
                    int topCenter = pixels[top];
                    int bottom = (y + r) * width + x;
                    int bottomLeft = pixels[bottom - r];
                    int bottomRight = pixels[bottom + r];
                    int bottomCenter = pixels[bottom];
                    int center = y * width + x;
                    int left = pixels[center - r];
                    int right = pixels[center + r];
                    // Each channel is masked before summing, so eight values fit without spilling
                    // into the next channel. For red, 8 × 0xff0000 stays below the int limit. The
                    // shift right by 3 divides by 8, and the final mask drops bits shifted in from
                    // above.
                    int red = (((topLeft & 0xff0000) + (topRight & 0xff0000) + (topCenter & 0xff0000)
                            + (bottomLeft & 0xff0000) + (bottomRight & 0xff0000) + (bottomCenter & 0xff0000)
                            + (left & 0xff0000) + (right & 0xff0000)) >> 3) & 0xff0000;
                    int green = (((topLeft & 0xff00) + (topRight & 0xff00) + (topCenter & 0xff00)
                            + (bottomLeft & 0xff00) + (bottomRight & 0xff00) + (bottomCenter & 0xff00)
                            + (left & 0xff00) + (right & 0xff00)) >> 3) & 0xff00;
                    int blue = (((topLeft & 0xff) + (topRight & 0xff) + (topCenter & 0xff)
                            + (bottomLeft & 0xff) + (bottomRight & 0xff) + (bottomCenter & 0xff)
                            + (left & 0xff) + (right & 0xff)) >> 3) & 0xff;
                    // Alpha is forced to fully opaque, so any transparency in the source is lost.
                    pixels[center] = red | (blue | 0xff000000 | green);
                }
            }
            r = r / 2;
        }
        // The blurred array is written back once, after all passes.
        bitmap.setPixels(pixels,0,width,0,0,width,height);

        return bitmap;
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, dropping the leftover milliseconds.
     * 3725000 ms is 3725 s, which gives 1 h, 2 min and 5 s with the hours pattern; 125000 ms gives
     * 2 min and 5 s with the shorter pattern. Hours are not wrapped, and the Formatter uses the
     * default locale.
     */
    public static String formatDuration(long value) {
        long values = value / 1000;
        long seconds = values % 60;
        long minutes = (values / 60) % 60;
        long hours = values / 60 / 60;

        if (hours > 0) {
            return new Formatter().format(StringDecoder.decode(""), hours, minutes, seconds).toString();
        } else {
            return new Formatter().format(StringDecoder.decode(""), minutes, seconds).toString();
        }
    }

    public static int getIntValue(@Nullable AdConfig config) {
        // A null config gives 0, which getAdProvider maps to AdLoader2.
        return config == null ? 0 : config.getInt(StringDecoder.decode(""));
    }

    public static void copyToClipboard(Context context, String text) {
        // Does nothing for a null context or empty text. Any failure from the clipboard service is
        // swallowed.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(StringDecoder.decode(""));
            ClipData clip = ClipData.newPlainText(StringDecoder.decode(""), text);
            clipboard.setPrimaryClip(clip);
        } catch (Throwable ignore) {
        }
    }

    public static void launchApp(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        try {
            PackageManager pm = context.getPackageManager();
            // getLaunchIntentForPackage returns null for a package that is not installed or has no
            // launcher activity, and startActivitySafely then does nothing.
            Intent intent = pm.getLaunchIntentForPackage(packageName);
            startActivitySafely(context, intent);
        } catch (Throwable ignore) {
        }
    }

    public static Intent parseIntentUri(String uri) {
        // From API 22 the flags also accept android-app: URIs besides intent: URIs. Plain URIs
        // such as http ones parse into a view intent carrying the URI as data.
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 ? Intent.URI_ANDROID_APP_SCHEME
                | Intent.URI_INTENT_SCHEME : Intent.URI_INTENT_SCHEME;
        try {
            Intent intent = Intent.parseUri(uri, flag);
            // Clearing the component and selector leaves the choice of target activity to system
            // resolution rather than to the parsed string.
            intent.setComponent(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                intent.setSelector(null);
            }
            return intent;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Does nothing when context or intent is null. Any exception from startActivity,
     * ActivityNotFoundException included, is swallowed, so callers cannot tell whether anything
     * started.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
            // non-Activity context. The flag is added to the caller's own intent object.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static void setupWebView(@NonNull WebView webView) {
        // Replaces any WebChromeClient already set on the view.
        webView.setWebChromeClient(new AlertSuppressingChromeClient());
    }

    /**
     * Builds the report event, the download info from the ad's app fields and the request config,
     * then starts the download on the provider chosen by the config's int value. Whatever
     * getAdProvider returns for that value must implement AppDownloader, or the cast below throws
     * ClassCastException. activity is null for non-Activity contexts.
     */
    public static void startAdFlow(String url, RequestParams params, @NonNull Context context, @NonNull ReportType reportType) {
        ReportEvent event = ReportEvent.create(params, url, reportType);
        final AdInfo3 adInfo = params.adData.info;
        AppDownloadInfo downloadInfo = new AppDownloadInfo(adInfo.appName, adInfo.appIcon, adInfo.appDescription, adInfo.appPackage);
        AdService2 adService = getAdProvider(getIntValue(params.config), context);
        Activity activity = context instanceof Activity ? (Activity) context : null;
        AdInfo config = AdRequestConfig.parseFrom(params, url, reportType).build();
        AdEventTracker tracker = new AdEventTracker(event, downloadInfo, context);
        ((AppDownloader) adService).startDownload(config, tracker, activity);
    }

    public static void validateAdSession(Context context, RequestParams session) {
        // The checks run in this order because each later one dereferences the object checked just
        // before it. The first null found throws NullPointerException.
        checkNotNull(context);
        checkNotNull(session);
        checkNotNull(session.adData);
        checkNotNull(session.adData.info);
        checkNotNull(session.adData.content);
    }

    /**
     * Picks a view class from adType and templateId. adType 2 with templates 1, 3 or 4, adType 4
     * with templates 4, 1 or 3 when expressEnabled is set, adType 16 with template 4, and adType
     * 32 with templates 1, 3 or 4 each map to one view. Any other pair raises AdException with
     * ERROR_VIEW_CREATION_FAILED. sneakyThrow rethrows without a throws clause.
     */
    public static IAdView createAdView(Context context, RequestParams params) {
        try {
            try {
                validateAdSession(context, params);
                AdView adView = null;
                int adType = params.adData.adType;
                int templateId = params.adData.info.templateId;
                AdInfo3 adBean = params.adData.info;
                if (adType == 2) {
                    if (templateId == 1) {
                        adView = new NativeImageAdView(context);
                    } else if (templateId == 3) {
                        adView = new NativeAdView(context);
                    } else if (templateId == 4) {
                        adView = new NativeVideoAdView(context);
                    }
                } else if (adType == 4) {
                    // An express ad with expressEnabled unset fails before any template is
                    // considered.
                    if (!adBean.expressEnabled) {
                        throw new AdException(AdError2.ERROR_VIEW_CREATION_FAILED);
                    }
                    if (adBean.templateId == 4) {
                        adView = new ExpressAdView3(context);
                    } else if (adBean.templateId == 1) {
                        adView = new ExpressAdView(context);
                    } else if (adBean.templateId == 3) {
                        adView = new ExpressAdView2(context);
                    }
                } else if (adType == 16) {
                    if (templateId == 4) {
                        adView = new RewardVideoAdView(context);
                    }
                } else if (adType == 32) {
                    if (templateId == 1) {
                        adView = new SplashImageAdView(context);
                    } else if (templateId == 3) {
                        adView = new SplashVideoView(context);
                    } else if (templateId == 4) {
                        adView = new ImageAdView(context);
                    }
                }
                if (adView == null) {
                    throw new AdException(AdError2.ERROR_VIEW_CREATION_FAILED);
                }
                // The view receives the listener, the session and the ad data before it is
                // returned, so it is fully configured when the caller attaches it.
                adView.setAdStateListener(params.adStateListener);
                adView.setAdSession(params);
                adView.setData(params.adData);
                return adView;
            } catch (AdException e) {
                // AdException is rethrown unchanged so the generic catch below does not rewrap it.
                throw e;
            } catch (Exception e) {
                // Every other exception, including a NullPointerException from validateAdSession,
                // becomes the same view-creation AdException. Errors that are not Exceptions pass
                // through to sneakyThrow unchanged.
                throw new AdException(AdError2.ERROR_VIEW_CREATION_FAILED);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Tries to open an app instead of a web page. For DEEP_LINK only the extension's deep-link
     * action is tried. For other types the open action is tried first, and the launch action only
     * when the first produced no intent. Each attempt's code is reported. Returns false when no
     * intent was found, so callers can fall back; returns true once an intent has been acted on.
     */
    public static boolean handleAction(Context context, RequestParams session, ReportType type) {
        AdData2 adInfo = session.adData;
        boolean isDeep = type.equals(ReportType.DEEP_LINK);
        LaunchResult record = null;
        OpenAction caller = null;
        if (isDeep) {
            caller = adInfo.info.extension.deepLinkAction;
            if (caller != null) {
                record = resolveOpenIntent(caller.deepLink, caller.packageName, context);
                // The result is reported even when nothing resolved, carrying the negative failure
                // code.
                reportOpenResult(AdData.create(session, caller.deepLink), record.code, caller.deepLink, caller.packageName);
            }
        } else {
            caller = adInfo.info.openAction;
            if (caller != null) {
                record = resolveOpenIntent(caller.deepLink, caller.packageName, context);
                reportOpenResult(AdData.create(session, caller.deepLink), record.code, caller.deepLink, caller.packageName);
            }
            // Falls through to the launch action when the open action is absent or gave no intent.
            if (record == null || record.intent == null) {
                caller = adInfo.info.launchAction;
                if (caller != null) {
                    record = resolveLaunchIntent(context, caller.deepLink, caller.packageName, caller.packages);
                    AdData eventData = AdData.create(session, caller.deepLink);
                    // Launch results are reported with launcherPackage, the entry of
                    // caller.packages that matched, if any.
                    EventDispatcher.getInstance().reportOpenResult(eventData, record.code, caller.deepLink, caller.packageName, record.launcherPackage);
                }
            }
        }

        if (record == null || record.intent == null) {
            return false;
        }
        String message = StringDecoder.decode("") + record.intent;
        // report tracking event
        List<String> trackingUrls = caller.trackingUrls;
        // caller is non-null here, because record only carries an intent after being set from a
        // non-null caller.
        if (trackingUrls != null) {
            new TrackingUrlReporter(trackingUrls).fire();
        }
        ReportEvent re = ReportEvent.create(session, caller.deepLink, type);
        AdEventReporter reporter = AdEventReporter.Holder.INSTANCE;
        HashMap<String, String> params = buildEventParams(re.adData);
        params.put(StringDecoder.decode(""), StringDecoder.decode(""));
        params.put(StringDecoder.decode(""), caller.deepLink);
        params.put(StringDecoder.decode(""), caller.packageName);
        // Event code 0 records the app open, with the deep link and package added under fixed
        // keys.
        reporter.reportEvent(0, params, re);
        // Three outcomes. An intent that does not target a separate app is started directly. An
        // installed target is launched by package name. Otherwise an install watch is queued, and
        // then the intent is started.
        if (!record.targetsApp) {
            startActivitySafely(context, record.intent);
        } else if (record.targetInstalled) {
            NagaUtils.launchApp(context, record.targetPackage);
        } else {
            // The pending request stores the target package, the ad's own app package and whether
            // installFlag is positive, for use when an install is later detected.
            InstallReceiver.INSTANCE.addPending(new InstallReceiver.ExtendedRequest(record.targetPackage, AdConstants.MARKET, false, re, adInfo.info.appPackage, adInfo.info.installFlag > 0));
            startActivitySafely(context, record.intent);
        }
        return true;
    }

    /**
     * Fallback order: an app open through handleAction, then the download flow when actionType is
     * 1, then the browser or external intent from buildAdIntent. Only the last two report the
     * click themselves, and nothing happens when buildAdIntent returns null.
     */
    public static void handleAdAction(String url, RequestParams params, @NonNull Context context) {
        checkNotNull(context);
        if (handleAction(context, params, ReportType.CLICK)) {
            return;
        }
        if (params.adData.info.actionType == 1) {
            AdEventReporter reporter = AdEventReporter.Holder.INSTANCE;
            ReportEvent event = ReportEvent.create(params, url, ReportType.CLICK);
            reporter.reportAction(StringDecoder.decode(""), event);
            startAdFlow(url, params, context, ReportType.CLICK);
            return;
        }
        Intent intent = buildAdIntent(url, params, context);
        if (intent != null) {
            AdEventReporter reporter = AdEventReporter.Holder.INSTANCE;
            ReportEvent event = ReportEvent.create(params, url, ReportType.CLICK);
            reporter.reportAction(StringDecoder.decode(""), event);
            startActivitySafely(context, intent);
        }
    }

    /**
     * Same as handleAdAction, except that whenever handleAction opens nothing, the download flow
     * always starts.
     */
    public static void handleDownloadAction(String url, RequestParams params, @NonNull Context context) {
        checkNotNull(context);
        if (handleAction(context, params, ReportType.DOWNLOAD)) {
            return;
        }
        AdEventReporter reporter = AdEventReporter.Holder.INSTANCE;
        ReportEvent event = ReportEvent.create(params, url, ReportType.DOWNLOAD);
        reporter.reportAction(StringDecoder.decode(""), event);
        startAdFlow(url, params, context, ReportType.DOWNLOAD);
    }

    /**
     * Does nothing for a null context or empty url. Builds an intent with a fixed action whose
     * data is the url with a fixed prefix added when it matches a pattern, or the url itself when
     * it starts with a fixed prefix. All failures are swallowed.
     */
    public static void openUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = new Intent(StringDecoder.decode(""));
            Pattern urlPattern = Pattern.compile(StringDecoder.decode(""));
            Uri uri = null;
            if (urlPattern.matcher(url).matches()) {
                uri = Uri.parse(StringDecoder.decode("")+ url);
            } else if (url.startsWith(StringDecoder.decode(""))) {
                uri = Uri.parse(url);
            }
            intent.setData(uri);
            startActivitySafely(context, intent);
        } catch (Throwable ignore) {
        }
    }

    /**
     * Maps retryLevel 0, 1, 2 and 3 to delays of 0, 5, 10 and 20 seconds and posts a RetryTask
     * through MainThreadPoster. Any other level drops the request.
     */
    public static void scheduleDelayed(RetryRequest request) {
        int delay = 0;
        switch (request.retryLevel) {
            case 0:
                delay = 0;
                break;
            case 1:
                delay = 5 * 1000;
                break;
            case 2:
                delay = 10 * 1000;
                break;
            case 3:
                delay = 20 * 1000;
                break;
            default:
                return;
        }
        MainThreadPoster.postDelayed(new RetryTask(request), delay);
    }

    /**
     * Maps a download result code to an AdError2, adds the outcome flags, duration and buffer
     * values, and reports event code 3. On success with URLs present, it fires the reporting URLs
     * with the play-time macro set to the current time in milliseconds. Codes not listed leave
     * error null, and no error fields are added.
     */
    public static void reportVideoEvent(
            boolean result, @Nullable DownloadResult.DownloadResultCode code, boolean complete,
            ReportEvent re, List<String> reportingUrls,
            long duration, long adBuffer, long appBuffer) {
        AdError2 error = null;
        if (code != null) {
            switch (code) {
                case SP_EXP:
                    error = AdError2.ERROR_SP_EXP;
                    break;
                case REQUEST_DOWNLOAD_FAILED:
                    error = AdError2.ERROR_REQUEST_DOWNLOAD_FAILED;
                    break;
                case REQUEST_HANDLE_NULL:
                    error = AdError2.ERROR_REQUEST_HANDLE_NULL;
                    break;
                case DAM_INVALID_MD:
                    error = AdError2.ERROR_DAM_INVALID_MD;
                    break;
                case DAM_CALCULATING:
                    error = AdError2.ERROR_DAM_CALCULATING;
                    break;
                case DAM_MD_NULL_FOUND:
                    error = AdError2.ERROR_DAM_MD_NULL_FOUND;
                    break;
                case DAM_INVALID_CONTENT:
                    error = AdError2.ERROR_DAM_INVALID_CONTENT;
                    break;
                case DAM_EXISTING_CMD_UNFINISHED:
                    error = AdError2.ERROR_DAM_EXISTING_CMD_UNFINISHED;
                    break;
                case DAM_INSUFFICIENT_STORAGE:
                    error = AdError2.ERROR_DAM_INSUFFICIENT_STORAGE;
                    // The detail is stored on the shared AdError2 constant itself, so it stays
                    // there until another assignment replaces it.
                    error.message = code.detail;
                    break;
            }
        }
        AdEventReporter reporter = AdEventReporter.Holder.INSTANCE;
        HashMap<String, String> params = buildEventParams(re.adData);
        params.put(StringDecoder.decode(""), String.valueOf(result));
        params.put(StringDecoder.decode(""), String.valueOf(complete));
        params.put(StringDecoder.decode(""), String.valueOf(duration));
        params.put(StringDecoder.decode(""), String.valueOf(adBuffer));
        params.put(StringDecoder.decode(""), String.valueOf(appBuffer));
        if (error != null) {
            params.put(StringDecoder.decode(""), String.valueOf(error.code));
            params.put(StringDecoder.decode(""), error.message);
        }
        reporter.reportEvent(3, params, re);
        if (result && reportingUrls != null) {
            TrackingUrlReporter reporter1 = new TrackingUrlReporter(reportingUrls);
            reporter1.macros.put(TrackingMacro.PLAY_TIME, String.valueOf(System.currentTimeMillis()));
            reporter1.fire();
        }
    }

    /**
     * Maps the task source to an AdError2, with only LOAD and SP_GET recognised, adds the three
     * flags and reports event code 2. Reporting URLs fire with the load-time macro only when
     * result is true, URLs are present and complete is false.
     */
    public static void reportLoadResult(
            boolean result, @Nullable TaskSource source, boolean success, boolean complete, ReportEvent er, List<String> reportingUrls) {
        AdError2 errInfo = null;
        if (source != null) {
            switch (source) {
                case LOAD:
                    errInfo = AdError2.ERROR_LOAD;
                    break;
                case SP_GET:
                    errInfo = AdError2.ERROR_SP_GET;
                    break;
            }
        }
        AdEventReporter reporter = AdEventReporter.Holder.INSTANCE;
        HashMap<String, String> params = buildEventParams(er.adData);
        params.put(StringDecoder.decode(""), String.valueOf(result));
        params.put(StringDecoder.decode(""), String.valueOf(success));
        params.put(StringDecoder.decode(""), String.valueOf(complete));
        if (errInfo != null) {
            params.put(StringDecoder.decode(""), String.valueOf(errInfo.code));
            params.put(StringDecoder.decode(""), errInfo.message);
        }
        reporter.reportEvent(2, params, er);
        // With two boolean operands, & evaluates both sides but gives the same truth value as &&
        // would here.
        if (result && reportingUrls != null & !complete) {
            TrackingUrlReporter reporter1 = new TrackingUrlReporter(reportingUrls);
            reporter1.macros.put(TrackingMacro.LOAD_TIME, String.valueOf(System.currentTimeMillis()));
            reporter1.fire();
        }
    }

    /**
     * Returns 0 when either argument is zero, which also avoids dividing by zero. Otherwise it
     * uses float math truncated toward zero, so 1 of 3 gives 33. The result is not clamped, so
     * current above total gives more than 100.
     */
    public static int computePercent(int total, int current) {
        if (total == 0 || current == 0) {
            return 0;
        }
        return (int) ((current * 100f) / total);
    }

    /**
     * Long variant of computePercent. The arithmetic is done in float, so very large counts are
     * rounded before the truncation.
     */
    public static int computePercentLong(long total, long current) {
        if (total == 0 || current == 0) {
            return 0;
        }
        return (int) ((current * 100f) / total);
    }

    /**
     * Needs the network-state permission to query connectivity. Both branches return NONE when
     * nothing is active.
     */
    @NonNull
    public static NetworkType getNetworkType(@NonNull Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringDecoder.decode(""));
        if (cm == null) {
            return NetworkType.NONE;
        }
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return NetworkType.NONE;
        }

        // Below API 23 the active NetworkInfo must be connected and of Wi-Fi or mobile type.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_WIFI) {
                return NetworkType.WIFI;
            }
            if (ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                return NetworkType.MOBILE;
            }
            return NetworkType.NONE;
        } else {
            // From API 23 the transports of the active network decide. Wi-Fi is checked before
            // cellular, so a network with both reports WIFI, and any other transport reports NONE.
            NetworkCapabilities nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
            if (nc == null) {
                return NetworkType.NONE;
            }
            if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return NetworkType.WIFI;
            }
            if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return NetworkType.MOBILE;
            }
            return NetworkType.NONE;
        }
    }

    /**
     * Null arguments throw NullPointerException. From Android 11, packages hidden by
     * package-visibility rules also fail getPackageInfo and report as not installed.
     */
    public static boolean isPackageInstalled(@NonNull String packageName, @NonNull Context context) {
        checkNotNull(packageName);
        checkNotNull(context);
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Records whether the package was installed beforehand, builds a URI for the APK and a view
     * intent for it. Returns a failure with SourceType.NONE when either step yields nothing.
     * AdType.SELF queues an install watch and starts the installer directly; other types go
     * through ApkInstallDetectActivity.
     */
    @NonNull
    public static InstallResult installApk(@NonNull Context activity,
                                           String adPackageName, @NonNull File apk,
                                           AdType adType, AdConstants adInfo) {
        boolean existed = NagaUtils.isPackageInstalled(adPackageName, activity);
        Uri contentUri = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From API 24 a file URI given to another app throws, so a FileProvider URI is
                // used. Its authority, the package name plus a fixed suffix, must match a provider
                // declared in the manifest, or getUriForFile throws; that exception is swallowed
                // here and leads to the failure result.
                contentUri = FileProvider.getUriForFile(activity, activity.getPackageName() + StringDecoder.decode(""), apk);
            } else {
                contentUri = Uri.fromFile(apk);
            }
        } catch (Throwable ignore) {
        }
        Intent install = null;
        if (contentUri != null) {
            install = NagaUtils.buildViewIntent(contentUri, activity);
        }
        if (install == null) {
            return new InstallResult(false, SourceType.NONE, existed);
        }

        if (adType == AdType.SELF) {
            InstallReceiver.INSTANCE.addPending(new InstallReceiver.PendingRequest(adPackageName, adInfo, existed));
            startActivitySafely(activity, install);
        } else {
            ApkInstallDetectActivity.start(contentUri, adPackageName, activity, adInfo, existed);
        }

        return InstallResult.success(existed);
    }

    @Nullable
    public static Intent buildViewIntent(@NonNull Uri uri, @NonNull Context context) {
        Intent viewIntent = new Intent(StringDecoder.decode(""));
        viewIntent.setDataAndType(uri, StringDecoder.decode(""));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The read grant lets the handling app open the content URI, which it cannot read
            // otherwise.
            viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // Returns null when no activity can handle the intent, so installApk reports failure
        // instead of starting nothing.
        if (viewIntent.resolveActivity(context.getPackageManager()) != null) {
            return viewIntent;
        }
        return null;
    }

    /**
     * Success codes start at 1000 and failure codes at -1000. With no deep link and no package,
     * the first entry in packages that has a launch intent wins with 1000; otherwise the result is
     * -1001, or -1000 when there is no list.
     */
    @NonNull
    public static LaunchResult resolveLaunchIntent(@NonNull Context context, @Nullable String deepLink, @Nullable String packageName, @Nullable List<String> packages) {
        if (TextUtils.isEmpty(deepLink)) {
            if (TextUtils.isEmpty(packageName)) {
                if (packages != null && packages.size() > 0) {
                    PackageManager pm = context.getPackageManager();
                    for (String apkGrunt : packages) {
                        Intent launchIntent = pm.getLaunchIntentForPackage(apkGrunt);
                        if (launchIntent != null) {
                            return new LaunchResult(launchIntent, 1000, false, apkGrunt, null, false);
                        }
                    }
                    return new LaunchResult(null, -1001);
                }
                return new LaunchResult(null, -1000);
            }

            // With a package name, its own launch intent wins with 1001.
            PackageManager pm = context.getPackageManager();
            Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                return new LaunchResult(launchIntent, 1001, false, null, null, false);
            }

            // When the package has no launch intent, an intent is parsed from a fixed prefix plus
            // the package name. An unparseable result gives -1002, and one that nothing handles
            // gives -1003.
            Intent detailsIntent = parseIntentUri(StringDecoder.decode("") + packageName);
            if (detailsIntent == null) {
                return new LaunchResult(null, -1002);
            }

            String pkg = null;
            if (packages != null && packages.size() > 0) {
                for (String apkGrunt : packages) {
                    if (isPackageInstalled(apkGrunt, context)) {
                        pkg = apkGrunt;
                        // The intent is pinned to the first entry of packages that is installed;
                        // when none is installed, any handler may take it.
                        detailsIntent.setPackage(apkGrunt);
                        break;
                    }
                }
            }
            if (detailsIntent.resolveActivity(pm) != null) {
                return new LaunchResult(detailsIntent, 1002, true, pkg, packageName, false);
            }

            return new LaunchResult(null, -1003);
        }

        // With a deep link, an unparseable link gives -1004, a link nothing handles gives -1005,
        // and a resolved link gives 1003 or 1004.
        Intent deepLinkIntent = parseIntentUri(deepLink);
        if (deepLinkIntent == null) {
            return new LaunchResult(null, -1004);
        }

        String pkg = null;
        if (packages != null && packages.size() > 0) {
            for (String apkGrunt : packages) {
                if (isPackageInstalled(apkGrunt, context)) {
                    pkg = apkGrunt;
                    deepLinkIntent.setPackage(apkGrunt);
                    break;
                }
            }
        }
        if (deepLinkIntent.resolveActivity(context.getPackageManager()) != null) {
            Uri uriDeeplink = Uri.parse(deepLink);
            String scheme = uriDeeplink.getScheme();
            // The scheme is compared case-insensitively with a fixed value. A query parameter then
            // names a target package, which yields 1003 when installed and 1004 when not.
            if (StringDecoder.decode("").equalsIgnoreCase(scheme)) {
                String targetApk = uriDeeplink.getQueryParameter(StringDecoder.decode(""));
                if (!TextUtils.isEmpty(targetApk)) {
                    boolean appInstalled = isPackageInstalled(targetApk, context);
                    if (appInstalled) {
                        return new LaunchResult(deepLinkIntent, 1003, true, pkg, targetApk, true);
                    } else {
                        // target app configured but not installed
                        return new LaunchResult(deepLinkIntent, 1004, true, pkg, targetApk, false);
                    }
                }
            }
            return new LaunchResult(deepLinkIntent, 1004, false, pkg, null, false);
        }

        return new LaunchResult(null, -1005);
    }

    /**
     * Uses the same decision order as resolveLaunchIntent with codes -1 to -4 for failures and 0,
     * 1 or 4 for success. Here packageName pins the deep-link intent directly, instead of using
     * the first installed entry of a package list. A null context throws NullPointerException.
     */
    @NonNull
    public static LaunchResult resolveOpenIntent(@Nullable String deepLink, @Nullable String packageName, @NonNull Context context) {
        NagaUtils.checkNotNull(context);
        if (TextUtils.isEmpty(deepLink)) {
            if (TextUtils.isEmpty(packageName)) {
                return new LaunchResult(null, -1);
            }

            PackageManager pm = context.getPackageManager();
            Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
            if (launchIntent == null) {
                return new LaunchResult(null, -2);
            } else {
                return new LaunchResult(launchIntent, 0, false, null, null, false);
            }
        }

        Intent deepLinkIntent = parseIntentUri(deepLink);
        if (deepLinkIntent == null) {
            return new LaunchResult(null, -3);
        }

        if (!TextUtils.isEmpty(packageName)) {
            deepLinkIntent.setPackage(packageName);
        }
        if (deepLinkIntent.resolveActivity(context.getPackageManager()) != null) {
            Uri uriDeeplink = Uri.parse(deepLink);
            String scheme = uriDeeplink.getScheme();
            if (StringDecoder.decode("").equalsIgnoreCase(scheme)) {
                String targetApk = uriDeeplink.getQueryParameter(StringDecoder.decode(""));
                if (!TextUtils.isEmpty(targetApk)) {
                    boolean appInstalled = NagaUtils.isPackageInstalled(targetApk, context);
                    if (appInstalled) {
                        return new LaunchResult(deepLinkIntent, 4, true, null, targetApk, true);
                    } else {
                        // target app configured but not installed
                        return new LaunchResult(deepLinkIntent, 1, true, null, targetApk, false);
                    }
                }
            }
            return new LaunchResult(deepLinkIntent, 1, false, null, null, false);
        }

        return new LaunchResult(null, -4);
    }

    /**
     * Reads an int flag and an array of preferred packages from the config. Flag 0 sends URLs that
     * isHttpUrl accepts to an in-app browser, and other URLs to any handler. A non-zero flag with
     * a list pins the URL to the first listed package that can handle it, or else to the first
     * handler found. A non-zero flag without a list uses any handler. Returns null when url,
     * params or adData is null, or when nothing fits.
     */
    public static Intent buildAdIntent(@Nullable String url, @Nullable RequestParams params, Context context) {
        Intent intent = null;
        if (url != null && params != null && params.adData != null) {
            List<String> wl = null;
            int permit = 0;
            AdConfig config = params.config;
            if (config != null) {
                permit = config.getInt(StringDecoder.decode(""));
                String[] array = config.getStringArray(StringDecoder.decode(""));
                if (array != null && array.length > 0) {
                    wl = Arrays.asList(array);
                }
            }
            if (permit == 0) {
                checkNotNull(context);
                if (RequestBuilder.isHttpUrl(url)) {
                    AdData2 adInfoWrapper = params.adData;
                    AdInfo4 adContext = AdInfo4.fromAdContext(params, url);
                    AdInfo3 adInfo = adInfoWrapper.info;
                    String title = adInfo.title;
                    // VideoBrowserActivity is chosen only for adType 4 with template 4, a
                    // non-empty video URL and landingMode 1; every other accepted URL uses
                    // BrowserActivity.
                    if (adInfoWrapper.adType == 4 && adInfo.templateId == 4 && adInfo.video != null && !TextUtils.isEmpty(adInfo.video.url) && adInfoWrapper.info.landingMode == 1) {
                        intent =
                                VideoBrowserActivity.createIntent(context, url, adContext,
                                        params.extra, title);
                    } else {
                        intent =
                                BrowserActivity.createIntent(context, url, adContext, title);
                    }
                }
                // Reached for URLs that isHttpUrl rejects, so they resolve to whatever activity
                // handles them.
                if (intent == null) {
                    intent = resolveIntentIfAvailable(context, url);
                }
            } else if (wl != null) {
                checkNotNull(context);
                Intent original = parseIntentUri(url);
                if (original != null && wl.size() != 0) {
                    PackageManager pm = context.getPackageManager();
                    boolean foundPreferredBrowser = false;
                    for (String pkg : wl) {
                        // The same intent object is re-pinned on each pass, and the loop stops at
                        // the first package that resolves.
                        original.setPackage(pkg);
                        if (original.resolveActivity(pm) != null) {
                            foundPreferredBrowser = true;
                            break;
                        }
                    }
                    // When no listed package can handle the URL, the pinned intent is discarded so
                    // the query below can run.
                    if (!foundPreferredBrowser) {
                        original = null;
                    }
                } else {
                    original = null;
                }
                if (original == null) {
                    checkNotNull(context);
                    Intent intent1 = parseIntentUri(url);
                    if (intent1 != null) {
                        PackageManager pm = context.getPackageManager();
                        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent1, 0);
                        if (resolveInfos.size() > 0) {
                            // Takes the first entry of the list queryIntentActivities returns and
                            // pins the intent to its package.
                            intent1.setPackage(resolveInfos.get(0).activityInfo.packageName);
                            intent = intent1;
                        }
                    }
                } else {
                    intent = original;
                }
            } else {
                intent = resolveIntentIfAvailable(context, url);
            }
        }
        return intent;
    }

    /**
     * Returns null for a null url, an unparseable url or a url no activity handles. A null context
     * throws NullPointerException.
     */
    public static Intent resolveIntentIfAvailable(@NonNull Context context, @Nullable String url) {
        checkNotNull(context);
        if (url == null) {
            return null;
        }
        Intent intent = parseIntentUri(url);
        if (intent == null) {
            return null;
        }
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            return intent;
        }
        return null;
    }

    public static String getLocalIp(Context context) {
        String ipv4 = null;
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(StringDecoder.decode(""));
            if (wifiManager != null && wifiManager.isWifiEnabled()) {
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null) {
                    // WifiInfo stores the address with the first octet in the lowest byte. For
                    // example, 0x0101A8C0 yields the octets 192, 168, 1 and 1 in that order,
                    // joined with a fixed separator.
                    int ipAddress = info.getIpAddress();
                    ipv4 = (ipAddress & 0xFF) + StringDecoder.decode("") +
                            ((ipAddress >> 8) & 0xFF) + StringDecoder.decode("") +
                            ((ipAddress >> 16) & 0xFF) + StringDecoder.decode("") +
                            (ipAddress >> 24 & 0xFF);
                }
            }
        } catch (Throwable ignore) {
        }
        // When Wi-Fi gives nothing, the first non-loopback IPv4 address of any interface is
        // returned, or null when there is none.
        if (ipv4 == null) {
            try {
                InetAddress address;
                Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                while (interfaces.hasMoreElements()) {
                    NetworkInterface nif = interfaces.nextElement();
                    Enumeration<InetAddress> addresses = nif.getInetAddresses();
                    while (addresses.hasMoreElements()) {
                        address = addresses.nextElement();
                        if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                            return address.getHostAddress();
                        }
                    }
                }
            } catch (Throwable ignore) {
            }

            return null;
        }
        return ipv4;
    }

    /**
     * Builds the same fields as collectInfoParams, plus the user agent reported by DeviceInfo.
     */
    public static Map<String, String> collectDeviceParams(final Context context) {
        HashMap<String, String> params = new HashMap<>();
        try {
            DeviceInfo deviceInfo = DeviceInfo.getInstance();
            NagaOptions options = NagaAds.getOptions();
            if (options != null) {
                params.put(StringDecoder.decode(""), options.getAppId());
                params.put(StringDecoder.decode(""), options.getAppChannel());
                params.put(StringDecoder.decode(""), options.getOaid());
            }
            if (deviceInfo != null) {
                params.put(StringDecoder.decode(""), StringDecoder.decode(""));
                params.put(StringDecoder.decode(""), context.getPackageName());
                params.put(StringDecoder.decode(""), deviceInfo.getAppSignature(context));
                params.put(StringDecoder.decode(""), String.valueOf(1));
                params.put(StringDecoder.decode(""), Build.MANUFACTURER);
                params.put(StringDecoder.decode(""), Build.MODEL);
                params.put(StringDecoder.decode(""), String.valueOf(deviceInfo.getScreenWidth(context)));
                params.put(StringDecoder.decode(""), String.valueOf(deviceInfo.getScreenHeight(context)));
                params.put(StringDecoder.decode(""), String.valueOf(deviceInfo.getScreenDensity(context)));
                params.put(StringDecoder.decode(""), String.valueOf(1));
                params.put(StringDecoder.decode(""), Build.VERSION.RELEASE);
                params.put(StringDecoder.decode(""), deviceInfo.getUserAgent());
                params.put(StringDecoder.decode(""), String.valueOf(System.currentTimeMillis()));
            }
        } catch (Throwable ignore) {
        }
        return params;
    }

    /**
     * Shows the custom toast layout restyled with a rounded dark background at alpha 0xCC, about
     * 80 percent opacity, white 15 sp text and fixed padding. The toast is placed at gravity with
     * a y offset of 52.5 dp minus the navigation bar height. At density 2, 52.5 dp gives (int)
     * 105.5 = 105 px before the subtraction.
     */
    public static void blurAndShowToast(@NonNull Context context, String content, int gravity, int duration) {
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.__naga__custom_toast, null, false);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(NagaUtils.dpToPx(6.5f, context));
        drawable.setColor(0xCC3F3F3F);
        toastRoot.setBackground(drawable);
        toastRoot.setPadding(NagaUtils.dpToPx(50, context), NagaUtils.dpToPx(10, context), NagaUtils.dpToPx(50, context), NagaUtils.dpToPx(10, context));
        TextView toastMsgTv = toastRoot.findViewById(R.id.toastMsgTv);
        toastMsgTv.setTextSize(15.0F);
        toastMsgTv.setTextColor(0xffffffff);
        toastMsgTv.setAlpha(1f);
        toastMsgTv.setGravity(Gravity.CENTER_HORIZONTAL);
        toastMsgTv.setText(content);
        Toast toast = new Toast(context);
        toast.setGravity(gravity, 0, NagaUtils.dpToPx(52.5f, context) - ViewUtils.getNavigationBarHeight(context));
        toast.setDuration(duration);
        toast.setView(toastRoot);
        toast.show();
    }

    @NonNull
    public static AdService2 getAdProvider(int adType, @Nullable Context context) {
        // A null context falls back to the global NagaAds context.
        if (context == null) {
            context = NagaAds.getContext();
        }
        // Type 0 selects AdLoader2 and every other value selects AppDownloadManager. startAdFlow
        // casts the result to AppDownloader.
        if (adType == 0) {
            return AdLoader2.getInstance(context);
        } else {
            return AppDownloadManager.getInstance(context);
        }
    }

    /**
     * Deletes children depth first, ignoring their results, then deletes the entry itself. Returns
     * that final delete's result, so a directory whose children were not all removed reports
     * false. A null file, or any Throwable, gives false.
     */
    public static boolean deleteRecursive(File file) {
        try {
            if (file != null && file.isDirectory()) {
                String[] children = file.list();
                if (children != null) {
                    for (String child : children) {
                        deleteRecursive(new File(file, child));
                    }
                }
            }
            return file != null && file.delete();
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Rethrows any Throwable, checked ones included, unwrapped, by casting it to an inferred
     * unchecked type. The declared RuntimeException is never returned; it lets callers write throw
     * sneakyThrow(t) so the compiler sees the method end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
