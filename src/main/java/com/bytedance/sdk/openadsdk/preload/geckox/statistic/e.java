/*
 * Turns recorded package download and update results into statistics entries and delivers them. A
 * session goes through b(config, session), which makes one or more typed entries per record,
 * appends entries from a.a_2, then stamps every entry with one shared Common block and one random
 * logId. Each entry is passed as its own JSON event to the callback from config.p(). When
 * config.c() is true, the whole model is also serialized and sent from the executor config.f(),
 * with up to three attempts. A single model.b record takes a shorter path and goes only to the
 * callback.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.statistic;

import static com.hunting.matrix_callershow.StringDecoder.decode;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.preload.geckox.b_2;
import com.bytedance.sdk.openadsdk.preload.geckox.model.Common;
import com.bytedance.sdk.openadsdk.preload.geckox.statistic.model.StatisticModel;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.i;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class e {

    /**
     * Does nothing when b returns null, which happens when no entries were produced. The try
     * covers the whole loop, so an exception while converting one package stops the packages after
     * it from reaching the callback. It is caught and logged, and the upload below still runs.
     */
    public static void a(final b_2 config, b session) {
        StatisticModel statisticModel = b(config, session);
        if (statisticModel != null && statisticModel.packages != null) {
            a_2 statistics = config.p();
            if (statistics != null) {
                try {
                    for (StatisticModel.PackageStatisticModel info : statisticModel.packages) {
                        // Each package is sent as a separate event, and every event carries the
                        // same common fields merged into it.
                        statistics.a(decode(""), a(info, statisticModel.common));
                    }
                } catch (Throwable t) {
                    com.bytedance.sdk.openadsdk.preload.geckox.h.b.a(decode(""), decode(""), t);
                }
            }
            // The upload depends only on config.c(). It does not depend on whether a callback
            // exists or whether the callback delivery succeeded.
            if (config.c()) {
                String result = com.bytedance.sdk.openadsdk.preload.geckox.c.b.a().b().a(statisticModel);
                // An empty or null serialization result skips the upload rather than sending an
                // empty body.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                a(config, result);
            }
        }
    }

    /**
     * Reports one record to the callback only and never uploads it. Any Throwable from building or
     * delivering the JSON is caught and logged, so failures never reach the caller.
     */
    public static void a(b_2 config, com.bytedance.sdk.openadsdk.preload.geckox.statistic.model.b info) {
        a_2 statistics = config.p();
        if (statistics != null) {
            try {
                statistics.a(decode(""), b(config, info));
            } catch (Throwable t) {
                com.bytedance.sdk.openadsdk.preload.geckox.h.b.a(decode(""), decode(""), t);
            }
        }
    }

    /**
     * Returns right away, because the request runs on config.f(). The loop makes at most three
     * attempts with no delay between them. It stops early only when the status is 200 and the
     * response JSON's integer field equals 0. A 200 with any other code, a parse error, a missing
     * field or a network exception is logged and retried. After the third failure the report is
     * dropped.
     */
    private static void a(final b_2 config, final String body) {
        // The endpoint is assembled from config.i() between two fixed pieces, so it is rebuilt on
        // every call.
        final String reportUrl = decode("") + config.i() + decode("");
        config.f().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 3; i++) {
                    try {
                        com.bytedance.sdk.openadsdk.preload.geckox.i.c httpResponse = config.h().a(reportUrl, body);
                        // A non-200 status is turned into an exception on purpose, so it lands in
                        // the same catch-and-retry path as transport errors.
                        if (httpResponse.c != 200) {
                            throw new NetworkErrorException(decode("") + httpResponse.c + decode("") + reportUrl);
                        } else {
                            JSONObject jsonObject = new JSONObject(httpResponse.b);
                            int code = jsonObject.getInt(decode(""));
                            if (code == 0) {
                                break;
                            }
                        }
                    } catch (Exception e) {
                        com.bytedance.sdk.openadsdk.preload.geckox.h.b.a(decode(""), decode(""), e);
                    }
                }
            }
        });
    }

    /**
     * Flattens one package entry together with the session's common fields into a single JSON
     * event. Nullable boxed fields are given defaults: patchId, id and downloadRetryTimes become
     * 0, the two durations become 0L, and downloadUrl and downloadFailRecords become an empty
     * string. The other values are put as they are. With org.json, a null value removes the key,
     * so an entry with no errCode simply omits it.
     */
    private static JSONObject a(StatisticModel.PackageStatisticModel info, Common common)
            throws Exception {

        JSONObject json = new JSONObject();
        json.put(decode(""), decode(""));
        json.put(decode(""), common.region);
        json.put(decode(""), info.errCode);
        json.put(decode(""), info.errMsg);
        json.put(decode(""), common.sdkVersion);
        json.put(decode(""), info.accessKey);
        json.put(decode(""), info.statsType);
        json.put(decode(""), common.deviceId);
        json.put(decode(""), info.patchId == null ? 0 : info.patchId);
        json.put(decode(""), info.groupName);
        json.put(decode(""), common.os);
        json.put(decode(""), common.appVersion);
        json.put(decode(""), common.deviceModel);
        json.put(decode(""), info.channel);
        json.put(decode(""), info.id == null ? 0 : info.id);
        json.put(decode(""), common.ac);
        json.put(decode(""), info.downloadRetryTimes == null ? 0 : info.downloadRetryTimes);
        json.put(decode(""), info.downloadUrl == null ? "" : info.downloadUrl);
        json.put(decode(""), info.downloadDuration);
        json.put(decode(""), info.downloadFailRecords == null ? "" : info.downloadFailRecords);
        json.put(decode(""), info.logId);
        json.put(decode(""), info.activeCheckDuration == null ? 0L : info.activeCheckDuration);
        json.put(decode(""), info.applyDuration == null ? 0L : info.applyDuration);

        return json;
    }

    /**
     * Builds the event for a single record from config values, one field fixed at 0, platform
     * values and the record's own fields. Exceptions from put propagate to a(config, info), which
     * logs them.
     */
    private static JSONObject b(b_2 config, com.bytedance.sdk.openadsdk.preload.geckox.statistic.model.b info)
            throws Exception {
        JSONObject json = new JSONObject();
        json.put(decode(""), decode(""));
        json.put(decode(""), config.q());
        json.put(decode(""), 0);
        json.put(decode(""), config.n());
        json.put(decode(""), decode(""));
        json.put(decode(""), config.j());
        json.put(decode(""), info.e);
        json.put(decode(""), info.g);
        json.put(decode(""), info.d);
        // The three fields b_3, a and c are only reported when info.e is null or empty. Otherwise
        // their keys are present but set to empty strings. For example, with e set to any
        // non-empty value, all three keys go out as "".
        if (TextUtils.isEmpty(info.e)) {
            json.put(decode(""), info.b_3);
            json.put(decode(""), info.a);
            json.put(decode(""), info.c);
        } else {
            json.put(decode(""), "");
            json.put(decode(""), "");
            json.put(decode(""), "");
        }
        // The SDK level is converted to a String by concatenation, so it is sent as text rather
        // than a number.
        json.put(decode(""), Build.VERSION.SDK_INT + "");
        json.put(decode(""), decode(""));

        json.put(decode(""), Build.MODEL);
        json.put(decode(""), info.f);
        return json;
    }

    /**
     * Branches on each record's flags. If h and i are both set, it adds a 100 entry, then either a
     * 103 error (when j is false, using t), a 102 entry (when k is true) or a 103 error (using u).
     * Otherwise it adds a 101 entry, whose error text comes from the first failure reason when h
     * is false, or from s when i is false. For example, with h, i, j and k true and f=1000,
     * g=1500, n=1600, o=1700, it adds 100 (duration 500) and 102 (check 100, apply 100). Only the
     * k branch skips the second-stage helper.
     */
    private static StatisticModel b(b_2 config, b session) {
        List<StatisticModel.PackageStatisticModel> packageStatisticModels = new ArrayList<>();
        for (com.bytedance.sdk.openadsdk.preload.geckox.statistic.model.a_2 record : session.a()) {
            // A record with d null and f equal to 0 produces no 100-series entry at all. It falls
            // through to the second-stage helper below.
            if (record.d != null || record.f != 0) {
                if (record.h && record.i) {
                    StatisticModel.PackageStatisticModel statisticModel = new StatisticModel.PackageStatisticModel();
                    packageStatisticModels.add(statisticModel);

                    statisticModel.statsType = 100;
                    statisticModel.groupName = record.b;
                    statisticModel.accessKey = record.a;
                    statisticModel.channel = record.c;
                    statisticModel.ac = record.p;
                    statisticModel.id = record.r;
                    statisticModel.patchId = record.q;
                    statisticModel.downloadRetryTimes = a(record.e);
                    statisticModel.downloadUrl = record.d;
                    statisticModel.downloadFailRecords = b(record.e);
                    // g minus f, for example 1500 - 1000 = 500.
                    statisticModel.downloadDuration = record.g - record.f;

                    if (!record.j) {
                        StatisticModel.PackageStatisticModel installModel =
                                new StatisticModel.PackageStatisticModel();
                        packageStatisticModels.add(installModel);
                        installModel.accessKey = record.a;
                        installModel.groupName = record.b;
                        installModel.statsType = 103;
                        installModel.channel = record.c;
                        installModel.errCode = decode("");
                        installModel.errMsg = record.t;
                        installModel.ac = record.p;
                        installModel.patchId = record.q;
                        installModel.id = record.r;
                        installModel.downloadRetryTimes = a(record.e);
                        installModel.downloadUrl = record.d;
                        installModel.downloadFailRecords = b(record.e);
                        a(record, config, session, packageStatisticModels);
                        // continue skips the k check, so a record whose j flag is false never also
                        // gets a 102 entry.
                        continue;
                    }

                    if (record.k) {
                        StatisticModel.PackageStatisticModel installModel =
                                new StatisticModel.PackageStatisticModel();
                        packageStatisticModels.add(installModel);
                        installModel.accessKey = record.a;
                        installModel.groupName = record.b;
                        installModel.statsType = 102;
                        installModel.patchId = record.q;
                        installModel.id = record.r;
                        installModel.channel = record.c;
                        installModel.activeCheckDuration = record.n - record.g;
                        installModel.applyDuration = record.o - record.n;
                    } else {
                        StatisticModel.PackageStatisticModel installModel =
                                new StatisticModel.PackageStatisticModel();
                        packageStatisticModels.add(installModel);
                        installModel.accessKey = record.a;
                        installModel.groupName = record.b;
                        installModel.statsType = 103;
                        installModel.errCode = decode("");
                        installModel.channel = record.c;
                        installModel.patchId = record.q;
                        installModel.id = record.r;
                        installModel.errMsg = record.u;
                        a(record, config, session, packageStatisticModels);
                    }
                } else {
                    StatisticModel.PackageStatisticModel installModel =
                            new StatisticModel.PackageStatisticModel();
                    packageStatisticModels.add(installModel);

                    installModel.statsType = 101;
                    installModel.accessKey = record.a;
                    installModel.groupName = record.b;
                    installModel.channel = record.c;
                    installModel.ac = record.p;
                    installModel.patchId = record.q;
                    installModel.id = record.r;
                    installModel.downloadRetryTimes = a(record.e);
                    installModel.downloadUrl = record.d;
                    installModel.downloadFailRecords = b(record.e);

                    if (!record.h) {
                        installModel.errCode = decode("");
                        if (record.e != null && !record.e.isEmpty()) {
                            installModel.errMsg = record.e.get(0).reason;
                        }
                    } else {
                        if (!record.i) {
                            installModel.errCode = decode("");
                            installModel.errMsg = record.s;
                        }
                    }

                    a(record, config, session, packageStatisticModels);
                }
                continue;
            }
            a(record, config, session, packageStatisticModels);
        }

        Context context = config.a();
        // The extra entries are appended before the empty check, so they alone can produce a
        // non-null model even when the session produced nothing.
        packageStatisticModels.addAll(com.bytedance.sdk.openadsdk.preload.geckox.a.a_2.a(context));
        if (packageStatisticModels.isEmpty()) {
            return null;
        }
        String deviceInfo = com.bytedance.sdk.openadsdk.preload.geckox.utils.a_2.b(context);
        String networkInfo = i.a(context);
        Common common = new Common(
                config.j(),
                config.n(),
                config.q(),
                deviceInfo,
                networkInfo,
                config.k(),
                config.l());
        StatisticModel model = new StatisticModel();
        model.common = common;
        model.packages = packageStatisticModels;
        // 随机产生一个 logId
        String logId = UUID.randomUUID().toString();
        // Every entry from this call gets the same logId, including the appended ones, so the
        // separate callback events can be grouped back into one report.
        for (StatisticModel.PackageStatisticModel statisticModel : packageStatisticModels) {
            statisticModel.logId = logId;
        }
        return model;
    }

    /**
     * Counts the failure records to give a retry count. It returns null for a null or empty list,
     * so the JSON writer then emits 0. For example, two records give 2 and an empty list gives 0.
     */
    private static Integer a(List<StatisticModel.PackageStatisticModel.DownloadFailRecords> records) {
        if (records == null || records.isEmpty()) {
            return null;
        } else {
            return records.size();
        }
    }

    /**
     * Mirrors the 100-series logic using the record's second-stage fields (v, w, x to F) and the
     * codes 0 to 3. If B and C are both set, it adds a 0 entry with duration y - x, then either a
     * 2 entry (when D is set, with z - y and A - z) or a 3 error using F. Otherwise it adds a 1
     * entry, whose error text comes from the first reason in w when B is false, or from E when C
     * is false. These entries are appended to the caller's list in place.
     */
    private static void a(
            com.bytedance.sdk.openadsdk.preload.geckox.statistic.model.a_2 record,
            b_2 config,
            b session,
            List<StatisticModel.PackageStatisticModel> collected) {

        if (record.B && record.C) {
            StatisticModel.PackageStatisticModel info = new StatisticModel.PackageStatisticModel();
            collected.add(info);
            info.statsType = 0;
            info.accessKey = record.a;
            info.groupName = record.b;
            info.channel = record.c;
            info.ac = record.p;
            info.id = record.r;
            info.downloadRetryTimes = a(record.w);
            info.downloadUrl = record.v;
            info.downloadFailRecords = b(record.w);
            info.downloadDuration = record.y - record.x;

            if (record.D) {
                StatisticModel.PackageStatisticModel newInfo = new StatisticModel.PackageStatisticModel();
                collected.add(newInfo);
                newInfo.accessKey = record.a;
                newInfo.groupName = record.b;
                newInfo.statsType = 2;
                newInfo.id = record.r;
                newInfo.channel = record.c;
                newInfo.activeCheckDuration = record.z - record.y;
                newInfo.applyDuration = record.A - record.z;
            } else {
                StatisticModel.PackageStatisticModel newInfo = new StatisticModel.PackageStatisticModel();
                collected.add(newInfo);
                newInfo.statsType = 3;
                newInfo.accessKey = record.a;
                newInfo.groupName = record.b;
                newInfo.errCode = decode("");
                newInfo.id = record.r;
                newInfo.channel = record.c;
                newInfo.errMsg = record.F;
            }

        } else {
            StatisticModel.PackageStatisticModel info = new StatisticModel.PackageStatisticModel();
            collected.add(info);
            info.statsType = 1;
            info.accessKey = record.a;
            info.groupName = record.b;
            info.channel = record.c;
            info.ac = record.p;
            info.id = record.r;
            info.downloadRetryTimes = a(record.w);
            info.downloadUrl = record.v;
            info.downloadFailRecords = b(record.w);

            if (!record.B) {
                info.errCode = decode("");
                if (record.w != null && !record.w.isEmpty()) {
                    // Only the first failure's reason is reported, even when several attempts
                    // failed.
                    info.errMsg = record.w.get(0).reason;
                }
            } else {
                if (!record.C) {
                    info.errCode = decode("");
                    info.errMsg = record.E;
                }
            }
        }
    }

    /**
     * Treats an empty list the same as null, so both are written as an empty string. A non-empty
     * list is returned as the same instance, not copied.
     */
    private static List<StatisticModel.PackageStatisticModel.DownloadFailRecords> b(
            List<StatisticModel.PackageStatisticModel.DownloadFailRecords> list) {
        if (list == null || list.isEmpty()) {
            return null;
        } else {
            return list;
        }
    }

}
