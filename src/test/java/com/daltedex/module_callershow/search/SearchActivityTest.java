/*
 * Robolectric tests for the search screen and the tag page. SearchActivity shows
 * SearchHistoryFragment in fl_search_container, replaces it with WpSearchResultFragment on a
 * search, and returns to the history alone on back or when the keyword is cleared. The stored
 * history is read back through SerialUtil.readObj. TagInfoActivity, opened with no extras, must
 * end on its error page when no server answers.
 */
package com.daltedex.module_callershow.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daltedex.dialer.base.fragment.ErrorPageFragment;
import com.daltedex.module_callershow.CallerEntryTest;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.search.history.SearchHistoryFragment;
import com.daltedex.module_callershow.search.history.SearchHistoryModel;
import com.daltedex.module_callershow.search.result.WpSearchResultFragment;
import com.daltedex.module_callershow.search.tag.taginfo.TagInfoActivity;
import com.daltedex.module_callershow.util.SerialUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void aSearchIsKeptInTheHistoryShowsItsResultsAndTheHistoryCanBeCleared() throws Exception {
        CallerEntryTest.init();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SearchActivity.start(home);
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        // The activity is launched from the intent SearchActivity.start builds, so it gets the
        // same extras it would get in the app.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fl_search_container);
        assertTrue(shown instanceof SearchHistoryFragment);

        ((EditText) activity.findViewById(R.id.et_search_view)).setText("rain");
        activity.findViewById(R.id.tv_search_view_toggle).performClick();
        // Idling runs the fragment transaction started by the search click before the container is
        // checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_search_container) instanceof WpSearchResultFragment);
        // The keyword must be stored as the only history entry.
        assertEquals("[rain]", ((SearchHistoryModel) SerialUtil.readObj("")).getList().toString());

        activity.onBackPressed();
        // the history is read again in the background, then shown with its clear button
        View clear = activity.findViewById(R.id.iv_clear_search_history);
        // 400 rounds of idle plus 25 ms sleep allow about ten seconds. The button is looked up
        // again each round because it may not exist until the history view is shown again; if it
        // never shows, the click below fails the test.
        for (int i = 0; i < 400 && (clear == null || !clear.isShown()); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            clear = activity.findViewById(R.id.iv_clear_search_history);
        }
        clear.performClick();
        // Clearing must remove the stored history, so reading it gives null.
        assertNull(SerialUtil.readObj(""));
    }

    @Test
    public void backAfterASecondSearchOrAClearedKeywordShowsTheHistoryAlone() {
        CallerEntryTest.init();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        FragmentManager fragments = activity.getSupportFragmentManager();
        EditText keyword = activity.findViewById(R.id.et_search_view);
        keyword.setText("rain");
        activity.findViewById(R.id.tv_search_view_toggle).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        keyword.setText("snow");
        activity.findViewById(R.id.tv_search_view_toggle).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        activity.onBackPressed();
        // One back after two searches must leave a single fragment, the history, so the second
        // search must not have stacked a result page on the first.
        assertEquals(1, fragments.getFragments().size());
        assertTrue(fragments.findFragmentById(R.id.fl_search_container) instanceof SearchHistoryFragment);

        keyword.setText("rain");
        activity.findViewById(R.id.tv_search_view_toggle).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The clear icon empties the keyword; with no back pressed, the container must go back to
        // the history alone.
        activity.findViewById(R.id.iv_search_view_clear).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fragments.getFragments().size());
        assertTrue(fragments.findFragmentById(R.id.fl_search_container) instanceof SearchHistoryFragment);

        activity.onBackPressed();
        // With only the history left, back finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTagPageOpenedWithoutATitleEndsOnItsRetryPageWithoutTheServer() throws Exception {
        CallerEntryTest.init();
        TagInfoActivity activity = Robolectric.buildActivity(TagInfoActivity.class).setup().get();
        // With no title passed in, the title view shows empty text.
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_tag_title)).getText().toString());

        // Polls for up to 30 seconds, idling the main looper each round, until the failed load
        // puts an ErrorPageFragment in error_page_container; the assert after the loop fails if it
        // never does.
        long deadline = System.currentTimeMillis() + 30_000;
        while (!(activity.getSupportFragmentManager().findFragmentById(R.id.error_page_container) instanceof ErrorPageFragment)
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.error_page_container) instanceof ErrorPageFragment);
    }
}
