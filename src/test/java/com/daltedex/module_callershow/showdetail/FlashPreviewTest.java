/*
 * Opens the flash preview screen and checks that its list holds eight entries, with only the first
 * one marked as picked.
 */
package com.daltedex.module_callershow.showdetail;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.module_callershow.CallerEntryTest;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.showdetail.flash.FlashPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlashPreviewTest {

    @Test
    public void theEightFlashesShowWithTheFirstPicked() {
        CallerEntryTest.init();
        FlashPreviewActivity activity = Robolectric.setupActivity(FlashPreviewActivity.class);
        RecyclerView list = activity.findViewById(R.id.preview_recycler_view);
        // An exact 4000x400 measure and layout give the RecyclerView a layout pass, so it binds
        // its children before getChildAt is used.
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 400);

        assertEquals(8, list.getAdapter().getItemCount());
        // The selection background is visible on child 0 and gone on child 1, and that is how the
        // picked entry is told apart.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.flash_preview_select_bg).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.flash_preview_select_bg).getVisibility());
    }
}
