/*
 * Static URL helpers for the ad code. They append query parameters, classify URLs by scheme and
 * path suffix, look up MIME types in a small table, build cache names from an MD5 hex, and load
 * URLs into a WebView on the main thread. The static initializer fills the MIME table and picks
 * the loader once. From KitKat on, the chosen loader can run matching URLs as JavaScript; below
 * that, it only calls loadUrl.
 */
package com.daltedex.ads.naga.internal;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.hunting.matrix_callershow.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RequestBuilder {
    /**
     * Maps a file extension to a MIME type. It is filled once at class load, and getMimeType
     * returns null for any extension not listed.
     */
    public static final Map<String, String> mimeTypes = new HashMap<>();
    /**
     * Chosen once from the API level and shared by every loadUrl call.
     */
    public static UrlLoader loader;

    static {
        mimeTypes.put(StringDecoder.decode(""),
            StringDecoder.decode(""));
        mimeTypes.put(StringDecoder.decode(""), StringDecoder.decode(""));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            loader = new JsUrlLoader();
        } else {
            loader = new UrlLoader();
        }
    }


    /**
     * A non-network URL is returned exactly as given, not even trimmed. Otherwise the URL is
     * trimmed and passed through five regex replacements, the last of which substitutes a space.
     * If params is null or empty, that result is returned.
     */
    public static String addParams(String url, Map<String, String> params) {
        if (!URLUtil.isNetworkUrl(url)) {
            return url;
        }
        String str = url.trim();
        if (!TextUtils.isEmpty(str)) {
            str = str.replaceAll(StringDecoder.decode(""),
                StringDecoder.decode("")).replaceAll(StringDecoder.decode(""),
                StringDecoder.decode(""))
                .replaceAll(StringDecoder.decode(""),
                    StringDecoder.decode("")).replaceAll(StringDecoder.decode(""),
                StringDecoder.decode("")).replaceAll(StringDecoder.decode(""), " ");
        }
        if (params != null && !params.isEmpty()) {
            StringBuilder sb = new StringBuilder(str);

            // The separator checks run against the base URL before any parameter is appended.
            if (!str.contains(StringDecoder.decode(""))) {
                sb.append(StringDecoder.decode(""));
            }
            if (!(sb.toString().endsWith(StringDecoder.decode("")) || sb.toString().
                endsWith(StringDecoder.decode("")))) {
                sb.append(StringDecoder.decode(""));
            }
            // Entries with a null or empty value are skipped. Keys are formatted in as given, and
            // only values are URL-encoded.
            Iterator<?> iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                String val = (String) entry.getValue();
                if (TextUtils.isEmpty(val)) {
                    continue;
                }
                try {
                    // If the encoding is rejected, the raw value is appended unencoded.
                    val = URLEncoder.encode(val, StringDecoder.decode(""));
                } catch (UnsupportedEncodingException e) {
                    // do nothing
                }
                sb.append(String.format(StringDecoder.decode(""), key, val));
            }
            // Removes the final character of the assembled string before returning it.
            sb.deleteCharAt(sb.length() - 1);
            str = sb.toString();
        }
        return str;
    }

    /**
     * Only network URLs can match. The URL's path is lowercased and compared against the decoded
     * suffix, and a null path or any parse exception gives false.
     */
    public static boolean isFileUrl(String url) {
        if (!URLUtil.isNetworkUrl(url) || url == null) {
            return false;
        }
        try {
            String path = Uri.parse(url).getPath();
            return path != null ? path.toLowerCase().endsWith(StringDecoder.decode("")) : false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Check whether the url is legal http url.
     */
    public static boolean isHttpUrl(String url) {
        return URLUtil.isNetworkUrl(url);
    }

    /**
     * Returns the MD5 hex of the URL. The decoded suffix is added only when type equals the
     * decoded string; any other type, including null, adds nothing.
     */
    @NonNull
    public static String appendSuffix(String url, String type) {
        String suffix = "";
        if (StringDecoder.decode("").equals(type)) {
            suffix = StringDecoder.decode("");
        }
        return NagaUtils.md5Hex(url) + suffix;
    }

    @Nullable
    public static String getMimeType(String url) {
        // The extension is looked up exactly as extracted, so an extension absent from the table
        // gives null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            return mimeTypes.get(extension);
        } else {
            return null;
        }
    }

    /**
     * @param url the url to load
     * @param view webview
     */
    public static void loadUrl(final WebView view, final String url) {
        // WebView calls must run on the UI thread, so the load is posted there. This method
        // returns before the load happens.
        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                loader.loadUrl(view, url);
            }
        });
    }

    /**
     * Base loader: a null view is ignored, and any Throwable from loadUrl is swallowed.
     */
    public static class UrlLoader {
        public void loadUrl(WebView view, String url) {
            if (view == null) {
                return;
            }
            try {
                view.loadUrl(url);
            } catch (Throwable e) {
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static class JsUrlLoader extends UrlLoader {
        @Override
        public void loadUrl(WebView view, String url) {
            if (view == null) {
                return;
            }
            boolean successFlag = false;
            if (url != null && url.startsWith(StringDecoder.decode(""))) {
                try {
                    // Passing a null callback discards the script's result.
                    view.evaluateJavascript(url, null);
                    successFlag = true;
                } catch (Throwable t) {
                    // do no thing
                }
            }
            if (!successFlag) {
                try {
                    view.loadUrl(url);
                } catch (Throwable t) {
                    // do no thing
                }
            }
        }
    }
}
