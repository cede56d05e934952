package com.ss.android.downloadlib.jump;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bytedance.frameworks.encryptor.EncryptorUtil;
import com.hunting.matrix_callershow.StringDecoder;
import com.ss.android.download.api.callback.RequestCallback;
import com.ss.android.downloadad.api.model.AdDownloadCallback;
import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.DownloadExecutor;
import com.ss.android.downloadlib.activity.JumpKllkActivity;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.addownload.DownloadEnvironment;
import com.ss.android.downloadlib.addownload.model.DownloadModel;
import com.ss.android.downloadlib.addownload.model.DownloadModelManager;
import com.ss.android.downloadlib.addownload.model.DownloadResult;
import com.ss.android.downloadlib.handler.AdJumpPolicy;
import com.ss.android.downloadlib.handler.DownloadHandler;
import com.ss.android.downloadlib.stats.AdEventSender;
import com.ss.android.downloadlib.validate.JsonChecker;
import com.ss.android.downloadlib.validate.device.DeviceInfo;
import com.ss.android.downloadlib.ipc.NotifyPayload;
import com.ss.android.downloadlib.ipc.RemoteServiceManager;
import com.ss.android.downloadlib.util.IntentLauncher;
import com.ss.android.socialbase.appdownloader.util.DecodeUtils;
import com.ss.android.socialbase.appdownloader.util.RomUtils;
import com.ss.android.socialbase.downloader.config.FeatureSwitch;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppJumper {

    public static DownloadResult openUri(Context context, Uri uri) {
        if (context == null || uri == null || !StringDecoder.decode("").equals(uri.getScheme())) {
            return new DownloadResult(6, 12);
        }
        try {
            Intent intent = new Intent(StringDecoder.decode(""), uri);
            if (DownloadUtils.canResolveIntent(context, intent)) {
                String pkg = RomUtils.getMarketPackage();
                if (DownloadUtils.isPackageInstalled(context, pkg) &&
                        !RomUtils.isDirectMarketRom()) {
                    intent.setPackage(pkg);
                }

                if (FeatureSwitch.getGlobal().isEnabled(StringDecoder.decode(""))) {
                    intent.addFlags(335544320);
                } else if (!(context instanceof Activity)) {
                    intent.addFlags(268435456);
                }
                intent.putExtra(StringDecoder.decode(""), true);
                context.startActivity(intent);

                return new DownloadResult(5);
            } else {
                return new DownloadResult(6, 13);
            }
        } catch (Exception e) {
            return new DownloadResult(6, 14);
        }
    }

    public static DownloadResult openUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return new DownloadResult(6, 11);
        }
        if (RomUtils.isDirectMarketRom() &&
                DownloadUtils.isPackageInstalled(context, StringDecoder.decode(""))) {
            return openDirectly(context, url);
        }
        return openUri(context, Uri.parse(StringDecoder.decode("") + url));
    }

    public static DownloadResult openWithStrategy(Context context, DownloadModel model, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return new DownloadResult(6, 11);
        }
        if (RomUtils.isDirectMarketRom() &&
                DownloadUtils.isPackageInstalled(context, StringDecoder.decode(""))) {
            return openDirectly(context, url);
        } else if (model.info.isJumpStrategyEnabled()) {
            JSONArray array = DownloadEnvironment.getExtraJson().optJSONArray(StringDecoder.decode(""));
            if (RomUtils.isServerLinkRom() && JsonChecker.hasValidEntry(array, StringDecoder.decode(""))) {
                openAfterRequest(context, model, url);
                return new DownloadResult(7, StringDecoder.decode(""));
            } else if (RomUtils.isKllkRom() && JsonChecker.hasValidEntry(array, StringDecoder.decode(""))) {
                return openViaKllkActivity(context, model, url);
            } else if (RomUtils.isRemoteServiceRom() && JsonChecker.hasValidEntry(array, StringDecoder.decode(""))) {
                openWithDelay(context, model, url);
                return new DownloadResult(7, StringDecoder.decode(""));
            } else if (RomUtils.isActivityCheckRom() && JsonChecker.hasValidEntry(array, StringDecoder.decode(""))) {
                return openWithCheck(context, model, url);
            } else {
                return openUri(context, Uri.parse(StringDecoder.decode("") + url));
            }
        } else {
            return openUri(context, Uri.parse(StringDecoder.decode("") + url));
        }
    }

    private static DownloadResult openDirectly(@NonNull Context context, @NonNull String url) {
        try {
            Uri share = Uri.parse(StringDecoder.decode("") + url);
            Intent intent = new Intent();
            intent.setClassName(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            intent.setData(share);
            if (!(context instanceof Activity)) {
                intent.addFlags(268435456);
            }
            intent.putExtra(StringDecoder.decode(""), true);
            context.startActivity(intent);
            return new DownloadResult(5);
        } catch (Exception e) {
            return new DownloadResult(6, 14);
        }
    }

    private static void openAfterRequest(final Context context, final DownloadModel model, final String url) {
        DownloadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final JSONObject extra = DownloadEnvironment.getExtraJson();
                final String content = extra.optString(StringDecoder.decode(""));
                final JSONObject eventExtra = new JSONObject();
                String channel = DecodeUtils.decode(extra.optString(StringDecoder.decode("")), content);
                if (DownloadEnvironment.getDownloadStatusCallback() == null) {
                    AppJumper.openUri(context, Uri.parse(StringDecoder.decode("")
                            + url));
                    DownloadUtils.putJson(eventExtra, StringDecoder.decode(""), 5);
                    DownloadUtils.putJson(eventExtra, StringDecoder.decode(""), 1);
                    AdEventSender.getInstance().sendAdModelEventWithExtras(StringDecoder.decode(""), eventExtra, (AdDownloadCallback) model);
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                DownloadUtils.putJson(jsonObject, StringDecoder.decode(""), url);
                DownloadUtils.putJson(jsonObject, StringDecoder.decode(""), Build.VERSION.INCREMENTAL);
                DownloadUtils.putJson(jsonObject, StringDecoder.decode(""), Build.MODEL);
                DownloadUtils.putJson(jsonObject, StringDecoder.decode(""), DeviceInfo.getDeviceIdentifier(context));
                DownloadUtils.putJson(jsonObject, StringDecoder.decode(""), DeviceInfo.getAppIdentifier(context));
                DownloadUtils.putJson(jsonObject, StringDecoder.decode(""), StringDecoder.decode(""));
                byte[] sign = jsonObject.toString().getBytes();
                byte[] encrypted = EncryptorUtil.a(sign, sign.length);
                DownloadEnvironment.getDownloadStatusCallback().post(
                        channel,
                        encrypted,
                        StringDecoder.decode(""),
                        0,
                        new RequestCallback() {
                            @Override
                            public void onSuccess(String result) {
                                handleDeepLinkResult(context, url, result, model, true, eventExtra, extra, content);
                            }

                            @Override
                            public void onFailure(Throwable throwable) {
                                AppJumper.openUri(context, Uri.parse(StringDecoder.decode("")
                                        + url));
                                DownloadUtils.putJson(eventExtra, StringDecoder.decode(""), 4);
                                DownloadUtils.putJson(eventExtra, StringDecoder.decode(""), 1);
                                AdEventSender.getInstance().sendAdModelEventWithExtras(
                                        StringDecoder.decode(""),
                                        eventExtra,
                                        (AdDownloadCallback) model);
                            }
                        });
            }
        });
    }

    private static String replaceUrlPlaceholder(String data, @NonNull JSONObject extra, String oper) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        String key = DecodeUtils.decode(extra.optString(StringDecoder.decode("")), oper);
        String value = DecodeUtils.decode(extra.optString(StringDecoder.decode("")), oper);
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return data;
        }
        return data.replace(key, value);
    }

    private static DownloadResult openViaKllkActivity(Context context, DownloadModel model, String url) {
        Intent intent = new Intent(context, JumpKllkActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(StringDecoder.decode(""), url);
        intent.putExtra(StringDecoder.decode(""), model.id);
        intent.putExtra(StringDecoder.decode(""), true);
        JSONObject kllkApkInfo = new JSONObject();
        try {
            context.startActivity(intent);
            return new DownloadResult(7, StringDecoder.decode(""));
        } catch (Throwable t) {
            DownloadUtils.putJson(kllkApkInfo, StringDecoder.decode(""), 1);
            DownloadUtils.putJson(kllkApkInfo, RomUtils.getMarketPackage(),
                    DownloadUtils.getPackageVersionCode(context, RomUtils.getMarketPackage()));
            DownloadUtils.putJson(kllkApkInfo, StringDecoder.decode(""), 4);
            AdEventSender.getInstance().sendAdModelEventWithExtras(
                    StringDecoder.decode(""),
                    kllkApkInfo,
                    (AdDownloadCallback) model);
            return openUri(context, Uri.parse(StringDecoder.decode("")
                    + url));
        }
    }

    public static void reportJumpEvent(final Context context, final String appLink, final long id, final boolean isKill) {
        final JSONObject eventExtra = new JSONObject();
        final DownloadModel model = DownloadModelManager.getInstance().getModel(id);
        boolean setAppLink = false;
        String oldAppLink = null;
        try {
            JSONObject extra = DownloadEnvironment.getExtraJson();
            String plansCode = extra.optString(StringDecoder.decode(""));
            String pkgPrefixFrom = DecodeUtils.decode(extra.optString(StringDecoder.decode("")), plansCode);
            String lnReplaceFrom = DecodeUtils.decode(extra.optString(StringDecoder.decode("")), plansCode);
            String lnReplaceTo = DecodeUtils.decode(extra.optString(StringDecoder.decode("")), plansCode);
            oldAppLink = setContextField(context, lnReplaceFrom);
            setAppLink = oldAppLink != null;
            String intentAppLink = String.format(pkgPrefixFrom, appLink, lnReplaceTo, lnReplaceFrom);
            StringBuilder intentFallback = new StringBuilder(intentAppLink);
            Intent intent = new Intent(StringDecoder.decode(""));
            String packageName = RomUtils.getMarketPackage();
            if (DownloadUtils.isPackageInstalled(context, packageName)) {
                intent.setPackage(packageName);
            }

            if (isKill) {
                intentFallback.append(DecodeUtils.decode(extra.optString(StringDecoder.decode("")), plansCode));
            } else {
                intent.addFlags(335544320);
            }
            intent.setData(Uri.parse(intentFallback.toString()));
            intent.putExtra(StringDecoder.decode(""), true);
            context.startActivity(intent);
            DownloadHandler.saveDownloadModel(StringDecoder.decode(""), eventExtra, model);
            DownloadUtils.putJson(eventExtra, StringDecoder.decode(""), -1);
        } catch (Exception e) {
            final DownloadResult result = openUri(context, Uri.parse(StringDecoder.decode("") + appLink));
            DownloadHandler.handleStatusResult(result, model);
            DownloadUtils.putJson(eventExtra, StringDecoder.decode(""), 2);
        } finally {
            if (setAppLink) {
                setContextField(context, oldAppLink);
            }
            DownloadUtils.putJson(eventExtra, StringDecoder.decode(""), isKill);
            DownloadUtils.putJson(eventExtra, StringDecoder.decode(""), 4);
            DownloadUtils.putJson(eventExtra, StringDecoder.decode(""), setAppLink);
            AdEventSender.getInstance().sendAdModelEventWithExtras(
                    StringDecoder.decode(""),
                    eventExtra,
                    (AdDownloadCallback) model);
        }
    }

    // Replaces a field of the context's wrapped base via reflection; returns the value it held, or null if nothing was replaced
    private static String setContextField(Context context, String newAppLink) {
        JSONObject extra = DownloadEnvironment.getExtraJson();
        String abi = extra.optString(StringDecoder.decode(""));
        if (!TextUtils.isEmpty(newAppLink) && context != null) {
            try {
                String outerFieldName = DecodeUtils.decode(extra.optString(StringDecoder.decode("")), abi);
                String innerFieldName = DecodeUtils.decode(extra.optString(StringDecoder.decode("")), abi);
                Field _activityBase = ContextWrapper.class.getDeclaredField(outerFieldName);
                _activityBase.setAccessible(true);
                Object _activityImpl = _activityBase.get(context);
                Field _appLinkIntent = _activityImpl.getClass().getDeclaredField(innerFieldName);
                _appLinkIntent.setAccessible(true);
                String oldAppLink = (String) _appLinkIntent.get(_activityImpl);
                _appLinkIntent.set(_activityImpl, newAppLink);
                return oldAppLink;
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    private static boolean startIntentSafely(Context context, String uri) {
        if (context == null) {
            context = DownloadEnvironment.getContext();
        }

        if (!TextUtils.isEmpty(uri)) {
            Intent intent = new Intent(StringDecoder.decode(""));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (FeatureSwitch.getGlobal().isEnabled(StringDecoder.decode(""))) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
            }
            intent.setData(Uri.parse(uri));
            intent.putExtra(StringDecoder.decode(""), true);
            String myPkg = RomUtils.getMarketPackage();
            if (DownloadUtils.isPackageInstalled(DownloadEnvironment.getContext(), myPkg)) {
                intent.setPackage(myPkg);
            }
            if (DownloadUtils.canResolveIntent(DownloadEnvironment.getContext(), intent)) {
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        }

        return false;
    }

    private static void handleDeepLinkResult(Context context, String appLink, String result, @NonNull DownloadModel model,
                                      boolean deepLinkAvailable, @NonNull JSONObject eventExtra, @NonNull JSONObject jumpExtra, String planPath) {
        StringDecoder.decode("");
        DownloadUtils.putJson(eventExtra, StringDecoder.decode(""), deepLinkAvailable ? 1 : 2);

        try {
            String deepLink = DecodeUtils.decodeText(new JSONObject(result).optString(StringDecoder.decode("")));

            if (deepLinkAvailable) {
                deepLink = replaceUrlPlaceholder(deepLink, jumpExtra, planPath);
            }

            DownloadUtils.putJson(eventExtra, StringDecoder.decode(""), deepLink);

            if (startIntentSafely(context, deepLink)) {
                DownloadUtils.putJson(eventExtra, StringDecoder.decode(""), -2);
                AdEventSender.getInstance().sendAdModelEventWithExtras(
                        StringDecoder.decode(""),
                        eventExtra,
                        (AdDownloadCallback) model);
                DownloadHandler.saveDownloadModel(StringDecoder.decode(deepLinkAvailable ? "" : ""),
                        eventExtra, model);
            } else {
                DownloadResult result2 = openUri(context, Uri.parse(StringDecoder.decode("") + appLink));
                DownloadHandler.handleStatusResult(result2, model);
                DownloadUtils.putJson(eventExtra, StringDecoder.decode(""), 2);
                AdEventSender.getInstance().sendAdModelEventWithExtras(
                        StringDecoder.decode(""),
                        eventExtra,
                        (AdDownloadCallback) model);
            }
        } catch (Exception e) {
            DownloadResult result3 = openUri(context, Uri.parse(StringDecoder.decode("") + appLink));
            DownloadHandler.handleStatusResult(result3, model);
            DownloadUtils.putJson(eventExtra, StringDecoder.decode(""), 3);
            AdEventSender.getInstance().sendAdModelEventWithExtras(
                    StringDecoder.decode(""),
                    eventExtra,
                    (AdDownloadCallback) model);
        }

    }

    private static void openWithDelay(final Context context, final DownloadModel model, final String url) {
        DownloadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                DownloadHandler.handleStatusResult(openUri(context, Uri.parse(StringDecoder.decode("") + url)), model);
                JSONObject delayExtra = new JSONObject();
                try {
                    JSONObject extra = DownloadEnvironment.getExtraJson();
                    Thread.sleep(extra.optInt(StringDecoder.decode(""), 1000));
                    RemoteServiceManager.getInstance().bind(context, true);
                    NotifyPayload data = new NotifyPayload();
                    data.type = 1;
                    data.flag = 0;
                    String plans = extra.optString(StringDecoder.decode(""));
                    data.content = String.format(DecodeUtils.decode(extra.optString(StringDecoder.decode("")), plans), url);
                    RemoteServiceManager.getInstance().sendRequest(data, null);
                    RemoteServiceManager.getInstance().unbind();
                    DownloadUtils.putJson(delayExtra, StringDecoder.decode(""), -1);
                } catch (Throwable t) {
                    t.printStackTrace();
                    DownloadUtils.putJson(delayExtra, StringDecoder.decode(""), 1);
                } finally {
                    DownloadUtils.putJson(delayExtra, StringDecoder.decode(""), 3);
                    AdEventSender.getInstance().sendAdModelEventWithExtras(
                            StringDecoder.decode(""),
                            delayExtra,
                            (AdDownloadCallback) model);
                }
            }
        });
    }

    private static DownloadResult openWithCheck(Context context, DownloadModel model, String uri) {
        JSONObject extra = DownloadEnvironment.getExtraJson();
        final String plans = extra.optString(StringDecoder.decode(""));
        final String packageName = DecodeUtils.decodeField(extra, StringDecoder.decode(""), plans);
        JSONObject activityCheckNum = new JSONObject();
        DownloadUtils.putJson(activityCheckNum, StringDecoder.decode(""), 4);
        if (IntentLauncher.tryStartActivity(context, uri, packageName, extra, plans)) {
            DownloadUtils.putJson(activityCheckNum, StringDecoder.decode(""), -1);
            AdEventSender.getInstance().sendAdModelEventWithExtras(
                    StringDecoder.decode(""),
                    activityCheckNum,
                    (AdDownloadCallback) model);
            return new DownloadResult(5, StringDecoder.decode(""));
        }
        DownloadUtils.putJson(activityCheckNum, StringDecoder.decode(""), 1);
        AdEventSender.getInstance().sendAdModelEventWithExtras(
                StringDecoder.decode(""),
                activityCheckNum,
                (AdDownloadCallback) model);
        return openUri(context, Uri.parse(StringDecoder.decode("") + uri));
    }

    public static DownloadResult launchPackage(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return new DownloadResult(4, 11);
        }
        if (context == null) {
            context = DownloadEnvironment.getContext();
        }
        Intent intent = DownloadUtils.createLaunchIntent(context, packageName);

        if (intent == null) {
            return new DownloadResult(4, 22);
        }

        intent.putExtra(StringDecoder.decode(""), true);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            return new DownloadResult(4, 23);
        }

        return new DownloadResult(3);
    }

    public static DownloadResult launchWithDelegate(Context context, String packageName, AdDownloadCallback callback) {
        Intent launchIntent = DownloadUtils.createLaunchIntent(context, packageName);
        if (launchIntent == null) {
            return new DownloadResult(4, 22);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                DownloadEnvironment.getExtraJson().optInt(StringDecoder.decode("")) == 1 &&
                DownloadEnvironment.getDownloadEventCallback() != null &&
                DownloadEnvironment.getDownloadEventCallback().isEnabled() && callback.canUseDelegate()) {
            TTDelegateActivity.openApp(packageName, callback);
        } else {
            launchIntent.putExtra(StringDecoder.decode(""), true);
            try {
                context.startActivity(launchIntent);
            } catch (Exception e) {
                return new DownloadResult(4, 23);
            }
        }
        return new DownloadResult(3);
    }

    public static DownloadResult launchDefault(String packageName, AdDownloadCallback callback) {
        Context context = DownloadEnvironment.getContext();
        return launchWithDelegate(context, packageName, callback);
    }


    public static DownloadResult openLink(String url, @NonNull AdDownloadCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return new DownloadResult(2, 21);
        }

        Context context = DownloadEnvironment.getContext();
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(StringDecoder.decode(""));
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(StringDecoder.decode(""), url);
        intent.putExtra(StringDecoder.decode(""), true);

        if (FeatureSwitch.getGlobal().isEnabled(StringDecoder.decode(""))) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        if (DownloadUtils.canResolveIntentSafely(context, intent)) {
            if (DownloadEnvironment.getExtraJson().optInt(StringDecoder.decode("")) == 0 &&
                    DownloadEnvironment.getDownloadEventCallback() != null &&
                    DownloadEnvironment.getDownloadEventCallback().isEnabled() &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                    callback.canUseDelegate()
                    ) {
                TTDelegateActivity.openUrl(url, callback);
            } else {
                try {
                    DownloadEnvironment.getContext().startActivity(intent);
                } catch (Exception e) {
                    return new DownloadResult(2);
                }
            }
            return new DownloadResult(1);
        } else {
            return new DownloadResult(2, 24);
        }
    }

    public static DownloadResult openWithFallback(@NonNull AdDownloadInfo info, String link, String pkg) {
        DownloadResult result = openLink(link, info);
        if (!AdJumpPolicy.shouldFallbackToLaunch(info)) {
            return result;
        }

        if (result.getType() == 2) {
            return launchDefault(pkg, info);
        } else {
            return result;
        }
    }

    public static boolean openUriSilently(Context context, String uriString) {
        if (context == null) {
            return false;
        }

        try {
            Uri uri = Uri.parse(uriString);
            Intent intent = new Intent(StringDecoder.decode(""));
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(StringDecoder.decode(""), uriString);
            intent.putExtra(StringDecoder.decode(""), true);
            context.startActivity(intent);
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
        return true;
    }
}
