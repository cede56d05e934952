/*
 * Shows a two-column, paged grid of shows, either for a tag or for a search keyword, depending on
 * whether the intent carries a tag id. onCreate picks the source manager and category type, sets
 * up the grid and its scroll listener, and loads page 1. load runs the request on an io thread and
 * handles results on the main thread, replacing the list for page 1 and appending later pages.
 * mLoading keeps page requests from overlapping, and mPage moves only after a page succeeds. A
 * failed first page brings up an error fragment whose retry starts over, while later failures are
 * only logged.
 */
package com.daltedex.module_callershow.search.tag.taginfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.fragment.ErrorPageFragment;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.model.datasource.SourceManagerContract;
import com.daltedex.module_callershow.model.datasource.SourceManagerFactory;
import com.daltedex.module_callershow.net.models.ShowListModel;
import com.daltedex.module_callershow.search.result.SearchResultAdapter;
import com.daltedex.module_callershow.search.result.SearchResultItemDecoration;
import com.daltedex.module_callershow.search.result.SearchResultSourceManager;
import com.daltedex.module_callershow.showdetail.ShowDetailActivity;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The shows of one tag, opened from the search page's tag sections; a label of a show (a name with
 * no tag id) lists what a search for that name finds. A tap opens the detail page on that list; a
 * failed request shows the error page, whose retry loads the first page again.
 */
public class TagInfoActivity extends AppCompatActivity implements SearchResultAdapter.OnResultListener {
    private static final String TAG = "TagInfoActivity";
    private static final String EXTRA_TITLE = "tag_title";
    private static final String EXTRA_TAG_ID = "tag_id";
    /**
     * Default when the extra is absent, as with startOnNewTask, which selects the search path.
     */
    private static final int NO_TAG_ID = -1;
    private static final String TAG_ERROR_PAGE = "error_page";

    private SearchResultAdapter mAdapter;
    private SourceManagerContract mSourceManager;
    /**
     * Handed to the detail page together with the source manager.
     */
    private int mCatType;
    /**
     * Last page loaded successfully; 0 until the first success.
     */
    private int mPage;
    /**
     * Set from request start until success or error, so repeated scroll events don't start
     * duplicate loads.
     */
    private boolean mLoading;
    /**
     * Holds only the latest request; onDestroy cancels it.
     */
    private Subscription mSubscription;

    public static void start(Context context, String title, int tagId) {
        context.startActivity(new Intent(context, TagInfoActivity.class)
                .putExtra(EXTRA_TITLE, title).putExtra(EXTRA_TAG_ID, tagId));
    }

    public static void startOnNewTask(Context context, String labelName) {
        // NEW_TASK allows starting from a context that isn't an Activity. No tag id is put, so
        // onCreate treats the name as a search keyword.
        context.startActivity(new Intent(context, TagInfoActivity.class)
                .putExtra(EXTRA_TITLE, labelName).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_activity_tag_info);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // A missing title becomes "", so the text view and keyword are never null.
        if (title == null) {
            title = "";
        }
        int tagId = getIntent().getIntExtra(EXTRA_TAG_ID, NO_TAG_ID);
        ((TextView) findViewById(R.id.tv_tag_title)).setText(title);
        findViewById(R.id.iv_arrow_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Without a tag id the title itself is the search keyword.
        if (tagId == NO_TAG_ID) {
            mSourceManager = SearchResultSourceManager.getInstance(title);
            mCatType = SourceManagerFactory.TYPE_SEARCH_RESULT_LIST;
        } else {
            mSourceManager = SourceManagerFactory.getManagerContract(tagId, title);
            mCatType = SourceManagerFactory.TYPE_TAG;
        }
        final String keyword = title;
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        mAdapter = new SearchResultAdapter(this);
        mAdapter.setOnResultListener(this);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Show cards take one of the two columns, and the footer, of any other type, spans
                // both. The literal 1 is SearchResultAdapter's TYPE_SHOW.
                return mAdapter.getItemViewType(position) == 1 ? 1 : 2;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new SearchResultItemDecoration(this, 2));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Fires when the last item, the footer, is visible, more pages exist and no load
                // is running. Example: 20 shows give a count of 21, so it fires once position 20
                // is visible and then asks for mPage + 1.
                if (!mLoading && mAdapter.isHasMore() && layoutManager.findLastVisibleItemPosition() >= mAdapter.getItemCount() - 1) {
                    load(keyword, mPage + 1);
                }
            }
        });
        // First request; mPage stays 0 until it succeeds.
        load(keyword, 1);
    }

    private void load(final String keyword, final int page) {
        mLoading = true;
        // SearchResultSourceManager is asked with the keyword, and any other manager with the
        // category type.
        Observable<ShowListModel> observable = mSourceManager instanceof SearchResultSourceManager
                ? ((SearchResultSourceManager) mSourceManager).loadShowListData(page, keyword)
                : mSourceManager.loadShowListData(page, mCatType);
        // The request runs on an io thread and both callbacks on the main thread, so the adapter
        // and fragments are only touched on the UI thread.
        mSubscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ShowListModel>() {
                    @Override
                    public void call(ShowListModel model) {
                        mLoading = false;
                        // A null model or list only clears mLoading and leaves the page, list and
                        // error page as they were, so further scrolling asks for the same next
                        // page.
                        if (model == null || model.list == null) {
                            return;
                        }
                        // mPage moves only on success, so a failed page is requested again as
                        // mPage + 1.
                        mPage = page;
                        hideErrorPage();
                        // Page 1 replaces the list, which also covers a retry after an error;
                        // later pages append.
                        if (page == 1) {
                            mAdapter.setDatas(model.list, model.hasNext);
                        } else {
                            mAdapter.appendDatas(model.list, model.hasNext);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mLoading = false;
                        TLog.e(TAG, "load page %d failed: %s", page, throwable.getMessage());
                        // A failed later page keeps the list shown; with mLoading cleared,
                        // scrolling tries that page again.
                        if (page > 1) {
                            return;
                        }
                        displayErrorPage(keyword);
                    }
                });
    }

    private void displayErrorPage(final String keyword) {
        // An existing error fragment is reused, so repeated failures don't stack pages.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_ERROR_PAGE);
        if (fragment == null) {
            fragment = ErrorPageFragment.newInstance(new ErrorPageFragment.ErrorPageListener() {
                @Override
                public void onRetryClick() {
                    load(keyword, 1);
                }

                @Override
                public boolean onSettingClick() {
                    return false;
                }
            });
        }
        // Allowing state loss lets the commit go through even after the activity's state was
        // saved, e.g. when a response arrives in the background.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.error_page_container, fragment, TAG_ERROR_PAGE).commitAllowingStateLoss();
    }

    private void hideErrorPage() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_ERROR_PAGE);
        if (fragment != null) {
            // Removed at once, before the adapter is updated below.
            getSupportFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
    }

    @Override
    public void onResultClick(int showId, int position) {
        // The source manager and category type are passed on so the detail page works from the
        // same list; the position argument isn't passed.
        ShowDetailActivity.start(this, showId, -1, mCatType, mSourceManager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending request so its callbacks don't touch a destroyed activity.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }
}
