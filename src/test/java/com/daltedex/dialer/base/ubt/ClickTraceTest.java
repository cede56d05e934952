/*
 * Checks that a click on LoginPreActivity's back view still does its own work, showing the confirm
 * dialog. The same click must also leave a click record that names the view in the usage records.
 * StatRecorder and TracerWrapper are initialised before the activity is built and clicked.
 */
package com.daltedex.dialer.base.ubt;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.daltedex.dialer.base.BaseTestSupport;
import com.daltedex.dialer.base.account.LoginPreActivity;
import com.daltedex.dialer.base.baseutil.R;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.stat.UsageAssist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ClickTraceTest {
    @Test
    public void wovenClickRunsItsBodyAndIsRecorded() throws Exception {
        BaseTestSupport.initBase();
        StatRecorder.initialize("usage_main", new UsageAssist(), false);
        TracerWrapper.init(RuntimeEnvironment.getApplication(), "main");
        Activity activity = Robolectric.buildActivity(LoginPreActivity.class).setup().get();

        activity.findViewById(R.id.back).performClick();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        String records = BaseTestSupport.usageRecords();
        // Records are matched as JSON fragments: a type of click and a view named back.
        assertTrue(records.contains("\"type\":\"click\""));
        assertTrue(records.contains("\"view\":\"back\""));
    }
}
