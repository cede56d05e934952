/*
 * Wires the two rows of the settings layout in onCreate: the clear-cache row opens the dialog, and
 * the logout row shows only to a logged-in user and closes the page after logging out.
 */
package com.daltedex.smartdialer.settingspage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.smartdialer.checkupdate.ClearCacheDialog;
import com.hunting.matrix_callershow.R;

/** The settings page of the "me" tab: clear the cache (in the system's app page) and log out. */
public class SettingsCommonActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_common);
        findViewById(R.id.settings_clear_cache).setOnClickListener(v -> new ClearCacheDialog(this).show());
        View logout = findViewById(R.id.settings_logout);
        // The login state is read once here, so the row does not appear or hide if that state
        // changes while the page is open.
        logout.setVisibility(AccountUtil.isLogged() ? View.VISIBLE : View.GONE);
        logout.setOnClickListener(v -> {
            AccountUtil.logout(this, false);
            finish();
        });
    }
}
