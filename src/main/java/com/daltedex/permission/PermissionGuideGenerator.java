/*
 * Maps the device ROM to a strategy class in one place, so every guide screen filters and launches
 * permissions the same way.
 */
package com.daltedex.permission;

import android.content.Context;

import com.daltedex.permission.utils.OSUtil;
import com.daltedex.permission.vivo.VivoPermissionGuideStrategyBase;

/** Picks the guide strategy of this ROM. */
public class PermissionGuideGenerator {

    public static IPermissionGuideStrategy generateGuideStratagy(Context context) {
        // Returns a new instance on every call. The subclass is chosen by an OSUtil check, and
        // every other ROM gets the base class.
        return OSUtil.isVivo() ? new VivoPermissionGuideStrategyBase(context) : new IPermissionGuideStrategy(context);
    }

    /** The same strategy; the automatic and manual guides ask for the same permissions. */
    public static IPermissionGuideStrategy generateGuideStratagy(Context context, boolean auto) {
        // The flag is accepted but not read.
        return generateGuideStratagy(context);
    }
}
