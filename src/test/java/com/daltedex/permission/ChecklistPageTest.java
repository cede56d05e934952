/*
 * Drives the permission checklist page through a denied state and then a granted state. With
 * overlays denied, the list shows two rows and a red banner. The optimize button opens
 * PermissionGuideActivity, and back shows a dialog. After overlay access is granted and a
 * notification listener is registered, a pause and resume recheck turns the banner green, sets the
 * success title, and lets back finish the page.
 */
package com.daltedex.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.permission.accessibilitypermission.AccessibilityPermissionProcessHaiLaiDianActivity;
import com.daltedex.permission.utils.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class ChecklistPageTest {

    @Test
    public void rowsFollowTheChecksAndTheButtonOpensTheGuideOrCloses() {
        // The page builds its rows from this configured list, filtered as the comment below
        // explains.
        PermissionTestSupport.init(Permission.TOAST, Permission.DIAL_NOTI, Permission.AUTO_BOOT, Permission.CALL_PHONE);
        // Starts with overlay access denied, so a row is unmet and the banner is red.
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<AccessibilityPermissionProcessHaiLaiDianActivity> controller =
                Robolectric.buildActivity(AccessibilityPermissionProcessHaiLaiDianActivity.class).setup();
        Activity page = controller.get();
        // AUTO_BOOT is a vendor permission this ROM lacks, CALL_PHONE has no row on this page.
        assertEquals(2, ((LinearLayout) page.findViewById(R.id.permission_list)).getChildCount());
        assertEquals(page.getColor(R.color.red_500), ((ColorDrawable) page.findViewById(R.id.banner).getBackground()).getColor());

        page.findViewById(R.id.optimizeBtn).performClick();
        assertEquals(PermissionGuideActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.onBackPressed();
        // While a row is unmet, back shows a dialog instead of leaving the page.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        ShadowSettings.setCanDrawOverlays(true);
        // Registers a component of this app in enabled_notification_listeners, the secure setting
        // that lists notification-listener access.
        Settings.Secure.putString(page.getContentResolver(), "enabled_notification_listeners",
                page.getPackageName() + "/.Listener");
        // The page rechecks on resume, so pausing and resuming refresh the rows and banner without
        // recreating the activity.
        controller.pause().resume();
        assertEquals(page.getColor(R.color.green_500), ((ColorDrawable) page.findViewById(R.id.banner).getBackground()).getColor());
        assertEquals(page.getString(R.string.permission_auto_setting_success), ((TextView) page.findViewById(R.id.title)).getText());
        // the back check asks for the rows' permissions only, so it lets the user go
        page.onBackPressed();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(page.isFinishing());
    }
}
