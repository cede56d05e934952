/*
 * Finds a declared component of a package and checks the device manufacturer. The component lookup
 * picks one manifest section from the type of the given class and asks the package manager for
 * only that section. It then returns the first entry whose class loads and is clazz or a subclass
 * of it. The manufacturer check compares Build.MANUFACTURER, lower-cased, with c. Both methods log
 * failures through the b shortcuts and return null or false instead of throwing.
 */
package cn.jpush.android.j;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import cn.jpush.android.i.b;

import com.hunting.matrix_callershow.StringDecoder;

public final class a_2 {
    private static String a = "";
    private static String b_3 = "";
    /**
     * Lower-cased so that the comparison in a(Context), made against a lower-cased manufacturer,
     * ignores case.
     */
    private static final String c = "".toLowerCase();

    public static ComponentInfo a(Context context, String packageName, Class<?> clazz) {

        // clazz is not checked here. A null clazz makes isAssignableFrom throw below; the outer
        // catch handles that and the method returns null.
        if (context == null || TextUtils.isEmpty(packageName)) {
            b.d(StringDecoder.decode(""), StringDecoder.decode("") + context + StringDecoder.decode("") + packageName + StringDecoder.decode("") + clazz);
            return null;
        }

        try {

            int tag = 0;

            // The tags equal PackageManager.GET_ACTIVITIES (1), GET_RECEIVERS (2), GET_SERVICES
            // (4) and GET_PROVIDERS (8), so the query fills only the matching array. Service is
            // tested first. A class matching none of them keeps 0, and the method returns null
            // after the query.
            if (Service.class.isAssignableFrom(clazz)) {
                tag = 4;
            } else if (BroadcastReceiver.class.isAssignableFrom(clazz)) {
                tag = 2;
            } else if (Activity.class.isAssignableFrom(clazz)) {
                tag = 1;
            } else if (ContentProvider.class.isAssignableFrom(clazz)) {
                tag = 8;
            }

            // For a package that is not installed this throws NameNotFoundException, which the
            // outer catch logs at WARN.
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(packageName, tag);

            ComponentInfo[] componentInfos = null;

            switch (tag) {
                case 1:
                    componentInfos = pkgInfo.activities;
                    break;
                case 2:
                    componentInfos = pkgInfo.receivers;
                    break;
                case 4:
                    componentInfos = pkgInfo.services;
                    break;
                case 8:
                    componentInfos = pkgInfo.providers;
                    break;
                default:
                    break;
            }

            if (componentInfos == null) {
                return null;
            }

            // Entries whose class cannot be loaded are logged and skipped. For example, with clazz
            // = Service and services [X, Y], where X fails to load and Y extends Service, Y is
            // returned.
            for (ComponentInfo componentInfo : componentInfos) {

                try {
                    Class<?> realClass = Class.forName(componentInfo.name);
                    if (clazz.isAssignableFrom(realClass)) {// 组件类是clazz本身或其子类
                        return componentInfo;
                    }
                } catch (Throwable e) {
                    b.d(StringDecoder.decode(""), StringDecoder.decode("") + e);
                }

            }

        } catch (Throwable e) {
            b.e(StringDecoder.decode(""), StringDecoder.decode("") + e);
        }

        return null;
    }


    /**
     * The context is only tested for null and is not otherwise used.
     */
    public static boolean a(Context context) {
        String msg;
        if (context == null) {
            msg = StringDecoder.decode("");
        } else {
            String manufacturer = null;
            try {
                manufacturer = Build.MANUFACTURER;
                b.a(StringDecoder.decode(""), StringDecoder.decode("") + manufacturer);
            } catch (Throwable e) {
                b.e(StringDecoder.decode(""), StringDecoder.decode("") + e);
            }
            if (!TextUtils.isEmpty(manufacturer)) {
                if (TextUtils.isEmpty(c)) {// 空表示匹配任何厂商
                    return true;
                }
                // Example: a MANUFACTURER of "AbC" becomes "abc" and returns true only if c is
                // exactly "abc".
                if (TextUtils.equals(c, manufacturer.toLowerCase())) {
                    return true;
                } else {
                    return false;
                }
            } else {
                msg = StringDecoder.decode("");
            }
        }
        // Reached only for a null context or an empty manufacturer. The chosen message is passed
        // as the tag and logged at WARN.
        b.e(msg, StringDecoder.decode(""));
        return false;
    }


}
