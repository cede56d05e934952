/*
 * Robolectric tests of the show-detail pager. The first test fills a pushed-item source, builds
 * the item list through AdInsertTransformer into ShowDetailAdapter, and checks the page count, ad
 * positions and the bound title. The second drives a FancyBrowserPlaceView through buffering
 * callbacks and checks its loading view. Each test calls CallerEntryTest.init() before touching
 * the module. What the adapter holds depends on the transformer's firstLoad flag and current id,
 * so the helper takes both.
 */
package com.daltedex.module_callershow.showdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daltedex.module_callershow.CallerEntryTest;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.model.ShowItem;
import com.daltedex.module_callershow.model.datasource.AdInsertTransformer;
import com.daltedex.module_callershow.model.datasource.PushedItemSourceManager;
import com.daltedex.module_callershow.model.datasource.SourceManagerFactory;
import com.daltedex.module_callershow.net.models.ShowListModel;
import com.daltedex.module_callershow.showdetail.view.FancyBrowserPlaceView;
import com.daltedex.module_callershow.util.BeanUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class DetailPagerTest {

    /**
     * Builds a bare ShowItem titled "show " plus its id, so a bound page's title shows which show
     * it holds; id 5 gives "show 5".
     */
    private static ShowItem show(int showId) {
        ShowItem item = new ShowItem();
        item.setShowId(showId);
        item.setTitle("show " + showId);
        return item;
    }

    /** The detail page's loading: the source's cached pages, as shows, with ad slots, in the pager. */
    private static List<ShowItem> load(PushedItemSourceManager source, boolean firstLoad, int currentId) {
        // All cached pages are flattened in order into one list, so the transformer places ad
        // slots over the whole list rather than per page.
        List<ShowItem> items = new ArrayList<>();
        for (ShowListModel page : source.loadFromCache().toBlocking().first()) {
            for (ShowListModel.Data data : page.list) {
                items.add(BeanUtil.convertShowListModelData(data));
            }
        }
        // Observable.just emits exactly one list, so toBlocking().first() returns the transformed
        // list synchronously.
        return Observable.just(items).compose(new AdInsertTransformer(firstLoad, currentId)).toBlocking().first();
    }

    @Test
    public void aPushedShowIsTheOnlyPageAndLaterPagesGetAdSlotsAfterEveryFourShows() {
        CallerEntryTest.init();
        // The cast holds only because this factory call with TYPE_PUSHED_ITEM returns the
        // pushed-item manager.
        PushedItemSourceManager source = (PushedItemSourceManager)
                SourceManagerFactory.getManagerContract(-1, SourceManagerFactory.TYPE_PUSHED_ITEM);
        // The push must come before load, which sees only what loadFromCache emits at that moment.
        source.onReceivePushedItem(show(5));
        ShowDetailAdapter adapter = new ShowDetailAdapter();
        adapter.setShowItemList(load(source, true, 5));

        // On a first load whose only item is the current show, the pager is expected to hold
        // exactly that page and no ad slot.
        assertEquals(1, adapter.getCount());
        assertFalse(adapter.isAd(0));
        FrameLayout pager = new FrameLayout(RuntimeEnvironment.getApplication());
        // The instantiated page's id is expected to equal its position, 0.
        FancyBrowserPlaceView page = (FancyBrowserPlaceView) adapter.instantiateItem(pager, 0);
        assertEquals(0, page.getId());
        assertEquals("show 5", ((TextView) page.findViewById(R.id.title_tv)).getText().toString());

        List<ShowItem> more = new ArrayList<>();
        // Ids 6 to 13 give eight new shows.
        for (int id = 6; id < 14; id++) {
            more.add(show(id));
        }
        // With firstLoad false, this appended batch is expected to get ad slots.
        adapter.appendShows(Observable.just(more).compose(new AdInsertTransformer(false, 5)).toBlocking().first());
        // The count is 1 existing page + 8 shows + 1 ad slot = 10. Position 5 is the ad, right
        // after the first four new shows at positions 1 to 4.
        assertEquals(1 + 8 + 1, adapter.getCount());
        assertTrue(adapter.isAd(5));
        // Page 2 of the pushed source is expected to report no further page, that is, hasNext is
        // not 1.
        assertFalse(source.loadShowListData(2, -1).toBlocking().first().hasNext == 1);
    }

    @Test
    public void aVideoPageShowsItsLoadingEachTimeTheVideoBuffers() {
        CallerEntryTest.init();
        FancyBrowserPlaceView page = new FancyBrowserPlaceView(RuntimeEnvironment.getApplication());
        // The view is looked up once before binding, so each check reads the same view.
        View loading = page.findViewById(R.id.loading_view);
        page.bindModel(show(7));
        // Idling the main looper runs any posted work before each visibility check.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, loading.getVisibility());

        page.onBufferingEnd();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, loading.getVisibility());
        // A second start and end cycle checks that the loading view toggles on every buffering
        // pass, not just the first.
        page.onBufferingStart();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, loading.getVisibility());
        page.onBufferingEnd();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, loading.getVisibility());
    }
}
