/*
 * Runs caller-show screens against the app server that AppServerSupport starts. In setUp the
 * server starts, the privacy terms are accepted, and the test waits for an auth token before any
 * screen loads. The tests then check that the search result list and the tag page load a first
 * page of 7 shows and a second page bringing them to 10, and that the user's own list shows an
 * upload made just before. Waiting is done with await, which keeps checking a condition until it
 * holds.
 */
package com.daltedex.module_callershow;

import static com.daltedex.dialer.base.AppServerSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.daltedex.dialer.base.AppServerSupport;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.module_callershow.mycallershow.MyCallerShowActivity;
import com.daltedex.module_callershow.mycallershow.MyShowListFragment;
import com.daltedex.module_callershow.net.CallerService;
import com.daltedex.module_callershow.search.result.SearchResultAdapter;
import com.daltedex.module_callershow.search.result.WpSearchResultFragment;
import com.daltedex.module_callershow.search.tag.taginfo.TagInfoActivity;
import com.daltedex.smartdialer.startup.UserPrivacyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Collections;

/** The caller-show jobs that page through the stand-in of the app's server. */
@RunWith(RobolectricTestRunner.class)
public class AppServerShowsTest {

    @Before
    public void setUp() throws Exception {
        AppServerSupport.start();
        UserPrivacyManager.getInstance().accept();
        // Later requests, such as the upload in myShowsListTheUsersUploads, send this token, so
        // the test must not go on before it exists.
        await(() -> !AccountUtil.getAuthToken().isEmpty());
    }

    @Test
    public void aSearchListsTheShowsWhoseTitlesHoldTheWordPageByPage() throws Exception {
        // the search page's own result list (the page around it stops at the tag sections: see the README)
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout host = new FrameLayout(activity);
        host.setId(View.generateViewId());
        activity.setContentView(host);
        // For this search word the server returns 7 shows on the first page and 10 in all, as the
        // two waits below expect.
        Fragment results = WpSearchResultFragment.newInstance("雨");
        activity.getSupportFragmentManager().beginTransaction().add(host.getId(), results).commitNow();
        RecyclerView list = results.getView().findViewById(R.id.recycler_view);
        SearchResultAdapter adapter = (SearchResultAdapter) list.getAdapter();
        await(() -> adapter.getItemCount() == 7);
        // More pages must be known to remain after the first 7.
        assertTrue(adapter.isHasMore());

        // the user scrolls to the end of the list and lets go: the next page follows
        list.scrollToPosition(adapter.getItemCount() - 1);
        // Runs the layout pass the scroll asks for, so the last item is really on screen before
        // the scroll states change.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // setScrollState is private, so reflection is used to pass through dragging to idle as a
        // drag and release would; scrollToPosition alone never goes through the dragging state.
        Method scrollState = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        scrollState.setAccessible(true);
        scrollState.invoke(list, RecyclerView.SCROLL_STATE_DRAGGING);
        scrollState.invoke(list, RecyclerView.SCROLL_STATE_IDLE);
        await(() -> adapter.getItemCount() == 10);
        // After the second page the total is 10 and the adapter reports nothing more to load.
        assertFalse(adapter.isHasMore());
    }

    @Test
    public void aTagPageListsTheShowsOfItsTag() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // start only sends the intent; the activity is then built from that intent so it opens on
        // the given tag.
        TagInfoActivity.start(home, "下雨天", 1);
        TagInfoActivity page = Robolectric.buildActivity(TagInfoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter().getItemCount() == 7);
        // the user scrolls to the end: the next page follows
        list.scrollToPosition(6);
        await(() -> list.getAdapter().getItemCount() == 10 && !((SearchResultAdapter) list.getAdapter()).isHasMore());
    }

    @Test
    public void myShowsListTheUsersUploads() throws Exception {
        // An upload is created first, blocking until the server answers, so the list has exactly
        // one show to find.
        NetHandler.createService(CallerService.class)
                .createSelfCallerShow(AccountUtil.getAuthToken(), Collections.singletonMap("title", "我的雨天来电"))
                .toBlocking().first();
        MyCallerShowActivity activity = Robolectric.buildActivity(MyCallerShowActivity.class).setup().get();
        // The list fragment is taken as the first fragment of the activity's manager.
        MyShowListFragment list = (MyShowListFragment) activity.getSupportFragmentManager().getFragments().get(0);
        await(() -> list.getListCount() == 1);
    }
}
