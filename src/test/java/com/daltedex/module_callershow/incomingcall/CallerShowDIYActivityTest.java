/*
 * Robolectric tests for the DIY editor, CallerShowDIYActivity, opened as the app opens it.
 * openForTheCurrentShow stores a current show, lets CallerShowDIYActivity.start build the intent
 * from a plain activity, and launches the editor from that intent. One test picks an avatar and
 * checks the call-window preview. The other checks that, for the button-shape type, the first back
 * brings up a visible DIYConfirmDialog and a second back finishes the screen.
 */
package com.daltedex.module_callershow.incomingcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.incomingcall.floatwindow.CallerShowThemeManager;
import com.daltedex.module_callershow.model.ShowItem;
import com.daltedex.module_callershow.mycallershow.diy.DIYConfirmDialog;
import com.daltedex.module_callershow.mycallershow.diy.DIYDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class CallerShowDIYActivityTest {

    @Test
    public void theAvatarChosenShowsInThePreviewOfTheCallWindow() {
        CallerShowDIYActivity activity = openForTheCurrentShow(CallerShowDIYActivity.TYPE_AVATAR);

        RecyclerView avatars = (RecyclerView) activity.findViewById(R.id.avatar_rv);
        // RecyclerView creates its child views only during layout, so the list is measured and
        // laid out at a fixed 1080 by 300 before child 2 can be clicked.
        avatars.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        avatars.layout(0, 0, 1080, 300);
        avatars.getChildAt(2).performClick();

        ImageView previewAvatar = (ImageView) activity.findViewById(R.id.bg_container).findViewById(R.id.icon);
        // The preview's icon must hold the drawable the shadow records as made from the avatar
        // resource at the same index 2 that was clicked.
        assertEquals(DIYDialog.AVATAR_ID_ARRAYS[2],
                Shadows.shadowOf(previewAvatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void backWhileTheLockedStylesUnlockOfferShowsLeavesTheScreen() {
        CallerShowDIYActivity activity = openForTheCurrentShow(CallerShowDIYActivity.TYPE_BTN_SHAPE);

        activity.onBackPressed();
        // Idling runs the pending fragment transaction, so the dialog is attached and visible
        // before the fragment list is scanned.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        boolean offerShows = false;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Only a DIYConfirmDialog that is also visible sets the flag; other fragments leave it
            // unchanged.
            offerShows |= fragment instanceof DIYConfirmDialog && fragment.isVisible();
        }
        assertTrue(offerShows);
        activity.onBackPressed();

        assertTrue(activity.isFinishing());
    }

    /** Opens the custom-style screen of the given type, as the show being set starts it. */
    private static CallerShowDIYActivity openForTheCurrentShow(int type) {
        CallerShowIncallServiceTest.initCallerEntry();
        ShowItem show = new ShowItem();
        show.setTitle("rain");
        show.setCatId(CallerShowThemeManager.CAT_ID_TRANSPARENT);
        // A current show with the transparent category is stored before start, matching the app,
        // where the editor opens for the show being set.
        CallerShowUtil.setCurrentShow(show);
        Activity customStyle = Robolectric.buildActivity(Activity.class).setup().get();
        CallerShowDIYActivity.start(customStyle, type);
        // The intent start built is taken from the plain activity's shadow and replayed, so the
        // editor gets the same extras the app would give it.
        Intent intent = Shadows.shadowOf(customStyle).getNextStartedActivity();
        return Robolectric.buildActivity(CallerShowDIYActivity.class, intent).setup().get();
    }
}
