/*
 * Builds the search screen's idle panel from three independent sources: a keyword history
 * deserialized from local storage, hot keywords fetched through CallerService, and paged tag
 * sections from DiscoverySourceManager. Each load runs on the io scheduler, delivers results on
 * the main thread and is tracked in one CompositeSubscription that onDestroy clears. Tapping a
 * history or hot keyword goes through onCommitSearch to the hosting SearchActivity. storeKeyword
 * edits the in-memory history and persists it under KEY_SERIAL_SEARCH_HISTORY_DATE, the same key
 * onClearHistory overwrites. Scrolling the outer NestedScrollView to its bottom pulls further tag
 * pages.
 */
package com.daltedex.module_callershow.search.history;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cloud.annotation.FullScreenFragment;
import com.cloud.annotation.TrackFragment;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.commons.UnwrapTransformer;
import com.daltedex.module_callershow.constants.NewStatRecorder;
import com.daltedex.module_callershow.net.CallerService;
import com.daltedex.module_callershow.search.SearchActivity;
import com.daltedex.module_callershow.search.hot.SearchHotAdapter;
import com.daltedex.module_callershow.search.hot.SearchHotBean;
import com.daltedex.module_callershow.search.tag.DiscoverySourceManager;
import com.daltedex.module_callershow.search.tag.SearchTagAdapter;
import com.daltedex.module_callershow.search.tag.ShowTagWrapperModel;
import com.daltedex.lottery.utils.CollectionUtils;
import com.daltedex.module_callershow.util.SerialUtil;
import com.hunting.matrix_callershow.StringDecoder;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

@FullScreenFragment
@TrackFragment
public class SearchHistoryFragment extends Fragment {

    private static final String KEY_SERIAL_SEARCH_HISTORY_DATE = StringDecoder.decode("");
    private static final String TAG = StringDecoder.decode("");

    private TagFlowLayout list;

    private SearchHistoryAdapter mAdapter;

    /**
     * Holds every Rx subscription started here so onDestroy can cancel pending loads in one call;
     * clear() unsubscribes them but, unlike unsubscribe(), keeps the container usable for later
     * adds.
     */
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    /**
     * In-memory history. It stays null until a non-empty history is loaded or the first keyword is
     * stored, and is reset to null on clear. storeKeyword edits its list in place before
     * persisting it.
     */
    private SearchHistoryModel mData;
    private TagFlowLayout hotList;
    private View hotTitle;
    private RecyclerView tagRv;
    private SearchTagAdapter mSearchTagAdapter;

    /**
     * One-based page index passed to getTagSections. It is advanced only after a page succeeds, so
     * a failed page is requested again on the next bottom scroll.
     */
    private int mCurrentPage = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tag adapter is created here rather than in onCreateView, so its loaded items and
        // hasMore flag belong to the fragment instance and survive view recreation.
        mSearchTagAdapter = new SearchTagAdapter();
    }

    private View searchHistoryTitle, clearBtn;

    /**
     * Guards against overlapping page requests. It is set before subscribing and cleared in both
     * the success and the error callback.
     */
    private boolean mIsLoading;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cs_fragment_search_history2, container, false);
        list = view.findViewById(R.id.search_history_list);
        tagRv = view.findViewById(R.id.rv_tag);
        searchHistoryTitle = view.findViewById(R.id.tv_search_history_title);
        clearBtn = view.findViewById(R.id.iv_clear_search_history);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the title and the button itself. The list view stays visible, but
                // onClearHistory empties its adapter.
                searchHistoryTitle.setVisibility(View.GONE);
                onClearHistory();
                v.setVisibility(View.GONE);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NestedScrollView scroller = view.findViewById(R.id.scroller);
        tagRv.setAdapter(mSearchTagAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        tagRv.setLayoutManager(layoutManager);
        tagRv.setHasFixedSize(true);
        // With nested scrolling off, the outer NestedScrollView scrolls the whole content, so the
        // RecyclerView never scrolls on its own and paging must be driven from the scroller's
        // listener below.
        tagRv.setNestedScrollingEnabled(false);
        // Load the next page of tags once the scroller reaches the bottom and the last tag is visible
        scroller.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (v.getChildCount() == 0) {
                    return;
                }
                // Matches only at the very bottom: with 2400px of content in an 1800px viewport,
                // scrollY reaches 600 exactly there.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    // True once the adapter's last index is laid out; with 20 items, a last
                    // visible position of 19 qualifies.
                    boolean isLastPositon = layoutManager.findLastVisibleItemPosition() >= mSearchTagAdapter.getItemCount() - 1;
                    if (mSearchTagAdapter.isHasMore() && isLastPositon) {
                        if (!tagRv.canScrollVertically(1)) {
                            if (!mIsLoading) {
                                // Paging is skipped while no tags exist yet; the first page comes
                                // from loadTags instead.
                                if (mSearchTagAdapter.getItemCount() > 0) {
                                    loadMore();
                                }
                            }
                        }
                    }
                }
            }
        });
        // The three loads start independently, so their results can arrive in any order.
        loadData();
        initHot(view);
        loadTags();
    }

    private void loadMore() {
        TLog.i(TAG, StringDecoder.decode("") + mCurrentPage);
        mIsLoading = true;
        Subscription subscription = DiscoverySourceManager.getInstance().getTagSections(mCurrentPage).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ShowTagWrapperModel>() {
            @Override
            public void call(ShowTagWrapperModel model) {
                TLog.i(StringDecoder.decode(""), StringDecoder.decode(""));
                // The page advances only on success; the adapter then appends the items, and
                // hasNext decides whether later bottom scrolls call loadMore again.
                mCurrentPage++;
                mSearchTagAdapter.appendData(model.getCategoryTagItemModels());
                mSearchTagAdapter.setHasMore(model.isHasNext());
                mIsLoading = false;
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                mIsLoading = false;
                TLog.e(StringDecoder.decode(""), StringDecoder.decode("") + e.getMessage());
                TLog.printStackTrace(e);
            }
        });
        mSubscriptions.add(subscription);
    }

    private void loadTags() {
        loadMore();
    }

    private void initHot(View root) {
        hotList = (TagFlowLayout) root.findViewById(R.id.search_hot_history_list);
        hotTitle = root.findViewById(R.id.hot_title);
        fetchHot();
    }

    private void fetchHot() {
        CallerService service = NetHandler.createService(CallerService.class);
        // Results are unwrapped to a SearchHotBean before reaching the main thread. The error
        // handler does nothing, so on failure the hot list keeps no adapter.
        Subscription subscription = service.searchHot(AccountUtil.getAuthToken()).compose(new UnwrapTransformer<SearchHotBean>()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<SearchHotBean>() {
            @Override
            public void call(SearchHotBean searchHotBean) {
                // A null bean or an empty list is ignored, so hotTitle becomes visible only when
                // at least one keyword exists.
                if (searchHotBean != null && !CollectionUtils.isEmpty(searchHotBean.list)) {
                    onLoadHot(searchHotBean.list);
                    TLog.i(StringDecoder.decode(""), StringDecoder.decode("") + searchHotBean.list);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
        mSubscriptions.add(subscription);
    }


    private void onLoadHot(List<String> dataSet) {
        if (!CollectionUtils.isEmpty(dataSet)) {
            SearchHotAdapter adapter = new SearchHotAdapter(dataSet);
            adapter.setItemClickListener(new SearchHotAdapter.ItemClickListener() {
                @Override
                public void onClick(String data) {
                    // A hot keyword click commits the search like a history click, then also
                    // records a stat event carrying the keyword.
                    onCommitSearch(data);
                    Map<String, Object> record = new HashMap<>();
                    record.put(StringDecoder.decode(""), data);
                    NewStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), record);
                }
            });
            adapter.setDataSet(dataSet);
            hotList.setAdapter(adapter);
            hotTitle.setVisibility(View.VISIBLE);
        }
    }

    public void onCommitSearch(String name) {
        TLog.i(TAG, StringDecoder.decode(""), name);
        // Forwards the search only while the fragment is attached to a SearchActivity; the stat
        // below is recorded either way.
        if (getActivity() != null && getActivity() instanceof SearchActivity) {
            ((SearchActivity) getActivity()).onCommitSearch(name);
        }
        StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), name);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TLog.i(TAG, StringDecoder.decode(""));
        // Cancels any pending history, hot or tag loads and resets paging to the first page.
        mSubscriptions.clear();
        mCurrentPage = 1;
    }

    private void onLoaded(SearchHistoryModel model) {
        TLog.i(TAG, StringDecoder.decode("") + model);
        // An empty or missing history leaves the list, title and clear button untouched and mData
        // null, so a later storeKeyword starts a fresh list.
        if (model != null && model.getList() != null && model.getList().size() > 0) {
            mData = model;
            mAdapter = new SearchHistoryAdapter(model.getList());
            mAdapter.setItemClickListener(new SearchHistoryAdapter.ItemClickListener() {
                @Override
                public void onClick(String data) {
                    onCommitSearch(data);
                }
            });
            list.setAdapter(mAdapter);
            mAdapter.setDataSet(model);
            list.setVisibility(View.VISIBLE);
            clearBtn.setVisibility(View.VISIBLE);
            searchHistoryTitle.setVisibility(View.VISIBLE);
        }
    }

    private void loadData() {
        Subscription subscription = Observable.unsafeCreate(new Observable.OnSubscribe<SearchHistoryModel>() {
            @Override
            public void call(Subscriber<? super SearchHistoryModel> subscriber) {
                // Runs on the io thread. A missing object or a list-less model becomes onError
                // instead of onNext, and no onCompleted follows; the error handler only logs.
                SearchHistoryModel model = (SearchHistoryModel) SerialUtil.readObj(StringDecoder.decode(""));
                if (subscriber == null) {
                    return;
                }
                if (model != null && model.getList() != null) {
                    subscriber.onNext(model);
                } else {
                    subscriber.onError(new Throwable(StringDecoder.decode("")));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<SearchHistoryModel>() {
            @Override
            public void call(SearchHistoryModel model) {
                onLoaded(model);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                TLog.e(StringDecoder.decode(""), StringDecoder.decode("") + e.getMessage());
            }
        });
        mSubscriptions.add(subscription);
    }

    public void storeKeyword(String keyword) {
        TLog.i(TAG, StringDecoder.decode("") + keyword);
        if (mData != null && mData.getList() != null) {
            // Move the keyword to the front and keep at most 10 entries
            LinkedList list = (LinkedList) mData.getList();
            // Removing before addFirst deduplicates: storing "cat" into [dog, cat, fox] gives
            // [cat, dog, fox]. A new word added to 10 entries makes 11, and the oldest is dropped.
            list.remove(keyword);
            list.addFirst(keyword);
            if (list.size() > 10) {
                list.removeLast();
            }
        } else {
            // The fresh list is a LinkedList, so later calls can cast it for addFirst and
            // removeLast.
            mData = new SearchHistoryModel();
            List<String> list = new LinkedList<>();
            list.add(keyword);
            mData.setList(list);
        }
        // Persists the whole model on every call; the displayed history adapter is not refreshed
        // here.
        SerialUtil.storeObj(mData, KEY_SERIAL_SEARCH_HISTORY_DATE);
        TLog.i(TAG, StringDecoder.decode("") + mData.toString());
    }

    private void onClearHistory() {
        mData = null;
        // Overwrites the stored object with null, so the next loadData takes the error path and
        // shows no history.
        SerialUtil.storeObj(null, KEY_SERIAL_SEARCH_HISTORY_DATE);
        // Empties the displayed history through the adapter that onLoaded created.
        mAdapter.setDataSet(null);
    }

    /**
     * Plain factory; the fragment takes no arguments.
     */
    public static SearchHistoryFragment newInstance() {
        return new SearchHistoryFragment();
    }

}
