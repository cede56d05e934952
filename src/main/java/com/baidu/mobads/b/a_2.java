/*
 * Builds reporting requests from URL query parameters and sends them through a shared singleton.
 * Free-form messages go through a(String, String, String), which packs device, OS and app fields
 * into a Uri.Builder. Event reports go through the sampled overloads, which keep a share of calls
 * set by a rate. Typed reports go through a(Context, int, ...), which builds its own parameter map
 * and signs it with an MD5 of the encoded values. The context stored by a(Context) is read only by
 * b().
 */
package com.baidu.mobads.b;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.mobads.g.g;
import com.baidu.mobads.interfaces.IXAdInstanceInfo;
import com.baidu.mobads.interfaces.IXAdProdInfo;
import com.baidu.mobads.interfaces.utils.IXAdCommonUtils;
import com.baidu.mobads.interfaces.utils.IXAdConstants;
import com.baidu.mobads.interfaces.utils.IXAdLogger;
import com.baidu.mobads.interfaces.utils.IXAdSystemUtils;
import com.baidu.mobads.utils.XAdSDKFoundationFacade;
import com.baidu.mobads.utils.q;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class a_2 {
    private static a_2 d = new a_2();

    public static volatile String b_3 = "";

    public static volatile String c = "";
    protected final IXAdLogger a = XAdSDKFoundationFacade.getInstance().getAdLogger();
    private Context e;

    private a_2() {
    }

    public static a_2 a() {
        return d;
    }

    /**
     * Keeps the first context it is given, and later calls never replace it. Until one is given,
     * b() works with null.
     */
    public void a(Context context) {
        if (this.e == null) {
            this.e = context;
        }
    }

    /**
     * Stores extra and detail under two fixed keys and sends them with a fixed type. Any exception
     * is only logged.
     */
    public void a(String message, String detail, String extra) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put(StringDecoder.decode(""), extra);
            params.put(StringDecoder.decode(""), detail);
            a(message, StringDecoder.decode(""), params);
        } catch (Exception e) {
            this.a.d(e);
        }
    }

    /**
     * If gathering the fields fails, the error is logged and the request is still sent with
     * whatever parameters were appended before the failure.
     */
    private void a(String message, String type, HashMap<String, String> extraParams) {
        String encodedSn;
        String encodedCuid;
        IXAdConstants adConstants = XAdSDKFoundationFacade.getInstance().getAdConstants();
        IXAdCommonUtils commonUtils = XAdSDKFoundationFacade.getInstance().getCommonUtils();
        Uri.Builder builder = new Uri.Builder();
        try {
            IXAdSystemUtils systemUtils = XAdSDKFoundationFacade.getInstance().getSystemUtils();
            Context applicationContext = XAdSDKFoundationFacade.getInstance().getApplicationContext();
            if (applicationContext != null) {
                String sn = systemUtils.getEncodedSN(applicationContext);
                encodedCuid = commonUtils.base64Encode(systemUtils.getCUID(applicationContext));
                encodedSn = sn;
            } else {
                encodedSn = "";
                encodedCuid = "";
            }
            builder.appendQueryParameter(StringDecoder.decode(""), type).appendQueryParameter(StringDecoder.decode(""), StringDecoder.decode("")).appendQueryParameter(StringDecoder.decode(""), adConstants.getAppSid()).appendQueryParameter(StringDecoder.decode(""), StringDecoder.decode("") + b() + StringDecoder.decode("") + StringDecoder.decode("")).appendQueryParameter(StringDecoder.decode(""), adConstants.getAppPackageNameOfPublisher()).appendQueryParameter(StringDecoder.decode(""), encodedSn).appendQueryParameter(StringDecoder.decode(""), encodedCuid).appendQueryParameter(StringDecoder.decode(""), StringDecoder.decode("")).appendQueryParameter(StringDecoder.decode(""), Build.VERSION.RELEASE).appendQueryParameter(StringDecoder.decode(""), Build.VERSION.SDK_INT + "").appendQueryParameter(StringDecoder.decode(""), commonUtils.getTextEncoder(Build.BRAND) + "");
            // Messages over 128 characters are cut at the first newline when one exists past index
            // 0, and to 127 characters otherwise. A 200-character message with a newline at index
            // 40 keeps 40 characters, and one with no newline keeps 127.
            if (message != null && message.length() > 128) {
                int indexOf = message.indexOf(10);
                if (indexOf <= 0) {
                    indexOf = 127;
                }
                message = message.substring(0, indexOf);
            }
            builder.appendQueryParameter(StringDecoder.decode(""), message);
            if (extraParams != null) {
                for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        } catch (Throwable th) {
            this.a.d(th);
        }
        // The request is built from a decoded URL, given the builder's parameters and the value 0,
        // and then passed to the a method of a new com.baidu.mobads.openad.c.a_2.
        com.baidu.mobads.openad.c.b request = new com.baidu.mobads.openad.c.b(StringDecoder.decode(""), "");
        request.a(builder);
        request.a(0);
        new com.baidu.mobads.openad.c.a_2().a(request);
    }

    /**
     * Uses a sampling rate of 0.1, so about one call in ten is reported, while the map overload
     * uses 1.0 and reports every call.
     */
    public void a(Context context, String event, IXAdInstanceInfo instanceInfo, IXAdProdInfo prodInfo, Object... values) {
        a(0.1d, context, event, instanceInfo, prodInfo, values);
    }

    public void a(double sampleRate, Context context, String event, IXAdInstanceInfo instanceInfo, IXAdProdInfo prodInfo, Object... values) {
        HashMap<String, String> params = new HashMap<>();
        int i = 0;
        while (true) {
            try {
                int index = i;
                if (index >= values.length) {
                    break;
                }
                // Each value is stored in its String.valueOf form under a decoded prefix followed
                // by its position, so three values give keys ending in 0, 1 and 2.
                params.put(StringDecoder.decode("") + index, String.valueOf(values[index]));
                i = index + 1;
            } catch (Exception e) {
                q.a().e(e);
                return;
            }
        }
        a(sampleRate, context, event, instanceInfo, prodInfo, params);
    }

    public void a(Context context, String event, IXAdInstanceInfo instanceInfo, IXAdProdInfo prodInfo, HashMap<String, String> params) {
        a(1.0d, context, event, instanceInfo, prodInfo, params);
    }

    public void a(double sampleRate, Context context, String event, IXAdInstanceInfo instanceInfo, IXAdProdInfo prodInfo, HashMap<String, String> params) {
        try {
            // nextDouble returns a value in [0, 1). A rate of 0.25 therefore passes about a
            // quarter of the time, 1.0 or more always passes, and 0 or less never does.
            if (sampleRate > new Random().nextDouble()) {
                if (params == null) {
                    params = new HashMap<>();
                }
                // When the caller passes a map, the rate is written into that map, so the caller's
                // map is changed by this call.
                params.put(StringDecoder.decode(""), String.valueOf(sampleRate));
                a(new com.baidu.mobads.vo.a.b(event, instanceInfo, prodInfo, params).a(context));
            }
        } catch (Exception e) {
            q.a().e(e);
        }
    }

    public void a(Context context, int type, IXAdInstanceInfo instanceInfo, HashMap<String, String> extraParams) {
        try {
            IXAdSystemUtils systemUtils = XAdSDKFoundationFacade.getInstance().getSystemUtils();
            IXAdCommonUtils commonUtils = XAdSDKFoundationFacade.getInstance().getCommonUtils();
            // A non-null extraParams is filled in place, and any of its entries with the same keys
            // are overwritten by the fields below.
            HashMap<String, String> params = extraParams == null ? new HashMap<>() : extraParams;
            params.put(StringDecoder.decode(""), String.valueOf(type));
            params.put(StringDecoder.decode(""), StringDecoder.decode(""));
            params.put(StringDecoder.decode(""), Build.VERSION.RELEASE);
            params.put(StringDecoder.decode(""), systemUtils.getPhoneOSBrand());
            params.put(StringDecoder.decode(""), systemUtils.getPhoneOSBuildVersionSdk());
            params.put(StringDecoder.decode(""), Build.MODEL);
            params.put(StringDecoder.decode(""), b());
            params.put(StringDecoder.decode(""), StringDecoder.decode(""));
            params.put(StringDecoder.decode(""), commonUtils.getAppPackage(context));
            params.put(StringDecoder.decode(""), commonUtils.getAppId(context));
            params.put(StringDecoder.decode(""), systemUtils.getNetworkType(context));
            params.put(StringDecoder.decode(""), systemUtils.getCUID(context));
            params.put(StringDecoder.decode(""), systemUtils.getEncodedSN(context));
            // Ad-specific fields are added only when an instance is given. The origin JSON
            // contributes one string, chosen by a(JSONObject).
            if (instanceInfo != null) {
                params.put(StringDecoder.decode(""), instanceInfo.getActionType() + "");
                params.put(StringDecoder.decode(""), a(instanceInfo.getOriginJsonObject()));
                params.put(StringDecoder.decode(""), instanceInfo.getQueryKey());
                params.put(StringDecoder.decode(""), instanceInfo.getAdId());
                params.put(StringDecoder.decode(""), instanceInfo.getAppPackageName());
                params.put(StringDecoder.decode(""), instanceInfo.isAutoOpen() + "");
            }
            a(a(context, String.valueOf(type), params));
        } catch (Throwable th) {
            this.a.d(th);
        }
    }

    private void a(String url) {
        a(1, url);
    }

    private void a(int type, String url) {
        com.baidu.mobads.openad.c.a_2 sender = new com.baidu.mobads.openad.c.a_2();
        com.baidu.mobads.openad.c.b request = new com.baidu.mobads.openad.c.b(url, "");
        request.e = type;
        sender.a(request, Boolean.valueOf(true));
    }

    /**
     * Adds the current time in milliseconds to params, then walks the map once. Each URI-encoded
     * key and value is appended to the URL, and each encoded value is appended to the signing
     * text. Because both come from the same pass, the signature follows the URL's HashMap order.
     * Entries with a null key or value appear in neither.
     */
    private String a(Context context, String type, Map<String, String> params) {
        try {
            StringBuilder url = new StringBuilder(StringDecoder.decode("") + type + StringDecoder.decode(""));
            StringBuilder signSource = new StringBuilder();
            params.put(StringDecoder.decode(""), System.currentTimeMillis() + "");
            IXAdCommonUtils commonUtils = XAdSDKFoundationFacade.getInstance().getCommonUtils();
            for (String key : params.keySet()) {
                String value = params.get(key);
                if (key != null && value != null) {
                    String encodedKey = commonUtils.encodeURIComponent(key);
                    String encodedValue = commonUtils.encodeURIComponent(value);
                    url.append(encodedKey);
                    url.append(StringDecoder.decode(""));
                    url.append(encodedValue);
                    url.append(StringDecoder.decode(""));
                    signSource.append(encodedValue);
                    signSource.append(StringDecoder.decode(""));
                }
            }
            // A fixed decoded suffix closes the signing text before its MD5 is taken and appended
            // to the URL.
            signSource.append(StringDecoder.decode(""));
            String md5 = commonUtils.getMD5(signSource.toString());
            this.a.d(StringDecoder.decode("") + signSource);
            url.append(StringDecoder.decode("") + md5 + StringDecoder.decode(""));
            this.a.d(StringDecoder.decode("") + url);
            return StringDecoder.decode("") + StringDecoder.decode("") + url.toString();
        } catch (Exception e) {
            this.a.d(e);
            return "";
        }
    }

    /**
     * Returns the constant in com.baidu.mobads.constants.a_2.c unless it equals a decoded marker.
     * In that case the value g computes from the stored context replaces it when greater than
     * zero, so a result of 0 or an exception keeps the constant.
     */
    private String b() {
        String value = com.baidu.mobads.constants.a_2.c;
        if (StringDecoder.decode("").equals(value)) {
            try {
                double computed = g.a(this.e, g.a(this.e));
                if (computed > 0.0d) {
                    value = computed + "";
                }
            } catch (Throwable th) {
                this.a.d(th);
            }
        }
        return value;
    }

    /**
     * Reads the first decoded key and falls back to the second when that one is empty or absent. A
     * null object gives an empty string.
     */
    private String a(JSONObject jsonObject) {
        String value = "";
        if (jsonObject != null) {
            value = jsonObject.optString(StringDecoder.decode(""), "");
            if (TextUtils.isEmpty(value)) {
                value = jsonObject.optString(StringDecoder.decode(""), "");
            }
        }
        return value;
    }
}
