/*
 * Builds and sends one install report for a package. It looks up the installer package name and
 * installed APK path through PackageManager, hashes the installed APK with MD5 and compares it
 * with the local APK file, then adds the event type, silent flag, network type and, for cached
 * sources, a result code and message. The parameters go to AdStrategy.Holder.instance.report with
 * code 5 and adInfo. When reportEnabled is set and extras is non-null, a TrackingUrlReporter also
 * fires with whichever hash, installer, package name and network values are non-empty.
 */
package com.daltedex.ads.naga.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.daltedex.ads.naga.NagaAds;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class InstallReportTask implements Runnable {

    public final String packageName;

    public final String localApkPath;

    public final SourceType sourceType;

    public final boolean reportEnabled;

    public final AdType eventType;

    public final AdInfo2 adInfo;

    public final AdConstants networkType;

    public final boolean isSilent;

    public final List extras;

    public InstallReportTask(String packageName, String localApkPath, SourceType sourceType,
                             boolean reportEnabled, AdType eventType, AdInfo2 adInfo,
                             AdConstants networkType, boolean isSilent, List extras) {
        this.packageName = packageName;
        this.localApkPath = localApkPath;
        this.sourceType = sourceType;
        this.reportEnabled = reportEnabled;
        this.eventType = eventType;
        this.adInfo = adInfo;
        this.networkType = networkType;
        this.isSilent = isSilent;
        this.extras = extras;
    }

    @Override
    public void run() {
        Context context = NagaAds.getContext();


        String installSource = null;
        // Lookup failures, such as the package not being installed, are swallowed and leave
        // installSource null, which is still put into params below.
        try {
            installSource = context.getPackageManager().getInstallerPackageName(packageName);
        } catch (Exception ignore) {
        }

        String apkPath = null;
        try {
            apkPath = context.getPackageManager().getApplicationInfo(packageName,
                                                                     PackageManager.GET_META_DATA).sourceDir;
        } catch (Exception ignore) {
        }
        String apkHash = null;
        boolean isSame = false;
        // Hashing runs only when both the installed and local APK paths are known; otherwise
        // apkHash stays null and isSame false.
        if (apkPath != null && localApkPath != null) {
            byte[] md5 = FileHashUtils.md5(new File(apkPath));
            apkHash = FileHashUtils.toHex(md5);
            String hexString1 = FileHashUtils.toHexChars(md5);
            String hexString2 = FileHashUtils.toHexChars(FileHashUtils.md5(new File(localApkPath)));
            // isSame becomes true only when the hex strings of both files' MD5 digests are equal;
            // a null first string leaves it false.
            if (hexString1 != null) {
                isSame = hexString1.equals(hexString2);
            }
        }

        AdResult result = null;
        if (sourceType != null) {
            // Only a CACHED source yields a result; any other or a null source sends no result
            // code or message.
            if (sourceType == SourceType.CACHED) {
                result = AdResult.SUCCESS;
            }
        }

        // eventType, adInfo and networkType are dereferenced without checks, so each must be
        // non-null for the report to be sent.
        String eventName = eventType.name();
        HashMap<String, String> params = NagaUtils.buildAdParams(adInfo.data);
        params.put(StringDecoder.decode(""), String.valueOf(reportEnabled));
        params.put(StringDecoder.decode(""), eventName);
        params.put(StringDecoder.decode(""), apkHash);
        params.put(StringDecoder.decode(""), installSource);
        params.put(StringDecoder.decode(""), String.valueOf(isSilent));
        params.put(StringDecoder.decode(""), networkType.name().toLowerCase());
        params.put(StringDecoder.decode(""), String.valueOf(isSame));
        if (result != null) {
            params.put(StringDecoder.decode(""), String.valueOf(result.code));
            params.put(StringDecoder.decode(""), result.message);
        }
        AdStrategy.Holder.instance.report(5, params, adInfo);

        // Unlike the params map above, which receives null values as they are, the tracking
        // reporter only gets values that are non-empty.
        if (reportEnabled && extras != null) {
            TrackingUrlReporter reporter = new TrackingUrlReporter(extras);
            if (!TextUtils.isEmpty(apkHash)) {
                reporter.params.put(ReportKeys.APK_HASH, apkHash);
            }
            if (!TextUtils.isEmpty(installSource)) {
                reporter.params.put(ReportKeys.INSTALLER, installSource);
            }
            String pkgName = packageName;
            if (!TextUtils.isEmpty(pkgName)) {
                reporter.params.put(ReportKeys.PACKAGE_NAME, pkgName);
            }
            String network = networkType.name().toLowerCase();
            if (!TextUtils.isEmpty(network)) {
                reporter.params.put(ReportKeys.NETWORK_TYPE, network);
            }
            reporter.fire();
        }

    }
}
