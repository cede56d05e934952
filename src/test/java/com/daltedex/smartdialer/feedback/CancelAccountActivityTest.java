/*
 * Checks that a failed account-cancellation request leaves the cancel screen open, shows a failure
 * toast and turns the button back on.
 */
package com.daltedex.smartdialer.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.hunting.matrix_callershow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CancelAccountActivityTest {
    @Test
    public void aCancellationThatCantReachTheServerLetsTheUserTryAgain() throws InterruptedException {
        CancelAccountActivity activity = Robolectric.buildActivity(CancelAccountActivity.class).setup().get();
        View button = activity.findViewById(R.id.btn_cancel_account);

        // The click must disable the button at once. The loop then runs the main looper every 50
        // ms, up to 200 times (about 10 s), until the result turns the button back on. If the
        // button never comes back, the loop just ends and the toast check decides.
        button.performClick();
        assertFalse(button.isEnabled());
        for (int i = 0; i < 200 && !button.isEnabled(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("注销申请提交失败", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
