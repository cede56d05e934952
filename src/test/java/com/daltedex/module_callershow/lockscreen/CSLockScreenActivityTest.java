/*
 * Sends screen-off broadcasts straight to the screen receiver. With no lock screen chosen, nothing
 * starts. Once an image show is stored and the image type is chosen, the lock-screen activity
 * starts. Built from that same intent, the activity pages exactly the one stored show and stays
 * open.
 */
package com.daltedex.module_callershow.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.incomingcall.CallerShowIncallServiceTest;
import com.daltedex.module_callershow.model.ShowItem;
import com.daltedex.module_callershow.notification.background.CSScreenReceiver;
import com.daltedex.module_callershow.util.SerialUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class CSLockScreenActivityTest {

    @Before
    public void setUp() {
        CallerShowIncallServiceTest.initCallerEntry();
    }

    @Test
    public void theScreenGoingOffPutsTheSetLockScreenShowOverTheKeyguard() {
        CSScreenReceiver receiver = new CSScreenReceiver();
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_SCREEN_OFF));
        // This first broadcast comes before any lock screen is set, so the application records no
        // started activity and getNextStartedActivity returns null.
        assertEquals(null, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ShowItem item = new ShowItem();
        item.setShowId(5);
        item.setType(ShowItem.TYPE_NORMAL);
        // Both the stored show and the chosen type are set before the second broadcast; the pager
        // count of 1 below is this single stored item.
        SerialUtil.storeObj(item, CSLockScreenUtil.CURR_LOCK_SCREEN_IMAGE);
        CSLockScreenUtil.setCurrentLockScreen(CSLockScreenUtil.TYPE_IMAGE);
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_SCREEN_OFF));
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CSLockScreenActivity.class.getName(), started.getComponent().getClassName());

        // Building from the intent the receiver fired gives the activity the same extras and flags
        // it would get on the device.
        CSLockScreenActivity activity = Robolectric.buildActivity(CSLockScreenActivity.class, started).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.lockscreen_pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(!activity.isFinishing());
    }
}
