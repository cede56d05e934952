/*
 * Shows a scrolling, paged list of past reward records. onCreate sets up the window and
 * RecyclerView, creates a RewardRecordPresenter with this activity as its IRewardAssist, and asks
 * for page 1. The presenter answers on the main thread through onQueryRewardInfoSuccess, which
 * passes each page to the adapter and advances mCurPage. Scrolling down to the end of the list
 * asks for mCurPage + 1, but only while mHasMoreData is true. A failed query does nothing.
 */
package com.daltedex.lottery;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.daltedex.dialer.base.activity.BaseActivity;
import com.daltedex.lottery.bean.RewardInfoBean;
import com.daltedex.lottery.usage.LotteryStatRecorder;
import com.daltedex.lottery.utils.CollectionUtils;
import com.daltedex.lottery.view.RewardRecordAdapter;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.List;

/**
 * 往期获奖记录
 */
public class RewardRecordActivity extends BaseActivity implements IRewardAssist {

    private List<RewardInfoBean.WinInfoBean> mRewardInfos = new ArrayList<>();
    private RewardRecordAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Number of the last page that loaded. It is 0 until the first page arrives, so after page 1
     * succeeds it is 1 and loadMore asks for page 2.
     */
    private int mCurPage = 0;
    /**
     * Starts false, so scrolling cannot load more before the first response. It is then set from
     * the has_next flag of each non-empty page.
     */
    private boolean mHasMoreData;
    private RewardRecordPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_record);
        initView();
        initData();
        loadData();
        LotteryStatRecorder.recordEvent(StringDecoder.decode(""));
    }

    private void initView() {
        Window window = getWindow();
        // On Lollipop and later the layout extends under a transparent status bar. On M and later
        // the bar is also made light, so its icons draw dark. Older versions only get a
        // translucent status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            View decorView = window.getDecorView();
            int option = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M ?
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR :
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            decorView.setSystemUiVisibility(option);
        } else {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.flags = attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(attributes);
        }
        mRecyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager
                .VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new RewardRecordAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Upward scrolls and the initial layout pass (dy 0) never trigger paging.
                if (dy > 0) {//向下滚动
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    // Loads when the last item is in view. For example, with 10 items, the first
                    // visible at position 4 and 6 children on screen, 6 + 4 >= 10, so the next
                    // page is requested.
                    if (mHasMoreData && (visibleItemCount + pastVisibleItem) >= totalItemCount) {
                        loadMore();
                    }
                }
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        mPresenter = new RewardRecordPresenter(this);
    }

    private void loadData() {
        mPresenter.getRewardInfo(1);
    }

    protected void loadMore() {
        mPresenter.getRewardInfo(mCurPage + 1);
    }

    @Override
    public void onQueryRewardInfoSuccess(RewardInfoBean rewardInfoBean) {
        // A null or empty page is ignored. mCurPage and mHasMoreData keep their values, so a later
        // scroll asks for the same page again.
        if (rewardInfoBean != null && !CollectionUtils.isEmpty(rewardInfoBean.getWin_info())) {
            mHasMoreData = rewardInfoBean.isHas_next();
            mAdapter.updateData(rewardInfoBean.getWin_info(), mHasMoreData);
            // Advanced only after a successful, non-empty page. A failure therefore never skips a
            // page number.
            mCurPage++;
        }
    }

    /**
     * Failures leave the list and paging state unchanged; the user can retry by scrolling.
     */
    @Override
    public void onQueryRewardInfoFailed() {}
}
