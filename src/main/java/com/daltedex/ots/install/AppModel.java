/*
 * A plain holder that InstallUtil.getAppInfo fills.
 */
package com.daltedex.ots.install;

import android.graphics.drawable.Drawable;

/** An installed app's name and icon. */
public class AppModel {
    public String appName;
    public Drawable iconDrawable;
}
