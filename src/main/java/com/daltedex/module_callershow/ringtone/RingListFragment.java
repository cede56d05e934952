/*
 * Loads ringtones through CallerService on the io scheduler and hands each page to
 * RingListFragmentDataCallback on the main thread. Which request runs depends on mSearchText: when
 * it is empty, the category list for mCatId and mTypeId loads, and otherwise a search runs. Paging
 * is driven by mPage, isLoadingData and mHasMoreData. The scroll listener asks for the next page,
 * while onRefresh and a new search restart at page 1. The adapter plays ringtones through the
 * LiteMusicService player it receives once the bound service connects.
 */
package com.daltedex.module_callershow.ringtone;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.daltedex.ads.platform.AD;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.commercial.strategy.presenters.CommercialAdPresenter;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.net.CallerService;
import com.daltedex.module_callershow.ringtone.bean.ShowRingModel;
import com.daltedex.module_callershow.ringtone.litePlayer.LiteMusicService;
import com.daltedex.module_callershow.ringtone.ring.PlayInfoInterface;
import com.daltedex.module_callershow.showlist.ShowListCallback;
import com.daltedex.module_callershow.swipetoloadlayout.OnRefreshListener;
import com.daltedex.module_callershow.swipetoloadlayout.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The home tab's ringtone page: ringtones of one category page by page, or the results of a search, to play,
 * collect and set; the music service plays them.
 */
public class RingListFragment extends Fragment implements ShowListCallback, OnRefreshListener {
    static final String TAG = "RingListFragment";
    private static final String ARG_CAT_ID = "cat_id";
    private static final String ARG_TYPE_ID = "type_id";

    /**
     * Set while a request is out. The scroll listener asks for no other page until it is cleared.
     */
    boolean isLoadingData;
    /**
     * Starts true, so the first scroll to the end can load page 2.
     */
    boolean mHasMoreData = true;
    View loadingListView;
    View noDataListView;
    View mLoading;
    View llNoData;
    RecyclerView mShowList;
    SwipeToLoadLayout splShowList;
    RingListAdapter mAdaper;
    /**
     * The rows and ads loaded so far. onRefresh empties both together with the adapter.
     */
    final List<ShowRingModel.ResultBean.DataBean> items = new ArrayList<>();
    final List<AD> ads = new ArrayList<>();
    CommercialAdPresenter mAdPresenter;

    private EditText mSearchEt;
    private String mSearchText;
    private int mCatId;
    private int mTypeId;
    /**
     * The page last requested, which getCurrPage reports to the adapter.
     */
    private int mPage = 1;
    private Subscription mSubscription;
    private final ServiceConnection mPlayerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Once the bind completes, the binder is cast to LiteMusicService.Player and handed to
            // the adapter.
            mAdaper.notifyPlayerConnectSuccess((LiteMusicService.Player) service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public static RingListFragment newInst(int catId, int typeId, PlayInfoInterface playInfo) {
        RingListFragment fragment = new RingListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CAT_ID, catId);
        args.putInt(ARG_TYPE_ID, typeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments must be read before loadData below, which sends mCatId and mTypeId.
        mCatId = getArguments().getInt(ARG_CAT_ID);
        mTypeId = getArguments().getInt(ARG_TYPE_ID);
        View root = inflater.inflate(R.layout.cs_fragment_ring_list, container, false);
        loadingListView = root.findViewById(R.id.cs_ring_list_loading);
        noDataListView = root.findViewById(R.id.cs_ring_list_no_data);
        mLoading = root.findViewById(R.id.cs_ring_loading);
        llNoData = root.findViewById(R.id.ll_no_data);
        splShowList = (SwipeToLoadLayout) root.findViewById(R.id.cs_spl_show_list);
        splShowList.setOnRefreshListener(this);
        mShowList = (RecyclerView) root.findViewById(R.id.cs_spl_content_rv);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mShowList.setLayoutManager(layoutManager);
        mAdaper = new RingListAdapter(getContext(), this, mTypeId);
        mAdaper.setCallback(this);
        mShowList.setAdapter(mAdaper);
        mShowList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Loads the next page when scrolling stops with the last row visible, for example
                // 20 adapter rows with last visible index 19. It does so only while more data is
                // expected and no load is running.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mHasMoreData && !isLoadingData
                        && layoutManager.findLastVisibleItemPosition() >= mAdaper.getItemCount() - 1) {
                    loadData(mPage + 1);
                }
            }
        });
        mSearchEt = (EditText) root.findViewById(R.id.cs_ring_search_et);
        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                // The query is trimmed, so a box of spaces counts as empty and the next load falls
                // back to the category list.
                mSearchText = v.getText().toString().trim();
                mAdaper.setSearchText(mSearchText);
                // A new search restarts at page 1 with emptied lists.
                onRefresh();
                return true;
            }
        });
        // Bound through the application context, the same one unbindService uses in onDestroyView.
        // BIND_AUTO_CREATE starts the service if needed.
        getContext().getApplicationContext().bindService(new Intent(getContext(), LiteMusicService.class),
                mPlayerConnection, Context.BIND_AUTO_CREATE);
        loadData(1);
        return root;
    }

    /** The home's search button: shows the search box of the ringtones. */
    public void searchClick() {
        // mSearchEt is null until onCreateView has run, so a click before that is ignored.
        if (mSearchEt != null) {
            mSearchEt.setVisibility(View.VISIBLE);
            mSearchEt.requestFocus();
        }
    }

    @Override
    public void onRefresh() {
        items.clear();
        ads.clear();
        mAdaper.clear();
        loadData(1);
    }

    @Override
    public int getCurrPage() {
        return mPage;
    }

    /**
     * Ends any loading state and replaces the list with the no-data view.
     */
    void showNoListData() {
        isLoadingData = false;
        splShowList.setRefreshing(false);
        loadingListView.setVisibility(View.GONE);
        mLoading.setVisibility(View.GONE);
        mShowList.setVisibility(View.GONE);
        noDataListView.setVisibility(View.VISIBLE);
    }

    private void loadData(final int page) {
        isLoadingData = true;
        // mPage moves to the requested page before the answer arrives, so the error path has to
        // roll it back.
        mPage = page;
        // The bottom loading view shows only for later pages; page 1 loads with it hidden.
        loadingListView.setVisibility(page == 1 ? View.GONE : View.VISIBLE);
        CallerService service = NetHandler.createService(CallerService.class);
        Observable<ShowRingModel> request = TextUtils.isEmpty(mSearchText)
                ? service.getShowRingList(CallerEntry.getToken(), String.valueOf(mCatId), page, mTypeId,
                new HashMap<String, String>())
                : service.searchRingList(CallerEntry.getToken(), page, mSearchText, new HashMap<String, String>());
        // Only the latest subscription is kept, and that one is cancelled in onDestroyView.
        mSubscription = request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RingListFragmentDataCallback(this, page, mCatId), new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TLog.e(TAG, "load ringtones failed: " + throwable.getMessage());
                        // A failed later page keeps the rows already shown and steps mPage back,
                        // so the next scroll to the end asks for the same page again. For example,
                        // a failed page 3 leaves mPage at 2.
                        if (page > 1) {
                            isLoadingData = false;
                            mPage = page - 1;
                            loadingListView.setVisibility(View.GONE);
                            return;
                        }
                        // A failed first page leaves nothing to show, so the no-data view replaces
                        // the list.
                        showNoListData();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        // Pairs with the bind in onCreateView, which runs every time the view is made.
        getContext().getApplicationContext().unbindService(mPlayerConnection);
    }
}
