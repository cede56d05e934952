/*
 * Opens a system settings screen so the user can allow installs from unknown sources, then reports
 * the resulting state. startPermissionSettings tries four intents in a fixed order, each only if
 * starting the previous one threw, and all of them use request code 1000. Three of the intent
 * builders take the package name from getHostContext and return null when it yields no context.
 * onActivityResult ignores the request code and the returned data, and reports only whether
 * unknown sources are now enabled.
 */
package com.ss.android.socialbase.appdownloader.view;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.hunting.matrix_callershow.StringDecoder;
import com.ss.android.socialbase.appdownloader.utils.AppDownloadUtils;
import com.ss.android.socialbase.downloader.constants.ManufacturerKeys;
import com.ss.android.socialbase.downloader.downloader.DownloaderProvider;

public class UnknownSourceFragment extends Fragment {


    /**
     * The order is the package-extras intent, then the manufacturer-specific intent, then the
     * package URI intent, and finally the default intent. The last start is not guarded, so if it
     * throws, the throwable reaches the caller. A null intent from a builder is handed to the
     * start call as it is.
     */
    public void startPermissionSettings() {
        // try each settings intent in turn until one can be started
        try {
            startActivityForResult(getPackageExtrasIntent(), 1000);
        } catch (Throwable e) {
            try {
                startActivityForResult(getManufacturerIntent(), 1000);
            } catch (Throwable e1) {
                try {
                    startActivityForResult(getPackageUriIntent(), 1000);
                } catch (Throwable e2) {
                    startActivityForResult(getDefaultIntent(), 1000);
                }

            }
        }

    }

    /**
     * The lowercased Build.MANUFACTURER is matched against three substrings in turn. The second
     * match picks its component by whether SDK_INT is at least 25, and the third applies only
     * below 25 and also sets an action. Any other manufacturer, including an empty one, falls
     * through to an action intent with a package URI, built the same way as in
     * getPackageUriIntent.
     */
    public Intent getManufacturerIntent() {
        Context context = getHostContext();
        if (context == null)
            return null;
        String packageName = context.getPackageName();
        if (!TextUtils.isEmpty(Build.MANUFACTURER)) {
            String manufacturer = Build.MANUFACTURER.toLowerCase();
            if (manufacturer.contains(ManufacturerKeys.VENDOR_KEY)) {
                Intent intent = new Intent();
                intent.putExtra(StringDecoder.decode(""), packageName);
                intent.setComponent(new ComponentName(StringDecoder.decode(""), StringDecoder.decode("")));
                return intent;
            } else if (manufacturer.contains(StringDecoder.decode(""))) {
                Intent intent = new Intent();
                intent.putExtra(StringDecoder.decode(""), packageName);
                if (Build.VERSION.SDK_INT >= 25) {
                    intent.setComponent(new ComponentName(StringDecoder.decode(""), StringDecoder.decode("")));
                } else {
                    intent.setComponent(new ComponentName(StringDecoder.decode(""), StringDecoder.decode("")));
                }
                return intent;
            } else if (manufacturer.contains(StringDecoder.decode("")) && Build.VERSION.SDK_INT < 25) {
                Intent intent = new Intent(StringDecoder.decode(""));
                intent.putExtra(StringDecoder.decode(""), packageName);
                intent.setComponent(new ComponentName(StringDecoder.decode(""), StringDecoder.decode("")));
                return intent;
            }
        }
        Uri packageURI = Uri.parse(StringDecoder.decode("") + context.getPackageName());
        Intent intent = new Intent(StringDecoder.decode(""), packageURI);
        return intent;
    }

    /**
     * The downloader's application context is preferred. The hosting activity's application
     * context is used only when the fragment is attached and the activity is not finishing;
     * otherwise null is returned.
     */
    private Context getHostContext() {
        Context context = DownloaderProvider.getAppContext();
        if (context == null && getActivity() != null && !getActivity().isFinishing()) {
            context = getActivity().getApplicationContext();
        }
        return context;
    }

    public Intent getPackageUriIntent() {
        Context context = getHostContext();
        if (context == null)
            return null;
        Uri packageURI = Uri.parse(StringDecoder.decode("") + context.getPackageName());
        Intent intent = new Intent(StringDecoder.decode(""), packageURI);
        return intent;
    }


    /**
     * Unlike the other builders, this intent carries the app's uid from ApplicationInfo in
     * addition to its package name.
     */
    private Intent getPackageExtrasIntent() {
        Context context = getHostContext();
        if (context == null)
            return null;
        Intent localIntent = new Intent(StringDecoder.decode(""));
        String packageName = context.getPackageName();
        localIntent.putExtra(StringDecoder.decode(""), packageName);
        localIntent.putExtra(StringDecoder.decode(""), packageName);
        localIntent.putExtra(StringDecoder.decode(""), packageName);
        int uid = context.getApplicationInfo().uid;
        localIntent.putExtra(StringDecoder.decode(""), uid);
        localIntent.putExtra(StringDecoder.decode(""), uid);
        return localIntent;
    }

    /**
     * Needs no context, so it never returns null and serves as the last fallback.
     */
    public static Intent getDefaultIntent() {
        Intent intent = new Intent(StringDecoder.decode(""));
        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The outcome comes from querying the current state rather than from resultCode, so
        // returning with the back key after enabling the setting still reports true.
        if (AppDownloadUtils.isUnknownSourceEnabled()) {
            AppDownloadUtils.notifyUnknownSourceResult(true);
        } else {
            AppDownloadUtils.notifyUnknownSourceResult(false);
        }
    }

}
