/*
 * Two tests on the screen that lists the user's own caller shows. In the first, a page of two
 * shows goes straight into the list fragment. Edit mode is switched on, the second show is checked
 * and deleted, which leaves one show and hides the delete button. In the second, the activity
 * loads on its own. The main looper is run until the no-data view shows or 30 seconds pass, and
 * then the list must be hidden in its place.
 */
package com.daltedex.module_callershow.mycallershow;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.View;

import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.incomingcall.CallerShowIncallServiceTest;
import com.daltedex.module_callershow.net.models.ShowListModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MyCallerShowActivityTest {

    /**
     * Builds a show with only its id and title set, for example show(2) gives id 2 and title "show
     * 2".
     */
    private static ShowListModel.Data show(int id) {
        ShowListModel.Data data = new ShowListModel.Data();
        data.showId = id;
        data.title = "show " + id;
        return data;
    }

    @Test
    public void theShowsCheckedInEditModeAreDeleted() {
        CallerShowIncallServiceTest.initCallerEntry();
        MyCallerShowActivity activity = Robolectric.buildActivity(MyCallerShowActivity.class).setup().get();
        MyShowListFragment list = (MyShowListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.cs_my_show_container);
        ShowListModel page = new ShowListModel();
        page.list = new ArrayList<>();
        page.list.add(show(1));
        page.list.add(show(2));
        // The page goes straight into onShowList, without a network request, so the list content
        // is fixed at these two shows.
        list.onShowList(page);
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.cs_spl_content_rv);
        // Measuring and laying out at 1080×1920 makes the grid create its child views;
        // getChildAt(1) below is then the second show.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getListCount());

        // Edit mode is switched on before the show is tapped, and the delete button is then
        // asserted enabled; the delete itself must leave one show and hide the button.
        activity.findViewById(R.id.cs_my_show_edit).performClick();
        grid.getChildAt(1).performClick();
        View delete = activity.findViewById(R.id.cs_my_show_delete);
        assertEquals(true, delete.isEnabled());
        delete.performClick();

        assertEquals(1, list.getListCount());
        assertEquals(View.GONE, delete.getVisibility());
    }

    @Test
    public void theNoDataViewTakesTheLoadingListsPlaceWhenItsRequestFails() throws Exception {
        CallerShowIncallServiceTest.initCallerEntry();
        MyCallerShowActivity activity = Robolectric.buildActivity(MyCallerShowActivity.class).setup().get();
        View noData = activity.findViewById(R.id.ll_no_data);
        // Background work finishes on other threads while this loop sleeps, and idle() runs
        // whatever it posted to the main looper. The 30-second deadline caps the wait, and the
        // assertions after the loop report the failure if time ran out.
        long deadline = System.currentTimeMillis() + 30_000;
        while (noData.getVisibility() != View.VISIBLE && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cs_spl_show_list).getVisibility());
    }
}
