/*
 * Wraps package manager tasks for installed apps and downloaded APKs: checking installation,
 * launching, starting an install, and comparing an installed APK against recorded values.
 * cacheApkSignature stores a file's length and its SystemInfo.computeFileDigest result in
 * PackageCache, keyed by package name. checkApkIntegrity later reads both values back and compares
 * them with the installed APK. Until the cache has been written, the check can only return 0. Both
 * cache-related methods take their context from KsAdSDKImpl.get() and stop early when that context
 * is null.
 */
package com.kwad.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.hunting.matrix_callershow.StringDecoder;
import com.kwad.sdk.KsAdSDKImpl;
import com.kwad.sdk.api.core.fragment.FileProvider;
import com.kwad.sdk.core.log.ErrorReporter;

import java.io.File;
import java.util.List;

public class PackageUtils {
    /**
     * getPackageInfo throws for a package that is not installed. The catch turns that, and any
     * other failure, into false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed =  false;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                installed = true;
            }
        } catch (Exception e) {
        }
        return installed;
    }

    /**
     * Does nothing when the arguments are empty, when the package has no launch intent, or when
     * starting the activity fails.
     */
    public static void launchApp(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        try {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntent == null) {
                return;
            }

			// NEW_TASK lets a non-activity context start the app. CLEAR_TOP and
			// RESET_TASK_IF_NEEDED act on an existing task of that app.
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(launchIntent);
        } catch (Exception e) {
        }
    }

    /**
     * Builds an intent whose action and MIME type come from the decoder, points it at the APK
     * file, and starts it. Every failure along the way is swallowed silently.
     */
    public static void installApk(Context context, String apkPath) {
        if (context == null || TextUtils.isEmpty(apkPath)) {
            return;
        }
        try {
            File apkFile = new File(apkPath);
            Intent intent = new Intent(StringDecoder.decode(""));

			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uriForFile;
			// From API 24 a file URI cannot be handed to another app. A content URI is therefore
			// built through FileProvider, using an authority made of the package name plus a
			// decoded suffix.
			if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {// 如果在Android7.0以上,使用FileProvider获取Uri
				uriForFile = FileProvider.getUriForFile(context,
						context.getPackageName() + StringDecoder.decode(""), apkFile);
            } else {// 否则使用Uri.fromFile(file)方法获取Uri
                uriForFile = Uri.fromFile(apkFile);
            }
            intent.setDataAndType(uriForFile, StringDecoder.decode(""));
            // Grants read and write access on the URI to every activity that can handle the
            // intent, before starting it. Whichever handler the system picks can then open the
            // content URI.
            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                context.grantUriPermission(resolveInfo.activityInfo.packageName,
                        uriForFile, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    // 返回 0：无法校验，1：与缓存不一致，2：与缓存一致
    public static int checkApkIntegrity(String packageName) {
        // The checks run cheapest first. Both cached values must exist, then the installed APK
        // file must be found, then the sizes are compared, and only equal sizes lead to computing
        // a digest. Example: a cached size of 1000 against a file of 1200 returns 1 without any
        // hashing.
        Context context = KsAdSDKImpl.get().getContext();
        if (context == null) {
            return 0;
        }
        long cacheSize = PackageCache.getCachedSize(context, packageName);
        String cacheSign = PackageCache.getCachedSignature(context, packageName);
        // An empty signature or a non-positive size means nothing usable was cached. The case is
        // reported and treated as unverifiable.
        if (!TextUtils.isEmpty(cacheSign) && cacheSize > 0) {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            PackageInfo packageInfo;
            try {
                packageInfo = packageManager.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                ErrorReporter.reportException(e);
                return 0;
            }
            // Missing package info, application info or source path are each reported and return
            // 0.
            if (TextUtils.isEmpty(packageName) || packageInfo == null
                    || packageInfo.applicationInfo == null || TextUtils.isEmpty(packageInfo.applicationInfo.publicSourceDir)) {
                ErrorReporter.reportMessage(StringDecoder.decode(""), StringDecoder.decode(""));
                return 0;
            }
            File apkFile = new File(packageInfo.applicationInfo.publicSourceDir);
            if (!apkFile.exists()) {
                ErrorReporter.reportMessage(StringDecoder.decode(""), StringDecoder.decode(""));
                return 0;
            }
            long fileSize = apkFile.length();
            // A size difference alone is enough to prove the file differs from the cached one.
            if (cacheSize != fileSize) {
                return 1;
            } else {
                if (TextUtils.isEmpty(cacheSign)) {
                    ErrorReporter.reportMessage(StringDecoder.decode(""), StringDecoder.decode(""));
                    return 0;
                }
                String fileSign = SystemInfo.computeFileDigest(apkFile);
                if (!TextUtils.isEmpty(fileSign)) {
                    // The comparison ignores letter case, so digests that differ only in case
                    // still count as a match.
                    if (cacheSign.equalsIgnoreCase(fileSign)) {
                        return 2;
                    } else {
                        return 1;
                    }
                } else {
                    ErrorReporter.reportMessage(StringDecoder.decode(""), StringDecoder.decode(""));
                    return 0;
                }
            }
        } else {
            ErrorReporter.reportMessage(StringDecoder.decode(""), StringDecoder.decode(""));
            return 0;
        }
    }

    /**
     * Records the APK's length and digest for a later checkApkIntegrity call. The size is stored
     * before the digest is computed. If computing the digest fails, a size is cached without a new
     * signature.
     */
    public static void cacheApkSignature(String apkPath, String packageName) {
        if (TextUtils.isEmpty(apkPath) || TextUtils.isEmpty(packageName)) {
            ErrorReporter.reportMessage(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }
        File file = new File(apkPath);
        if (file.exists()) {
            Context context = KsAdSDKImpl.get().getContext();
            if (context == null) {
                return;
            }
            long fileSize = file.length();
            PackageCache.putCachedSize(context, packageName, fileSize);
            try {
                String fileSign = SystemInfo.computeFileDigest(file);
                PackageCache.putCachedSignature(context, packageName, fileSign);
            } catch (Exception e) {
                ErrorReporter.reportException(e);
            }
            return;
        } else {
            ErrorReporter.reportMessage(StringDecoder.decode(""), StringDecoder.decode(""));
        }
    }
}
