/*
 * Exposes native data and actions to JavaScript in an ad WebView through @JavascriptInterface
 * methods. The read-only methods build JSON strings describing the ad's extra data, the SDK, the
 * device and the host app, and fall back to a decoded default string when anything fails.
 * postMessage maps an action name to one of several targets: the landing-page parser's tracking,
 * request, command and message callbacks, app install checks and launches, or loading and showing
 * rewarded video ads through RewardedVideoManager. The constructor chosen decides which of these
 * methods can act.
 */
package com.daltedex.ads.naga.internal;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.daltedex.ads.naga.NagaAdSlot;
import com.daltedex.ads.naga.NagaAds;
import com.daltedex.ads.naga.RewardedVideoAd;
import com.hunting.matrix_callershow.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class JsBridge4 {

    public Context context;
    /**
     * Only read by getWebVisibility; it stays null when the landing-page constructor is used.
     */
    public WebView webView;
    /**
     * Holds the ad response whose cpm extras ad() returns.
     */
    public AdInfo4 bridgeDelegate;
    /**
     * Null unless the second constructor was used; without it postMessage returns null and the
     * landing-page methods do nothing.
     */
    public JsonFieldParser landingPageCallback;

    /**
     * For bridges inside an ad view: getWebVisibility works here, but landingPageCallback stays
     * null.
     */
    public JsBridge4(@NonNull Context context, WebView webView, AdInfo4 adInfo) {
        this.context = context;
        this.webView = webView;
        this.bridgeDelegate = adInfo;
    }

    /**
     * For landing pages: webView stays null, so getWebVisibility returns false.
     */
    public JsBridge4(@NonNull Context context, AdInfo4 adInfo, JsonFieldParser callback) {
        this.context = context;
        this.bridgeDelegate = adInfo;
        this.landingPageCallback = callback;
    }

    @JavascriptInterface
    public String ad() {
        // With no ad to describe, the decoded default string is returned.
        if (this.bridgeDelegate == null) {
            return StringDecoder.decode("");
        }

        JSONObject cpmJson;
        try {
            // Starts from the cpm's extra JSON so its fields pass through unchanged; missing or
            // malformed JSON falls back to an empty object.
            cpmJson = new JSONObject(bridgeDelegate.adResponse.cpm.extraJson);
        } catch (Throwable th) {
            cpmJson = new JSONObject();
        }
        String key = StringDecoder.decode("");
        // Adds the cpm extraData under a decoded key; any failure here, such as a missing
        // response, returns the default string instead of partial JSON.
        try {
            String cpmExtras = bridgeDelegate.adResponse.cpm.extraData;
            cpmJson.put(key, cpmExtras);
            return cpmJson.toString();
        } catch (Throwable th) {
            return StringDecoder.decode("");
        }
    }

    // Compat methods

    @JavascriptInterface
    public String sdk() {
        try {
            // Builds a one-entry JSON object from a decoded key and a decoded value.
            return new JSONStringer().object()
                    .key(StringDecoder.decode("")).value(StringDecoder.decode(""))
                    .endObject().toString();
        } catch (Throwable th) {
            // ignore
        }
        return StringDecoder.decode("");
    }

    @JavascriptInterface
    public String device() {
        try {
            // Make, brand, model and local IP are sent as they are; the three identifiers that
            // follow are sent only as MD5 hex digests.
            JSONStringer stringer = new JSONStringer().object()
                    .key(StringDecoder.decode("")).value(Build.MANUFACTURER)
                    .key(StringDecoder.decode("")).value(Build.BRAND)
                    .key(StringDecoder.decode("")).value(Build.MODEL)
                    .key(StringDecoder.decode("")).value(SystemInfo.getLocalIp(context))
                    .key(StringDecoder.decode(""));
            String androidId = null;
            // Wrapped on its own so that a failing settings lookup does not abort building the
            // rest of the object.
            try {
                androidId = Settings.Secure.getString(context.getContentResolver(), StringDecoder.decode(""));
            } catch (Throwable th) {
                // ignore
            }
            return stringer.value(SystemInfo.md5Hex(androidId))
                    .key(StringDecoder.decode("")).value(SystemInfo.md5Hex(SystemInfo.getDeviceId(context)))
                    .key(StringDecoder.decode("")).value(SystemInfo.md5Hex(SystemInfo.getMacAddress(context)))
                    .endObject().toString();
        } catch (Throwable th) {
            // ignore
        }
        return StringDecoder.decode("");
    }

    @JavascriptInterface
    public String app() {
        try {
            // The key for the app name is written first; if the label lookup fails, the name stays
            // an empty string.
            JSONStringer stringer = new JSONStringer().object().key(StringDecoder.decode(""));
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            CharSequence appName = "";
            try {
                appName = packageManager.getPackageInfo(packageName, 0).applicationInfo.loadLabel(packageManager);
            } catch (Throwable th) {
                // ignore
            }
            stringer.value(appName).key(StringDecoder.decode(""));
            // The package name and manager are fetched again for the version lookup; an unknown
            // version stays empty.
            packageName = context.getPackageName();
            packageManager = context.getPackageManager();
            String versionName = "";
            try {
                versionName = packageManager.getPackageInfo(packageName, 0).versionName;
            } catch (Throwable th) {
                // ignore
            }
            return stringer.value(versionName)
                    .key(StringDecoder.decode("")).value(context.getPackageName())
                    .endObject().toString();
        } catch (Throwable th) {
            // ignore
        }
        return StringDecoder.decode("");
    }

    @JavascriptInterface
    public boolean getWebVisibility() {
        boolean visibility = false;
        // Only an AdWebView3 can report its visibility; any other WebView, or none, reports false.
        if (webView instanceof AdWebView3) {
            visibility = ((AdWebView3) webView).getWebVisibility();
        }
        return visibility;
    }

    @JavascriptInterface
    public String postMessage(String data, String action) {
        // Only the install-check action sets a return value; every other action, and a missing
        // callback or action, returns null.
        JsonFieldParser callback = landingPageCallback;
        String retValue = null;
        if (callback != null && action != null) {
            int actionIndex = -1;
            // Maps the action string to an index by hashCode and then equals, with the equals
            // check ruling out hash collisions; an unknown action keeps -1 and falls to the
            // default branch.
            switch (action.hashCode()) {
                case -1055234685:
                    if (action.equals(StringDecoder.decode(""))) {
                        actionIndex = 6;
                    }
                    break;
                case -977832064:
                    if (action.equals(StringDecoder.decode(""))) {
                        actionIndex = 1;
                    }
                    break;
                case -725346159:
                    if (action.equals(StringDecoder.decode(""))) {
                        actionIndex = 7;
                    }
                    break;
                case -716856718:
                    if (action.equals(StringDecoder.decode(""))) {
                        actionIndex = 2;
                    }
                    break;
                case -504325460:
                    if (action.equals(StringDecoder.decode(""))) {
                        actionIndex = 3;
                    }
                    break;
                case 114091258:
                    if (action.equals(StringDecoder.decode(""))) {
                        actionIndex = 5;
                    }
                    break;
                case 1767106165:
                    if (action.equals(StringDecoder.decode(""))) {
                        actionIndex = 4;
                    }
                    break;
                case 2049930618:
                    if (action.equals(StringDecoder.decode(""))) {
                        actionIndex = 0;
                    }
                    break;
                default:
                    break;
            }
            switch (actionIndex) {
                case 0:
                    // Index 0 parses data as extra tracking and hands it to the web callbacks.
                    callback.webCallbacks.setAdditionTracking(TrackingParser.parse(data));
                    break;
                case 1:
                    // Indexes 1, 4 and 5 pass the parsed data to onRequest, onCommand and
                    // onMessage respectively.
                    callback.webCallbacks.onRequest(callback.parseParams(data));
                    break;
                case 2: {
                    String packageName;
                    try {
                        // Install check: reads a package name from data, and invalid JSON leaves
                        // it null.
                        packageName = new JSONObject(data).optString(StringDecoder.decode(""));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        packageName = null;
                    }
                    // A non-empty name is answered with its real install state; an empty or
                    // missing name is answered false under the same key, so the page gets an
                    // object either way.
                    if (!TextUtils.isEmpty(packageName)) {
                        boolean installed = SystemInfo.isAppInstalled(packageName, NagaAds.getContext());
                        try {
                            JSONObject object = new JSONObject();
                            object.put(StringDecoder.decode(""), installed);
                            retValue = object.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    try {
                        JSONObject object = new JSONObject();
                        object.put(StringDecoder.decode(""), false);
                        retValue = object.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 3: {
                    String packageName;
                    try {
                        packageName = new JSONObject(data).optString(StringDecoder.decode(""));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        packageName = null;
                    }
                    // Launch request: it is ignored when no package name can be read.
                    if (!TextUtils.isEmpty(packageName)) {
                        SystemInfo.launchApp(NagaAds.getContext(), packageName);
                    }
                    break;
                }
                case 4:
                    callback.webCallbacks.onCommand(callback.parseParams(data));
                    break;
                case 5:
                    callback.webCallbacks.onMessage(callback.parseParams(data));
                    break;
                case 6: {
                    // Rewarded load: the host from the parser is wrapped in a load callback, which
                    // the manager's LoadListener reports to.
                    RewardedAdHost host = (RewardedAdHost) callback.rewardedAdHost;
                    String placementId = null;
                    String placementItemIds = null;
                    String userId = null;
                    int rewardAmount = 0;
                    String rewardName = null;
                    String mediaExtra = null;
                    // Absent fields become empty strings or 0 through optString and optInt;
                    // invalid JSON leaves all of them null or 0.
                    try {
                        JSONObject object = new JSONObject(data);
                        placementId = object.optString(StringDecoder.decode(""));
                        placementItemIds = object.optString(StringDecoder.decode(""));
                        userId = object.optString(StringDecoder.decode(""));
                        rewardAmount = object.optInt(StringDecoder.decode(""));
                        rewardName = object.optString(StringDecoder.decode(""));
                        mediaExtra = object.optString(StringDecoder.decode(""));
                    } catch (JSONException e) {
                        // ignore
                    }
                    // A placement id is required; without one nothing is loaded and no callback is
                    // made.
                    if (TextUtils.isEmpty(placementId)) {
                        break;
                    }
                    RewardedVideoManager manager = RewardedVideoManager.INSTANCE;
                    RewardedLoadCallback loadCallback = new RewardedLoadCallback(host);
                    // The fields are copied into a slot and loaded through a new ad loader; the
                    // result arrives later through the LoadListener.
                    NagaAdSlot slot = new NagaAdSlot.Builder().placementId(placementId)
                            .placementItemIds(placementItemIds).userId(userId).rewardAmount(rewardAmount)
                            .rewardName(rewardName).mediaExtra(mediaExtra).build();
                    NagaAds.createAdLoader(NagaAds.getContext())
                            .loadRewardedVideoAd(slot, manager.new LoadListener(loadCallback));
                    break;
                }
                case 7: {
                    // Show request: data names the key of a cached ad, and a missing key or
                    // invalid JSON reads as 0.
                    RewardedAdHost host = (RewardedAdHost) callback.rewardedAdHost;
                    int adKey = 0;
                    try {
                        adKey = new JSONObject(data).optInt(StringDecoder.decode(""));
                    } catch (JSONException e) {
                        // ignore
                    }
                    RewardedVideoManager manager = RewardedVideoManager.INSTANCE;
                    Activity activity = host.activity;
                    RewardedShowCallback showCallback = new RewardedShowCallback(host);
                    // remove takes the ad out of the cache, so each cached ad can be shown once; a
                    // second show with the same key gets the failure result.
                    RewardedVideoAd ad = manager.cachedAds.remove(Integer.valueOf(adKey));
                    if (ad == null) {
                        // When no ad is cached under that key, the show callback reports failure
                        // at once with a decoded message.
                        showCallback.onResult(false, StringDecoder.decode(""));
                        break;
                    }
                    // The listener is set before show so that show events reach the host through
                    // the callback.
                    ad.setAdListener(new RewardedVideoManager.ShowListener(showCallback));
                    ad.show(activity);
                    break;
                }
                default:
                    break;
            }
        }
        return retValue;
    }

    @JavascriptInterface
    public void closeLandingPage(boolean immediate) {
        // Both the parser and its web callbacks must exist; otherwise the call is dropped.
        if (landingPageCallback != null && landingPageCallback.webCallbacks != null) {
            landingPageCallback.webCallbacks.closeLandingPage(immediate);
        }
    }

    @JavascriptInterface
    public void openLandingPageCloseButtonMonitor(boolean enable) {
        if (landingPageCallback != null && landingPageCallback.webCallbacks != null) {
            landingPageCallback.webCallbacks.openCloseButtonMonitor(enable);
        }
    }

    @JavascriptInterface
    public void clipData(String text) {
        // Copies the page's text to the clipboard using the bridge's context.
        SystemInfo.copyToClipboard(context, text);
    }
}
