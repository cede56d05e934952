/*
 * TAG comes from the runtime class, so each subclass logs under its own simple name.
 */
package com.daltedex.dialer.base.activity;

import android.app.Activity;

/**
 * Base of the app's plain activities.
 */
public class BaseActivity extends Activity {
    protected final String TAG = getClass().getSimpleName();
}
