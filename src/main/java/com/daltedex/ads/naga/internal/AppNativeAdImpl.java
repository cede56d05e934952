/*
 * Presents a downloaded APK as a native ad: the icon is read from the archive on disk, and the
 * package name and title come from the wrapped AdItem. A click adds the item to the install
 * listener registry, reports a click event, starts the install through NagaUtils, and queues a
 * ReportTask with the install outcome on the shared executor. A second event is reported only when
 * the install succeeded. Exposure reports one event carrying the package id.
 */
package com.daltedex.ads.naga.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;

import com.daltedex.ads.naga.AppNativeAd;
import com.daltedex.ads.naga.NagaAds;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.util.HashMap;

public class AppNativeAdImpl implements AppNativeAd {
    @NonNull
    public final AdItem info;
    public AdListener adListener;

    public AppNativeAdImpl(@NonNull AdItem adItem) {
        this.info = adItem;
    }

    @Override
    public Drawable getIcon() {
        Context context = NagaAds.getContext();
        // The item's url is used as a local file path to the APK, not as a web address.
        String apkPath = info.url;
        Drawable drawable = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            // getPackageArchiveInfo returns null for an unreadable archive. The resulting
            // NullPointerException is swallowed by the catch below, so the icon comes back null.
            ApplicationInfo applicationInfo = packageManager.getPackageArchiveInfo(apkPath, 1).applicationInfo;
            // Pointing both source dirs at the archive lets loadIcon read the icon from the APK
            // file rather than from an installed package.
            applicationInfo.sourceDir = apkPath;
            applicationInfo.publicSourceDir = apkPath;
            drawable = applicationInfo.loadIcon(packageManager);
        } catch (Throwable e) {
        }
        return drawable;
    }

    @Override
    public String getPackageName() {
        return info.id;
    }

    @Override
    public String getTitle() {
        return info.extra;
    }

    @Override
    public void onClicked(View view) {
        Context context = null;
        if (view != null) {
            context = view.getContext();
        }

        // The item is recorded before the install starts, so the registry already holds it when a
        // package event for it arrives.
        InstallListenerRegistry.instance.pending.add(info);

        // Falls back to the SDK-wide context when the view is null or gives no context, so
        // installApk always receives one.
        if (context == null) {
            context = NagaAds.getContext();
        }

        //点击会产生安装行为
        AdInfo2 ad = info.source;
        String packageName = info.id;

        HashMap<String, String> reportParams = NagaUtils.buildEventParams(ad.data, StringDecoder.decode(""));
        reportParams.put(StringDecoder.decode(""), packageName);
        NagaUtils.reportMap(reportParams);

        AdType adType = AdType.fromIndex(ad.index);
        InstallResult result = NagaUtils.installApk(context, info.id, new File(info.url), adType, adConstants.APK);
        // Reporting runs on the executor so it does not block the click handler. It carries the
        // status, success and handled flags from installApk.
        ConfigHolder.executor.execute(new ReportTask(result.status, info.url, result.success, adType, result.handled, ad, adConstants.APK, info.trackingUrls, info.id));
        if (result.success) {
            reportParams = NagaUtils.buildEventParams(ad.data, StringDecoder.decode(""));
            reportParams.put(StringDecoder.decode(""), packageName);
            NagaUtils.reportMap(reportParams);
        }
    }


    @Override
    public void onExposed(View view) {
        String value = StringDecoder.decode("");
        AdInfo2 ad = info.source;
        HashMap<String, String> reportParams = NagaUtils.buildEventParams(ad.data, StringDecoder.decode(""));
        reportParams.put(StringDecoder.decode(""), value);
        reportParams.put(StringDecoder.decode(""), info.id);
        NagaUtils.reportMap(reportParams);
    }


    @Override
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }
}
