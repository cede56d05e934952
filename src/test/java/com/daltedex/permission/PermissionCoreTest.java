/*
 * Checks PermissionUtil.requestPermission from start to end. It starts PermissionFakeActivity
 * carrying the permissions. The fake activity turns the system result into one listener call per
 * permission, then calls onRequestComplete and finishes. Events are recorded in order, so the
 * check also covers the sequence granted, denied, complete.
 */
package com.daltedex.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.daltedex.permission.checker.PermissionFakeActivity;
import com.daltedex.permission.checker.PermissionListener;
import com.daltedex.permission.checker.PermissionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionCoreTest {
    /**
     * Collects the listener callbacks as text in arrival order.
     */
    private final List<String> mEvents = new ArrayList<>();

    @Test
    public void requestAsksTheSystemAndReportsEachPermission() {
        PermissionTestSupport.init();
        Application app = RuntimeEnvironment.getApplication();
        PermissionUtil.requestPermission(new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS},
                new PermissionListener() {
                    @Override
                    public void onPermissionGranted(String permission) {
                        mEvents.add("granted " + permission);
                    }

                    @Override
                    public void onPermissionDenied(String permission) {
                        mEvents.add("denied " + permission);
                    }

                    @Override
                    public void onRequestComplete(List<String> granted, List<String> denied) {
                        mEvents.add("complete " + granted.size() + "/" + denied.size());
                    }
                });
        // The request starts the fake activity from the application, and its intent carries the
        // permissions under the "permissions" extra.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionFakeActivity.class.getName(), intent.getComponent().getClassName());
        PermissionFakeActivity fake = Robolectric.buildActivity(PermissionFakeActivity.class, intent).setup().get();
        // Granting CALL_PHONE on the shadow makes the system state agree with the result array
        // passed next.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Using the intent's own array keeps the results aligned. Index 0 is CALL_PHONE, granted,
        // and index 1 is READ_CONTACTS, denied, which gives "complete 1/1".
        fake.onRequestPermissionsResult(1, intent.getStringArrayExtra("permissions"),
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("[granted " + Manifest.permission.CALL_PHONE + ", denied " + Manifest.permission.READ_CONTACTS
                + ", complete 1/1]", mEvents.toString());
        // The fake activity finishes once it has reported every permission.
        assertTrue(fake.isFinishing());
    }
}
