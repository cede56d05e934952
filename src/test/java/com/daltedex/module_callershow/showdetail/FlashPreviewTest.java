/*
 * Robolectric tests of the flash preview screen and FlashWindowUtil. They check the preview list's
 * size and initial selection, that a granted overlay-permission result does not relaunch the
 * screen, and that a flash that failed to show does not block the next call. Each test starts with
 * CallerEntryTest.init().
 */
package com.daltedex.module_callershow.showdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.module_callershow.CallerEntryTest;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.call.LockScreenHintActivity;
import com.daltedex.module_callershow.showdetail.flash.FlashPreviewActivity;
import com.daltedex.module_callershow.showdetail.flash.FlashWindowUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FlashPreviewTest {

    @Test
    public void theEightFlashesShowWithTheFirstPicked() {
        CallerEntryTest.init();
        FlashPreviewActivity activity = Robolectric.setupActivity(FlashPreviewActivity.class);
        RecyclerView list = activity.findViewById(R.id.preview_recycler_view);
        // A RecyclerView creates children only after measure and layout. The exact 4000×400 size
        // lets getChildAt return at least the first two items.
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 400);

        // The preview lists eight flash styles.
        assertEquals(8, list.getAdapter().getItemCount());
        // Only the first item shows its selection background; the second keeps it GONE.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.flash_preview_select_bg).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.flash_preview_select_bg).getVisibility());
    }

    @Test
    public void overlayPermissionGrantedGoesOnInTheSameScreen() {
        CallerEntryTest.init();
        FlashPreviewActivity activity = Robolectric.setupActivity(FlashPreviewActivity.class);
        // Overlay drawing is marked granted before the result is delivered, so the result handler
        // sees it granted.
        ShadowSettings.setCanDrawOverlays(true);
        // 1001: the screen's request for the overlay permission
        Shadows.shadowOf(activity).callOnActivityResult(1001, Activity.RESULT_OK, new Intent());

        ShadowApplication application = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // Drains every activity started so far. None may be a new FlashPreviewActivity, which
        // means the current screen carries on.
        for (Intent started = application.getNextStartedActivity(); started != null; started = application.getNextStartedActivity()) {
            assertNotEquals(FlashPreviewActivity.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void aFlashThatCouldNotBeShownLetsTheNextOneTry() {
        CallerEntryTest.init();
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication application = Shadows.shadowOf(app);
        View flash = new View(app);
        // the window manager's and the keyguard's service names are hidden: the flash can't be added here,
        // and each try first opens the lock-screen hint
        FlashWindowUtil.getInstance(app).show(flash);
        // The first try starts the lock-screen hint.
        assertEquals(LockScreenHintActivity.class.getName(), application.getNextStartedActivity().getComponent().getClassName());
        // Advances the main looper by 3 seconds, so delayed work from the failed try runs before
        // the second call.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        FlashWindowUtil.getInstance(app).show(flash);
        // The second call also reaches the hint, showing the failed first try left the util able
        // to try again.
        assertEquals(LockScreenHintActivity.class.getName(), application.getNextStartedActivity().getComponent().getClassName());
    }
}
