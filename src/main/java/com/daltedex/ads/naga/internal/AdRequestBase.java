/*
 * Builds the parameter string for an ad request and reports load failures on the main thread.
 * buildRequestParams puts app, SDK and device values into a flat map. When a config is present, it
 * also gathers network, location, identifier and battery values into a JSON object, encrypts it
 * with a key from that config and adds it to the map. It then adds session and paging values and
 * passes the map to RequestBuilder.addParams. Both methods read the public fields, so those must
 * be set before either is called.
 */
package com.daltedex.ads.naga.internal;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public abstract class AdRequestBase {
    public int type;
    public String placementId;
    public String appId;
    public String token;
    public String sessionId;
    public String extra;
    public String adTag;
    public String adSource;
    public String pageType;
    public String adPosition;
    public String clientVersion;
    public String slotId;
    public int pageNum;
    public String pageToken;
    public AdCallback loader;
    /**
     * Bound to the main looper, so the failure callback runs on the UI thread whichever thread
     * calls dispatchResult.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Taken from AdContainer.getInstance() at construction. dispatchResult replaces its adData on
     * every failure it delivers.
     */
    public AdContainer params = AdContainer.getInstance();
    public Context context;

    public AdRequestBase(Context context) {
        this.context = context;
    }

    /**
     * Device values are collected inside one try block, and the session and paging values after
     * it. The request therefore always carries sessionId and clientVersion, even when device
     * collection fails partway.
     */
    public String buildRequestParams() {
        Context context = this.context;
        AdContainer adContainer = this.params;
        HashMap<String, String> hashMap = new HashMap<>();
        try {
            DeviceInfo deviceInfo = DeviceInfo.getInstance();
            hashMap.put(StringDecoder.decode(""), adContainer.appKey);
            hashMap.put(StringDecoder.decode(""), adContainer.getParam(StringDecoder.decode("")));
            hashMap.put(StringDecoder.decode(""), adContainer.getParam(StringDecoder.decode("")));
            hashMap.put(StringDecoder.decode(""), adContainer.getParam(StringDecoder.decode("")));
            String key = StringDecoder.decode("");
            // Only the four entries above are added when DeviceInfo.getInstance() returns null.
            // Every later device value, including the encrypted block, needs it.
            if (deviceInfo != null) {
                hashMap.put(key, StringDecoder.decode(""));
                hashMap.put(StringDecoder.decode(""), context.getPackageName());
                hashMap.put(StringDecoder.decode(""), deviceInfo.getVersionName(context));
                hashMap.put(StringDecoder.decode(""), adContainer.getParam(StringDecoder.decode("")));
                hashMap.put(StringDecoder.decode(""), String.valueOf(1));
                hashMap.put(StringDecoder.decode(""), Build.MANUFACTURER);
                hashMap.put(StringDecoder.decode(""), Build.MODEL);
                hashMap.put(StringDecoder.decode(""), String.valueOf(deviceInfo.getScreenWidth(context)));
                hashMap.put(StringDecoder.decode(""), String.valueOf(deviceInfo.getScreenHeight(context)));
                hashMap.put(StringDecoder.decode(""), String.valueOf(deviceInfo.getDensity(context)));
                hashMap.put(StringDecoder.decode(""), String.valueOf(1));
                hashMap.put(StringDecoder.decode(""), Build.VERSION.RELEASE);
                hashMap.put(StringDecoder.decode(""), String.valueOf(Build.VERSION.SDK_INT));
                String userAgentKey = StringDecoder.decode("");
                // The user agent is cached in the static DeviceInfo.cachedVersion and looked up
                // only while that is empty. A failed lookup stores null, so the next call tries
                // again. On API 17 and up WebSettings.getDefaultUserAgent is used. Older versions
                // build a WebView, which must happen on a thread that may create views, or the
                // Throwable is swallowed.
                if (TextUtils.isEmpty(DeviceInfo.cachedVersion)) {
                    String userAgent = null;
                    try {
                        userAgent = Build.VERSION.SDK_INT >= 17 ? WebSettings.getDefaultUserAgent(context) : new WebView(context).getSettings().getUserAgentString();
                    } catch (Throwable ignored) {
                    }
                    DeviceInfo.cachedVersion = userAgent;
                }
                hashMap.put(userAgentKey, DeviceInfo.cachedVersion);
                hashMap.put(StringDecoder.decode(""), deviceInfo.getLocale());
                // Configuration.ORIENTATION_LANDSCAPE is 2 and maps to 0. Portrait, square and
                // undefined all map to 1.
                hashMap.put(StringDecoder.decode(""), String.valueOf(context.getResources().getConfiguration().orientation == 2 ? 0 : 1));
                hashMap.put(StringDecoder.decode(""), String.valueOf(System.currentTimeMillis()));
                // Without a config there is no public key, so the whole encrypted device block is
                // skipped and only the plain map is sent.
                AdMetrics config = ConfigManager.getInstance().getConfig();
                if (config != null) {
                    JSONObject deviceJson = new JSONObject();
                    deviceJson.put(StringDecoder.decode(""), String.valueOf(deviceInfo.getNetworkType(context)));
                    deviceJson.put(StringDecoder.decode(""), NagaUtils.getLocalIp(context));
                    String mccKey = StringDecoder.decode("");
                    int mcc = context.getResources().getConfiguration().mcc;
                    // A configuration mcc of 0 means unset. In that case the value falls back to
                    // the first three characters of the SIM network operator string.
                    String mccValue = mcc != 0 ? String.format(Locale.US, StringDecoder.decode(""), Integer.valueOf(mcc)) : null;
                    if (mccValue == null) {
                        String networkOperator = null;
                        try {
                            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder.decode(""));
                            if (telephonyManager != null) {
                                networkOperator = telephonyManager.getNetworkOperator();
                            }
                        } catch (Throwable ignored) {
                        }
                        mccValue = (networkOperator == null || networkOperator.length() <= 3) ? null : networkOperator.substring(0, 3);
                    }
                    deviceJson.put(mccKey, mccValue);
                    String mncKey = StringDecoder.decode("");
                    int mnc = context.getResources().getConfiguration().mnc;
                    // 65535 is Configuration.MNC_ZERO, Android's marker for a real MNC of 0, so it
                    // is formatted as 0. A plain 0 means unset and falls back to the operator
                    // string.
                    String mncValue = mnc != 0 ? String.format(Locale.US, StringDecoder.decode(""), Integer.valueOf(mnc != 65535 ? mnc : 0)) : null;
                    if (mncValue == null) {
                        String networkOperator = null;
                        try {
                            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder.decode(""));
                            if (telephonyManager != null) {
                                networkOperator = telephonyManager.getNetworkOperator();
                            }
                        } catch (Throwable ignored) {
                        }
                        mncValue = (networkOperator == null || networkOperator.length() <= 3) ? null : networkOperator.substring(3);
                    }
                    deviceJson.put(mncKey, mncValue);
                    LocationHelper locationHelper = LocationHelper.getInstance();
                    LocationHelper currentHelper = LocationHelper.getInstance();
                    Location location;
                    // reuse the cached location while it is still within the refresh interval
                    if (currentHelper.lastLocation != null && SystemClock.elapsedRealtime() - currentHelper.locationTime <= currentHelper.interval) {
                        location = locationHelper.lastLocation;
                    } else {
                        // On a cache miss, two providers are asked for their last fix and the
                        // newer one is kept.
                        Location firstLocation = LocationHelper.getLastLocation(context, StringDecoder.decode(""));
                        Location secondLocation = LocationHelper.getLastLocation(context, StringDecoder.decode(""));
                        // The second fix replaces the first when the first is null, or when the
                        // second exists and is at least as recent. Equal times therefore favour
                        // the second. For example, times 1000 and 2000 keep the second.
                        if (firstLocation == null || (secondLocation != null && firstLocation.getTime() <= secondLocation.getTime())) {
                            firstLocation = secondLocation;
                        }
                        // A null result is cached as well. Because the reuse check needs a
                        // non-null location, the providers are queried again on the next call.
                        locationHelper.lastLocation = firstLocation;
                        locationHelper.locationTime = SystemClock.elapsedRealtime();
                        location = firstLocation;
                    }
                    // With no location, latitude and longitude are sent as empty strings rather
                    // than omitted.
                    deviceJson.put(StringDecoder.decode(""), location != null ? String.valueOf(location.getLatitude()) : "");
                    deviceJson.put(StringDecoder.decode(""), location != null ? String.valueOf(location.getLongitude()) : "");
                    deviceJson.put(StringDecoder.decode(""), adContainer.getParam(StringDecoder.decode("")));
                    deviceJson.put(StringDecoder.decode(""), adContainer.getParam(StringDecoder.decode("")));
                    String subscriberKey = StringDecoder.decode("");
                    NagaUtils.checkNotNull(context);
                    String subscriberId = null;
                    try {
                        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder.decode(""));
                        // The subscriber id is read only when the permission check passes. A
                        // missing service, denied permission or thrown exception all leave it
                        // null.
                        if (telephonyManager != null && NagaUtils.hasPermission(context, StringDecoder.decode(""))) {
                            subscriberId = telephonyManager.getSubscriberId();
                        }
                    } catch (Throwable ignored) {
                    }
                    // JSONObject.put with a null value removes the key. Any identifier that came
                    // back null is therefore absent from the JSON, not sent as null.
                    deviceJson.put(subscriberKey, subscriberId);
                    deviceJson.put(StringDecoder.decode(""), NagaUtils.getDeviceId(context));
                    String androidIdKey = StringDecoder.decode("");
                    String androidId = null;
                    try {
                        androidId = Settings.Secure.getString(context.getContentResolver(), StringDecoder.decode(""));
                    } catch (Throwable ignored) {
                    }
                    deviceJson.put(androidIdKey, androidId);
                    deviceJson.put(StringDecoder.decode(""), NagaUtils.getMacAddress(context));
                    deviceJson.put(StringDecoder.decode(""), adContainer.getParam(StringDecoder.decode("")));
                    deviceJson.put(StringDecoder.decode(""), adContainer.getParam(StringDecoder.decode("")));
                    deviceJson.put(StringDecoder.decode(""), Build.FINGERPRINT);
                    deviceJson.put(StringDecoder.decode(""), Build.BRAND);
                    deviceJson.put(StringDecoder.decode(""), Build.DEVICE);
                    deviceJson.put(StringDecoder.decode(""), Build.PRODUCT);
                    // The secure setting defaults to 0 when missing. Any positive value is sent as
                    // the string "true", anything else as "false".
                    deviceJson.put(StringDecoder.decode(""), String.valueOf(Settings.Secure.getInt(context.getContentResolver(), StringDecoder.decode(""), 0) > 0));
                    deviceJson.put(StringDecoder.decode(""), deviceInfo.getWifiSsid(context));
                    Map<String, String> batteryInfo = deviceInfo.getBatteryInfo(context);
                    // Battery entries are merged into the same JSON object at top level, skipping
                    // empty keys or values. An entry with the same key as an earlier field
                    // replaces it.
                    if (batteryInfo != null && !batteryInfo.isEmpty()) {
                        for (Map.Entry<String, String> entry : batteryInfo.entrySet()) {
                            String entryKey = entry.getKey();
                            String value = entry.getValue();
                            if (!TextUtils.isEmpty(entryKey) && !TextUtils.isEmpty(value)) {
                                deviceJson.put(entryKey, value);
                            }
                        }
                    }
                    // The config value is split into a plain part sent as-is and a key used for
                    // encryption. If the value is null or splits into fewer than two parts, the
                    // exception is caught below, and neither encrypted entry is added.
                    String[] keyParts = config.getConfigValue(StringDecoder.decode("")).split(StringDecoder.decode(""));
                    String encryptWithPublicKey = NagaUtils.encryptWithPublicKey(String.valueOf(keyParts[1]), deviceJson.toString());
                    hashMap.put(StringDecoder.decode(""), keyParts[0]);
                    hashMap.put(StringDecoder.decode(""), encryptWithPublicKey);
                }
            }
        } catch (Throwable ignored) {
            // collection stops at the first failure; what was gathered is still sent
        }
        // From here on, entries are added whatever happened above. A null sessionId or
        // clientVersion is stored as a null map value.
        String sessionIdKey = StringDecoder.decode("");
        String sessionIdValue = this.sessionId;
        hashMap.put(sessionIdKey, sessionIdValue);
        String clientVersionKey = StringDecoder.decode("");
        String clientVersionValue = this.clientVersion;
        hashMap.put(clientVersionKey, clientVersionValue);
        // Paging values go in only as a pair, and only when pageNum is positive and pageToken is
        // non-empty. The first page, or one without a token, sends neither.
        if (this.pageNum > 0 && !TextUtils.isEmpty(this.pageToken)) {
            String pageNumKey = StringDecoder.decode("");
            String pageNumValue = String.valueOf(this.pageNum);
            hashMap.put(pageNumKey, pageNumValue);
            String pageTokenKey = StringDecoder.decode("");
            String pageTokenValue = String.valueOf(this.pageToken);
            hashMap.put(pageTokenKey, pageTokenValue);
        }
        return RequestBuilder.addParams(StringDecoder.decode(""), hashMap);
    }

    /**
     * Every step runs later on the main thread, so loader and placementId are read at that time,
     * not when dispatchResult is called.
     */
    public void dispatchResult(final AdError2 error) {
        this.mainHandler.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                // With no loader attached, nothing happens: the container is left untouched and
                // nothing is reported.
                if (AdRequestBase.this.loader == null) {
                    return;
                }
                AdData2 adData = new AdData2();
                adData.placementId = AdRequestBase.this.placementId;
                AdContainer adContainer = AdRequestBase.this.params;
                // The new AdData2 carries only placementId. It replaces whatever adData the shared
                // container held before.
                adContainer.adData = adData;
                AdCallback adCallback = AdRequestBase.this.loader;
                AdError2 loadError = error;
                // The loader is cast to AdSession, so any other AdCallback implementation throws
                // ClassCastException here on the main thread.
                AdSession.AdLoadListener adLoadListener = ((AdSession) adCallback).listener;
                if (adLoadListener != null) {
                    adLoadListener.onLoadFailed(loadError);
                }
                // The result is reported with code 100 whether or not a listener was set.
                AdEventReporter.getInstance().reportAdResult(100, loadError, adContainer);
            }
        });
    }
}
