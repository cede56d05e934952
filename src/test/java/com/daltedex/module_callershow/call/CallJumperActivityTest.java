/*
 * Checks that the call jumper, opened with a tel: URI and holding the call permission, starts an
 * activity for the same number.
 */
package com.daltedex.module_callershow.call;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.daltedex.module_callershow.incomingcall.CallerShowIncallServiceTest;
import com.hunting.matrix_callershow.StringDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class CallJumperActivityTest {

    @Test
    public void withTheCallPermissionItDialsTheNumberItWasGiven() {
        // Sets up the module's entry point the way the in-call service tests do.
        CallerShowIncallServiceTest.initCallerEntry();
        // the call permission, under the name the activity asks for
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(StringDecoder.decode(""));
        // The number goes in as the data of a VIEW intent.
        Uri number = Uri.parse("tel:10086");
        CallJumperActivity activity = Robolectric.buildActivity(CallJumperActivity.class,
                new Intent(Intent.ACTION_VIEW, number)).setup().get();

        Intent dial = Shadows.shadowOf(activity).getNextStartedActivity();
        // The next started activity must carry exactly the URI it was given.
        assertEquals(number, dial.getData());
    }
}
