/*
 * Has no UI of its own and finishes inside onCreate, leaving only the settings screen it starts
 * and the overlay on top.
 */
package com.daltedex.permission;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.daltedex.permission.utils.TPBaseActivity;
import com.daltedex.permission.views.WindowGuideManager;

/**
 * The automatic guide: opens the accessibility settings, where the user turns on the app's
 * service, with the floating guide over them; its button leads to the permission guide.
 */
public class PermissionAccessibilityGuide extends TPBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
        // The overlay is set up with this activity and shown right after the settings launch; the
        // activity then finishes without waiting.
        WindowGuideManager.getInstance().init(this);
        WindowGuideManager.getInstance().show();
        finish();
    }
}
