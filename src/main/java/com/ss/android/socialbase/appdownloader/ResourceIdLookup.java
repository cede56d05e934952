/*
 * Resolves Android resource ids by name through Resources.getIdentifier. Each method supplies the
 * resource type as a decoded string. The package comes from the application context, from a given
 * context, or from an explicit argument. Each method catches any exception, prints its stack trace
 * and returns 0. getIdentifier also returns 0 when nothing matches, so callers see 0 in both
 * cases.
 */
package com.ss.android.socialbase.appdownloader;

import android.content.Context;

import com.hunting.matrix_callershow.StringDecoder;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;

public class ResourceIdLookup {

    /**
     * Searches the app context's own package. A failure in getAppContext or in the lookup yields
     * 0.
     */
    public static int getResourceIdByName(String resourceName) {
        try {
            return DownloadComponentManager.getAppContext().getResources().getIdentifier(resourceName, StringDecoder.decode(""), DownloadComponentManager.getAppContext().getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Uses the given context's resources and package instead of the app context. A null context
     * throws inside the try and so returns 0.
     */
    public static int getResourceIdInContext(Context context, String resourceName) {
        try {
            return context.getResources().getIdentifier(resourceName, StringDecoder.decode(""), context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Binds getResourceIdInContext to the app context, so it inherits that method's catch and its
     * 0 fallback.
     */
    public static int getResourceIdFromAppContext(String resourceName) {
        return getResourceIdInContext(DownloadComponentManager.getAppContext(), resourceName);
    }

    /**
     * This outer try guards the getAppContext().getPackageName() call. getResourceIdWithPackage
     * already catches its own lookup failures.
     */
    public static int getResourceIdInPackage(String resourceName) {
        try {
            return getResourceIdWithPackage(resourceName, DownloadComponentManager.getAppContext().getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The package name is passed through unchanged, so this can return an id that belongs to
     * another package.
     */
    public static int getResourceIdWithPackage(String resourceName, String packageName) {
        try {
            return DownloadComponentManager.getAppContext().getResources().getIdentifier(resourceName, StringDecoder.decode(""), packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same shape as getResourceIdByName. Only the decoded type string can set it apart.
     */
    public static int getResourceIdD(String resourceName) {
        try {
            return DownloadComponentManager.getAppContext().getResources().getIdentifier(resourceName, StringDecoder.decode(""), DownloadComponentManager.getAppContext().getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same structure as getResourceIdD, searching the app's own package with its own decoded type
     * string.
     */
    public static int getResourceIdE(String resourceName) {
        try {
            return DownloadComponentManager.getAppContext().getResources().getIdentifier(resourceName, StringDecoder.decode(""), DownloadComponentManager.getAppContext().getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same structure as the two methods above. It is the lookup used by ResourceIds.getResourceIdB
     * and getResourceIdR.
     */
    public static int getResourceIdF(String resourceName) {
        try {
            return DownloadComponentManager.getAppContext().getResources().getIdentifier(resourceName, StringDecoder.decode(""), DownloadComponentManager.getAppContext().getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same structure as getResourceIdWithPackage: an explicit package name plus a decoded type
     * string.
     */
    public static int getResourceIdInNamedPackage(String resourceName, String packageName) {
        try {
            return DownloadComponentManager.getAppContext().getResources().getIdentifier(resourceName, StringDecoder.decode(""), packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
