/*
 * Splits the requested permissions into held and missing using ModelManager's context. If all are
 * held, the listener is answered at once on the calling thread. Otherwise the listener is parked
 * in sListener and PermissionFakeActivity is started; that activity clears the field and reports
 * after the system dialog.
 */
package com.daltedex.permission.checker;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.daltedex.permission.pref.ModelManager;

import java.util.ArrayList;
import java.util.List;

/** Checks runtime permissions and asks the user for missing ones through {@link PermissionFakeActivity}. */
public class PermissionUtil {
    /**
     * Holds one pending listener at a time; a second request before the first finishes replaces
     * it.
     */
    static PermissionListener sListener;

    public static boolean isPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(ModelManager.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(String permission, PermissionListener listener) {
        requestPermission(new String[]{permission}, listener);
    }

    public static void requestPermission(String[] permissions, PermissionListener listener) {
        List<String> missing = new ArrayList<>();
        List<String> granted = new ArrayList<>();
        for (String permission : permissions) {
            if (isPermissionGranted(permission)) {
                granted.add(permission);
            } else {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            for (String permission : granted) {
                listener.onPermissionGranted(permission);
            }
            listener.onRequestComplete(granted, new ArrayList<String>());
            return;
        }
        sListener = listener;
        Context context = ModelManager.getContext();
        Intent intent = new Intent(context, PermissionFakeActivity.class);
        // The whole array is sent, not only the missing names, so held permissions come back
        // granted in the final lists too.
        intent.putExtra(PermissionFakeActivity.EXTRA_PERMISSIONS, permissions);
        // NEW_TASK is required because the start comes from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
