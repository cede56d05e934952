/*
 * Drives the coins page, which is built from one server snapshot of the user's coin data: a daily
 * check-in strip, a prize store laid out two per row, new-user and daily task lists, a
 * red-envelope rain entry, a shared-pot banner, a random reward entry and a guess-song banner.
 * Each time the page becomes visible, onFragmentVisible starts a new page session and calls
 * refreshData, which asks CoinsPresenter for user center info. The answer comes back through
 * mCoinsAssist, which stores mCoinsInfo and rebuilds every section from it. Actions that earn
 * coins end by requesting that info again, so views are redrawn from fresh data rather than
 * patched. GiftRainManager and CarveManager push countdown and pot state through listeners that
 * are registered in initView and removed in onDestroy.
 */
package com.daltedex.lottery.coins;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.account.IAccountListener;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.DimentionUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.baseutil.thread.ThreadUtil;
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.dialer.commercial.adbase.util.AdUtils;
import com.daltedex.dialer.commercial.util.LottieAnimUtils;
import com.daltedex.lottery.CoinsPresenter;
import com.daltedex.lottery.ICoinsAssist;
import com.daltedex.lottery.LotteryActivity;
import com.daltedex.lottery.LotteryEntry;
import com.daltedex.lottery.R;
import com.daltedex.lottery.base.MatrixBaseFragment;
import com.daltedex.lottery.bean.CarveupStateBean;
import com.daltedex.lottery.coins.carveup.CarveManager;
import com.daltedex.lottery.coins.giftrain.GiftRainManager;
import com.daltedex.lottery.coins.utils.TimeUtils;
import com.daltedex.lottery.dialog.CoinRewardDialog;
import com.daltedex.lottery.dialog.DisableCalenderNoticeDialog;
import com.daltedex.lottery.dialog.LotteryDialog;
import com.daltedex.lottery.dialog.RandomRewardDialog;
import com.daltedex.lottery.dialog.RandomRewardResultDialog;
import com.daltedex.lottery.dialog.WechatBottomDialog;
import com.daltedex.lottery.manager.CheckLotteryEffectiveManager;
import com.daltedex.lottery.manager.CoinTaskManager;
import com.daltedex.lottery.model.LotteryService;
import com.daltedex.lottery.model.bean.CheckinBean;
import com.daltedex.lottery.model.bean.CoinsUserInfo;
import com.daltedex.lottery.model.bean.TaskBean;
import com.daltedex.lottery.model.bean.TaskRecordBean;
import com.daltedex.lottery.usage.LotteryStatRecorder;
import com.daltedex.lottery.utils.CollectionUtils;
import com.daltedex.lottery.utils.ContextUtil;
import com.daltedex.lottery.utils.DateUtil;
import com.daltedex.lottery.utils.LotteryNotifyUtil;
import com.daltedex.lottery.utils.PermissionUtils;
import com.daltedex.permission.checker.PermissionListener;
import com.daltedex.permission.utils.callershow.CallerShowUtils;
import com.google.gson.Gson;
import com.hunting.matrix_callershow.StringDecoder;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class CoinsFragment extends MatrixBaseFragment {
    /**
     * Request code for the red-envelope rain screen; when onActivityResult sees it, user info is
     * reloaded so that coins earned there show on this page.
     */
    static final int RED_RAIN_REQUEST_CODE = 100;
    /**
     * Request code for the shared-pot page; onActivityResult scrolls to the task list only when
     * that page returns result code 1101.
     */
    public static final int CARVE_PAGE_REQUEST_CODE = 102;
    /**
     * Request code for the caller-show permission screen; on return, a task completion is posted
     * only if every caller-show permission is now allowed.
     */
    public static final int RED_PERMISSION_REQUEST_CODE = 101;
    private View mRootView;
    private LinearLayout mCheckinLayout;
    private ScrollView mScrollView;
    private HorizontalScrollView mScrollCheckinLayout;
    private LinearLayout mCoinsLayout;
    /**
     * Package-private, unlike most view fields here; initBox hides it when ads are off and
     * otherwise passes this fragment to BoxEffectiveListener.
     */
    LottieAnimationView mBoxView;
    private Switch mCheckinNotice;
    private LinearLayout mTaskContainer;
    /**
     * Last snapshot delivered by the presenter, or null until the first load succeeds. The section
     * builders, getRandomTask and the redeem buttons read this field rather than a parameter, and
     * onFragmentInvisible reads it from a background thread.
     */
    CoinsUserInfo mCoinsInfo;
    private TextView mMyCoins;
    private CoinsPresenter mPresenter;
    private View mMyCoinsLayout;
    ImageView mLuckySpanBtn;
    View mLuckySpanLayout;
    private View mRules;
    private LottieAnimationView mRandomView;
    /**
     * Set when the calendar permission request is denied. From then on, unchecking the reminder
     * switch no longer shows the disable dialog.
     */
    private boolean hasDenied;
    /**
     * In-memory guard so that the cycle-reset announcement shows at most once per fragment
     * instance, on top of the per-day preference key checked in initCheckinLayout.
     */
    private boolean showResetAnnounce;
    private LottieAnimationView mRedRainIcon;
    private TextView mRedRainIconText;
    private TextView mBannerRainText;
    private ConstraintLayout mBannerRainWrapper;
    private ImageView mImgBannerRainLable;
    /**
     * Kept so that onDestroy can remove the same instance that initRedRain added to
     * GiftRainManager.
     */
    GiftRainManager.IRedRainStateChange mRainStateListener;
    private ImageView mCheckinDefault;
    private ImageView mGuessSong;
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private ImageView mImgCarveBg;
    private LinearLayout mLLcarveMsgWrapper;
    private TextView mCarvePeriod;
    private TextView mCarveCoins;
    private TextView mCarvePersons;
    ImageView mImgCarveAction;
    private RelativeLayout mRlTimerWrapper;
    private TextView mCarveTimer;
    private RelativeLayout mRlCarvePreviewWrapper;
    private TextView mCarvePreviewCoins;
    /**
     * Latest shared-pot state. It is written both by the registered CarveManager listener and by
     * the one-shot callback in updateGrafenState, and it is read by the runnable that the listener
     * posts.
     */
    CarveupStateBean mCurBean;
    private CarveManager.IStateChange mCarveStateListener;
    /**
     * Computed by initGuessSong on every user info load; true means the guess-song button is drawn
     * with its active image.
     */
    boolean isGuessSongActive = false;
    /**
     * A new random UUID is made on each onFragmentVisible, so every stat event of one visit to the
     * page carries the same session value.
     */
    String mPageSession;
    private String page_session;
    /**
     * Login prompt that is created each time the page becomes visible while logged out; it is
     * dismissed when the page is hidden or when login succeeds.
     */
    WechatBottomDialog mWechatBtnDialog = null;
    /**
     * Set by the host through setEventSource; it is attached to most stat events and passed on to
     * the random reward dialog and to CoinTaskManager.doCoinTask.
     */
    int mEventSource;

    public void setEventSource(int mEventSource) {
        this.mEventSource = mEventSource;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The container is looked up here, before initView; initView binds the remaining views and
        // creates the presenter.
        mRootView = inflater.inflate(R.layout.fragment_coins, container, false);
        mTaskContainer = mRootView.findViewById(R.id.coin_task_container);
        initView();
        // A new account listener is registered each time the view is created; it closes the login
        // prompt on login and clears stored entries on logout.
        AccountUtil.registerListener(new IAccountListener() {
            @Override
            public void onLoginSuccess(@NonNull String s) {
                // The prompt may never have been created if the page was not shown while logged
                // out, hence the null check.
                if (mWechatBtnDialog != null && mWechatBtnDialog.isShowing()) {
                    mWechatBtnDialog.dismiss();
                }
            }

            @Override
            public void onLogoutSuccess(boolean b) {
                super.onLogoutSuccess(b);
                // On logout, two stored preference entries are deleted.
                PrefUtil.deleteKey(StringDecoder.decode(""));
                PrefUtil.deleteKey(StringDecoder.decode(""));
            }
        });
        return mRootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            if (mWechatBtnDialog != null) {
                mWechatBtnDialog.dismiss();
            }
        } else {
            // mCheckinLayout is null until onCreateView has run, so a visibility call that comes
            // before view creation does nothing here.
            if (!AccountUtil.isLogged() && mCheckinLayout != null) {
                // No children means no check-in items have been built yet (no data or not logged
                // in), so the placeholder image stands in for the strip.
                if (mCheckinLayout.getChildCount() == 0) {
                    mCheckinDefault.setVisibility(View.VISIBLE);
                }
                // Each call replaces the previous reference with a fresh dialog; the old one is
                // dismissed only through the hide branch or its own success path.
                mWechatBtnDialog = new WechatBottomDialog(getActivity(), new WechatBottomDialog.ILoginCallback() {
                    @Override
                    public void onSuccess() {
                        // After login succeeds, a task completion is reported through
                        // CoinTaskManager; on success the reward dialog shows the coin count from
                        // the returned TaskBean, and errors are only logged.
                        CoinTaskManager.getInstance().finishTask(StringDecoder.decode(""), 1, 0, new CoinTaskManager.ITaskFinishState() {
                            @Override
                            public void taskFinished(TaskBean taskBean) {
                               showGetCoinDialog(taskBean.getCoin_num());
                            }

                            @Override
                            public void error(String msg) {
                                TLog.e(CoinsFragment.class, StringDecoder.decode("") + msg);
                            }
                        });
                        // The placeholder change and data refresh are posted through
                        // UiThreadExecutor because they touch views and start the presenter load.
                        UiThreadExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                mCheckinDefault.setVisibility(View.GONE);
                                refreshData();// 微信登录回调后更新数据
                            }
                        });
                        if (mWechatBtnDialog != null) {
                            mWechatBtnDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        // On failure only a toast is shown, and the prompt stays open so the user
                        // can retry.
                        ToastUtil.showMessage(getActivity(), StringDecoder.decode(""));
                    }
                });
                mWechatBtnDialog.show();
            }
        }
    }

    /**
     * Binds the views, creates the presenter and wires click and switch listeners. The three init
     * calls at the end need the views bound above. At this point mCoinsInfo is still null, so
     * initRandomReward hides the random entry until the first load calls it again.
     */
    private void initView() {
        mCheckinLayout = mRootView.findViewById(R.id.ll_checkin_layout);
        mScrollView = mRootView.findViewById(R.id.scroll_wrapper_view);
        mScrollCheckinLayout = mRootView.findViewById(R.id.scroll_checkin_line);
        mCheckinNotice = mRootView.findViewById(R.id.switch_checkin_notice);
        mCoinsLayout = mRootView.findViewById(R.id.ll_coins_store_layout);
        mBoxView = mRootView.findViewById(R.id.lottie_box);
        mRandomView = mRootView.findViewById(R.id.lottie_random);
        mMyCoins = mRootView.findViewById(R.id.tv_my_coins);
        mMyCoinsLayout = mRootView.findViewById(R.id.ll_my_coins);
        mLuckySpanBtn = mRootView.findViewById(R.id.img_to_lucky_span);
        mLuckySpanLayout = mRootView.findViewById(R.id.layout_lucky_span);
        mRules = mRootView.findViewById(R.id.tv_coins_rule);
        mCheckinDefault = mRootView.findViewById(R.id.img_checkin_default);
        // mCoinsAssist is a field initializer, so it already exists when this runs; the presenter
        // reports every load and check-in result through it.
        mPresenter = new CoinsPresenter(mCoinsAssist);
        mGuessSong = mRootView.findViewById(R.id.guess_song);
        mGuessSong.setOnClickListener(new GuessSongClickListener(this));
        mRules.setOnClickListener(v -> LotteryEntry.goToH5Page(getString(R.string.coins_activity_rule), StringDecoder.decode("")));
        mRootView.findViewById(R.id.img_feedback).setOnClickListener(new FeedbackClickListener(this));

        mMyCoinsLayout.setOnClickListener(new MyCoinsClickListener(this));


        // The stored state is applied before the change listener is attached, so restoring it does
        // not fire the listener, request permissions or record an event.
        mCheckinNotice.setChecked(PrefUtil.getKeyBoolean(StringDecoder.decode(""), false));
        // Checking asks for calendar access and adds the reminder. Unchecking opens a confirm
        // dialog unless permission was denied earlier. In both cases the new state is stored and a
        // stat event is recorded.
        mCheckinNotice.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // if is checked
            if (isChecked) {
                setCalenderNotice();
            } else {
                // 如果是第一次申请被拒，则不再弹窗
                if (!hasDenied) {
                    DisableCalenderNoticeDialog dialog = new DisableCalenderNoticeDialog(getActivity(), (v) -> {
                        // A null view from the dialog callback means no button was identified, so
                        // nothing happens.
                        if (v == null) {
                            return;
                        }
                        TLog.i(CoinsFragment.class, StringDecoder.decode(""), v.getId());
                        // The calendar event is deleted only when the close button was pressed and
                        // the permission is already held.
                        if (v.getId() == R.id.img_close_notice && PermissionUtils.isApplyPermission()) {
                            LotteryNotifyUtil.deleteCalendarEvent(CoinsFragment.this.getContext(), StringDecoder.decode(""));
                        }
                        if (v.getId() == R.id.img_cancel) {
                            // Cancel turns the switch back on, which runs this listener again with
                            // true, so setCalenderNotice runs and true is stored again.
                            mCheckinNotice.setChecked(true);
                        }
                    });
                    dialog.show();
                }

            }
            // Stored at once, before any permission result. A later denial calls
            // setChecked(false), which re-enters this listener and stores false.
            PrefUtil.setKey(StringDecoder.decode(""), isChecked);
            //签到页通知设置
            HashMap<String, Object> values = new HashMap<>();
            values.put(StringDecoder.decode(""), mEventSource);
            values.put(StringDecoder.decode(""), mPageSession);
            values.put(StringDecoder.decode(""), isChecked ? 1 : 0);
            LotteryStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), values);

        });
        initRandomReward();
        initRedRain();
        initGuaFenView();
    }

    /**
     * The guess-song button is active only when the sign-in day index is 14 or less, a stored flag
     * is false, and a stored timestamp is not today. For example, day 10, flag unset and last time
     * yesterday gives the active image, while day 15 gives the disabled one.
     */
    private void initGuessSong(CoinsUserInfo coinsInfo) {
        boolean signLottery = false;
        // Missing user info or sign-in info leaves signLottery false, so the button is shown
        // disabled.
        if (coinsInfo != null && coinsInfo.getSignin_info() != null) {
            int dayIndex = coinsInfo.getSignin_info().getDay_index();
            if (dayIndex <= 14) {
                signLottery = true;
            }

        }

        // The stored time defaults to -1 when no value has been saved.
        boolean sameDay = DateUtil.isSameDay(PrefUtil.getKeyLong(StringDecoder.decode(""), -1), System.currentTimeMillis());

        isGuessSongActive = !PrefUtil.getKeyBoolean(StringDecoder.decode(""), false) && !sameDay && signLottery;
        if (isGuessSongActive) {
            ((ImageView) mRootView.findViewById(R.id.guess_song_btn)).setImageResource(R.drawable.guess_song_banner_btn_active);
        } else {
            ((ImageView) mRootView.findViewById(R.id.guess_song_btn)).setImageResource(R.drawable.guess_song_banner_btn_disable);
        }
    }

    /**
     * Binds the shared-pot banner views and registers a CarveManager listener that redraws the
     * banner whenever the pot state changes.
     */
    private void initGuaFenView() {
        mImgCarveBg = mRootView.findViewById(R.id.img_carve_bg);
        mLLcarveMsgWrapper = mRootView.findViewById(R.id.ll_carve_msg_wrapper);
        mCarvePeriod = mRootView.findViewById(R.id.tv_carve_period);
        mCarveCoins = mRootView.findViewById(R.id.tv_carve_coins);
        mCarvePersons = mRootView.findViewById(R.id.tv_carve_person);
        mImgCarveAction = mRootView.findViewById(R.id.img_carve_aciton);
        mRlTimerWrapper = mRootView.findViewById(R.id.rl_timer_wrapper);
        mCarveTimer = mRootView.findViewById(R.id.tv_timer);
        mRlCarvePreviewWrapper = mRootView.findViewById(R.id.rl_carve_preiew_wrapper);
        mCarvePreviewCoins = mRootView.findViewById(R.id.tv_preview_coins);
        mImgCarveAction.setOnClickListener(new CarveActionClickListener(this));
        mCarveStateListener = new CarveManager.IStateChange() {

            // The runnable reads mCurBean when it runs, not when it is posted, so several quick
            // updates each draw the newest state.
            Runnable mRunnable = new Runnable() {
                @Override
                public void run() {
                    if (mCurBean != null) {
                        showCarveViews(mCurBean);
                    }
                }
            };

            @Override
            public void onDataChange(CarveupStateBean carveupStateBean) {
                // The update goes through View.post on the action button so that showCarveViews
                // runs on the UI thread. If the button is not bound, the new state is not even
                // stored.
                if (mImgCarveAction != null) {
                    mCurBean = carveupStateBean;
                    mImgCarveAction.post(mRunnable);
                }
            }
        };
        CarveManager.getInstance().regiserListener(mCarveStateListener);
    }

    /**
     * Called from onResume. While CoinEffectiveManager reports the coin system as inactive, it
     * retries every 500 ms through the root view; once active, it asks CarveManager for the
     * current state once and draws it.
     */
    private void updateGrafenState() {
        //检查金币系统是否激活 如果不激活则轮询等待 否则更新拆红包状态
        if (CoinEffectiveManager.isCoinSystemActivate()) {
            CarveManager.getInstance().update(new CarveManager.IStateChange() {
                @Override
                public void onDataChange(CarveupStateBean carveupStateBean) {
                    // A null state keeps whatever banner was drawn before.
                    if (carveupStateBean == null) {
                        return;
                    }
                    mCurBean = carveupStateBean;
                    showCarveViews(carveupStateBean);
                }
            }, true);
        } else {
            // With no root view, no retry is scheduled and the polling stops.
            if (mRootView != null) {
                mRootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateGrafenState();
                    }
                }, 500);
            }
        }
    }

    /**
     * Sets the banner for each pot state: 0 shows a preview with total coins and the action
     * button; 1 shows the current period, coins, participants and a countdown, and hides the
     * button; 2 shows the last period's result with the button. Any other state leaves the views
     * unchanged.
     */
    private void showCarveViews(CarveupStateBean carveupStateBean) {
        switch (carveupStateBean.cur_state) {
            case 0: // 预告
                mImgCarveBg.setImageResource(R.drawable.coins_header_banner_2);
                mLLcarveMsgWrapper.setVisibility(View.GONE);
                mRlTimerWrapper.setVisibility(View.GONE);
                mRlCarvePreviewWrapper.setVisibility(View.VISIBLE);
                mCarvePreviewCoins.setText(String.valueOf(carveupStateBean.totalCoins));
                mImgCarveAction.setVisibility(View.VISIBLE);
                mImgCarveAction.setImageResource(R.drawable.cs_coins_btn_guafen_2);
                break;
            case 1: // 进行中，显示倒计时
                mImgCarveBg.setImageResource(R.drawable.coins_header_banner_2);
                mLLcarveMsgWrapper.setVisibility(View.VISIBLE);
                mRlTimerWrapper.setVisibility(View.VISIBLE);
                mRlCarvePreviewWrapper.setVisibility(View.GONE);
                mImgCarveAction.setVisibility(View.GONE);
                mCarvePeriod.setText(carveupStateBean.cur_period + StringDecoder.decode(""));
                mCarveCoins.setText(String.valueOf(carveupStateBean.cur_coins));
                mCarvePersons.setText(Html.fromHtml(StringDecoder.decode("") + carveupStateBean.cur_persons + StringDecoder.decode("")));
                // time_left is turned into an hours-based text by TimeUtils and appended after a
                // fixed prefix.
                mCarveTimer.setText(StringDecoder.decode("") + TimeUtils.parseLongToHourTimeString(carveupStateBean.time_left));
                break;

            case 2: // 显示上一期结果
                mImgCarveBg.setImageResource(R.drawable.coins_header_banner_2);
                mLLcarveMsgWrapper.setVisibility(View.VISIBLE);
                mRlTimerWrapper.setVisibility(View.GONE);
                // Only state 2 sets the participants text visible; state 1 relies on its earlier
                // visibility.
                mCarvePersons.setVisibility(View.VISIBLE);
                mRlCarvePreviewWrapper.setVisibility(View.GONE);
                mImgCarveAction.setVisibility(View.VISIBLE);
                mImgCarveAction.setImageResource(R.drawable.cs_coins_btn_guafen_3);
                mCarvePersons.setText(Html.fromHtml(StringDecoder.decode("") + carveupStateBean.cur_persons + StringDecoder.decode("")));
                mCarvePeriod.setText(carveupStateBean.last_period + StringDecoder.decode(""));
                mCarveCoins.setText(String.valueOf(carveupStateBean.last_coins));
                break;

            default:
                break;
        }
        // The state is saved as the action button's tag even for unknown states, so the tag always
        // matches the last state passed in.
        mImgCarveAction.setTag(carveupStateBean.cur_state);


    }

    /**
     * Runs on every refreshData. With ads open, the box's effectiveness is checked asynchronously
     * through BoxEffectiveListener; otherwise the box is hidden.
     */
    private void initBox() {
        if (AdUtils.isAdOpen()) {
            CheckLotteryEffectiveManager manager = new CheckLotteryEffectiveManager(new BoxEffectiveListener(this));
            manager.checkLotteryEffective();
        } else {
            mBoxView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the random reward entry only while its task still has uses left. Every call records an
     * exposure event and replaces the click listener, so each load counts as one exposure.
     */
    private void initRandomReward() {
        if (checkRandomRewardEnable()) {
            mRandomView.setVisibility(View.VISIBLE);

            mRandomView.setOnClickListener(v -> {
                showRandomReward();

                // 点击惊喜大礼
                HashMap<String, Object> values = new HashMap<>();
                values.put(StringDecoder.decode(""), mEventSource);
                values.put(StringDecoder.decode(""), mPageSession);
                LotteryStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), values);

            });
            // 展示惊喜大礼入口
            HashMap<String, Object> values = new HashMap<>();
            values.put(StringDecoder.decode(""), mEventSource);
            values.put(StringDecoder.decode(""), mPageSession);
            LotteryStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), values);
        } else {
            mRandomView.setVisibility(View.GONE);
        }
    }

    /**
     * True when the random task exists and current is below limit. For example, current 1 with
     * limit 3 gives true, 3 with limit 3 gives false, and no task gives false.
     */
    private boolean checkRandomRewardEnable() {
        CoinsUserInfo.TaskItemInfo randomTask = getRandomTask();
        if (randomTask == null) {
            return false;
        } else {
            Log.e(StringDecoder.decode(""), StringDecoder.decode("") + randomTask.getCurrent());
            return randomTask.getCurrent() < randomTask.getLimit();
        }
    }

    /**
     * Finds the random reward task by its fixed id among the daily tasks of mCoinsInfo; returns
     * null when the info, the daily task group or its task list is missing or empty.
     */
    private CoinsUserInfo.TaskItemInfo getRandomTask() {
        if (mCoinsInfo == null || mCoinsInfo.getDaily_task() == null || CollectionUtils.isEmpty(mCoinsInfo.getDaily_task().getTasks_detail())) {
            return null;
        }
        for (CoinsUserInfo.TaskItemInfo task_item_info : mCoinsInfo.getDaily_task().getTasks_detail()) {
            if (StringDecoder.decode("").equals(task_item_info.getTask_id())) {
                return task_item_info;
            }
        }
        return null;
    }

    /**
     * On the first use of the day (current is 0), a dialog offers a doubled reward and its
     * callback finishes the task as doubled; later uses finish it at once without doubling.
     */
    private void showRandomReward() {
        final CoinsUserInfo.TaskItemInfo randomTask = getRandomTask();

        if (randomTask == null) {
            return;
        }
        if (randomTask.getCurrent() == 0) {
            RandomRewardDialog dialog = new RandomRewardDialog(getContext(), () -> showRandomRewardResult(true));
            dialog.show();
        } else {
            showRandomRewardResult(false);
        }
    }

    /**
     * Reports the random task finished, with 1 for doubled and 0 otherwise. On success it shows
     * the result dialog with the task's sub-title, records an exposure event and reloads user
     * info. Errors are ignored.
     */
    private void showRandomRewardResult(final boolean isDouble) {
        CoinTaskManager.getInstance().finishTask(StringDecoder.decode(""), isDouble ? 1 : 0, 0, new CoinTaskManager.ITaskFinishState() {
            @Override
            public void taskFinished(TaskBean taskBean) {
                // The task is looked up again from the snapshot held before this reload, so the
                // dialog shows the sub-title from the previous load.
                CoinsUserInfo.TaskItemInfo randomTask = getRandomTask();
                if (randomTask != null) {
                    RandomRewardResultDialog dialog = new RandomRewardResultDialog(getContext(), isDouble, randomTask.getSub_title(), mEventSource);
                    dialog.show();
                    // 展示结果页
                    HashMap<String, Object> values = new HashMap<>();
                    values.put(StringDecoder.decode(""), mEventSource);
                    values.put(StringDecoder.decode(""), 72002);
                    values.put(StringDecoder.decode(""), mPageSession);
                    LotteryStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), values);
                }
                // The reload runs even if the task lookup failed, so the entry's visibility and
                // the coin total are updated either way.
                mPresenter.getUserCenterInfo();
            }

            @Override
            public void error(String msg) {

            }
        });
    }


    /**
     * Receives presenter results. Each callback returns early when the host activity is gone,
     * because every branch touches views or shows toasts.
     */
    private ICoinsAssist mCoinsAssist = new ICoinsAssist() {
        @Override
        public void onGetUserCenterInfo(@NotNull CoinsUserInfo coinsUserInfo) {
            // 检查activity是否还存在
            if (!ContextUtil.activityIsAlive(getActivity())) {
                return;
            }
            // The total coin count is formatted into a display template, with 0 filling the second
            // placeholder.
            String coin = MessageFormat.format(StringDecoder.decode(""),
                    coinsUserInfo.getTotal_coin_num(),
                    0);
            mMyCoins.setText(coin);
            // Stored before the builders run, because initCheckinLayout, initCoinsStore and
            // getRandomTask read the field rather than the argument.
            mCoinsInfo = coinsUserInfo;
            // Building the check-in strip may start an automatic check-in, whose success reloads
            // the info and brings the code back here.
            initCheckinLayout();
            initCoinsStore();
            applyTask(coinsUserInfo);
            // 更新金币红包雨状态
            updateRedRainState(coinsUserInfo);
            // 更新惊喜大礼入口
            initRandomReward();
            //更新猜歌赢好礼
            initGuessSong(coinsUserInfo);

        }

        @Override
        public void onGetUserCenterInfoFailed(String msg) {
            if (!ContextUtil.activityIsAlive(getActivity())) {
                return;
            }
            ToastUtil.showMessage(getActivity(), msg);
        }

        @Override
        public void onCheckinSuccess(int code, @NotNull CheckinBean bean) {
            if (!ContextUtil.activityIsAlive(getActivity())) {
                return;
            }
            ToastUtil.showMessage(getActivity(), StringDecoder.decode(""));
            // 记录是否签到功能
            String key = String.format(StringDecoder.decode(""), DateUtil.today());
            PrefUtil.setKey(key, 1);
            if (mPresenter != null) {
                mPresenter.getUserCenterInfo();
            }
        }

        @Override
        public void onCheckinFailed(int code, String msg) {
            if (!ContextUtil.activityIsAlive(getActivity())) {
                return;
            }
            ToastUtil.showMessage(getActivity(), msg);
        }
    };


    /**
     * Binds the rain icon and banner, starts the icon's looping animation and hides the entry
     * until data says otherwise. One click listener serves both icon and banner. The countdown
     * listener shows the remaining time and blocks clicks while counting, then hides the time and
     * re-enables clicks when it finishes.
     */
    private void initRedRain() {
        mRedRainIcon = mRootView.findViewById(R.id.img_redrain_icon);
        LottieAnimUtils.startLottieAnim(mRedRainIcon, StringDecoder.decode(""), true);
        mRedRainIconText = mRootView.findViewById(R.id.tv_redrain_icon_time);
        mBannerRainWrapper = mRootView.findViewById(R.id.layout_red_envelope_rain);
        mBannerRainText = mRootView.findViewById(R.id.tv_redrain_banner_time);
        mImgBannerRainLable = mRootView.findViewById(R.id.img_banner_rain_lable);
        // 默认隐藏
        setRedRainEnable(false);
        View.OnClickListener listener = new RedRainClickListener(this);
        mRedRainIcon.setOnClickListener(listener);
        mBannerRainWrapper.setOnClickListener(listener);

        mRainStateListener = new GiftRainManager.IRedRainStateChange() {
            @Override
            public void onTimeChange(long time) {
                // Ticks that arrive before these views are bound are ignored.
                if (mBannerRainText == null || mRedRainIconText == null) return;
                String timeStr = TimeUtils.parseLongToMinuteTimeString(time);
                mBannerRainText.setVisibility(View.VISIBLE);
                mRedRainIconText.setVisibility(View.VISIBLE);
                mBannerRainText.setText(StringDecoder.decode("") + timeStr);
                mRedRainIconText.setText(StringDecoder.decode("") + timeStr);
                mRedRainIcon.setEnabled(false);
                mBannerRainWrapper.setEnabled(false);
            }

            @Override
            public void onFinish() {
                mBannerRainText.setVisibility(View.GONE);
                mRedRainIconText.setVisibility(View.GONE);
                mRedRainIcon.setEnabled(true);
                mBannerRainWrapper.setEnabled(true);
            }
        };
        GiftRainManager.getInstance().addStateListener(mRainStateListener);
    }


    /**
     * Enabling shows the icon with the active label, makes icon and banner clickable and records
     * an exposure event. Disabling hides the icon and both countdown texts, blocks clicks and
     * shows the finished label. The banner itself stays visible in both cases.
     */
    private void setRedRainEnable(boolean enable) {
        if (enable) {
            mRedRainIcon.setVisibility(View.VISIBLE);
            mImgBannerRainLable.setImageResource(R.drawable.btn_hongbaoyu);
            mRedRainIcon.setEnabled(true);
            mBannerRainWrapper.setEnabled(true);
            // 显示红包雨入口(可点击)
            HashMap<String, Object> values = new HashMap<>();
            values.put(StringDecoder.decode(""), mEventSource);
            values.put(StringDecoder.decode(""), 71003);
            values.put(StringDecoder.decode(""), mPageSession);
            LotteryStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), values);
        } else {
            mRedRainIcon.setVisibility(View.GONE);
            mRedRainIconText.setVisibility(View.GONE);
            mRedRainIcon.setEnabled(false);
            mBannerRainWrapper.setEnabled(false);
            mBannerRainText.setVisibility(View.GONE);
            mImgBannerRainLable.setImageResource(R.drawable.cs_btn_hongbaoyu_finished);
        }
    }

    /**
     * A next time in the rain info enables the entry and starts the manager's timer. No next time
     * resets the timer and disables the entry. No rain info disables the entry without touching
     * the timer.
     */
    private void updateRedRainState(CoinsUserInfo coinsUserInfo) {
        CoinsUserInfo.RedEnvelope info = coinsUserInfo.getRed_packet_rain_info();
        if (info != null) {
            if (info.getNext_time() != null) {
                setRedRainEnable(true);
                // next_time is in seconds and is converted to milliseconds through a double, so 90
                // becomes 90000 and 1.5 becomes 1500.
                GiftRainManager.getInstance().updateTimer((long)((double)info.getNext_time() * 1000));
            } else {
                GiftRainManager.getInstance().resetTimer();
                setRedRainEnable(false);
            }
        } else {
            setRedRainEnable(false);
        }
    }


    /**
     * Asks the presenter to activate the coins activity only for a logged-in user and only while a
     * stored activation key is absent.
     */
    private void postActivate() {
        if (!AccountUtil.isLogged()) return;
        if (mPresenter != null) {
            if (!PrefUtil.containsKey(StringDecoder.decode(""))) {
                mPresenter.activateCoinsActivity();
            }
        }
    }


    /**
     * Rebuilds the check-in strip from mCoinsInfo. It may show the cycle-reset notice, checks in
     * automatically except on every seventh day, adds one item per day with evenly split margins,
     * and then scrolls to the current week.
     */
    private void initCheckinLayout() {
        TLog.i(CoinsFragment.class, StringDecoder.decode(""));
        if (mCoinsInfo == null) {
            return;
        }
        if (mCheckinLayout != null) {
            // The strip is cleared before the sign-in info is checked, so missing sign-in info
            // leaves it empty and the placeholder keeps its current visibility.
            mCheckinLayout.removeAllViews();
        }

        CoinsUserInfo.CheckinInfo checkinInfo = mCoinsInfo.getSignin_info();
        TLog.i(CoinsFragment.class, StringDecoder.decode(""), checkinInfo);
        if (checkinInfo == null) {
            return;
        }
        mCheckinDefault.setVisibility(View.GONE);

        // 签到周期接近结束时，每天最多弹出一次签到周期重置公告
        String key = String.format(StringDecoder.decode(""), StringDecoder.decode(""), DateUtil.today());
        // The start day comes from a remote parameter with a default of 87. With the default, day
        // indexes 87 to 90 qualify for the notice, while 86 and 91 do not.
        int day = LotteryEntry.getIntParam(StringDecoder.decode(""), 87);
        if (checkinInfo.getDay_index() >= day && checkinInfo.getDay_index() <= 90
                && (!PrefUtil.containsKey(key) && !showResetAnnounce)) {
            // The per-day key is written before the dialog is shown, so later rebuilds on the same
            // day skip it even in a new fragment instance.
            PrefUtil.setKey(key, 1);
            showResetAnnounce = true;
            LotteryDialog lotteryDialog = new LotteryDialog(getActivity(), StringDecoder.decode(""), StringDecoder.decode(""), null);
            lotteryDialog.show();
        }
        // 每周期的第7天不自动签到
        if (checkinInfo.getDay_index() % 7 == 0 && checkinInfo.getDay_index() > 0) {
        } else {
            postCheckin();
        }

        ArrayList<CoinsUserInfo.CheckinInfo.CheckinItemInfo> checkinItemInfoList = checkinInfo.getData_list();

        if (checkinItemInfoList != null && checkinItemInfoList.size() > 0) {
            int size = checkinItemInfoList.size();
            for (int i = 0; i < size; i++) {
                CoinsUserInfo.CheckinInfo.CheckinItemInfo item_info = checkinItemInfoList.get(i);
                if (item_info == null) continue;
                RelativeLayout item_layout;
                ImageView img_checkin;
                TextView tv_checkin_item;
                TextView tv_index;
                // Inflated without a parent, so the item has no layout params until new ones are
                // set below.
                item_layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.item_coins_checkin, null);
                tv_checkin_item = item_layout.findViewById(R.id.tv_checkin_item);
                tv_index = item_layout.findViewById(R.id.tv_day_index);
                img_checkin = item_layout.findViewById(R.id.img_checkin_icon);

                if (item_info.getIcon_src() != null) {
                    Glide.with(BaseUtil.getAppContext()).load(item_info.getIcon_src()).into(img_checkin);
                }

                // Coin text is set only for a positive count; otherwise the layout's default text
                // stays.
                if (item_info.getCoin_num() > 0) {
                    tv_checkin_item.setText(String.valueOf(item_info.getCoin_num()));
                }

                // index is the 1-based day. Only the item for the current day_index gets a tap
                // handler that posts a check-in; all others have theirs cleared.
                int index = i + 1;
                if (index == checkinInfo.getDay_index()) {
                    img_checkin.setOnClickListener(v -> {
                        postCheckin();
                    });
                } else {
                    img_checkin.setOnClickListener(null);
                }

                // The day number is written into the item bean itself, changing the held snapshot,
                // and is then formatted into the index label.
                item_info.setHint(String.valueOf(index));
                tv_index.setText(String.format(StringDecoder.decode(""), item_info.getHint()));
                // day_index greater than i means the item's 1-based day is at or before the
                // current day. With day_index 3, days 1 to 3 are colored by sign-in status 1 or 0
                // and days 4 onward get the future colors. A status other than 0 or 1 keeps the
                // layout defaults.
                if (checkinInfo.getDay_index() > i) {
                    // 完成
                    if (item_info.getSignin_status() == 1) {
                        tv_checkin_item.setTextColor(Color.parseColor(StringDecoder.decode("")));
                        tv_index.setTextColor(Color.parseColor(StringDecoder.decode("")));
                        tv_index.setText(StringDecoder.decode(""));
                    }
                    if (item_info.getSignin_status() == 0) {
                        tv_checkin_item.setTextColor(Color.parseColor(StringDecoder.decode("")));
                        tv_index.setTextColor(Color.parseColor(StringDecoder.decode("")));
                        tv_index.setText(StringDecoder.decode(""));
                    }

                } else {
                    // 未到的天数
                    tv_checkin_item.setTextColor(Color.parseColor(StringDecoder.decode("")));
                    tv_index.setTextColor(Color.parseColor(StringDecoder.decode("")));
                }

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The params object is attached before its margins are set; because it is the same
                // object, the margins still apply when the item is added.
                item_layout.setLayoutParams(layoutParams);
                // Each side gets (screen width − 32dp − 7×35dp) / 14, so that seven 35dp items
                // share the free width equally. For example, at 1080px and 3px per dp: 1080 − 96 −
                // 735 = 249, and 249 / 14 = 17px per side after integer division.
                layoutParams.leftMargin = (int) (DimentionUtil.getFullWidth() - DimentionUtil.dp2px(32) - DimentionUtil.dp2px(35) * 7) / 14;
                layoutParams.rightMargin = (int) (DimentionUtil.getFullWidth() - DimentionUtil.dp2px(32) - DimentionUtil.dp2px(35) * 7) / 14;
                mCheckinLayout.addView(item_layout);
            }
        }
        // 根据当前周 设定签到列表滑到正确的位置
        if (checkinInfo.getDay_index() > 7) {
            // Posted so that layout has run and getLeft returns a real position. The target is the
            // first day of the current week: with day_index 10, ((10 − 1) / 7) × 7 = 7, so child 7
            // (day 8) is scrolled to, 8dp from the left. Days 1 to 7 need no scroll.
            mScrollCheckinLayout.post(() -> {
                int index = ((checkinInfo.getDay_index() - 1) / 7) * 7;
                TLog.i(CoinsFragment.class, StringDecoder.decode(""), index);
                // Guards against a day index beyond the items actually built.
                if (mCheckinLayout.getChildCount() > index) {
                    int scroll = mCheckinLayout.getChildAt(index).getLeft() - DimentionUtil.dp2px(8);
                    mScrollCheckinLayout.scrollTo(scroll, 0);
                }
            });
        }
    }

    /**
     * Posts a check-in only for a logged-in user with no date-formatted key for today. The -1
     * argument goes to the presenter unchanged.
     */
    private void postCheckin() {
        if (!AccountUtil.isLogged()) return;
        String key = String.format(StringDecoder.decode(""), DateUtil.today());
        boolean isCheckinFinished = PrefUtil.containsKey(key);
        if (mPresenter != null && !isCheckinFinished) {
            mPresenter.postCheckin(-1);
        }
    }


    /**
     * Lays out prizes two per row. An even index inflates a new row and fills its left half; an
     * odd index fills the right half and adds the row. A last item at an even index is added alone
     * with its right half hidden, so 5 prizes give rows (0,1), (2,3) and (4). One exposure event
     * is recorded per prize.
     */
    private void initCoinsStore() {
        TLog.i(CoinsFragment.class, StringDecoder.decode(""));
        if (mCoinsInfo == null) return;

        mCoinsLayout.removeAllViews();
        ArrayList<CoinsUserInfo.CoinsPrizeInfo> coinsPrizeInfoList = mCoinsInfo.getPrize_info();
        if (coinsPrizeInfoList == null || coinsPrizeInfoList.size() <= 0) {
            return;
        }

        final int size = coinsPrizeInfoList.size();
        LinearLayout layout = null;
        for (int i = 0; i < size; i++) {
            final CoinsUserInfo.CoinsPrizeInfo item_info = coinsPrizeInfoList.get(i);

            if (i % 2 == 0) {
                layout = (LinearLayout) getLayoutInflater().inflate(R.layout.item_prize, null);

                if (item_info != null) {
                    ImageView img_product_icon;
                    TextView tv_product_cost;
                    TextView tv_product_name;
                    TextView tv_btn_redeem;

                    img_product_icon = layout.findViewById(R.id.img_product_icon);
                    if (item_info.getPrize_img() != null) {
                        Glide.with(BaseUtil.getAppContext()).load(item_info.getPrize_img()).into(img_product_icon);
                    }

                    tv_product_cost = layout.findViewById(R.id.tv_product_cost);
                    // The minimum exchange cost is formatted into the cost template, with 0
                    // filling the second placeholder.
                    String coin = MessageFormat.format(StringDecoder.decode(""),
                            item_info.getExchange_min_num(),
                            0);
                    tv_product_cost.setText(coin);

                    tv_product_name = layout.findViewById(R.id.tv_product_name);
                    tv_product_name.setText(item_info.getPrize_name());

                    tv_btn_redeem = layout.findViewById(R.id.tv_btn_redeem);
                    // can_redeem of 1 gives the enabled background and label; any other value
                    // gives the disabled ones.
                    tv_btn_redeem.setBackgroundResource(item_info.isCan_redeem() == 1 ? R.drawable.btn_coins_redeem_enable : R.drawable.btn_coins_redeem_disable);
                    tv_btn_redeem.setText(item_info.isCan_redeem() == 1 ? StringDecoder.decode("") : StringDecoder.decode(""));
                    // A prize marked not redeemable only shows a toast. Otherwise, if the total
                    // coins reach the minimum, the redeem web page opens with the gift type, the
                    // app name and the auth token appended; if not, a toast is shown.
                    tv_btn_redeem.setOnClickListener(v -> {
                        if (item_info.isCan_redeem() == 0) {
                            ToastUtil.showMessage(getActivity(), StringDecoder.decode(""));
                            return;
                        }
                        if (mCoinsInfo != null) {
                            if (mCoinsInfo.getTotal_coin_num() >= item_info.getExchange_min_num()) {
                                LotteryEntry.goToH5Page(
                                        getResources().getString(R.string.link_lottery_redeem)
                                                + StringDecoder.decode("")
                                                + item_info.getGift_type()
                                                + StringDecoder.decode("")
                                                + getResources().getString(R.string.redeem_app_name)
                                                + StringDecoder.decode("")
                                                + AccountUtil.getAuthToken(), StringDecoder.decode(""));
                            } else {
                                MessageFormat.format(StringDecoder.decode(""), item_info.getExchange_min_num() - mCoinsInfo.getTotal_coin_num(), 0);
                                ToastUtil.showMessage(getActivity(), StringDecoder.decode(""));
                            }
                        }

                    });
                    if (i == size - 1) {
                        //如果layout已有父布局则清空父布局
                        if (layout.getParent() != null)
                            ((ViewGroup) layout.getParent()).removeAllViews();
                        // INVISIBLE keeps the right half's space, so a lone last prize stays the
                        // same width as paired prizes.
                        layout.findViewById(R.id.cl_product_end).setVisibility(View.INVISIBLE);
                        mCoinsLayout.addView(layout);
                    }
                }
            } else {

                ImageView img_product_icon;
                TextView tv_product_cost;
                TextView tv_product_name;
                TextView tv_btn_redeem;

                // The right-hand prize uses the row's second set of view ids, ending in 02, inside
                // the row inflated for the previous even index.
                img_product_icon = layout.findViewById(R.id.img_product_icon_02);
                if (item_info.getPrize_img() != null) {
                    Glide.with(BaseUtil.getAppContext()).load(item_info.getPrize_img()).into(img_product_icon);
                }

                tv_product_cost = layout.findViewById(R.id.tv_product_cost_02);
                String coin = MessageFormat.format(StringDecoder.decode(""),
                        item_info.getExchange_min_num(),
                        0);
                tv_product_cost.setText(coin);

                tv_product_name = layout.findViewById(R.id.tv_product_name_02);
                tv_product_name.setText(item_info.getPrize_name());

                tv_btn_redeem = layout.findViewById(R.id.tv_btn_redeem_02);
                tv_btn_redeem.setBackgroundResource(item_info.isCan_redeem() == 1 ? R.drawable.btn_coins_redeem_enable : R.drawable.btn_coins_redeem_disable);
                tv_btn_redeem.setText(item_info.isCan_redeem() == 1 ? StringDecoder.decode("") : StringDecoder.decode(""));
                tv_btn_redeem.setOnClickListener(v -> {
                    if (item_info.isCan_redeem() == 0) {
                        ToastUtil.showMessage(getActivity(), StringDecoder.decode(""));
                        return;
                    }
                    if (mCoinsInfo != null) {
                        if (mCoinsInfo.getTotal_coin_num() >= item_info.getExchange_min_num()) {
                            LotteryEntry.goToH5Page(
                                    getResources().getString(R.string.link_lottery_redeem)
                                            + StringDecoder.decode("")
                                            + item_info.getGift_type()
                                            + StringDecoder.decode("")
                                            + getResources().getString(R.string.redeem_app_name)
                                            + StringDecoder.decode("")
                                            + AccountUtil.getAuthToken(), StringDecoder.decode(""));
                        } else {
                            MessageFormat.format(StringDecoder.decode(""), item_info.getExchange_min_num() - mCoinsInfo.getTotal_coin_num(), 0);
                            ToastUtil.showMessage(getActivity(), StringDecoder.decode(""));
                        }
                    }

                    // 点击去兑换
                    HashMap<String, Object> values = new HashMap<>();
                    values.put(StringDecoder.decode(""), item_info.getExchange_min_num());
                    values.put(StringDecoder.decode(""), mCoinsInfo == null ? null : mCoinsInfo.getTotal_coin_num());
                    values.put(StringDecoder.decode(""), mPageSession);
                    LotteryStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), values);
                });
                // 如果layout已有父布局则清空父布局
                if (layout.getParent() != null)
                    ((ViewGroup) layout.getParent()).removeAllViews();
                mCoinsLayout.addView(layout);


            }
            //打点 展示奖品
            HashMap<String, Object> values = new HashMap<>();
            // Exposure event for each prize with its id, redeemable flag, cost and the user's
            // current total.
            values.put(StringDecoder.decode(""), mEventSource);
            values.put(StringDecoder.decode(""), item_info.getPrize_id());
            values.put(StringDecoder.decode(""), item_info.isCan_redeem());
            values.put(StringDecoder.decode(""), item_info.getExchange_min_num());
            values.put(StringDecoder.decode(""), mCoinsInfo.getTotal_coin_num());
            values.put(StringDecoder.decode(""), mPageSession);
            LotteryStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), values);
        }

    }

    /**
     * Adds the check-in reminder to the calendar. On Android M and later, runtime permission is
     * requested first if not held: granting adds the reminder, denying sets hasDenied and turns
     * the switch off. If permission is already held, or on older versions, the reminder is added
     * directly.
     */
    private void setCalenderNotice() {
        // Runtime permission requests exist only from Android M; earlier versions grant
        // permissions at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //申请权限并添加签到提醒日程
            boolean isApplied = PermissionUtils.isApplyPermission();
            if (!isApplied) {
                LotteryStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""));
                LotteryNotifyUtil.refreshRemain();
                PermissionUtils.requestPermission(getActivity(), new PermissionListener() {
                    @Override
                    public void onPermissionGranted(String permission) {
                        Map<String, Object> tpReportData = new HashMap<>();
                        tpReportData.put(StringDecoder.decode(""), null);
                        tpReportData.put(StringDecoder.decode(""), true);
                        LotteryStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), tpReportData);
                        //插入日程
                        LotteryNotifyUtil.addCoinsNotice(BaseUtil.getAppContext(), 12);
                    }

                    @Override
                    public void onPermissionDenied(String permission) {
                        Map<String, Object> tpReportData = new HashMap<>();
                        tpReportData.put(StringDecoder.decode(""), null);
                        tpReportData.put(StringDecoder.decode(""), false);
                        LotteryStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), tpReportData);
                        // hasDenied is set before the switch is reset, so the listener that
                        // setChecked(false) triggers skips the disable dialog and stores false.
                        hasDenied = true;
                        //还原状态
                        mCheckinNotice.setChecked(false);
                    }

                    @Override
                    public void onRequestComplete(List<String> grantedPermissions, List<String> deniedPermissions) {

                    }
                });
            } else {
                LotteryNotifyUtil.addCoinsNotice(BaseUtil.getAppContext(), 12);
            }
        } else {
            LotteryNotifyUtil.addCoinsNotice(BaseUtil.getAppContext(), 12);
        }
    }

    /**
     * Rebuilds the task area with the new-user group added before the daily group, so new-user
     * tasks appear first.
     */
    private void applyTask(CoinsUserInfo coinsUserInfo) {
        TLog.i(LotteryActivity.class, StringDecoder.decode(""), coinsUserInfo);
        if (null == coinsUserInfo) {
            return;
        }
        mTaskContainer.removeAllViews();
        addTaskContainer(coinsUserInfo.getNew_user_task_info(), true);
        addTaskContainer(coinsUserInfo.getDaily_task(), false);
    }

    /**
     * Builds one titled task group. A task is skipped if CoinTaskManager disables it or has no
     * action text for it; in the new-user group, completed tasks are skipped too, while completed
     * daily tasks stay with a picked style. The group is added only if at least one task passed.
     */
    private void addTaskContainer(CoinsUserInfo.TaskInfo taskInfo, boolean is_new_user) {
        if (taskInfo == null || taskInfo.getTasks_detail() == null || taskInfo.getTasks_detail().size() <= 0) {
            return;
        }
        List<CoinsUserInfo.TaskItemInfo> task = taskInfo.getTasks_detail();
        View parentView = LayoutInflater.from(getActivity()).inflate(R.layout.view_coin_task_list, null);
        TextView textView = parentView.findViewById(R.id.task_container_title_tv);
        textView.setText(taskInfo.getTitle());
        int taskNum = 0;
        for (CoinsUserInfo.TaskItemInfo taskItem : task) {
            if (!CoinTaskManager.getInstance().isTaskEnable(taskItem.getTask_id())) {
                continue;
            }
            //过滤掉无效的任务
            if (TextUtils.isEmpty(CoinTaskManager.getInstance().getText(taskItem.getTask_id()))) {
                continue;
            }
            // For example, a new-user task with current 1 and limit 1 is hidden, while the same
            // numbers in the daily group show the task as already picked.
            if (is_new_user && taskItem.getCurrent() >= taskItem.getLimit()) {
                continue;
            }
            taskNum ++;
            View childView = LayoutInflater.from(getActivity()).inflate(R.layout.coin_task_item, null);
            TextView task_desc = childView.findViewById(R.id.task_desc);
            TextView task_chance = childView.findViewById(R.id.task_chance);
            TextView task_limit = childView.findViewById(R.id.task_limit);
            task_desc.setText(taskItem.getTitle());
            if (!TextUtils.isEmpty(taskItem.getSub_title())) {
                task_chance.setText(StringDecoder.decode("") + taskItem.getSub_title());
            } else {
                childView.findViewById(R.id.task_description).setVisibility(View.GONE);
            }
            // Remaining uses are limit minus current, so limit 5 with current 2 shows 3. Zero or
            // less hides the label.
            int left = taskItem.getLimit() - taskItem.getCurrent();
            if (left > 0) {
                task_limit.setText(StringDecoder.decode("")+left+ StringDecoder.decode(""));
                task_limit.setVisibility(View.VISIBLE);
            } else {
                task_limit.setVisibility(View.GONE);
            }
            bindItemClickListener(childView, taskItem);
            LinearLayout parent = parentView.findViewById(R.id.coin_new_task_list);
            parent.addView(childView);

        }
        //如果组内没有可显示的任务 不显示组
        if (taskNum > 0) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The 9dp top margin is converted with the permission module's DimentionUtil, which
            // takes a context, unlike the one used for the check-in strip.
            lp.setMargins(0, com.daltedex.permission.utils.DimentionUtil.dp2px(getActivity(), 9.0F), 0, 0);
            parentView.setLayoutParams(lp);

            mTaskContainer.addView(parentView);
        }

    }

    /**
     * Sets the task's icon, sub-title and button. A tap on a task that CoinTaskManager marks
     * finished claims the reward from the server; a tap on any other task starts the task flow
     * through doCoinTask.
     */
    private void bindItemClickListener(View item, final CoinsUserInfo.TaskItemInfo taskItem) {
        TextView task_action = item.findViewById(R.id.task_action);
        ImageView icon = item.findViewById(R.id.coin_task_icon);
        TextView task_chance = item.findViewById(R.id.task_chance);
        String taskId = taskItem.getTask_id();
        task_action.setOnClickListener(v -> {
            if (CoinTaskManager.getInstance().isCoinTaskFinished(taskId)) {
                // The claim succeeds only with result code 2000, a non-null result and isRes true;
                // then the reward dialog shows and user info reloads. Any other response, or an
                // error, shows a toast.
                TaskBean bean = new TaskBean(1, 0, taskId);
                // The request is subscribed on the background executor and observed on the main
                // thread, so the toast and dialog are created on the UI thread.
                NetHandler.createService(LotteryService.class).postTaskDone(AccountUtil.getAuthToken(), LotteryEntry.getCoinsVersion(), bean)
                        .subscribeOn(BackgroundExecutor.postui())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            TLog.i(CoinsPresenter.class, StringDecoder.decode(""), response);
                            if (response == null || response.resultCode != 2000 || response.result == null || !response.result.isRes()) {
                                Toast.makeText(getActivity(), StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
                                TLog.w(CoinsPresenter.class, StringDecoder.decode(""));
                            } else {
                                showGetCoinDialog(response.result.getCoin_num());
                                mPresenter.getUserCenterInfo();
                            }
                        }, e -> {
                            TLog.w(CoinsPresenter.class, StringDecoder.decode(""));
                            Toast.makeText(getActivity(), StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        });
            } else {
                CoinTaskManager.getInstance().doCoinTask(taskId, getActivity(), mEventSource);
            }
        });

        icon.setImageResource(CoinTaskManager.getInstance().getIconResource(taskId));

        // 更新Item的状态
        if (!TextUtils.isEmpty(taskItem.getSub_title())) {
            task_chance.setText(StringDecoder.decode("") + taskItem.getSub_title());
        } else {
            item.findViewById(R.id.task_description).setVisibility(View.GONE);
        }

        // Exhausted tasks get the done style. setClickable(false) comes after setOnClickListener
        // because setting a listener makes the view clickable again.
        if (taskItem.getCurrent() >= taskItem.getLimit()) {
            task_action.setBackgroundResource(R.drawable.bg_coin_task_btn_done_shape);
            task_action.setClickable(false);
            task_action.setText(getResources().getText(R.string.task_has_been_picked));
            task_action.setTextColor(Color.WHITE);
        } else {
            // A task that is finished but not yet claimed shows the go-pick text; otherwise the
            // task's own action text from CoinTaskManager is shown.
            if (CoinTaskManager.getInstance().isCoinTaskFinished(taskId)) {
                task_action.setText(getString(R.string.task_goto_pick));
            } else {
                task_action.setText(CoinTaskManager.getInstance().getText(taskId));
            }
            task_action.setBackgroundResource(R.drawable.bg_coin_task_btn_active);
            task_action.setClickable(true);

        }
    }


    /**
     * Shows the coin reward dialog with the count as text; what happens on dismiss is handled by
     * CoinDialogDismissListener with this fragment.
     */
    private void showGetCoinDialog(int coinNum) {
        CoinRewardDialog dialog = new CoinRewardDialog(getActivity(), coinNum + "");
        dialog.setOnDismissListener(new CoinDialogDismissListener(this));
        dialog.show();
    }

    /**
     * Reloads user info, re-checks the box, sends the one-time activation, and checks whether the
     * lucky-spin entry is effective through LuckySpanEffectiveListener.
     */
    private void refreshData() {
        if (mPresenter != null) {
            mPresenter.getUserCenterInfo();
        }
        initBox();
        postActivate();
        CheckLotteryEffectiveManager manager = new CheckLotteryEffectiveManager(new LuckySpanEffectiveListener(this));
        manager.checkLotteryEffective();
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        // The session is renewed before refreshData and before the two visit events, so everything
        // from this visit shares it.
        mPageSession = UUID.randomUUID().toString();
        refreshData();
        HashMap<String, Object> values = new HashMap<>();
        values.put(StringDecoder.decode(""), mEventSource);
        values.put(StringDecoder.decode(""), mPageSession);
        LotteryStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), values);

        //金币tab页打点
        HashMap<String, Object> value = new HashMap<>();
        value.put(StringDecoder.decode(""), mEventSource);
        value.put(StringDecoder.decode(""), 71001);
        value.put(StringDecoder.decode(""), mPageSession);
        LotteryStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), value);
    }

    @Override
    public void onFragmentInvisible() {
        // Records the page-exit event on a background thread. It maps each daily and new-user task
        // id to JSON of its current and limit counts, then adds the current day's sign-in status,
        // the day index, the reminder switch state and the total coins. Any exception is printed
        // and the event is dropped.
        super.onFragmentInvisible();
        //金币tab页退出时的打点
        ThreadUtil.runInNonUIThread(() -> {
            try {
                Gson gson = new Gson();
                Map<String, Object> value = new HashMap<>();
                value.put(StringDecoder.decode(""), mEventSource);
                if (mCoinsInfo != null) {
                    //每日任务
                    if (mCoinsInfo.getDaily_task() != null &&
                            mCoinsInfo.getDaily_task().getTasks_detail() != null && mCoinsInfo.getDaily_task().getTasks_detail().size() > 0) {
                        List<CoinsUserInfo.TaskItemInfo> tasks = mCoinsInfo.getDaily_task().getTasks_detail();
                        for (CoinsUserInfo.TaskItemInfo item : tasks) {
                            if (item != null) {
                                TaskRecordBean recordBean = new TaskRecordBean(item.getCurrent(), item.getLimit());
                                String json = gson.toJson(recordBean);
                                // Task ids are map keys, so a new-user task with the same id as a
                                // daily task overwrites the daily entry, because it is put later.
                                value.put(item.getTask_id(), json);
                            }
                        }
                    }
                    //新手任务
                    if (mCoinsInfo.getNew_user_task_info() != null
                            && mCoinsInfo.getNew_user_task_info().getTasks_detail() != null
                            && mCoinsInfo.getNew_user_task_info().getTasks_detail().size() > 0) {
                        List<CoinsUserInfo.TaskItemInfo> tasks = mCoinsInfo.getNew_user_task_info().getTasks_detail();
                        for (CoinsUserInfo.TaskItemInfo item : tasks) {
                            if (item != null) {
                                TaskRecordBean recordBean = new TaskRecordBean(item.getCurrent(), item.getLimit());
                                String json = gson.toJson(recordBean);
                                value.put(item.getTask_id(), json);
                            }
                        }
                    }

                    //签到
                    if (mCoinsInfo.getSignin_info() != null) {
                        int index = mCoinsInfo.getSignin_info().getDay_index();
                        if (index < mCoinsInfo.getSignin_info().getData_list().size()) {
                            // day_index is 1-based, so day 3 reads list position 2.
                            CoinsUserInfo.CheckinInfo.CheckinItemInfo itemInfo = mCoinsInfo.getSignin_info().getData_list().get(index - 1);
                            value.put(StringDecoder.decode(""), itemInfo != null ? itemInfo.getSignin_status() : 0);
                        }
                        value.put(StringDecoder.decode(""), index);
                        value.put(StringDecoder.decode(""), mCheckinNotice != null && mCheckinNotice.isChecked() ? 1 : 0);

                        //总金币数
                        value.put(StringDecoder.decode(""), mCoinsInfo.getTotal_coin_num());
                    }
                }
                value.put(StringDecoder.decode(""), mPageSession);
                LotteryStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on the request codes declared at the top; other codes are ignored.
        switch (requestCode) {
            case RED_RAIN_REQUEST_CODE:
                if (mPresenter != null) {
                    mPresenter.getUserCenterInfo();
                }
                break;
            case RED_PERMISSION_REQUEST_CODE:
                TaskBean taskBean = new TaskBean(1, 0, StringDecoder.decode(""));
                // The task is posted only when every caller-show permission is allowed; otherwise
                // nothing happens.
                if (CallerShowUtils.allPermissionAllow(getActivity())) {
                    NetHandler.createService(LotteryService.class).postTaskDone(AccountUtil.getAuthToken(), LotteryEntry.getCoinsVersion(), taskBean)
                            .subscribeOn(BackgroundExecutor.postui())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(response -> {
                                TLog.i(CoinsPresenter.class, StringDecoder.decode(""), response);
                                // A failed claim still reloads user info, so the task list
                                // reflects the server's state.
                                if (response == null || response.resultCode != 2000 || response.result == null || !response.result.isRes()) {
                                    mPresenter.getUserCenterInfo();
                                    TLog.w(CoinsPresenter.class, StringDecoder.decode(""));
                                } else {
                                    // The reward dialog appears only for a positive coin count,
                                    // and its dismiss listener does nothing.
                                    if (response.result.getCoin_num() > 0) {
                                        CoinRewardDialog dialog = new CoinRewardDialog(getActivity(), response.result.getCoin_num() + "");
                                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                            }
                                        });
                                        dialog.show();
                                    }
                                    mPresenter.getUserCenterInfo();
                                }
                            }, e -> {
                                TLog.w(CoinsPresenter.class, StringDecoder.decode(""));
                                e.printStackTrace();
                                mPresenter.getUserCenterInfo();
                            });
                }
                break;
            case CARVE_PAGE_REQUEST_CODE:
                //滚到任务列表
                if (resultCode == 1101) {
                    gotoTaskView();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The shared-pot state is refreshed on every resume, starting the 500 ms polling if the
        // coin system is not yet active.
        updateGrafenState();
    }

    @Override
    public void onDestroy() {
        // Both manager listeners are inner objects that refer to this fragment, so removing them
        // stops the managers from calling into a destroyed fragment.
        if (mRainStateListener != null) {
            GiftRainManager.getInstance().removeStateListener(mRainStateListener);
        }
        if (mCarveStateListener != null) {
            CarveManager.getInstance().unRegisterListener(mCarveStateListener);
        }
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Scrolls the page so that the top of the task container is at the top of the scroll view; it
     * does nothing before the views are bound.
     */
    public void gotoTaskView() {
        if (mScrollView != null) {
            mScrollView.scrollTo(0, mTaskContainer.getTop());
        }
    }


}
