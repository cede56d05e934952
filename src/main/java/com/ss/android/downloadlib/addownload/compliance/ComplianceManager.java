/*
 * Decides whether an ad download needs the app-info compliance step, and drives that step.
 * handleAppInfo gets an app id from the ad's log-extra JSON and reuses a cached DownloadInfoModel
 * when one exists. Otherwise it requests the info through the download status callback and stores
 * it with parseAppInfo, then either opens the compliance dialog via startDelegate or calls
 * pauseDownload. The singleton also holds a soft reference to one activity, set by saveActivity
 * and taken by popActivity, so the detail screen can finish the activity behind the dialog.
 */
package com.ss.android.downloadlib.addownload.compliance;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.hunting.matrix_callershow.StringDecoder;
import com.ss.android.download.api.config.NetworkCallback;
import com.ss.android.download.api.model.AdDownloadModel;
import com.ss.android.downloadlib.DownloadHandlerManager;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.addownload.DownloadEnvironment;
import com.ss.android.downloadlib.addownload.DownloadTask2;
import com.ss.android.downloadlib.addownload.model.DownloadInfoModel;
import com.ss.android.downloadlib.addownload.model.DownloadModel;
import com.ss.android.downloadlib.addownload.model.DownloadModelManager;
import com.ss.android.downloadlib.jump.AsyncChain;
import com.ss.android.downloadlib.jump.DownloadUtils;
import com.ss.android.downloadlib.log.DownloadLogger;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComplianceManager {
    /**
     * A soft reference does not keep the activity from being collected, so get may return null
     * afterwards.
     */
    private SoftReference<Activity> activityRef;


    public static ComplianceManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ComplianceManager() {
    }


    public void startDelegate(long downloadId) {
        TTDelegateActivity.startComplianceDialog(downloadId);
    }

    /**
     * Returns true only when all of these hold: the model is an ad, a config int in the extra JSON
     * is non-zero, the link URL is non-empty, and the URL does not fully match the pattern from
     * the same config. matches needs the whole string to match, so a substring match still counts
     * as a mismatch.
     */
    public boolean isComplianceRequired(AdDownloadModel downloadModel) {
        if (!downloadModel.isAd()) {
            return false;
        }
        if (DownloadEnvironment.getExtraJson().optInt(StringDecoder.decode("")) == 0) {
            return false;
        }
        String downloadUrl = downloadModel.getLinkInfo() == null ? null : downloadModel.getLinkInfo().getUrl();
        if (TextUtils.isEmpty(downloadUrl)) {
            return false;
        }
        Pattern pattern = Pattern.compile(DownloadEnvironment.getExtraJson().optString(StringDecoder.decode(""), StringDecoder.decode("")));
        return !pattern.matcher(downloadUrl).matches();
    }


    public boolean handleAppInfo(@NonNull final DownloadModel model) {
        long appId = 0;
        // An empty log extra is reported with code 9 and leaves appId at 0; a parse failure or a
        // non-positive value is reported with code 3. In both cases the cache lookup below still
        // runs.
        if (TextUtils.isEmpty(model.adModel.getLogExtra())) {
            EventTracker.onModelError(9, model);
            DownloadLogger.reportError();
        } else {
            try {
                JSONObject extraJson = new JSONObject(model.adModel.getLogExtra());
                appId = DownloadUtils.optLong(extraJson, StringDecoder.decode(""));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (appId <= 0) {
                EventTracker.onModelError(3, model);
            }
        }
        final long downloadId = model.id;

        // The cache lookup uses both ids, so the same app under another download id needs its own
        // request.
        DownloadInfoModel infoModel = DownloadInfoCache.getInstance().findInfo(appId, downloadId);
        if (null != infoModel) {
            //已经获取过了，可以直接使用
            IconLoader.getInstance().preloadIcon(infoModel.getKey(), downloadId, infoModel.iconUrl);
            // startDelegate receives the cache key from getKey, the same kind of value the async
            // path builds with DownloadInfoModel.makeKey.
            startDelegate(infoModel.getKey());
            EventTracker.onModelEvent(StringDecoder.decode(""), model);
            return true;
        } else if (DownloadEnvironment.getDownloadStatusCallback() == null) {
            DownloadLogger.reportError();
            EventTracker.onModelError(1, model);
            return false;
        }
        // Example: with appId 42 and a package name, reqData holds the app-id prefix, 42, the
        // separator, the package prefix and the package name. The separator is added only when
        // something comes before it; with neither part present, code 6 and false follow.
        final StringBuilder reqData = new StringBuilder();
        if (appId > 0) {
            reqData.append(StringDecoder.decode(""));
            reqData.append(appId);
        }
        if (!TextUtils.isEmpty(model.adModel.getPackageName())) {
            if (reqData.length() > 0) {
                reqData.append(StringDecoder.decode(""));
            }
            reqData.append(StringDecoder.decode(""));
            reqData.append(model.adModel.getPackageName());
        }
        if (reqData.length() <= 0) {
            EventTracker.onModelError(6, model);
            return false;
        }
        // A final copy for the anonymous callbacks, since appId is reassigned above.
        final long appIdCopy = appId;
        String url = StringDecoder.decode("") + reqData.toString();

        AsyncChain.create(new AsyncChain.AsyncCallback<String, Boolean>() {
            @Override
            public Boolean apply(String s) {
                // The one-element array lets the anonymous NetworkCallback store a value; apply
                // returns whatever it holds once execute returns.
                boolean[] result = new boolean[]{false};
                HashMap<String, Object> params = new HashMap<>();
                DownloadEnvironment.getDownloadStatusCallback().execute(StringDecoder.decode(""), s, params, new NetworkCallback() {
                    @Override
                    public void onResponse(String resp) {
                        result[0] = parseAppInfo(appIdCopy, downloadId, resp);
                    }

                    @Override
                    public void onError(Throwable e) {
                        DownloadLogger.reportException(e);
                        EventTracker.onError(2, downloadId);
                        result[0] = false;
                    }
                });
                return result[0];
            }
        }, url)
                .then(new AsyncChain.AsyncCallback<Boolean, Object>() {
                    @Override
                    public Object apply(Boolean appInfoUpdated) {
                        // On success, opens the dialog with the key parseAppInfo cached under; on
                        // failure, passes the download id to pauseDownload.
                        if (appInfoUpdated) {
                            startDelegate(DownloadInfoModel.makeKey(appIdCopy, downloadId));
                            EventTracker.onShowEvent(StringDecoder.decode(""), downloadId);
                        } else {
                            pauseDownload(downloadId);
                        }
                        return null;
                    }
                })
                .start();


        // true means the step was taken over, not that the info was fetched; the outcome comes
        // later through the chain above.
        return true;
    }

    /**
     * Returns false and reports code 7 when the response lacks a non-empty object under the data
     * key, or when parsing throws. That includes a permission entry that is not a JSON object,
     * where the cast fails. Missing string fields become empty through optString.
     */
    private boolean parseAppInfo(long appId, long downloadId, String resp) {
        try {
            JSONObject result = new JSONObject(resp);
            JSONObject jsonObject = result.optJSONObject(StringDecoder.decode(""));
            if (jsonObject == null || jsonObject.length() == 0) {
                EventTracker.onError(7, downloadId);
                return false;
            }
            DownloadInfoModel info = new DownloadInfoModel();
            info.appId = appId;
            info.downloadId = downloadId;
            info.iconUrl = jsonObject.optString(StringDecoder.decode(""));
            info.appName = jsonObject.optString(StringDecoder.decode(""));
            info.packageName = jsonObject.optString(StringDecoder.decode(""));
            info.versionName = jsonObject.optString(StringDecoder.decode(""));
            info.developerName = jsonObject.optString(StringDecoder.decode(""));
            info.privacyPolicyUrl = jsonObject.optString(StringDecoder.decode(""));
            JSONArray permissionArray = jsonObject.optJSONArray(StringDecoder.decode(""));
            if (null != permissionArray) {
                for (int i = 0; i < permissionArray.length(); i++) {
                    JSONObject permission = (JSONObject) permissionArray.get(i);
                    info.permissions.add(new Pair<>(permission.optString(StringDecoder.decode("")), permission.optString(StringDecoder.decode(""))));
                }
            }
            // Cached before the icon preload, under the key later passed to startDelegate.
            DownloadInfoCache.getInstance().addInfo(info);
            IconLoader.getInstance().preloadIcon(info.getKey(), downloadId, info.iconUrl);
        } catch (Exception e) {
            DownloadLogger.reportException(e);
            EventTracker.onError(7, downloadId);
            return false;
        }
        return true;
    }

    /**
     * Looks up the model for the download id, then the handler by the model's download URL. With a
     * handler it calls handleDownload(false); otherwise it reports code 11.
     */
    public void pauseDownload(long downloadId) {
        DownloadModel model = DownloadModelManager.getInstance().getModel(downloadId);
        DownloadTask2 task = DownloadHandlerManager.getInstance().findHandler(model.adModel.getDownloadUrl());
        if (null != task) {
            task.handleDownload(false);
        } else {
            EventTracker.onError(11, downloadId);
            DownloadLogger.reportError();
        }
    }

    public void saveActivity(Activity ac) {
        this.activityRef = new SoftReference<>(ac);
    }

    /**
     * Expects saveActivity to have run first, as the dialog's detail and privacy clicks ensure.
     * Returns the held activity, which may be null if collected, and clears the reference so it is
     * handed out once.
     */
    public Activity popActivity() {
        Activity activity = activityRef.get();
        activityRef = null;
        return activity;
    }

    /**
     * lazy initialize singleton instance
     */
    private static class InstanceHolder {
        /**
         * The holder class is first initialised when getInstance reads INSTANCE, so the JVM
         * creates the singleton lazily, once and thread-safely.
         */
        private static ComplianceManager INSTANCE = new ComplianceManager();
    }
}
