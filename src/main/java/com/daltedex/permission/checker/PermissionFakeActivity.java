/*
 * Started by PermissionUtil with the permission names as an extra. It calls requestPermissions
 * once, turns the system's answer into listener callbacks, and finishes. The listener arrives
 * through the static PermissionUtil.sListener, which this activity clears before notifying.
 */
package com.daltedex.permission.checker;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** An invisible screen that asks the system for runtime permissions and reports to the listener. */
public class PermissionFakeActivity extends Activity {
    static final String EXTRA_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // Without names, or below API 23, the activity finishes without any callback.
        if (permissions == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            finish();
            return;
        }
        // The request code is not checked in the result handler, because this activity makes only
        // one request.
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionListener listener = PermissionUtil.sListener;
        // Cleared first, so a callback that starts another request can store its own listener
        // without it being wiped here.
        PermissionUtil.sListener = null;
        if (listener != null) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                // Guards against a shorter results array. If the request is interrupted both
                // arrays are empty, and only an empty completion is reported. Example: for A and B
                // with results GRANTED and DENIED, A is reported granted and B denied, then
                // completion gets the lists [A] and [B].
                if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                    listener.onPermissionGranted(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                    listener.onPermissionDenied(permissions[i]);
                }
            }
            listener.onRequestComplete(granted, denied);
        }
        finish();
    }
}
