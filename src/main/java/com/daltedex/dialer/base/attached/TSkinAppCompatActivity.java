package com.daltedex.dialer.base.attached;

import com.daltedex.dialer.base.activity.BaseAppCompatActivity;

/**
 * Base of the skinned AppCompat screens. The app ships one skin, read through {@link SkinManager}.
 */
public class TSkinAppCompatActivity extends BaseAppCompatActivity {
    /** The skin changed; with one skin shipped there is nothing to reload here. */
    public void onSkinChanged(String skinName) {
    }
}
