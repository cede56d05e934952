/*
 * Shows a two-column grid of caller-show items for one selected category, with a category tab
 * strip above it, pull-to-refresh and paging as the list scrolls. A tab choice runs through
 * onTabItemSelect, loadOrChangeListByCat, onChangeCat and fetchData into
 * ShowListPresenter.fetchShowList. The presenter answers through onShowList or onShowListFailure,
 * which update the adapter, the page counter and the more-data and loading flags. The scroll
 * listener reads that same state to decide when to request the next page. Item clicks can be gated
 * behind a reward video that unlocks a category, with the unlock flag kept in preferences and
 * reset by checkDate after a configured number of days. Bus subscriptions are bound in
 * onViewCreated and cleared in onDestroyView, and onResume runs one-shot checks for the dialer,
 * plugin, login and permission prompts.
 */
package com.daltedex.module_callershow.showlist;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.arch.lifecycle.Observer;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.cloud.annotation.FullScreenFragment;
import com.cloud.annotation.TrackFragment;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.commercial.adbase.util.AdUtils;
import com.daltedex.module_callershow.ringtone.NetworkUtil;
import com.daltedex.dialer.base.attached.SkinManager;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.dialer.commercial.strategy.presenters.VideoAdListener;
import com.daltedex.dialer.commercial.strategy.presenters.VideoAdPresenter;
import com.daltedex.lottery.LotteryActivity;
import com.daltedex.lottery.LotteryPresenter;
import com.daltedex.lottery.coins.BoxActivity;
import com.daltedex.lottery.coins.CoinEffectiveManager;
import com.daltedex.lottery.coins.GiftRainActivity;
import com.daltedex.lottery.coins.giftrain.GiftRainManager;
import com.daltedex.lottery.listener.ICheckLotteryEffectiveListener;
import com.daltedex.lottery.manager.BoxManager;
import com.daltedex.lottery.manager.CheckLotteryEffectiveManager;
import com.daltedex.lottery.manager.CoinTaskManager;
import com.daltedex.lottery.model.bean.CoinsUserInfo;
import com.daltedex.lottery.model.bean.LotteryInfoBean;
import com.daltedex.lottery.usage.LotteryStatRecorder;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.commercial.AdModuleConstant;
import com.daltedex.module_callershow.constants.NewStatRecorder;
import com.daltedex.module_callershow.dtplugin.CallerShowDtWidgetManager;
import com.daltedex.module_callershow.home.CallerShowFragment;
import com.daltedex.module_callershow.home.HomeSwitchCacheManager;
import com.daltedex.module_callershow.incomingcall.DefaultDialerReceiver;
import com.daltedex.module_callershow.model.TabItem;
import com.daltedex.module_callershow.model.datasource.ShowListSourceManager;
import com.daltedex.module_callershow.net.models.ShowCategoryModel;
import com.daltedex.module_callershow.net.models.ShowHybridModel;
import com.daltedex.module_callershow.net.models.ShowListHybridModel;
import com.daltedex.module_callershow.net.models.ShowListModel;
import com.daltedex.module_callershow.notification.persistent.NotificationUtils;
import com.daltedex.module_callershow.showdetail.ShowDetailActivity;
import com.daltedex.module_callershow.showdetail.handler.FullADRendHelper;
import com.daltedex.module_callershow.showlist.dialog.PermissionToSaveDialog;
import com.daltedex.module_callershow.showlist.dialog.TTLittleSisterUnlockHintDialog;
import com.daltedex.module_callershow.swipetoloadlayout.OnRefreshListener;
import com.daltedex.module_callershow.swipetoloadlayout.SwipeToLoadLayout;
import com.daltedex.module_callershow.util.ArrayUtils;
import com.daltedex.module_callershow.util.BuildInfoUtil;
import com.daltedex.module_callershow.util.DimentionUtil;
import com.daltedex.module_callershow.util.ResponseUtil;
import com.daltedex.module_callershow.util.RxBus.CsBus;
import com.daltedex.module_callershow.util.RxBus.events.EventChangeCat;
import com.daltedex.module_callershow.util.RxBus.events.EventChangeToErrorPage;
import com.daltedex.module_callershow.util.RxBus.events.EventCoinTask;
import com.daltedex.module_callershow.util.RxBus.events.EventCurrentUsingChanged;
import com.daltedex.module_callershow.util.RxBus.events.EventForceCatId;
import com.daltedex.module_callershow.util.RxBus.events.EventForceCatName;
import com.daltedex.module_callershow.util.RxBus.events.EventMarkedChanged;
import com.daltedex.module_callershow.widget.category.CategoryTabAdapter;
import com.daltedex.module_callershow.widget.category.CategoryView;
import com.daltedex.module_callershow.widget.category.intro.ScrollHintIntroView;
import com.daltedex.permission.IPermissionGuideStrategy;
import com.daltedex.permission.utils.callershow.CallerShowUtils;
import com.hunting.matrix_callershow.StringDecoder;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.qq.e.comm.util.StringUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.samlss.lighter.Lighter;
import me.samlss.lighter.interfaces.OnLighterViewClickListener;
import me.samlss.lighter.parameter.LighterParameter;
import me.samlss.lighter.parameter.MarginOffset;
import me.samlss.lighter.shape.RectShape;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * 每个Fragment内部会有一个RecyclerView（网格方式加载并显示）
 * SwipeToLoadLayout（下拉刷新）
 */

@FullScreenFragment
@TrackFragment
public class ShowListFragment extends CallerShowFragment implements IHybridShowListContract.View, OnFirstEntranceListener, 
        ShowListCallback, OnRefreshListener, CategoryTabAdapter.OnTabItemSelectListener {

    private static final String TAG = StringDecoder.decode("");
    /**
     * Sentinel for "no category chosen yet"; onCreateView skips the first refresh while
     * mCurrTypedId still holds it.
     */
    private static final int DEFAULT_HOLDER_TYPE_ID = -13964;
    /**
     * Preference key that removeScrollHintView sets once the scroll hint intro has been dismissed.
     */
    private final static String KEY_SCROLL_HINT_DISPLAYED = StringDecoder.decode("");
    /**
     * Prefix joined with a category id to form a boolean preference marking that category as
     * unlocked; checkDate resets it to false.
     */
    public static final String TT_AD_SHOWN_TAG_PREFIX = StringDecoder.decode("");
    /**
     * Prefix joined with a category id to form the preference holding the formatted date of that
     * category's last unlock reset.
     */
    public static final String TT_LOCK_AD_SHOWN_DATE_PREFIX = StringDecoder.decode("");
    public static final String TT_TAG_SHOWID = StringDecoder.decode("");
    public static final String TT_TAG_CATTYPE = StringDecoder.decode("");
    public static final String TT_TAG_CAT_ID = StringDecoder.decode("");
    /**
     * Category ids -1 and -2 skip ad gating: their clicks open the detail page directly and
     * checkDate returns early for them.
     */
    private static Set<Integer> sDefaultIds = new HashSet<>();

    static {
        sDefaultIds.add(-1);
        sDefaultIds.add(-2);
    }

    private RecyclerView rvShowList;
    private SwipeToLoadLayout splShowList;
    private ShowListAdapter mAdapter;
    private ShowListPresenter mPresenter;

    /**
     * Set from the response's next-page value in setHasMoreData; while false, neither scroll
     * callback nor loadMore asks for another page.
     */
    private boolean mHasMoreData = true;
    /**
     * 1-based page number sent to the presenter; loadMore advances it, and it returns to 1 on a
     * category change, a failure or a short refresh result.
     */
    private int mCurrPage = 1;
    /**
     * Set by onChangeCat for refresh-mode categories so that onRefresh advances their saved page.
     */
    private boolean mHotNoAdd = false;
    private LinearLayout llNoData;
    private TextView tvNoDataAction;

    private OnNoDataClickListener mNoDataListener;
    /**
     * Id of the category on screen; stays at the sentinel until the first tab selection.
     */
    private int mCurrTypedId = DEFAULT_HOLDER_TYPE_ID;
    /**
     * True from loadMore until onShowList or onShowListFailure returns, so repeated scroll
     * callbacks do not request the same page twice.
     */
    private boolean mIsLoading = false;
    // event bus observers
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    private DefaultDialerReceiver mDefaultDialerReceiver;//8.0以上动态注册的默认拨号广播接收器
    private DefaultDialerReceiver mDialerChangeReceiver;//用于监听默认应用改变前后的被调用
    // 标志是否需要检查默认拨号
    private boolean mPendingCheckDefaultDialer = false;
    // 插件弹窗是否启用
    private boolean mPluginDialogEnable = false;
    /**
     * Told whether the list is scrolling, from onScrollStateChanged.
     */
    private OnListScrollListener mListScrollListener;

    private CategoryView mCategoryView;
    /**
     * Overlay hint created lazily in addScrollHintView and removed after the category strip is
     * scrolled.
     */
    private ScrollHintIntroView mScrollHintIntroView;

    /**
     * Registers the single receiver of scrolling start/stop notifications; a later call replaces
     * the earlier one.
     */
    public void setListScrollListener(OnListScrollListener listener) {
        mListScrollListener = listener;
    }

    /**
     * Tab data copied from the arguments in onCreate and handed to the category view in
     * onCreateView.
     */
    private List<ShowCategoryModel.Data> mCatTabDataList = new ArrayList<>();
    /**
     * Tab selected first, and the tab the no-data action jumps back to.
     */
    private String mDefaultCatName = StringDecoder.decode("");
    private View mRootView;
    /**
     * Set when a mark changes while category -2 is shown; onResume turns it into a refresh.
     */
    private boolean mPendingRefresh = false;

    private ImageView mBannerView;
    private ProgressBar mLotteryProgress;
    private TextView mProgressText;
    private LotteryPresenter mLotteryPresenter;
    private ViewGroup mBannerLotteryInfoLayout;
    /**
     * Helper given the fragment's resume and destroy callbacks.
     */
    private FullADRendHelper mFullADRendHelper;
    
    /**
     * 上次拉取列表的时间
     */
    private long mAdFetchTime;

    /**
     * One set reused by both lottery button animations, so starting either one restarts the same
     * set.
     */
    private AnimatorSet mAnimatorSet = new AnimatorSet();
    LottieAnimationView mLotteryLottie;
    /**
     * Tracks the scrolling state so each button animation runs only on a transition between idle
     * and moving.
     */
    private boolean isScrolling;
    /**
     * Result of the lottery check in onCreateView; the prize observer, initBanner and clickBanner
     * all read it.
     */
    boolean enableLottery;

    /**
     * Same as the three-argument overload with isFromFeedMonitor false.
     */
    public static ShowListFragment newInstance(Serializable showCategories, String catName) {
        return newInstance(showCategories, catName, false);
    }

    /**
     * Packs the category list and name into the arguments; when the call comes from the feed
     * monitor, catName is also stored as an extra string argument.
     */
    public static ShowListFragment newInstance(Serializable showCategories, String catName, boolean isFromFeedMonitor) {
        ShowListFragment fragment = new ShowListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(StringDecoder.decode(""), showCategories);
        bundle.putSerializable(StringDecoder.decode(""), catName);
        if (isFromFeedMonitor) {
            bundle.putString(StringDecoder.decode(""), catName);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reselecting the current category only optionally clicks its first item and keeps the list as
     * is.
     */
    public void loadOrChangeListByCat(int typeId, boolean clickFirstItem) {
        if (mCurrTypedId == typeId) {
            if (clickFirstItem) {
                clickFirstItem();
            }
            return;
        }
        // The id is stored before the null check, so a tab chosen while the views are still being
        // built is loaded later by the refresh in onCreateView.
        mCurrTypedId = typeId;
        if (mAdapter == null || mPresenter == null) {
            return;
        }

        // Resets the page counter for the new category before anything is fetched.
        onChangeCat(typeId);

        llNoData.setVisibility(View.GONE);
        // Clears the old category's items so they do not show while the new page loads.
        mAdapter.clearAll();
        splShowList.setVisibility(View.VISIBLE);

        // Non-refresh fetch of the page chosen by onChangeCat; clickFirstItem is passed through to
        // updateUI.
        fetchData(false, clickFirstItem);
    }

    /**
     * 超过配置的天数后重置当前分类的广告解锁状态
     */
    public void checkDate(){
        TLog.i(TAG, StringDecoder.decode(""));
        if (sDefaultIds.contains(mCurrTypedId)) {
            TLog.i(TAG, StringDecoder.decode(""));
            return;
        }
        long curCheckTime = System.currentTimeMillis();
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(StringDecoder.decode(""));
        // The boxed Long is accepted by format as a Number holding epoch milliseconds.
        String currStr = simpleDateFormat.format(new Long(curCheckTime));
        String lastShowDate = PrefUtil.getKeyString(TT_LOCK_AD_SHOWN_DATE_PREFIX + mCurrTypedId, "");
        TLog.i(TAG, StringDecoder.decode("") + lastShowDate + StringDecoder.decode("") + currStr);
        // The same formatted string means the same period has already been checked, so nothing
        // changes.
        if (!TextUtils.equals(currStr, lastShowDate)) {
            if (isDaysIntervalValid(currStr, lastShowDate)) {
                TLog.i(TAG, StringDecoder.decode(""));
                PrefUtil.setKey(TT_AD_SHOWN_TAG_PREFIX + mCurrTypedId, false);
                PrefUtil.setKey(TT_LOCK_AD_SHOWN_DATE_PREFIX + mCurrTypedId, currStr);
            }
        }
    }

    /**
     * An empty last date counts as expired. Otherwise both strings are parsed with the same
     * pattern and their absolute difference is converted to whole days, then compared with
     * getDays. A parse failure returns false, so no reset happens.
     */
    public boolean isDaysIntervalValid(String currDate, String lastShowDate) {
        if (TextUtils.isEmpty(lastShowDate)) {
            return true;
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decode(""));

            Date fromDate = sdf.parse(currDate);
            Date toDate = sdf.parse(lastShowDate);
            long from = fromDate.getTime();
            long to = toDate.getTime();

            // 从控制配置获取间隔天数
            int days = getDays();
            // 1000*60*60*24 is 86,400,000 and fits in an int. abs makes the argument order
            // irrelevant, and integer division truncates, so 47 hours count as 1 day.
            int intervalDays = (int)(Math.abs((to - from)) / (1000 * 60 * 60 * 24));
            TLog.i(TAG, StringDecoder.decode("") + days  + StringDecoder.decode("") + intervalDays);
            if (intervalDays >= days) {
                return true;
            }
            return false;
        } catch (ParseException e) {
            TLog.i(TAG, StringDecoder.decode("") + e.getMessage());
        }
        return false;
    }

    /**
     * Reads the interval from controller config; a null or non-numeric value makes parseInt throw,
     * and any exception yields 2 days.
     */
    public int getDays() {
        try {
            String controllerValue = CallerEntry.getControllerValue(StringDecoder.decode(""));
            return Integer.parseInt(controllerValue);
        } catch (Exception e) {
            return 2;
        }
    }

    /**
     * Creates the hint view once and adds it full size over the root only when it has no parent,
     * so repeated state callbacks do not add it twice; the category view enters intro mode while
     * the hint is shown.
     */
    private void addScrollHintView(ViewGroup rootView) {
        if (mScrollHintIntroView == null) {
            mScrollHintIntroView = new ScrollHintIntroView(getContext());
        }
        if (mScrollHintIntroView.getParent() == null) {
            rootView.addView(mScrollHintIntroView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mScrollHintIntroView.playIntoAnimation();
            mCategoryView.setInIntroMode(true);
        }
    }

    /**
     * Runs on every category scroll. It always leaves intro mode, but it plays the hide animation
     * and records the shown preference only if a hint view was ever created.
     */
    private void removeScrollHintView() {
        TLog.i(TAG, StringDecoder.decode(""));
        mCategoryView.setInIntroMode(false);
        if (mScrollHintIntroView != null) {
            mScrollHintIntroView.playHideAnimation();
            PrefUtil.setKey(KEY_SCROLL_HINT_DISPLAYED, true);
            // Removal is posted so it runs after the current frame's work, and the parent check
            // makes a second posted removal do nothing.
            mScrollHintIntroView.post(new Runnable() {
                @Override
                public void run() {
                    if (mScrollHintIntroView.getParent() != null) {
                        ((ViewGroup) mScrollHintIntroView.getParent()).removeView(mScrollHintIntroView);
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Copies the category list argument, then settles the default tab by priority: the cached
        // initial name, overridden when TabReorder.checkExchangeTab is true, then overridden by a
        // non-empty forced name argument.
        super.onCreate(savedInstanceState);
        List<ShowCategoryModel.Data> data = (List<ShowCategoryModel.Data>) getArguments().getSerializable
                (StringDecoder.decode(""));
        mCatTabDataList.addAll(data);

        TLog.i(TAG, StringDecoder.decode("") + TabReorder.checkExchangeTab());
        mDefaultCatName = HomeSwitchCacheManager.getInstance().getInitCatName();
        if (TabReorder.checkExchangeTab()) {
            mDefaultCatName = StringDecoder.decode("");
        }
        String forceCatName = getArguments().getString(StringDecoder.decode(""), "");
        if (!TextUtils.isEmpty(forceCatName)) {
            mDefaultCatName = forceCatName;
        }
        TLog.i(TAG, StringDecoder.decode("") + mDefaultCatName);
        if(getActivity()!=null){
            // Prize updates arrive through LiveEventBus, bound to the activity's lifecycle;
            // without an activity nothing is observed.
            LiveEventBus
                    .get(StringDecoder.decode(""), LotteryInfoBean.PrizeInfo.class)
                    .observe(getActivity(), new Observer<LotteryInfoBean.PrizeInfo>() {
                        @Override
                        public void onChanged(LotteryInfoBean.PrizeInfo prizeInfo) {
                            TLog.i(ShowListFragment.class, StringDecoder.decode(""), prizeInfo,enableLottery, AccountUtil.isLogged(), GiftRainManager.getInstance().isGiftRainEnable(), BoxManager.canShowBoxToday());
                            // The info layout appears only in the same case where initBanner shows
                            // the lottery banner: logged in, no gift rain, and either ads are off
                            // or the box cannot show today. Prize info must also be present and
                            // the lottery enabled.
                            if (prizeInfo != null && enableLottery && AccountUtil.isLogged() && !GiftRainManager.getInstance().isGiftRainEnable()
                                    && (!AdUtils.isAdOpen() || !BoxManager.canShowBoxToday())) {
                                if (mBannerLotteryInfoLayout != null) {
                                    mBannerLotteryInfoLayout.setVisibility(View.VISIBLE);
                                }
                                if (null != mLotteryProgress) {
                                    // The bar's maximum is the exchange minimum and its progress
                                    // is the prize count cast to int; the text shows count against
                                    // minimum with the decoded format.
                                    mLotteryProgress.setMax(prizeInfo.getExchange_min_num());
                                    mLotteryProgress.setProgress((int) prizeInfo.getPrize_count());
                                }
                                if (null != mProgressText) {
                                    mProgressText.setText(String.format(StringDecoder.decode(""),
                                            prizeInfo.getPrize_count(),
                                            prizeInfo.getExchange_min_num()));
                                }
                            }
                        }
                    });
        }
    }

    /**
     * When a gift rain ends, the banner is rebuilt so it moves to the next applicable state.
     */
    private void initGiftRainListener() {
        GiftRainManager.getInstance().addStateListener(new GiftRainManager.IRedRainStateChange() {
            @Override
            public void onFinish() {
                initBanner();
            }

            @Override
            public void onTimeChange(long timeInSec) {

            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // step1 加载视图
        View root = SkinManager.getInst().inflate(getActivity(), R.layout.cs_fragment_show_list_ez, container, false);
        // Kept so that layout-level helpers can reach the root later.
        mRootView = root;
        mFullADRendHelper = new FullADRendHelper(getActivity());

        // step 2 初始化界面
        rvShowList = (RecyclerView) root.findViewById(R.id.cs_spl_content_rv);


        // 无数据提示
        llNoData = (LinearLayout) root.findViewById(R.id.ll_no_data);
        tvNoDataAction = (TextView) root.findViewById(R.id.cs_tv_no_data_action);
        mLotteryLottie = root.findViewById(R.id.phone_lottie);
        // The lottery check reports asynchronously; the result is stored in enableLottery and
        // toggles the floating lottie button. The adapter is created further down, so the null
        // check covers a result that arrives before it exists.
        new CheckLotteryEffectiveManager(new ICheckLotteryEffectiveListener() {
            @Override
            public void onCheck(boolean enable) {
                TLog.i(ShowListFragment.class, StringDecoder.decode(""), enable);
                if (mAdapter != null) {
                    mAdapter.setLotteryEnable(enable);
                }
                enableLottery = enable;
                if (enable) {
                    mLotteryLottie.setVisibility(View.VISIBLE);
                    // Without a network connection the click only shows a toast; otherwise it
                    // opens the lottery screen with source code 6001.
                    mLotteryLottie.setOnClickListener(v -> {
                        if (!NetworkUtil.isNetworkAvailable() && getActivity() != null) {
                            ToastUtil.showMessage(getActivity(), StringDecoder.decode(""));
                            return;
                        }
                        if (getActivity() != null) {
                            LotteryActivity.start(6001, getActivity());
                        }
                    });
                } else {
                    mLotteryLottie.setVisibility(View.GONE);

                }
            }

            @Override
            public void onActive(boolean isActive) {

            }
        }).checkLotteryEffective();
        mCategoryView = root.findViewById(R.id.category_view);
        // Binding with this as listener lets the tab selection reach onTabItemSelect, which may
        // run before the presenter below exists.
        mCategoryView.bindData(mCatTabDataList, mDefaultCatName, this);
        mCategoryView.setOnCategoryViewStateListener(new CategoryView.OnCategoryViewStateListener() {
            @Override
            public void onStateChanged(int newState) {
                // State 1 shows the scroll hint unless the preference records that it was already
                // shown; any scroll of the strip dismisses it.
                if (newState == 1) {
                    if (!PrefUtil.getKeyBoolean(StringDecoder.decode(""), false)) {
                        addScrollHintView((ViewGroup) root);
                    }
                }
            }

            @Override
            public void onScrollChanged() {
                removeScrollHintView();
            }
        });

        // The presenter is created before the adapter so the adapter can share its ad presenter.
        mPresenter = new ShowListPresenter(this);
        mAdapter = new ShowListAdapter(getContext());
        mAdapter.setCallback(this);
        mAdapter.setAdPresenter(mPresenter.getAdPresenter());
        // checkDate runs first so an expired unlock is cleared before the unlock flag is read. The
        // detail page opens directly for ids -1 and -2, for unlocked categories, when ads are off,
        // or when the ad cannot show. Otherwise an unlock dialog is shown whose button starts the
        // reward video.
        mAdapter.setShowItemClickListener(new ShowListAdapter.OnShowItemClickListener() {
            @Override
            public void onShowItemClick(int showId, int catType) {
                StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), showId);
                //检测以跨天
                checkDate();
                TLog.i(StringDecoder.decode(""), StringDecoder.decode(""), showId, catType, mCurrTypedId);
                if(sDefaultIds.contains(mCurrTypedId)) {
                    ShowDetailActivity.start(getContext(), showId, mCurrTypedId, catType);
                } else if (PrefUtil.getKeyBoolean(StringDecoder.decode("") + mCurrTypedId, false)) {
                    ShowDetailActivity.start(getContext(), showId, mCurrTypedId, catType);
                } else if (!AdUtils.isAdOpen()) {
                    ShowDetailActivity.start(getContext(), showId, mCurrTypedId, catType);
                } else if (CallerEntry.canAdShow(StringDecoder.decode(""))) {
                    TTLittleSisterUnlockHintDialog hintDialog = TTLittleSisterUnlockHintDialog.getInstance(mCurrTypedId);
                    hintDialog.setCancelable(false);
                    hintDialog.setUnlockHintInterface(new  TTLittleSisterUnlockHintDialog.OnUnlockHintInterface() {
                        @Override
                        public void onUnlockBtnClick(View v) {
                            showAD(showId, catType, mCurrTypedId);
                        }
                    });
                    // commitAllowingStateLoss lets the dialog be added even after state was saved,
                    // at the cost of not restoring it.
                    getChildFragmentManager().beginTransaction()
                        .add(hintDialog, StringDecoder.decode(""))
                        .commitAllowingStateLoss();
                } else {
                    ShowDetailActivity.start(getContext(), showId, mCurrTypedId, catType);
                }
            }
        });
        // Two spans: view type 0 and unknown types take one column, while types 1 and 2 span the
        // full width.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(root.getContext(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = mAdapter.getItemViewType(position);
                switch (viewType) {
                    case 0:
                        return 1;
                    case 1:
                        return 2;
                    case 2:
                        return 2;
                    default:
                        return 1;
                }
            }
        });
        // Paging has two triggers. When scrolling stops, a page is requested if the last visible
        // position reaches the last item and the list cannot scroll further down; during
        // scrolling, one is requested earlier, near the end.
        rvShowList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                TLog.e(StringDecoder.decode(""), StringDecoder.decode("") + newState);

                if (newState == 0) {
                    boolean scrollToBottom;
                    // Example: with 20 items, position 19 satisfies 19 >= 19.
                    boolean lastFullVisible = gridLayoutManager.findLastVisibleItemPosition() >=
                            mAdapter.getItemCount() - 1;
                    scrollToBottom = lastFullVisible;

                    // mIsLoading keeps this from firing again while a page is in flight, and the
                    // item count check skips an empty list.
                    if (mHasMoreData && scrollToBottom && !rvShowList.canScrollVertically(1) && !mIsLoading) {
                        if (mAdapter.getItemCount() > 0) {
                            TLog.i(StringDecoder.decode(""), StringDecoder.decode(""));
                            loadMore();
                        }
                    }
                    if (mListScrollListener != null) {
                        mListScrollListener.isScrolling(false);
                    }
                } else {
                    if (mListScrollListener != null) {
                        mListScrollListener.isScrolling(true);
                    }
                }

                // Idle plays the animation that brings the lottery button back; leaving idle plays
                // the one that moves it away, once per transition.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Stop scrolling
                    if (isScrolling) {
                        isScrolling = false;
                        hideLotteryBtnAnimation();
                    }
                } else {
                    if (!isScrolling) {
                        isScrolling = true;
                        showLotteryBtnAnimation();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Preloads when the last visible position is within two of the end, for example
                // position 18 of 20 items, since 18 >= 18; at least two items are required.
                if (mHasMoreData && !mIsLoading) {
                    boolean scrollToBottom;
                    boolean lastFullVisible = gridLayoutManager.findLastVisibleItemPosition() >=
                            mAdapter.getItemCount() - 2;

                    scrollToBottom = lastFullVisible;
                    if (mAdapter.getItemCount() > 1 && scrollToBottom) {
                        loadMore();
                    }
                }
            }
        });
        // The adapter's changes do not alter the RecyclerView's own size, which lets it skip
        // relayout.
        rvShowList.setHasFixedSize(true);
        rvShowList.setLayoutManager(gridLayoutManager);
        rvShowList.setAdapter(mAdapter);
        rvShowList.addItemDecoration(new SpaceItemDecoration());
        splShowList = (SwipeToLoadLayout) root.findViewById(R.id.cs_spl_show_list);
        TLog.i(TAG, StringDecoder.decode("") + splShowList);
        // Built-in load-more is off because paging comes from the scroll listener; pull-to-refresh
        // calls onRefresh.
        splShowList.setLoadMoreEnabled(false);
        splShowList.setRefreshEnabled(true);
        splShowList.setOnRefreshListener(this);
        // The refresh completion delay is 800 ms, and the return to the resting position takes 600
        // ms.
        splShowList.setRefreshCompleteDelayDuration(800);
        splShowList.setRefreshCompleteToDefaultScrollingDuration(600);

        // Runs the first load only when a tab was already selected during bindData.
        if (mCurrTypedId != DEFAULT_HOLDER_TYPE_ID) {
            onRefresh();
        }
        mBannerView = root.findViewById(R.id.iv_banner);
        mBannerLotteryInfoLayout = root.findViewById(R.id.banner_lotteryinfo);
        // Hidden until the prize observer decides to show it.
        mBannerLotteryInfoLayout.setVisibility(View.GONE);
        mProgressText = root.findViewById(R.id.tv_current_progress);
        mLotteryProgress = root.findViewById(R.id.lottery_progress);
        // Without the coin system, the banner keeps its layout visibility and gets no click
        // handler here.
        if (CoinEffectiveManager.isCoinSystemEnable()) {
            initGiftRainListener();
            initBanner();
        }
        return root;
    }

    /**
     * Kept so the previous ad presenter can be destroyed before a new one is made, and again in
     * onDestroyView.
     */
    private VideoAdPresenter videoAdPresenter;
    /**
     * Plays reward video slot 102113 through checkVideoChange. Completing or skipping the ad
     * records a stat and sets a preference flag keyed with catId, and closing it opens the detail
     * page. With a logged-in, active coin system, coin task data is fetched first to decide which
     * detail variant opens.
     */
    private void showAD(int showId, int catType, int catId){
        if(getActivity()!=null){
            if (videoAdPresenter != null) {
                videoAdPresenter.onDestroy();
            }
            videoAdPresenter = new VideoAdPresenter(getActivity(),
                    AdModuleConstant.checkVideoChange(102113),
                    new VideoAdListener() {
                        @Override
                        public void onAdShow() {

                        }

                        @Override
                        public void onAdComplete() {
                            StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), catId);
                            PrefUtil.setKey(StringDecoder.decode("") + catId, true);
                        }

                        @Override
                        public void onAdClick() {

                        }

                        @Override
                        public void adDisabled() {

                        }

                        @Override
                        public void onGetNoAd() {

                        }

                        @Override
                        public void onAdClosed() {
                            boolean prizeActive = AccountUtil.isLogged() && CoinEffectiveManager.isCoinSystemActivate() && CoinEffectiveManager.isCoinSystemEnable();
                            if (prizeActive) {
                                CoinTaskManager.getInstance().updateData(new CoinTaskManager.IGetInfoCallback<CoinsUserInfo>() {
                                    @Override
                                    public void getSuccess(CoinsUserInfo data) {
                                        boolean flag = false;
                                        if (data != null && data.getNew_user_task_info() != null && data.getNew_user_task_info().getTasks_detail() != null) {
                                            for (CoinsUserInfo.TaskItemInfo info : data.getNew_user_task_info().getTasks_detail()) {
                                                // A task with the decoded id and limit greater than
                                                // current is not finished yet, so the detail page
                                                // opens with the extra true argument.
                                                if (StringDecoder.decode("").equals(info.getTask_id())
                                                        && info.getLimit() > info.getCurrent()) {
                                                    flag = true;
                                                }
                                            }
                                        }
                                        if (flag) {
                                            ShowDetailActivity.start(getContext(), showId, catId, catType, true);
                                        } else {
                                            ShowDetailActivity.start(getContext(), showId, catId, catType);
                                        }
                                    }

                                    @Override
                                    public void getFailed(String msg) {
                                        // When the coin task data cannot be fetched, the plain
                                        // detail page still opens.
                                        ShowDetailActivity.start(getContext(), showId, catId, catType);
                                    }
                                });
                            } else {
                                ShowDetailActivity.start(getContext(), showId, catId, catType);
                            }
                        }

                        @Override
                        public void onAdError() {

                        }

                        @Override
                        public void onAdSkipped() {
                            StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), catId);
                            PrefUtil.setKey(StringDecoder.decode("") + catId, true);
                        }

                        @Override
                        public void onAdShowFull() {

                        }
                    });

        }
        videoAdPresenter.startRewardAD();
    }

    /**
     * Picks one banner by priority: login image when logged out, rain image during a gift rain,
     * box image when ads are on and a box can show today, else the lottery image. Each case
     * records a stat with position 60001 and its own type code. The box case waits for a fresh
     * lottery check and hides the banner if it is disabled; the last case hides the banner unless
     * enableLottery is set.
     */
    private void initBanner() {
        HashMap<String, Object> map = new HashMap<>();
        mBannerView.setVisibility(View.VISIBLE);
        if (!AccountUtil.isLogged()) {
            map.put(StringDecoder.decode(""), 60001);
            map.put(StringDecoder.decode(""), 70001);
            LotteryStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), map);
            mBannerView.setImageResource(R.drawable.icon_banner_login_wx);
        } else if (GiftRainManager.getInstance().isGiftRainEnable()) {
            map.put(StringDecoder.decode(""), 60001);
            map.put(StringDecoder.decode(""), 70002);
            LotteryStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), map);
            mBannerView.setImageResource(R.drawable.icon_banner_rain);
            mBannerLotteryInfoLayout.setVisibility(View.GONE);
            LotteryStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), map);
        } else if (AdUtils.isAdOpen() && BoxManager.canShowBoxToday()) {
            // This callback writes into the map after initBanner returns, so the box stat uses the
            // values put here.
            new CheckLotteryEffectiveManager(new ICheckLotteryEffectiveListener() {
                @Override
                public void onCheck(boolean enable) {
                    if (enable) {
                        map.put(StringDecoder.decode(""), 60001);
                        map.put(StringDecoder.decode(""), 70003);
                        mBannerView.setImageResource(R.drawable.icon_banner_box);
                        LotteryStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), map);
                    } else {
                        mBannerView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onActive(boolean isActive) {

                }
            }).checkLotteryEffective();
        } else {
            TLog.i(ShowCategoryModel.class, StringDecoder.decode(""), enableLottery);
            if(enableLottery) {
                mBannerView.setVisibility(View.VISIBLE);
                mBannerView.setImageResource(R.drawable.icon_banner_lottery);
                // Starts a prize query for the lottery banner case.
                mLotteryPresenter = new LotteryPresenter(null);
                mLotteryPresenter.queryLotteryInfo();
                map.put(StringDecoder.decode(""), 60001);
                map.put(StringDecoder.decode(""), 6022);
                LotteryStatRecorder.recordEvent(StringDecoder.decode(""), map);
            } else {
                mBannerView.setVisibility(View.GONE);
                mBannerLotteryInfoLayout.setVisibility(View.GONE);
            }
        }

        // The click handler is re-set on every call; clickBanner decides the target again at click
        // time.
        mBannerView.setOnClickListener(v -> clickBanner());
    }

    /**
     * Follows the same priority as initBanner, except the box branch checks only canShowBoxToday.
     * The logged-out branch sets mFlagGoToLoginPage so onResume opens the earn page once login
     * succeeds. The stat at the end is recorded for every branch with that branch's map values.
     */
    private void clickBanner() {
        final HashMap<String, Object> map = new HashMap<>();
        if (!AccountUtil.isLogged()) {
            mFlagGoToLoginPage = true;
            map.put(StringDecoder.decode(""), 60001);
            map.put(StringDecoder.decode(""), 70001);
            CallerEntry.goToEarnPage(60012);
        }else if (GiftRainManager.getInstance().isGiftRainEnable()) {
            map.put(StringDecoder.decode(""), 60001);
            map.put(StringDecoder.decode(""), 70002);
            CallerEntry.goToEarnPage(60001);
            GiftRainActivity.start(getContext());
            LotteryStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), map);
        } else if (BoxManager.canShowBoxToday()) {
            map.put(StringDecoder.decode(""), 60001);
            map.put(StringDecoder.decode(""), 70003);
            BoxActivity.start(getContext(), 60001,"");
        } else {
            map.put(StringDecoder.decode(""), 60001);
            map.put(StringDecoder.decode(""), 6022);
            if(enableLottery){
                LotteryActivity.start(6022,getContext());
            }
            LotteryStatRecorder.recordEvent(StringDecoder.decode(""), map);
        }
        LotteryStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), map);
    }
    /**
     * On scroll stop, animates one property of the lottie button from its width to 0 while a
     * second goes from 0 to 1, over 300 ms linearly.
     */
    private void hideLotteryBtnAnimation() {
        ObjectAnimator moveOut = ObjectAnimator.ofFloat(mLotteryLottie, StringDecoder.decode(""), mLotteryLottie.getWidth(), 0);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(mLotteryLottie, StringDecoder.decode(""), 0f, 1f);
        mAnimatorSet.playTogether(moveOut, fadeIn);
        mAnimatorSet.setDuration(300);
        mAnimatorSet.setInterpolator(new LinearInterpolator());
        mAnimatorSet.start();
    }

    /**
     * On scroll start, the reverse: the first property goes from 0 to the button's width and the
     * second from 1 to 0.
     */
    private void showLotteryBtnAnimation() {
        ObjectAnimator moveIn = ObjectAnimator.ofFloat(mLotteryLottie, StringDecoder.decode(""), 0, mLotteryLottie.getWidth());
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(mLotteryLottie, StringDecoder.decode(""), 1f, 0f);
        mAnimatorSet.playTogether(moveIn, fadeOut);
        mAnimatorSet.setDuration(300);
        mAnimatorSet.setInterpolator(new LinearInterpolator());
        mAnimatorSet.start();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first-entrance guide listener is attached only while the preference still marks this
        // as a first visit; the default true means a missing key counts as first.
        if(PrefUtil.getKeyBoolean(StringDecoder.decode(""), true)) {
            mAdapter.setFirstEntranceListener(this);
        }

        // The plugin prompt is enabled only with the device brand check, plugin guide, and
        // auto-add all true, and while its done preference is still unset.
        mPluginDialogEnable = BuildInfoUtil.isHuawei() &&
                CallerShowDtWidgetManager.isPlunginGuideEnable() &&
                CallerShowDtWidgetManager
                        .isDestWidgetAutoAddEnable(
                        getContext()) && !PrefUtil.getKeyBoolean(
                        StringDecoder.decode(""),
                        false);

        // step 3 订阅消息
        mPendingCheckDefaultDialer = true;
        // The pending flag makes the next onResume run checkDefaultApp; the bus and system
        // subscriptions follow.
        bindCsBus();
        listenRegularEvent();
    }

    /**
     * event bus相关订阅逻辑实现
     */
    private void bindCsBus() {
        // 订阅有新的当前使用的消息
        Subscription busSub = CsBus.getIns().toObservable(EventCurrentUsingChanged.class).observeOn
                (AndroidSchedulers.mainThread())
                .subscribe(new Action1<EventCurrentUsingChanged>() {
                    @Override
                    public void call(EventCurrentUsingChanged eventCurrentUsingChanged) {
                        // 通知列表更新
                        mAdapter.updateCurrentUsing(String.valueOf(eventCurrentUsingChanged.getCurrentUsingItemId()));
                        // Category -2 depends on the current-using item, so it reloads at once.
                        if (mCurrTypedId == -2) {
                            onRefresh();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TLog.e(StringDecoder.decode(""), StringDecoder.decode("") + throwable
                                .getMessage());
                    }
                });
        mCompositeSubscription.add(busSub);

        // 订阅金币任务消息，跳转对应分类
        Subscription forceCatSub = CsBus.getIns().toObservable(EventCoinTask.class).
                observeOn (AndroidSchedulers.mainThread()).
                subscribe(new Action1<EventCoinTask>() {
                    @Override
                    public void call(EventCoinTask eventTask) {
                        String taskId = eventTask.getTaskId();
                        // Coin task events map task ids to tabs; the true argument is passed to
                        // jumpTab, unlike the forced-name jump.
                        if (taskId.equals(StringDecoder.decode(""))) {
                            mCategoryView.jumpTab(StringDecoder.decode(""), true);
                        } else if (taskId.equals(StringDecoder.decode(""))
                                || taskId.equals(StringDecoder.decode(""))) {
                            mCategoryView.jumpTab(StringDecoder.decode(""), true);
                        }
                    }
                });
        mCompositeSubscription.add(forceCatSub);
        // 订阅跳转分类消息
        Subscription forceCatNameSub = CsBus.getIns().toObservable(EventForceCatName.class).
                observeOn (AndroidSchedulers.mainThread()).
                subscribe(new Action1<EventForceCatName>() {
                    @Override
                    public void call(EventForceCatName eventForceCatName) {
                        String toForceCat = eventForceCatName.getForceCatName();
                        // An empty forced name falls back to a decoded default tab name.
                        if (TextUtils.isEmpty(toForceCat)) {
                            toForceCat = StringDecoder.decode("");
                        }
                        mCategoryView.jumpTab(toForceCat, false);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
        mCompositeSubscription.add(forceCatNameSub);

        // 通过catId跳转
        Subscription forceCatIdSub = CsBus.getIns().toObservable(EventForceCatId.class).
                observeOn (AndroidSchedulers.mainThread()).
                subscribe(new Action1<EventForceCatId>() {
                    @Override
                    public void call(EventForceCatId eventForceCatId) {
                        int catId = eventForceCatId.getForceCatId();
                        mCategoryView.jumpTabById(catId);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
        mCompositeSubscription.add(forceCatIdSub);



        Subscription subscription = CsBus.getIns().toObservable(EventMarkedChanged.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EventMarkedChanged>() {
                    @Override
                    public void call(EventMarkedChanged eventMarkedChanged) {
                        // Like counts update in place. Category -2 is only flagged, and the
                        // refresh waits for onResume.
                        mAdapter.changeItemLikeCount(eventMarkedChanged.getShowId(), eventMarkedChanged.isStillMarked());
                        if (mCurrTypedId == -2) {
                            mPendingRefresh = true;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TLog.e(StringDecoder.decode(""), StringDecoder.decode("") + throwable.getMessage());
                    }
                });
        mCompositeSubscription.add(subscription);

        // 订阅切换分类消息
        if(PrefUtil.getKeyBoolean(StringDecoder.decode(""), true)) {
            NotificationUtils.updateOngoingNotification(getContext());

            // This subscription has no observeOn, so jumpTabById runs on the thread that posted
            // the event; the null check covers a missing category view.
            Subscription busSub2 = CsBus.getIns().toObservable(EventChangeCat.class)
                    .subscribe(new Action1<EventChangeCat>() {
                        @Override
                        public void call(EventChangeCat eventChangeCat) {
                            if(mCategoryView != null) {
                                mCategoryView.jumpTabById(eventChangeCat.catId);
                            }
                        }
                    });
            mCompositeSubscription.add(busSub2);
        }
    }

    /**
     * 监听系统事件
     */
    private void listenRegularEvent(){
        // From API 26 (O), registers a receiver for a decoded action; the null check keeps a
        // second call from registering again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(mDefaultDialerReceiver == null) {
                mDefaultDialerReceiver = new DefaultDialerReceiver(new DefaultDialerReceiver.DialogChangedCallback() {
                    @Override
                    public void changeToApp() {

                    }

                    @Override
                    public void changeToSystem() {

                    }
                });
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(StringDecoder.decode(""));
                if(getContext() != null) {
                    getContext().registerReceiver(mDefaultDialerReceiver, intentFilter);
                }
            }
        }
    }

    /**
     * Wraps the cached item for the event's showId in a type-1 hybrid model.
     */
    private ShowHybridModel makeCacheModel(EventMarkedChanged cacheThumbChanged) {
        ShowHybridModel cacheModel = new ShowHybridModel();
        cacheModel.setType(1).setData(ShowListSourceManager.getInstance().getItemFromCache(cacheThumbChanged
                .getShowId()));

        return cacheModel;
    }

    // 未登录时跳转登录，回来后若已登录则进入赚钱页
    boolean mFlagGoToLoginPage = false;
    /**
     * The plugin prompt runs at most once, since its flag is cleared and its preference saved. In
     * a resume where it runs, the default dialer check waits for a later resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mPluginDialogEnable)
        {
            mPluginDialogEnable = false;
            PrefUtil.setKey(StringDecoder.decode(""), true);
            CallerShowDtWidgetManager.addDestWidget(getActivity());
            // send new stat
            NewStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), new HashMap<String, Object>());
        }
        else if (mPendingCheckDefaultDialer) {
            checkDefaultApp();
        }
        // The login round trip started in clickBanner ends here; the flag is cleared whether or
        // not login succeeded.
        if (mFlagGoToLoginPage) {
            if (AccountUtil.isLogged()) {
                CallerEntry.goToEarnPage(60001);
            }
            mFlagGoToLoginPage = false;
        }
        if (CoinEffectiveManager.isCoinSystemEnable()) {
            initBanner();
        }
        // The permission dialog shows once, when a preference enables it, permissions are missing,
        // and its shown preference is unset.
        if (PrefUtil.getKeyBoolean(StringDecoder.decode(""), false) && !CallerShowUtils.allPermissionAllow(getContext())
                && !PrefUtil.getKeyBoolean(StringDecoder.decode(""), false)) {
            PermissionToSaveDialog guideDialog = new PermissionToSaveDialog();
            getChildFragmentManager().beginTransaction().add(guideDialog, StringDecoder.decode("")).commitAllowingStateLoss();
            PrefUtil.setKey(StringDecoder.decode(""),true);
        }

        // A pending refresh takes priority. Otherwise, if more than 30 minutes (1,800,000 ms) have
        // passed since the last result, the current page is fetched again; a fetch time of 0 means
        // no result has arrived yet.
        if (mPendingRefresh) {
            onRefresh();
            mPendingRefresh = false;
        } else if (mAdFetchTime != 0 && System.currentTimeMillis() - mAdFetchTime > 1800000L) {
            // 超过30分钟未拉取，重新拉取
            fetchData(false);
        }
        if (mFullADRendHelper != null) {
            mFullADRendHelper.onResume();
        }
        // Cleared on each resume after the checks above have read their preferences.
        PrefUtil.setKey(StringDecoder.decode(""), false);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // 检查默认拨号，在onResume中通过pending标志触发
    private void checkDefaultApp(){
        // Returns early for one decoded channel code when ads are off. Otherwise, when the app is
        // not the default phone app and switching is allowed, it registers the change receiver,
        // marks the app as default in the strategy and records stats. The once-only stats are each
        // guarded by their own preference.
        TLog.i(TAG, StringDecoder.decode(""));
        if (TextUtils.equals(StringDecoder.decode(""), CallerEntry.getChannelCode()) && !AdUtils.isAdOpen()) {
            return;
        }
        if (!IPermissionGuideStrategy.isDefaultPhoneApp() && IPermissionGuideStrategy.isChangeDefaultAppEnable()) {
            mDialerChangeReceiver = new DefaultDialerReceiver(new DefaultDialerReceiver.DialogChangedCallback() {
                @Override
                public void changeToApp() {

                }

                @Override
                public void changeToSystem() {

                }
            });

            // This receiver is unregistered in onDestroyView through unregisterDialerBroadcast.
            getActivity().registerReceiver(mDialerChangeReceiver, mDialerChangeReceiver.getIntentFilter());
            IPermissionGuideStrategy.setDefaultPhoneApp(true);
            PrefUtil.setKey(StringDecoder.decode(""), true);
            StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), 1);

            if (!PrefUtil.getKeyBoolean(StringDecoder.decode(""), false)) {
                PrefUtil.setKey(StringDecoder.decode(""), true);
                StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), 1);

            }
            StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), 1);

            if (!PrefUtil.getKeyBoolean(StringDecoder.decode(""), false)) {
                PrefUtil.setKey(StringDecoder.decode(""), true);
                StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), 1);

            }
        }
        // Cleared at the end of every path except the channel early return, so the check runs
        // again on the next resume only in that case.
        mPendingCheckDefaultDialer = false;
    }

    private void fetchData(boolean isRefresh) {
        fetchData(isRefresh, false);
    }

    /**
     * Requests mCurrPage for mCurrTypedId; before onCreateView creates the presenter, the call
     * does nothing.
     */
    private void fetchData(boolean isRefresh, boolean clickFirstItem) {
        TLog.e(TAG, StringDecoder.decode("") + mCurrPage);
        if (mPresenter != null) {
            mPresenter.fetchShowList(mCurrPage, mCurrTypedId, isRefresh, clickFirstItem);
        }
    }

    // 持续加载更多
    private void loadMore() {
        if (mHasMoreData) {
            // Set before the fetch so scroll callbacks during the request do not page again.
            mIsLoading = true;
            if (ArrayUtils.contains(SUPPORT_REFRESH_CATE_ID_ARRAY, mCurrTypedId)) {
                String currPage = "" + mCurrPage;
                List<String> list = ShowListUtils.getRefreshList(mCurrTypedId);
                Collections.reverse(list);
                if (list.contains(currPage) && list.indexOf(currPage) > -1) {
                    if (list.indexOf(currPage) == list.size() - 1) {
                        mCurrPage++;
                        while (list.contains("" + mCurrPage)) {
                            mCurrPage++;
                        }
                    } else {
                        mCurrPage = Integer.parseInt(list.get(list.indexOf("" + mCurrPage) + 1));
                    }
                } else {
                    mCurrPage++;
                    while (list.contains("" + mCurrPage)) {
                        mCurrPage++;
                    }
                }
            } else {
                mCurrPage++;
            }
            fetchData(false);
        }
    }

    /**
     * Page 1 of a normal category replaces the contents and scrolls to the top; any other page,
     * and every refresh-mode page, is appended.
     */
    private void updateUI(ShowListHybridModel hybridShowListModel, boolean clickFirstItem) {
        TLog.e(TAG, StringDecoder.decode("") + hybridShowListModel.getShowHybridModels().size());
        if (mCurrPage == 1 && !ArrayUtils.contains(SUPPORT_REFRESH_CATE_ID_ARRAY, mCurrTypedId)) {
            mAdapter.updateAndClear(hybridShowListModel.getShowHybridModels());
            rvShowList.smoothScrollToPosition(0);
        } else {
            mAdapter.update(hybridShowListModel.getShowHybridModels());
        }
        if (clickFirstItem) {
            mAdapter.clickFirstItem();
        }
    }

    /**
     * ResponseUtil interprets the raw next value; the adapter is told when no more data follows so
     * it can show the end state.
     */
    private void setHasMoreData(int next) {
        mHasMoreData = ResponseUtil.hasNextPage(next);
        mAdapter.setNoMoreData(!mHasMoreData);
    }

    public void showNoDataLayout() {
        llNoData.setVisibility(View.VISIBLE);
        splShowList.setVisibility(View.GONE);
        // The no-data action jumps to the default tab, which loads it through the tab listener.
        tvNoDataAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCategoryView.jumpTab(mDefaultCatName, false);
            }
        });
    }

    public void showOrIdleList() {
        splShowList.setVisibility(View.VISIBLE);
        llNoData.setVisibility(View.GONE);
    }

    @Override
    public void onShowList(ShowListHybridModel hybridShowListModel, boolean is_refresh, boolean clickFirstItem) {
        // Stamps the time used by onResume's 30-minute refetch and stops the refresh spinner.
        mAdFetchTime = System.currentTimeMillis();
        ShowListModel postBody = hybridShowListModel.getShowListModel();
        splShowList.setRefreshing(false);

        // 刷新结果不足10条时清除记录，从第一页重新拉取
        if (postBody != null && postBody.list.size() < 10 && is_refresh) {
            PrefUtil.deleteKey(StringDecoder.decode("") + mCurrTypedId);
            PrefUtil.deleteKey(StringDecoder.decode("") + mCurrTypedId);
            mCurrPage = 1;
            mAdapter.clearAll();
            fetchData(false);
            return;
        }

        // There is data to show when the body exists and either the page is past 1 or the list is
        // non-empty. An empty first page shows the no-data layout, while an empty later page just
        // updates the more-data flag.
        if (postBody != null && (mCurrPage != 1 || postBody.list.size() != 0)) {
            showOrIdleList();
            updateUI(hybridShowListModel, clickFirstItem);
            setHasMoreData(postBody.hasNext);
            TLog.i(TAG, StringDecoder.decode("") + postBody.list.size() + StringDecoder.decode("") + postBody.hasNext);
        } else {
            showNoDataLayout();
        }
        // Cleared after the UI update so scroll paging can resume.
        mIsLoading = false;
    }

    @Override
    public void onShowListFailure(String error) {
        TLog.e(TAG, error);
        splShowList.setRefreshing(false);
        // Resets to page 1 and posts an error page event; clearing mIsLoading lets a later scroll
        // retry.
        mCurrPage = 1;
        CsBus.getIns().post(new EventChangeToErrorPage());
        mIsLoading = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the presenter, bus subscriptions, ad helper, dialer change receiver and video
        // presenter together with the view.
        mPresenter.onDestroy();
        mCompositeSubscription.clear();
        mFullADRendHelper.onDestroy();
        unregisterDialerBroadcast();
        if (videoAdPresenter!=null) {
            videoAdPresenter.onDestroy();
            videoAdPresenter = null;
        }
    }

    /**
     * Category ids that use saved-page refresh mode in onChangeCat, loadMore, updateUI and
     * onRefresh.
     */
    public static final int[] SUPPORT_REFRESH_CATE_ID_ARRAY = {};

    /**
     * adapter选中的分类变更，需要触发做些操作
     */
    private void onChangeCat(int catId) {
        TLog.i(TAG, StringDecoder.decode("") + catId);
        if (ArrayUtils.contains(SUPPORT_REFRESH_CATE_ID_ARRAY, catId)) {
            mCurrPage = PrefUtil.getKeyInt(StringDecoder.decode("") + mCurrTypedId, 1);
            mHotNoAdd = true;
        }else{
            mCurrPage = 1;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        TLog.i(TAG, StringDecoder.decode(""), isVisibleToUser);
    }

    @Override
    public void onEntrance(View itemView, final int showId) {
        TLog.i(TAG, StringDecoder.decode(""));
        if (getUserVisibleHint()) {
            TLog.i(TAG, StringDecoder.decode(""));
            // Three highlights on the same item, each with its own tip layout, relative direction
            // and dp offsets; setAutoNext steps through them in turn.
            LighterParameter tipRightGuide = new LighterParameter.Builder()
                    .setHighlightedView(itemView)
                    .setLighterShape(new RectShape(DimentionUtil.dp2px(6), DimentionUtil.dp2px(6), 0.0F))
                    .setTipLayoutId(R.layout.cs_intro_tip_show_list_right)
                    .setTipViewRelativeDirection(2)
                    .setShapeXOffset((float) DimentionUtil.dp2px(6))
                    .setShapeYOffset((float) DimentionUtil.dp2px(6))
                    .setTipViewRelativeOffset(new MarginOffset(DimentionUtil.dp2px(160), 0, 0, DimentionUtil.dp2px(10) * (-1)))
                    .build();

            LighterParameter tipMainGuide = new LighterParameter.Builder()
                    .setHighlightedView(itemView)
                    .setTipLayoutId(R.layout.cs_intro_tip_show_list_main)
                    .setTipViewRelativeDirection(1)
                    .setTipViewRelativeOffset(new MarginOffset(DimentionUtil.dp2px(60) * (-1), 0, DimentionUtil.dp2px(140), 0))
                    .build();

            LighterParameter tipLeftGuide = new LighterParameter.Builder()
                    .setHighlightedView(itemView)
                    .setTipLayoutId(R.layout.cs_intro_tip_show_list_left)
                    .setTipViewRelativeDirection(3)
                    .setTipViewRelativeOffset(new MarginOffset(DimentionUtil.dp2px(15) * (-1), 0, DimentionUtil.dp2px(5), 0))
                    .build();


            final Map<String, Object> map = new HashMap<>();
            map.put(StringDecoder.decode(""), 1);
            Lighter
                    .with(getActivity())
                    .setBackgroundColor(getResources().getColor(R.color.cs_color_guide))
                    .addHighlight(tipRightGuide, tipMainGuide, tipLeftGuide)
                    .setAutoNext(true)
                    .setOnClickListener(new OnLighterViewClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Clicking the guide opens the highlighted item's detail with catType
                            // -1.
                            ShowDetailActivity.start(view.getContext(), showId, mCurrTypedId, -1);
                            NewStatRecorder.recordEvent(StringDecoder.decode(""), map);
                        }
                    })
                    .show();
            StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode
                    (""));
            NewStatRecorder.recordEvent(StringDecoder.decode(""), map);
            /** 判断是否第一次进入首页 **/
            PrefUtil.setKey(StringDecoder.decode(""), false);
        } else {
            TLog.i(TAG, StringDecoder.decode(""));
            PrefUtil.setKey(StringDecoder.decode(""), false);
            mAdapter.setFirstEntranceListener(null);
        }

    }

    /**
     * Lets the presenter read the page number being loaded.
     */
    @Override
    public int getCurrPage() {
        return mCurrPage;
    }

    @Override
    public void onRefresh() {
        TLog.i(TAG, StringDecoder.decode(""));
        onChangeCat(mCurrTypedId);
        if (ArrayUtils.contains(SUPPORT_REFRESH_CATE_ID_ARRAY, mCurrTypedId) && mHotNoAdd) {
            int realSavePage = PrefUtil.getKeyInt(StringDecoder.decode("") + mCurrTypedId, 0);
            int realCurrPage = PrefUtil.getKeyInt(StringDecoder.decode("") + mCurrTypedId, 0);
            mCurrPage = realSavePage > realCurrPage ? realSavePage : realCurrPage;
            mCurrPage++;
            mAdapter.clearAll();
            List<String> list = ShowListUtils.getRefreshList(mCurrTypedId);
            list.add("" + mCurrPage);
            PrefUtil.setKey(StringDecoder.decode("") + mCurrTypedId, mCurrPage);
            PrefUtil.setKey(StringDecoder.decode("") + mCurrTypedId, StringUtil.join(StringDecoder
                    .decode(""), list.toArray(new String[list.size()])));
            mHotNoAdd = false;
        }

        fetchData(true);
    }

    @Override
    public void onTabItemSelect(TabItem item, boolean clickFirstItem) {
        loadOrChangeListByCat(item.getId(), clickFirstItem);
    }

    @Override
    public void onMoreItemClick() {

    }

    /**
     * Only the change receiver registered in checkDefaultApp is released; nulling it makes a
     * second call do nothing.
     */
    private void unregisterDialerBroadcast() {
        if (mDialerChangeReceiver != null) {
            getActivity().unregisterReceiver(mDialerChangeReceiver);
            mDialerChangeReceiver = null;
        }
    }

    /**
     * Guards against a reselection before the adapter exists.
     */
    private void clickFirstItem() {
        if (mAdapter == null) {
            return;
        }
        mAdapter.clickFirstItem();
    }
}
