/*
 * Shows search results for one keyword in a two-column grid, loading pages through the shared
 * SearchResultSourceManager. The keyword comes from the arguments set by newInstance;
 * onViewCreated builds the grid and loads page 1, scrolling to the bottom loads the next page, and
 * refresh or the error page's retry starts again from page 1. Each load runs on the io scheduler,
 * delivers on the main thread and is held in a CompositeSubscription cleared in onDestroyView.
 * mIsLoading stops overlapping load-more requests, and mCurrentPage moves forward only when a
 * load-more page returns items.
 */
package com.daltedex.module_callershow.search.result;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.fragment.BaseFragment;
import com.daltedex.dialer.base.fragment.ErrorPageFragment;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.constants.NewStatRecorder;
import com.daltedex.module_callershow.model.datasource.SourceManagerFactory;
import com.daltedex.module_callershow.net.models.ShowListModel;
import com.daltedex.module_callershow.showdetail.ShowDetailActivity;
import com.daltedex.module_callershow.swipetoloadlayout.OnRefreshListener;
import com.daltedex.module_callershow.widget.gravityball.GravityBallUtil;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class WpSearchResultFragment extends BaseFragment implements SearchResultAdapter.OnResultListener
        , OnRefreshListener {

    private static final String TAG = StringDecoder.decode("");

    private SearchResultAdapter mAdapter;
    private SearchResultSourceManager mSourceManager;

    private RecyclerView mRecyclerView;

    private String mKeyword;
    /**
     * Set at the start of each load and cleared in both the success and the error callback.
     */
    private boolean mIsLoading;

    private final int TYPE_REFRESH = 0;
    private final int TYPE_LOAD_MORE = 1;

    private final int COUNT_SPAN = 2;

    private CsMultipleLayout mMultipleLayout;

    private static final String EXTRA_KEYWORD = StringDecoder.decode("");

    /**
     * Last page shown; loadMore asks for the one after it.
     */
    private int mCurrentPage;

    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    public static Fragment newInstance(String keyword) {

        Bundle args = new Bundle();
        args.putString(EXTRA_KEYWORD, keyword);
        Fragment fragment = new WpSearchResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A missing keyword becomes "", so no null is passed to the manager, whose next equals call
     * would dereference its stored keyword.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mKeyword = bundle.getString(EXTRA_KEYWORD);
        }
        if (mKeyword == null) {
            mKeyword = "";
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cs_fragment_search_result, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mMultipleLayout = (CsMultipleLayout) view.findViewById(R.id.multiple_layout);
        // This retry button closes the activity rather than reloading.
        mMultipleLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mMultipleLayout.showContent();

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), COUNT_SPAN, GridLayoutManager.VERTICAL, false);
        mAdapter = new SearchResultAdapter(getContext());
        mAdapter.setOnResultListener(this);

        // View types 3 and 4 fill the whole row of COUNT_SPAN cells; every other type takes one
        // cell.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = mAdapter.getItemViewType(position);
                if (type == 1) {
                    return 1;
                } else if (type == 3 || type == 4) {
                    return COUNT_SPAN;
                }
                return 1;
            }
        });
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new SearchResultItemDecoration(getContext(), COUNT_SPAN));

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when scrolling has stopped, the last item is fully visible, the
                // adapter reports more data, the list cannot scroll further down, no load is
                // running and the list is not empty.
                if(newState == RecyclerView.SCROLL_STATE_IDLE
                        && layoutManager.findLastCompletelyVisibleItemPosition() == (mAdapter.getItemCount() - 1)
                        && mAdapter.isHasMore()
                        && !mRecyclerView.canScrollVertically(1)
                        && !mIsLoading
                        && mAdapter.getItemCount() > 0
                        ){
                    loadMore();
                }
            }
        });

        // The keyword here matters only when the shared instance is first created; loadData passes
        // mKeyword on every call, so the manager switches keyword there.
        mSourceManager = SearchResultSourceManager.getInstance(mKeyword);
        fetchData();
    }

    private void fetchData() {
        mCurrentPage = 1;
        loadData(TYPE_REFRESH, mCurrentPage);
    }

    /**
     * Does not advance mCurrentPage itself; the success handler does, so an empty or failed
     * load-more asks for the same page next time.
     */
    private void loadMore(){
        loadData(TYPE_LOAD_MORE, mCurrentPage + 1);
    }


    @Override
    public void onResultClick(int showId, int position) {
        TLog.i(TAG, StringDecoder.decode(""), showId, position);
        // The manager is passed along so the detail screen works from the same cached pages.
        ShowDetailActivity.start(getContext(), showId, -1, SourceManagerFactory.TYPE_SEARCH_RESULT_LIST, mSourceManager);
    }

    @Override
    public void onRefresh() {
        fetchData();
    }

    @Override
    public void onDestroyView() {
        TLog.i(TAG, StringDecoder.decode(""));
        super.onDestroyView();
        // Clearing unsubscribes pending loads so their callbacks never touch the destroyed views,
        // while the composite stays usable for a recreated view.
        mCompositeSubscription.clear();
    }

    private void loadData(final int type, int currentPage) {
        mIsLoading = true;
        Subscription subscription = mSourceManager.loadShowListData(currentPage, mKeyword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ShowListModel>() {
                    @Override
                    public void call(ShowListModel model) {
                        int count = 0;
                        if(model != null && model.list != null){
                            count = model.list.size();
                        }
                        record(count);
                        mIsLoading = false;
                        // No items: a refresh shows the empty state, but an empty load-more shows
                        // the error page; either way a stat with count 0 is recorded.
                        if (model == null || model.list == null || model.list.size() == 0) {
                            if(type == TYPE_REFRESH) {
                                mMultipleLayout.showEmpty();
                            } else {
                                displayErrorPage();
                            }
                            Map<String, Object> params = new HashMap<>();
                            params.put(StringDecoder.decode(""), mKeyword);
                            params.put(StringDecoder.decode(""), 0);
                            NewStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), params);
                        } else {
                            List<ShowListModel.Data> content = model.list;
                            for (int i = 0; i < content.size(); i ++) {
                                // Scans until the first item with this show id is found, then
                                // calls GravityBallUtil.saveAppIconsInLocal once for the page.
                                if (content.get(i).showId == 1056128) {
                                    GravityBallUtil.saveAppIconsInLocal();
                                    break;
                                }
                            }
                            // A refresh replaces the adapter data and a load-more appends it;
                            // hasNext feeds the adapter's isHasMore, which the scroll listener
                            // checks.
                            if (type == TYPE_REFRESH) {
                                mAdapter.setDatas(content, model.hasNext);
                                mMultipleLayout.showContent();
                            } else if (type == TYPE_LOAD_MORE) {
                                mCurrentPage++;
                                mAdapter.appendDatas(content, model.hasNext);
                            }

                            hideErrorPage();
                            // Wrapped so a failing stat call cannot stop the results from being
                            // shown.
                            try {
                                Map<String, Object> params = new HashMap<>();
                                params.put(StringDecoder.decode(""), mKeyword);
                                params.put(StringDecoder.decode(""), model.list.size());
                                NewStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On error the page number stays unchanged and the error page offers a
                        // retry that restarts from page 1.
                        TLog.printStackTrace(throwable);
                        mIsLoading = false;
                        displayErrorPage();
                    }
                });
        mCompositeSubscription.add(subscription);
    }


    /**
     * 记录搜索结果
     */
    private void record(int count) {
        // Records two stats: the keyword with the count, then an event whose decoded value depends
        // on whether the count is zero.
        Map<String, Object> map = new HashMap<>(2);
        map.put(StringDecoder.decode(""), mKeyword);
        map.put(StringDecoder.decode(""), count);
        StatRecorder.record(StringDecoder.decode(""), map);
        StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(count == 0 ? "" : ""));
    }

    private void displayErrorPage() {
        // Returns early when the fragment is not attached, since the child fragment manager is
        // then unusable.
        if (!isAdded()) {
            return;
        }

        String tag = StringDecoder.decode("");
        Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);
        // Reuses the error fragment found by tag; otherwise creates one whose retry reloads from
        // page 1 and whose settings click is not handled.
        if (fragment == null) {
            ErrorPageFragment.ErrorPageListener listener = new ErrorPageFragment.ErrorPageListener() {
                @Override
                public void onRetryClick() {
                    fetchData();
                }

                @Override
                public boolean onSettingClick() {
                    return false;
                }
            };

            fragment = ErrorPageFragment.newInstance(listener);
        }
        // Allowing state loss lets the error page show even when a load finishes after the state
        // has been saved.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.error_page_container, fragment, tag)
                .commitAllowingStateLoss();
    }

    private void hideErrorPage() {
        if (!isAdded()) {
            return;
        }

        String tag = StringDecoder.decode("");
        Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);
        // commitNow removes the error page at once, before the new content is drawn.
        if (fragment != null) {
            getChildFragmentManager()
                    .beginTransaction()
                    .remove(fragment)
                    .commitNowAllowingStateLoss();
        }
    }

}
