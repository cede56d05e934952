/*
 * Shows a two-column grid of the user's own caller shows, of the type passed to newInst. The type
 * picks the adapter, the presenter's data source and the empty-state text. Pages are requested
 * through MyShowListPresenter and come back through onShowList or onShowListFailure. mCurrPage
 * decides whether a result replaces the list (page 1) or is appended to it. Pull-to-refresh, a
 * login, a new-upload bus event and the host activity all go through onRefresh, which resets to
 * page 1. The scroll listener moves to the next page once the list is idle at its bottom.
 */
package com.daltedex.module_callershow.mycallershow;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloud.annotation.FullScreenFragment;
import com.cloud.annotation.TrackFragment;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.account.IAccountListener;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.model.datasource.SourceManagerFactory;
import com.daltedex.module_callershow.mycallershow.adapter.MyShowListAdapter;
import com.daltedex.module_callershow.net.models.ShowListModel;
import com.daltedex.module_callershow.showlist.IShowListContract;
import com.daltedex.module_callershow.showlist.OnNoDataClickListener;
import com.daltedex.module_callershow.showlist.ShowListCallback;
import com.daltedex.module_callershow.showlist.SpaceItemDecoration;
import com.daltedex.module_callershow.swipetoloadlayout.OnRefreshListener;
import com.daltedex.module_callershow.swipetoloadlayout.SwipeToLoadLayout;
import com.daltedex.module_callershow.util.ResponseUtil;
import com.daltedex.module_callershow.util.RxBus.CsBus;
import com.daltedex.module_callershow.util.RxBus.events.EventCurrentUsingChanged;
import com.daltedex.module_callershow.util.RxBus.events.EventMarkedChanged;
import com.daltedex.module_callershow.util.RxBus.events.EventUploadNewCallerShow;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

@TrackFragment
@FullScreenFragment
public class MyShowListFragment extends Fragment implements MyCallerShowActivity.IAbsMethods, IShowListContract.View, ShowListCallback, OnRefreshListener {
    private static final String TAG = StringDecoder.decode("");
    private static final String MY_CALLER_SHOW_TYPE_KEY = StringDecoder.decode("");
    private RecyclerView rvShowList;
    private SwipeToLoadLayout splShowList;
    private LinearLayout llNoData;
    private TextView tvNoDataAction;
    /**
     * Read only when the empty-state action is clicked, so it can be set at any time before that
     * click.
     */
    private OnNoDataClickListener mNoDataListener;
    private MyShowListAdapter mAdapter;
    private MyShowListPresenter mPresenter;
    /**
     * Gates scroll-triggered paging. It is set from each response's hasNext, and cleared when a
     * fetch fails while items are still shown.
     */
    private boolean mHasMoreData = true;

    /**
     * One-based page of the latest request. Value 1 means the next result replaces the adapter
     * contents instead of extending them.
     */
    private int mCurrPage = 1;
    private boolean mIsLoading = false;

    /**
     * A successful login reloads the list from page 1, the same as a pull-down.
     */
    private IAccountListener mAccountListener = new IAccountListener() {
        @Override
        public void onLoginSuccess(@NonNull String account) {
            onRefresh();
        }
    };
    private int myCallerShowType;
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private MyCallerShowActivity.IMyCallerShowList iMyCallerShowList;

    /**
     * The type is kept in the arguments and read back in onCreateView, so it survives the fragment
     * being recreated by the system.
     */
    public static MyShowListFragment newInst(int callerShowMy) {
        MyShowListFragment fragment = new MyShowListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(MY_CALLER_SHOW_TYPE_KEY, callerShowMy);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 设置编辑模式下监听
     * @param callbackHandle
     */
    public void setDeleteModeItemCheck(MyCallerShowActivity.IMyCallerShowList callbackHandle) {
        this.iMyCallerShowList = callbackHandle;
    }

    /**
     * 设置空布局点击事件
     * @param mOnNoDataClickListener
     */
    public void setNoDataListener(OnNoDataClickListener mOnNoDataClickListener) {
        this.mNoDataListener = mOnNoDataClickListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cs_fragment_my_show_list, container, false);
        // getArguments() is expected to be non-null, as it is for instances built by newInst.
        // Without the key, the type stays 0.
        if (getArguments().containsKey(MY_CALLER_SHOW_TYPE_KEY)) {
            myCallerShowType = getArguments().getInt(MY_CALLER_SHOW_TYPE_KEY);
        }
        rvShowList = (RecyclerView) view.findViewById(R.id.cs_spl_content_rv);
        llNoData = (LinearLayout) view.findViewById(R.id.ll_no_data);
        tvNoDataAction = (TextView) view.findViewById(R.id.cs_tv_no_data_action);
        // Only the uploaded type gets its own empty-state action text. Every other type shares the
        // second text.
        if (myCallerShowType == SourceManagerFactory.SELF_TYPE_UPLOADED)
            tvNoDataAction.setText(StringDecoder.decode(""));
        else tvNoDataAction.setText(StringDecoder.decode(""));
        // The adapter and presenter are rebuilt on every view creation with the same type, so each
        // view starts from an empty adapter.
        mAdapter = new MyShowListAdapter(getContext(), myCallerShowType);
        mAdapter.setCallback(this);
        mPresenter = new MyShowListPresenter(this, myCallerShowType);
        // Two columns. The span lookup below returns how many of these two columns each item
        // takes.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(view.getContext(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view types 1 and 2 span the full row
                switch (mAdapter.getItemViewType(position)) {
                    // View type 0, and any type not listed, takes one column, so two such items
                    // sit side by side.
                    case 0:
                        return 1;
                    case 1:
                    case 2:
                        return 2;
                    default:
                        return 1;
                }
            }
        });

        rvShowList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Paging is checked only once scrolling stops, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // With 21 adapter items, the list counts as at the bottom once position 20 is
                    // visible.
                    boolean isAtBottom = gridLayoutManager.findLastVisibleItemPosition() >= mAdapter.getItemCount() - 1;
                    // canScrollVertically(1) being false means nothing is left below. The count
                    // check keeps an empty adapter from starting a page request.
                    if (mHasMoreData && isAtBottom && !rvShowList.canScrollVertically(1) && !mIsLoading &&
                            mAdapter.getItemCount() > 0) {
                        TLog.i(StringDecoder.decode(""), StringDecoder.decode(""));
                        loadMore();
                    }
                }
            }
        });
        rvShowList.setHasFixedSize(true);

        rvShowList.setLayoutManager(gridLayoutManager);
        rvShowList.setAdapter(mAdapter);
        rvShowList.addItemDecoration(new SpaceItemDecoration());

        splShowList = (SwipeToLoadLayout) view.findViewById(R.id.cs_spl_show_list);
        TLog.i(TAG, StringDecoder.decode("") + splShowList);
        // The layout handles pull-down refresh only. Loading further pages is done by the scroll
        // listener above.
        splShowList.setLoadMoreEnabled(false);
        splShowList.setRefreshEnabled(true);
        splShowList.setOnRefreshListener(this);
        splShowList.setRefreshCompleteDelayDuration(800);
        splShowList.setRefreshCompleteToDefaultScrollingDuration(600);
        // The first request uses mCurrPage, which is 1 on first creation, so its result replaces
        // the list.
        fetchData();
        if (iMyCallerShowList != null)
            mAdapter.setDeleteModeItemCheck(iMyCallerShowList);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //rxbus register
        Subscription s1 = CsBus.getIns().toObservable(EventUploadNewCallerShow.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EventUploadNewCallerShow>() {
                    @Override
                    public void call(EventUploadNewCallerShow eventUploadNewCallerShow) {
                        onRefresh();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TLog.e(StringDecoder.decode(""), StringDecoder.decode("") + throwable.getMessage());
                    }
                });
        mCompositeSubscription.add(s1);


        Subscription s2 = CsBus.getIns().toObservable(EventCurrentUsingChanged.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EventCurrentUsingChanged>() {
                    @Override
                    public void call(EventCurrentUsingChanged eventUploadNewCallerShow) {
                        // Only a redraw is needed here, with no refetch; the adapter decides from
                        // its own state which show is marked as in use.
                        mAdapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TLog.e(StringDecoder.decode(""), StringDecoder.decode("") + throwable.getMessage());
                    }
                });
        mCompositeSubscription.add(s2);


        Subscription s3 = CsBus.getIns().toObservable(EventMarkedChanged.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EventMarkedChanged>() {
                    @Override
                    public void call(EventMarkedChanged eventMarkedChanged) {
                        // Keeps the shown like count in step with a mark change made elsewhere,
                        // without reloading the page.
                        mAdapter.changeItemLikeCount(eventMarkedChanged.getShowId(), eventMarkedChanged.isStillMarked());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TLog.e(StringDecoder.decode(""), StringDecoder.decode("") + throwable.getMessage());
                    }
                });
        mCompositeSubscription.add(s3);


        // refresh the list after login
        AccountUtil.registerListener(mAccountListener);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * The result arrives asynchronously through onShowList or onShowListFailure, which read
     * mCurrPage to decide how to apply it.
     */
    private void fetchData() {
        if (mPresenter != null) {
            mPresenter.fetchShowList(mCurrPage);
        }
    }

    /**
     * The page number is raised before the request, so the response is handled with mCurrPage
     * equal to the page asked for. For example, page 1 is loaded, loadMore makes it 2, and
     * onShowList then appends.
     */
    private void loadMore() {
        if (mHasMoreData) {
            mCurrPage++;
            fetchData();
        }
    }

    /**
     * Page 1 replaces everything and scrolls back to the top. Any later page is appended below the
     * current items.
     */
    private void updateUI(List<ShowListModel.Data> newData) {
        if (mCurrPage == 1) {
            mAdapter.updateAndClear(newData);
            rvShowList.smoothScrollToPosition(0);
        } else {
            mAdapter.update(newData);
        }
    }

    /**
     * The adapter is told too, so it can show that the end of the list has been reached.
     */
    private void setHasMoreData(int hasMore) {
        mHasMoreData = ResponseUtil.hasNextPage(hasMore);
        mAdapter.setNoMoreData(!mHasMoreData);
    }

    /**
     * The swipe layout is hidden here, so pull-down refresh is unavailable while the empty state
     * shows. The action text then becomes the way out.
     */
    public void showNoDataLayout() {
        llNoData.setVisibility(View.VISIBLE);
        splShowList.setVisibility(View.GONE);
        tvNoDataAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNoDataListener != null) mNoDataListener.onNoDataClick();
            }
        });
    }

    public void showOrIdleList() {
        splShowList.setVisibility(View.VISIBLE);
        llNoData.setVisibility(View.GONE);
    }

    @Override
    public void onShowList(ShowListModel showListData) {
        splShowList.setRefreshing(false);
        // A null result, or an empty first page, counts as "no data". An empty later page is still
        // appended (adding nothing) and updates hasNext.
        if (showListData == null || (mCurrPage == 1 && showListData.list.size() == 0)) {
            showNoDataLayout();
        } else {
            showOrIdleList();
            updateUI(showListData.list);
            setHasMoreData(showListData.hasNext);
            TLog.i(TAG, StringDecoder.decode("") + showListData.list.size() + StringDecoder.decode("") + showListData.hasNext);
        }
    }

    @Override
    public void onShowListFailure(String msg) {
        TLog.e(TAG, msg);
        splShowList.setRefreshing(false);
        // The page is reset so the next refresh starts again from page 1. For example, if page 3
        // fails, mCurrPage becomes 1 and paging stops until a refresh.
        mCurrPage = 1;
        if (getListCount() <= 0) {
            showNoDataLayout();
        } else {
            // Items are already shown, so they stay and further paging is switched off rather than
            // retried.
            mHasMoreData = false;
            mAdapter.setNoMoreData(true);
        }
    }

    /**
     * The id is only logged. What matters is the page reset, which makes the next fetch replace
     * the list.
     */
    private void onChangeCat(int newCatId) {
        TLog.i(TAG, StringDecoder.decode("") + newCatId);
        mCurrPage = 1;
    }

    @Override
    public int getCurrPage() {
        return mCurrPage;
    }


    @Override
    public void onRefresh() {
        TLog.i(TAG, StringDecoder.decode(""));
        if (iMyCallerShowList != null)
            iMyCallerShowList.onListRefresh();
        onChangeCat(mPresenter.getmCurrTypedId());
        fetchData();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter cancels its pending requests here. The account listener is removed here
        // too, at the same point as the fragment's own destruction.
        mPresenter.onDestroy();
        AccountUtil.unregisterListener(mAccountListener);
    }

    @Override
    public void setDeleteModeCheck(boolean isListDeleteMode) {
        if (mAdapter != null) {
            mAdapter.updateDeleteMode(isListDeleteMode);
        }

    }

    @Override
    public void deleteSelectItemsViews() {
        if (mAdapter != null) {
            // The adapter removes the selected items and returns their ids. The presenter then
            // drops those ids from the source's cache.
            List<Integer> ids = mAdapter.deleteSelelctItems();
            if (ids != null && ids.size() > 0)
                mPresenter.deleteCacheItems(ids);
            // A count of 1 means only the single uncounted adapter item is left, so no shows
            // remain.
            if ((mAdapter.getItemCount() - 1) == 0) {
                showNoDataLayout();
            }
        }
    }

    @Override
    public int getListCount() {
        if (mAdapter != null) {
            // One adapter item is always left out of the count. With 7 adapter items, this returns
            // 6.
            return mAdapter.getItemCount() - 1;
        }
        return 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() unsubscribes but leaves the container usable, so onViewCreated can add fresh
        // subscriptions if the view is created again.
        mCompositeSubscription.clear();
    }
}
