/*
 * Gives page JavaScript a postMessage entry point and turns each message into an action on the
 * owning ad dialog, which adHandler is cast to throughout. The type is matched to one of three
 * actions. Two of them continue to a shared click path: it reads a URL and an id from the JSON
 * param, turns the URL into a browsable-only Intent, and then launches an installed package,
 * records a pending install or starts the activity, reporting a click code each time. The third
 * action only sets whether the dialog can be dismissed.
 */
package com.daltedex.ads.naga.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.hunting.matrix_callershow.StringDecoder;

import org.json.JSONObject;

public class JsBridge5 extends JsBridge4 {

    public JsCallback adHandler;

    public JsBridge5(@NonNull Context context, WebView webView, AdInfo4 adInfo, JsCallback adHandler) {
        super(context, webView, adInfo);
        this.adHandler = adHandler;
    }

    /**
     * Adding the browsable category and clearing the component and selector means the intent can
     * resolve only to activities that accept browsable links, not to an explicit target. All four
     * URI permission grant flags are stripped, so the launched activity receives no read, write,
     * persistable or prefix access.
     */
    private static void restrictToBrowsable(Intent intent) {
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
    }

    /**
     * Returns the key's value converted to the type of defValue. If the JSON fails to parse, or
     * defValue is not a Boolean, String, Integer or Float, defValue comes back unchanged. Example:
     * ("{\"d\":false}", "d", true) gives false, while ("x", "d", true) gives true.
     */
    public final Object optValue(String json, String key, Object defValue) {
        Object ans = defValue;
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (defValue instanceof Boolean) {
                ans = jsonObject.optBoolean(key, (boolean) defValue);
            } else if (defValue instanceof String) {
                ans = jsonObject.optString(key, (String) defValue);
            } else if (defValue instanceof Integer) {
                ans = jsonObject.optInt(key, (int) defValue);
            } else if (defValue instanceof Float) {
                // optDouble returns a double, which is boxed as a Double, so a Float default gives
                // a Double result whenever the JSON parses.
                ans = jsonObject.optDouble(key, (float) defValue);
            }
        } catch (Throwable e) {
            // malformed input falls back to the default value
        }
        return ans;
    }

    @JavascriptInterface
    @Override
    public String postMessage(String param, String type) {
        String message = StringDecoder.decode("") + param + StringDecoder.decode("") + type;

        int action = -1;
        // The hash picks a candidate and equals confirms it. A type whose hash matches but whose
        // text differs stays at -1, and so does any type with an unlisted hash; both return null.
        switch (type.hashCode()) {
            case 110532135:
                if (type.equals(StringDecoder.decode(""))) {
                    action = 0;
                }
                break;
            case -1455958725:
                if (type.equals(StringDecoder.decode(""))) {
                    action = 1;
                }
                break;
            case 1248413541:
                if (type.equals(StringDecoder.decode(""))) {
                    action = 2;
                }
                break;
        }

        switch (action) {
            case 0:
                // Action 0 runs the dialog's ad action first and then joins the shared click
                // handling below.
                if (adHandler != null) {
                    String url = (String) optValue(param, StringDecoder.decode(""), "");
                    ((AdDialog) adHandler).handleAdAction();
                }
                break;
            case 1:
                // Action 1 goes straight to the shared click handling.
                break;
            case 2:
                if (adHandler != null) {
                    // A param that is missing or malformed leaves the dialog dismissable, because
                    // the default is true.
                    boolean status = (boolean) optValue(param, StringDecoder.decode(""), true);
                    ((AdDialog) adHandler).dismissable = status;
                }
                return null;
            default:
                return null;
        }

        if (adHandler != null) {
            String url = (String) optValue(param, StringDecoder.decode(""), "");
            String aid = (String) optValue(param, StringDecoder.decode(""), "");

            AdDialog adHandler = (AdDialog) this.adHandler;
            // Ad data is created only once, from the tracker and the first URL seen. Later clicks
            // keep that first instance.
            if (adHandler.adData == null) {
                adHandler.adData = AdData.create(adHandler.tracker, url);
            }
            // Click codes reported here: -1 for an empty URL, -3 when the URL does not parse into
            // an Intent, -4 when no activity resolves, 4 when an installed package is launched
            // directly, and 1 when the intent is started.
            if (TextUtils.isEmpty(url)) {
                adHandler.reportClickEvent(url, aid, -1);
            } else {
                Intent intent = NagaUtils.parseIntentUri(url);
                if (intent == null) {
                    adHandler.reportClickEvent(url, aid, -3);
                } else {
                    restrictToBrowsable(intent);
                    // Resolution happens after the restriction, so only an activity reachable as a
                    // browsable target counts as a match.
                    ComponentName component = intent.resolveActivity(adHandler.context.getPackageManager());
                    if (component == null) {
                        adHandler.reportClickEvent(url, aid, -4);
                    } else {
                        Uri uri = Uri.parse(url);
                        String scheme = uri.getScheme();
                        // Applies only when the scheme matches the decoded constant, ignoring
                        // case, and the URL names a package. If that package is installed, it is
                        // launched, code 4 is reported and the method returns. Otherwise a pending
                        // install is registered before the intent starts. The last request
                        // argument is true only when the response width is positive.
                        if (StringDecoder.decode("").equalsIgnoreCase(scheme)) {
                            String pkgName = uri.getQueryParameter(StringDecoder.decode(""));
                            if (!TextUtils.isEmpty(pkgName)) {
                                if (NagaUtils.isPackageInstalled(pkgName, adHandler.context)) {
                                    NagaUtils.launchApp(adHandler.context, pkgName);
                                    adHandler.handleAdAction();
                                    adHandler.reportClickEvent(url, aid, 4);
                                    return null;
                                }
                                AdInfo2 adInfo = AdInfo2.create(adHandler.tracker, url, AdStrategy.ReportType.DEFAULT);
                                InstallReceiver.INSTANCE.addPending(new InstallReceiver.ExtendedRequest(
                                        pkgName,
                                        AdConstants.SOURCE_JS_BRIDGE,
                                        false,
                                        adInfo,
                                        adHandler.tracker.response.adInfo.installUrls,
                                        adHandler.tracker.response.adInfo.width > 0
                                ));
                            }
                        }
                        // This is reached for URLs of any other scheme, and for matching-scheme
                        // URLs that name no package or a package that is not installed.
                        NagaUtils.startActivitySafely(adHandler.context, intent);
                        adHandler.handleAdAction();
                        adHandler.reportClickEvent(url, aid, 1);
                    }
                }
            }
        }
        return null;
    }

}
