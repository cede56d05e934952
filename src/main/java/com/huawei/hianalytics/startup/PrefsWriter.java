/*
 * Builds one ReportInfo record from its constructor arguments and writes it into SharedPreferences
 * when run as a SendJob. Before writing, it checks the whole cache against a size from
 * ReportConfig and stops if the cache is over that size. After writing, it trims entries under a
 * key to a per-app, per-category limit from ConfigStore and calls SettingsManager.save for that
 * app and category when trimming reports true. The constructors choose the category and may attach
 * a session id and new-session flag from SessionProvider.
 */
package com.huawei.hianalytics.startup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hianalytics.config.ConfigStore;
import com.huawei.hianalytics.config.ParamChecker;
import com.huawei.hianalytics.config.ReportConfig;
import com.huawei.hianalytics.core.util.SpUtil;
import com.huawei.hianalytics.core.util.ValueUtil;
import com.huawei.hianalytics.log.HiLog;
import com.huawei.hianalytics.model.ReportInfo;
import com.huawei.hianalytics.session.SessionManager;
import com.huawei.hianalytics.session.SessionProvider;
import com.hunting.matrix_callershow.StringDecoder;

public class PrefsWriter implements SendJob {
    private Context appContext;
    private String appId;
    private String category;
    private String contentKey;
    private String eventName;
    private Boolean ispaction;
    private String payload;
    private long timestamp;

    @SuppressLint({"ApplySharedPref"})
    private void writeToPrefs() {
        // Both limits are read before storage is touched. A cache setting of 5 becomes 5 × 1048576
        // = 5242880 bytes.
        int cacheSizeMb = ReportConfig.getCacheSizeMb();
        int sizeLimit = ConfigStore.getSizeLimit(this.appId, this.category);
        // the cache size is configured in megabytes
        if (SpUtil.isOverLimit(this.appContext, StringDecoder.get(""), cacheSizeMb * 1048576)) {
            HiLog.d(StringDecoder.get(""), StringDecoder.get(""));
            // When the cache is already over its limit, the record is dropped rather than written,
            // and save is called with empty strings.
            SettingsManager.getInstance().save("", "");
            return;
        }
        SharedPreferences preferences = SpUtil.getPreferences(this.appContext, StringDecoder.get(""));
        if (preferences == null) {
            HiLog.e(StringDecoder.get(""), StringDecoder.get(""));
            return;
        }
        ReportInfo reportInfo = new ReportInfo();
        reportInfo.setEventName(this.eventName);
        reportInfo.setContent(ValueUtil.getValue(this.contentKey, this.appContext));
        reportInfo.setAppId(this.appId);
        reportInfo.setCategory(this.category);
        reportInfo.setTimestamp(String.valueOf(this.timestamp));
        reportInfo.setPayload(this.payload);
        // The new-session flag is stored as the text of the Boolean, or as null when no session
        // lookup took place.
        reportInfo.setEnabled(this.ispaction == null ? null : "" + this.ispaction);
        reportInfo.writeTo(preferences);
        // the size limit is configured in kilobytes
        if (SpUtil.trimToLimit(preferences, sizeLimit * 1024, StringDecoder.get("").equals(this.appId) ? this.appId : this.appId + StringDecoder.get("") + this.category)) {
            SettingsManager.getInstance().save(this.appId, this.category);
        }
    }

    @Override
    public void run() {
        writeToPrefs();
    }

    public PrefsWriter(Context context, String appId, int type, String eventName, String contentKey, long timestamp) {
        // Each branch below overwrites this category, so this first value never survives.
        this.category = StringDecoder.get("");
        this.appContext = context.getApplicationContext();
        this.appId = appId;
        this.eventName = eventName;
        this.contentKey = contentKey;
        if (type == 1) {
            this.category = StringDecoder.get("");
        } else if (type == 2) {
            this.category = StringDecoder.get("");
        } else if (type == 3) {
            this.category = StringDecoder.get("");
        } else {
            // Every type other than 1, 2 or 3 lands here. Only this branch attaches session data,
            // and only when ParamChecker accepts the app id.
            this.category = StringDecoder.get("");
            if (ParamChecker.isValid(this.appId, StringDecoder.get(""))) {
                SessionManager session = SessionProvider.getInstance().getSession(appId, timestamp);
                this.payload = session.getSessionId();
                this.ispaction = session.isNewSession();
            }
        }
        this.timestamp = timestamp;
    }

    public PrefsWriter(Context context, String appId, String eventName, String contentKey, long timestamp) {
        this.category = StringDecoder.get("");
        this.appContext = context.getApplicationContext();
        this.appId = appId;
        this.eventName = eventName;
        this.contentKey = contentKey;
        this.category = StringDecoder.get("");
        this.timestamp = timestamp;
        // Unlike the typed constructor, this one always uses a fixed category and always attempts
        // the session lookup when the app id passes ParamChecker.
        if (ParamChecker.isValid(this.appId, StringDecoder.get(""))) {
            SessionManager session = SessionProvider.getInstance().getSession(appId, timestamp);
            this.payload = session.getSessionId();
            this.ispaction = session.isNewSession();
        }
    }
}
