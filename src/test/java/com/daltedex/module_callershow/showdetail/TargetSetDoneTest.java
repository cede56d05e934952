/*
 * Opens the set-done screen for a lock-screen target. It checks that the screen shows the preview
 * button and posts one EventLockScreenVideoChanged on the CsBus. It also checks that the screen
 * finishes with RESULT_OK when the finish button is clicked.
 */
package com.daltedex.module_callershow.showdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.daltedex.dialer.commercial.CommercialManager;
import com.daltedex.module_callershow.CallerEntryTest;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.util.RxBus.CsBus;
import com.daltedex.module_callershow.util.RxBus.events.EventLockScreenVideoChanged;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

@RunWith(RobolectricTestRunner.class)
public class TargetSetDoneTest {

    @Test
    public void aLockScreenSetShowsItsPreviewTellsTheLockScreenAndFinishesOk() {
        CallerEntryTest.init();
        CommercialManager.load(null); // no ads: the done page closes at once
        final List<Object> events = new ArrayList<>();
        // The subscription is made before the activity is built, so an event posted during setup
        // reaches the list.
        CsBus.getIns().toObservable(EventLockScreenVideoChanged.class).subscribe(new Action1<EventLockScreenVideoChanged>() {
            @Override
            public void call(EventLockScreenVideoChanged event) {
                events.add(event);
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TargetSetDoneActivity.class)
                .putExtra(TargetSetDoneActivity.KEY_TARGET, TargetSetDoneActivity.TARGET_LOCK_SCREEN);
        Activity activity = Robolectric.buildActivity(TargetSetDoneActivity.class, intent).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_preview).getVisibility());
        // Exactly one event is expected, because setting up the screen for this target posts the
        // change once.
        assertEquals(1, events.size());
        activity.findViewById(R.id.btn_finish).performClick();

        assertTrue(activity.isFinishing());
        // The result code is read through the Robolectric shadow, which records what the activity
        // set before finishing.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
    }
}
