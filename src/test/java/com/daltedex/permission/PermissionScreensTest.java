/*
 * Covers three permission screens that need no request. One is the deny dialog, which links to the
 * app's settings. Another is the floating guide window, added through the window manager. The last
 * two are the done and vivo guide screens, which close on a timer. Each test starts from
 * PermissionTestSupport.init.
 */
package com.daltedex.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.provider.Settings;
import android.widget.TextView;

import com.daltedex.permission.views.WindowGuideManager;
import com.daltedex.permission.vivo.VivoGuildActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PermissionScreensTest {

    @Test
    public void denyDialogShowsItsTitleOpensTheAppSettingsAndCloses() {
        PermissionTestSupport.init();
        // Denial type 1 selects the dialog whose title is checked below.
        Activity activity = Robolectric.buildActivity(PermissionDenyActivity.class,
                new android.content.Intent().putExtra(PermissionDenyActivity.EXTRA_PERMISSION_DENIAL_TYPE, 1)).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Idling lets the dialog finish its layout before its title and width are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView title = dialog.findViewById(android.R.id.title);
        assertEquals(activity.getString(R.string.permission_denial_dlg_title), title.getText().toString());
        assertTrue(title.isShown());
        // the window holds the text at the width of a dialog, not of its button
        assertTrue(dialog.getWindow().getDecorView().getWidth() > activity.getResources().getDisplayMetrics().widthPixels / 2);
        dialog.findViewById(R.id.confirm).performClick();
        // Confirm opens the system's app-details settings, and the activity finishes once the
        // looper runs.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void floatingGuideButtonHidesItAndOpensTheGuide() {
        PermissionTestSupport.init();
        Application app = RuntimeEnvironment.getApplication();
        WindowGuideManager.getInstance().init(app);
        // show adds one view through the window manager, and the shadow lists the added views so
        // they can be counted.
        WindowGuideManager.getInstance().show();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        assertEquals(1, windows.getViews().size());
        // Clicking the window's button removes its view and starts the guide from the application
        // context.
        windows.getViews().get(0).findViewById(R.id.button).performClick();
        assertTrue(windows.getViews().isEmpty());
        assertEquals(PermissionGuideActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void doneSplashAndVivoGuideCloseByThemselves() {
        PermissionTestSupport.init();
        Activity done = Robolectric.setupActivity(ExecPermissionDoneActivity.class);
        Activity vivo = Robolectric.setupActivity(VivoGuildActivity.class);
        // The done screen closes within 5 seconds of looper time, and the vivo guide within 20
        // seconds in total (5 + 15).
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(done.isFinishing());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(vivo.isFinishing());
    }
}
