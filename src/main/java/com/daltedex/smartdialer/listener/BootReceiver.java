/*
 * On package-added or package-removed broadcasts, refreshes PackageUtil's package list, then opens
 * PopupInstallActivity with the package name and whether it was added. Other actions do nothing.
 */
package com.daltedex.smartdialer.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.ots.install.PopupInstallActivity;
import com.daltedex.smartdialer.utils.PackageUtil;

/**
 * Keeps the list of installed packages current as packages come and go, and shows the install
 * popup for a package that was installed or removed (an update, which replaces it, shows none).
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean added = Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction());
        if (added || Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            PackageUtil.initPackageInfoList();
            // The scheme-specific part of a package: URI is the bare package name, e.g.
            // package:com.example.app gives com.example.app. The null check skips broadcasts that
            // carry no data.
            if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false) && intent.getData() != null) {
                PopupInstallActivity.startActivity(context, intent.getData().getSchemeSpecificPart(), added);
            }
        }
    }
}
