package com.daltedex.dialer.base.attached;

import android.app.Activity;

/**
 * Base of the skinned plain (non-AppCompat) screens. The app ships one skin, read through {@link SkinManager}.
 */
public class TSkinActivity extends Activity {
}
