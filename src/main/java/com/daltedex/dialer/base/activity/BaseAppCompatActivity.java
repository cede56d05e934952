/*
 * Applies the same TAG rule as BaseActivity on top of AppCompatActivity: every instance takes its
 * subclass's simple name.
 */
package com.daltedex.dialer.base.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's AppCompat activities.
 */
public class BaseAppCompatActivity extends AppCompatActivity {
    protected final String TAG = getClass().getSimpleName();
}
