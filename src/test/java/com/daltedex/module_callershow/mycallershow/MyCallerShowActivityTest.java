/*
 * Robolectric tests for the "my caller show" screen, MyCallerShowActivity with MyShowListFragment
 * in cs_my_show_container, and for the video listing done by VideoUtils. The tests feed the
 * fragment pages directly through onShowList, or swap its presenter's data source by reflection
 * for a proxy that serves fixed pages. scrollToTheEnd drives paging, and waitFor alternates sleeps
 * with main-looper idles so work on io threads can post back. TwoVideos is registered under the
 * media store authority so the video query returns two fixed rows.
 */
package com.daltedex.module_callershow.mycallershow;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.View;

import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.incomingcall.CallerShowIncallServiceTest;
import com.daltedex.module_callershow.model.datasource.SourceManagerContract;
import com.daltedex.module_callershow.mycallershow.util.MediaItem;
import com.daltedex.module_callershow.mycallershow.util.VideoUtils;
import com.daltedex.module_callershow.net.models.ShowListModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class MyCallerShowActivityTest {

    /**
     * Only id and title are set; the "show N" title keeps every row distinct.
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
        // The two-show page is handed to onShowList directly, with no request made.
        list.onShowList(page);
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.cs_spl_content_rv);
        // Measure and layout create the grid's child views so the second row can be clicked.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getListCount());

        // Edit mode is switched on first so the click on child 1 checks that show rather than
        // opening it; the delete button must then be enabled.
        activity.findViewById(R.id.cs_my_show_edit).performClick();
        grid.getChildAt(1).performClick();
        View delete = activity.findViewById(R.id.cs_my_show_delete);
        assertEquals(true, delete.isEnabled());
        delete.performClick();

        // After the delete one show remains and the delete button is gone.
        assertEquals(1, list.getListCount());
        assertEquals(View.GONE, delete.getVisibility());
    }

    @Test
    public void theNoDataViewTakesTheLoadingListsPlaceWhenItsRequestFails() throws Exception {
        CallerShowIncallServiceTest.initCallerEntry();
        MyCallerShowActivity activity = Robolectric.buildActivity(MyCallerShowActivity.class).setup().get();
        View noData = activity.findViewById(R.id.ll_no_data);
        // The first load fails without a server. The loop waits up to 30 seconds for the no-data
        // view, and the asserts after it also need the list view hidden.
        long deadline = System.currentTimeMillis() + 30_000;
        while (noData.getVisibility() != View.VISIBLE && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cs_spl_show_list).getVisibility());
    }

    /** Loops the main thread until the condition holds, while the io threads do their part. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before any sleep, so one already true returns at once. After 30
        // seconds the wait ends whether or not it holds, so callers must assert afterwards.
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lays the grid out and lets a fling end at its bottom, as a user's scroll to the end of the list does. */
    private static void scrollToTheEnd(RecyclerView grid) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // A 100 pixel smooth scroll is started and stopScroll ends it at once, returning the
        // scroll state to idle, the change that listeners watching for the end of a scroll react
        // to; the layout before it makes sure the children exist.
        grid.smoothScrollBy(0, 100);
        grid.stopScroll();
    }

    @Test
    public void aLaterPageThatFailsIsNotFollowedByAPageTheListAlreadyShows() throws Exception {
        CallerShowIncallServiceTest.initCallerEntry();
        MyCallerShowActivity activity = Robolectric.buildActivity(MyCallerShowActivity.class).setup().get();
        MyShowListFragment list = (MyShowListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.cs_my_show_container);
        View noData = activity.findViewById(R.id.ll_no_data);
        // Waiting for the no-data view makes sure the failed first request is over before the
        // source is swapped, so it can't be counted below.
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        // from here the shows come from a source with two pages of two shows, whose third page fails
        final List<Integer> asked = new ArrayList<>();
        // mPresenter and mSourceManagerContract are private field names, so renaming either breaks
        // this reflection; the proxy answers every method except loadShowListData with null.
        ReflectionHelpers.setField(ReflectionHelpers.getField(list, "mPresenter"), "mSourceManagerContract",
                Proxy.newProxyInstance(SourceManagerContract.class.getClassLoader(), new Class<?>[]{SourceManagerContract.class},
                        (proxy, method, args) -> {
                            if (!method.getName().equals("loadShowListData")) {
                                return null;
                            }
                            // Pages 1 and 2 give two shows each, ids number*10+1 and number*10+2
                            // (page 2 gives 21 and 22), always with hasNext 1. Page 3 and above
                            // fail with an IOException.
                            int number = (Integer) args[0];
                            asked.add(number);
                            if (number > 2) {
                                return Observable.error(new IOException("no page " + number));
                            }
                            ShowListModel page = new ShowListModel();
                            page.page = number;
                            page.hasNext = 1;
                            page.list = new ArrayList<>();
                            page.list.add(show(number * 10 + 1));
                            page.list.add(show(number * 10 + 2));
                            return Observable.just(page);
                        }));
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.cs_spl_content_rv);

        // Traced: refresh asks for page 1 (count 2), the first scroll asks for 2 (count 4), and
        // the second asks for 3, which fails, after which the test waits for getCurrPage to read
        // 1. The third scroll must then ask for nothing the list already shows.
        list.onRefresh();
        waitFor(() -> list.getListCount() == 2);
        scrollToTheEnd(grid);
        waitFor(() -> list.getListCount() == 4);
        scrollToTheEnd(grid);
        waitFor(() -> list.getCurrPage() == 1);
        scrollToTheEnd(grid);
        // No condition marks that nothing happened, so a fixed 200 ms sleep and one idle give any
        // request from the third scroll time to show up in asked.
        Thread.sleep(200);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[1, 2, 3]", asked.toString());
        assertEquals(4, list.getListCount());
    }

    /** The phone's videos, as the media store lists them. */
    public static class TwoVideos extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Every query, whatever its uri or selection, returns the same two rows of id, path,
            // title and duration; titles "a" and "b" give the "[a, b]" the test expects.
            MatrixCursor videos = new MatrixCursor(new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DURATION});
            videos.addRow(new Object[]{1L, "/sdcard/a.mp4", "a", 1000L});
            videos.addRow(new Object[]{2L, "/sdcard/b.mp4", "b", 2000L});
            return videos;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Asks for the phone's videos as the video picker does, and gives back the titles listed. */
    private static List<String> videosListedBy(AppCompatActivity screen) throws InterruptedException {
        // The lists are final so the callback lambda can fill them; answered only marks that the
        // callback ran. If the wait times out, listed is returned as it stands, possibly empty.
        final List<String> listed = new ArrayList<>();
        final List<Boolean> answered = new ArrayList<>();
        VideoUtils.getVideoList(screen, new VideoUtils.PhotoDirLoaderCallbacks(items -> {
            for (MediaItem item : items) {
                listed.add(item.title);
            }
            answered.add(true);
        }));
        waitFor(() -> !answered.isEmpty());
        return listed;
    }

    @Test
    public void theVideosAreListedAgainOnTheScreenMadeAnewAfterARotation() throws Exception {
        CallerShowIncallServiceTest.initCallerEntry();
        // Registering under MediaStore.AUTHORITY routes the media store queries made by VideoUtils
        // to TwoVideos.
        Robolectric.setupContentProvider(TwoVideos.class, MediaStore.AUTHORITY);
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The AppCompat theme is set before setup because AppCompatActivity throws on create
        // without one.
        controller.get().setTheme(R.style.Theme_AppCompat);
        controller.setup();
        assertEquals("[a, b]", videosListedBy(controller.get()).toString());

        // recreate destroys the activity and builds a new instance; controller.get() then returns
        // the new one, on which the listing must work again.
        controller.recreate();

        assertEquals("[a, b]", videosListedBy(controller.get()).toString());
    }
}
