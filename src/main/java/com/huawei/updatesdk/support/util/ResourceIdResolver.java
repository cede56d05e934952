/*
 * Looks up resource ids by name through Resources.getIdentifier in the app's own package; the five
 * public methods differ only in the resource type string they pass. The Resources object and
 * package name are cached in static fields from the first Context given and reused for all later
 * calls, whatever Context is passed then.
 */
package com.huawei.updatesdk.support.util;

import android.content.Context;
import android.content.res.Resources;

import com.hunting.matrix_callershow.StringDecoder;

public final class ResourceIdResolver {
    private static String packageName;

    private static Resources resources;

    private static int getResourceIdOfType(Context context, String name, String type) {
        // The first call needs a non-null Context; once both caches are filled, the context
        // argument no longer affects the result.
        if (resources == null) {
            resources = context.getResources();
        }
        // getIdentifier returns 0 when no resource of that name and type exists, so callers must
        // check for 0.
        return resources.getIdentifier(name, type, getPackageName(context));
    }

    private static String getPackageName(Context context) {
        if (packageName == null) {
            packageName = context.getPackageName();
        }
        return packageName;
    }

    public static int getResourceId(Context context, String name) {
        return getResourceIdOfType(context, name, StringDecoder.decode(""));
    }

    public static int findResourceId(Context context, String name) {
        return getResourceIdOfType(context, name, StringDecoder.decode(""));
    }

    public static int lookupResourceId(Context context, String name) {
        return getResourceIdOfType(context, name, StringDecoder.decode(""));
    }

    public static int resolveResourceId(Context context, String name) {
        return getResourceIdOfType(context, name, StringDecoder.decode(""));
    }

    public static int queryResourceId(Context context, String name) {
        return getResourceIdOfType(context, name, StringDecoder.decode(""));
    }

}
