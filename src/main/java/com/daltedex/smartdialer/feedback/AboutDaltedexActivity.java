/*
 * Fills the about layout with the installed version name and closes on the back button.
 */
package com.daltedex.smartdialer.feedback;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.hunting.matrix_callershow.R;

/** The "about" page of the "me" tab: the app's name and version. */
public class AboutDaltedexActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_daltedex);
        // Stays empty when the package can't be found, so the text shows with a blank version.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.start_about_version, version));
        // Back only finishes the screen; nothing is returned.
        findViewById(R.id.about_back).setOnClickListener(v -> finish());
    }
}
