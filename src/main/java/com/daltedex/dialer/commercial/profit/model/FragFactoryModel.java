/*
 * Describes one tab of the profit screen as a serializable model. Its bundle is transient, so it
 * is not kept when the model is serialized.
 */
package com.daltedex.dialer.commercial.profit.model;

import android.os.Bundle;

import java.io.Serializable;

/**
 * One tab of the profit screen: the fragment it shows, its arguments and its icons.
 */
public class FragFactoryModel implements Serializable {
    public Class mFragment;
    /**
     * After deserialization this is null, so the tab's arguments must be rebuilt.
     */
    public transient Bundle mBundle;
    public int mOffDrawable;
    public int mOnDrawable;

    public FragFactoryModel(Class fragment, Bundle bundle, int offDrawable, int onDrawable) {
        mFragment = fragment;
        mBundle = bundle;
        mOffDrawable = offDrawable;
        mOnDrawable = onDrawable;
    }
}
