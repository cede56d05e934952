/*
 * Starts KickOffDialogActivity through its static start method from the application and builds it
 * from the recorded intent. It then checks that the dialog's negative button dismisses the dialog,
 * finishes the activity and starts the launcher.
 */
package com.daltedex.smartdialer.bibiproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.daltedex.smartdialer.v6.TPDStartupActivity;
import com.hunting.matrix_callershow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class KickOffDialogActivityTest {
    @Test
    public void cancellingTheKickOffDialogGoesBackToTheAppAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        // start only records its intent on the application's shadow, so the test builds the
        // activity itself from that intent.
        KickOffDialogActivity.start(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        KickOffDialogActivity activity = Robolectric.buildActivity(KickOffDialogActivity.class, started).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.tdialog_negative).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        // Going back to the app means starting TPDStartupActivity, which the activity's own shadow
        // records.
        assertEquals(TPDStartupActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
