/*
 * Hosts a short-video content page from KsAdSDK inside a tab and layers several extras over it: a
 * coin-earning watch timer, a login prompt, a small icon ad, a blinking native stream ad and a
 * desktop-widget prompt. onVisibleCreateView builds the page and wires the views and presenters in
 * one pass. setUserVisibleHint, onResume and onPause then route into fragmentVisible and
 * fragmentInvisible, which start and stop the timer, the page-stay statistics and the ad fetching.
 * The watch timer is a chain of 200 ms posts on the progress ring that share curTime with
 * mTaskRunable, and it reports a finished task after 300 ticks. Stream ads alternate between
 * fetchStreamAd (hide, then refetch after a delay) and showStreamAd (a one-second interval that
 * toggles visibility), and both use mCompositeSubscription.
 */
package com.daltedex.smartdialer.v6;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.ads.platform.AD;
import com.daltedex.ads.platform.impl.gdt.GdtUnifiedListener;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.account.IAccountListener;
import com.daltedex.dialer.base.attached.SkinManager;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.AnimationUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.dialer.commercial.AdsUtils;
import com.daltedex.dialer.commercial.strategy.interfaces.IAdView;
import com.daltedex.dialer.commercial.strategy.presenters.CommercialAdPresenter;
import com.daltedex.lottery.dialog.CoinRewardDialog;
import com.daltedex.lottery.listener.ICheckLotteryEffectiveListener;
import com.daltedex.lottery.manager.CheckLotteryEffectiveManager;
import com.daltedex.lottery.manager.CoinTaskManager;
import com.daltedex.lottery.manager.UserCoinsInfoManager;
import com.daltedex.lottery.model.bean.TaskBean;
import com.daltedex.lottery.view.GlideRoundTransform;
import com.daltedex.module_callershow.constants.NewStatRecorder;
import com.daltedex.module_callershow.dtplugin.CallerShowDtWidgetManager;
import com.daltedex.module_callershow.dtplugin.EventKsWidget;
import com.daltedex.module_callershow.model.adsource.model.DrawAdModel;
import com.daltedex.module_callershow.ringtone.widget.CustomDialog;
import com.daltedex.module_callershow.ringtone.widget.SimpleRoundProgress;
import com.daltedex.module_callershow.showdetail.kuaishou.DetailPageFirstBackEvent;
import com.daltedex.module_callershow.util.BuildInfoUtil;
import com.daltedex.module_callershow.util.DimentionUtil;
import com.daltedex.module_callershow.util.RxBus.CsBus;
import com.daltedex.smartdialer.Controller;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.smartdialer.utils.EzalterUtil;
import com.daltedex.smartdialer.utils.IntentUtil;
import com.daltedex.smartdialer.v6.drawad.KsDrawAdCacheManager;
import com.daltedex.smartdialer.v6.drawad.KsDrawAdView;
import com.hunting.matrix_callershow.R;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsScene;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class TPDKsPlaceHolderFragment extends TPDTabFragment {

    /**
     * Preference flag that makes isWidgetEnable return false once it is true. Both the delayed
     * auto-add in initTimer and the opening of showAddWidgetDialog set it, so after either one the
     * widget is not offered again while the preference keeps the flag.
     */
    private final String KEY_ADD_KUAISHOU_WIDGET = "key_add_kuaishou_widget";

    private View mWechatLoginGuide;
    private TextView mTimeTextView;
    private SimpleRoundProgress mSimpleRoundProgress;
    /**
     * Wall-clock milliseconds at which the tab last became visible. 0 means no open visit, so
     * fragmentInvisible records a stay only once even when both onPause and
     * setUserVisibleHint(false) reach it.
     */
    private long mEnterTime;
    private TextView mCoinText;
    KsContentPage mKsContentPage;
    /**
     * Captured only the first time a page is built, so a later run of onVisibleCreateView reuses
     * this fragment rather than the one from its new page.
     */
    private Fragment mKsFragment;
    /**
     * Single-shot 10 second subscription from initTimer. cancelTimer unsubscribes it, so leaving
     * the tab before it fires stops the automatic widget add.
     */
    private Subscription mTimeSubscribe;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Prepares the shared draw-ad cache before the base class builds the view. The matching
        // destroy call is in onDestroy, so the cache lives as long as this fragment.
        KsDrawAdCacheManager.getInstance().init();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Fills the page's sub-item slots with draw ads popped from the cache, one pop per slot. A
     * null pop is skipped rather than retried: with 3 slots and 1 cached ad the list holds one
     * view. addSubItem is still called when the list ends up empty.
     */
    private void loadSubAd() {
        if (null != mKsContentPage) {
            int showCount = mKsContentPage.getSubCountInPage();
            List<KsContentPage.SubShowItem> showViewList = new ArrayList<>();
            for (int i = 0; i < showCount; i++) {
                DrawAdModel drawAdModel = KsDrawAdCacheManager.getInstance().popAd();

                if (null != drawAdModel) {
                    showViewList.add(new KsDrawAdView(getActivity(), drawAdModel));
                }
            }
            mKsContentPage.addSubItem(showViewList);
        }
    }

    @Override
    public void onVisibleCreateView() {
        mRootView.setOrientation(LinearLayout.VERTICAL);
        View view = SkinManager.getInst().inflate(getActivity(), R.layout.fragment_fate_wrapper);
        mRootView.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        try {
            // The experiment result picks the scene. Only the "csj" branch enables sub items and
            // listens for page loads, so cached draw ads are mixed into the page only there. Any
            // other or missing result loads the other scene with no sub items.
            if ("csj".equals(Controller.getInst().getResult("change_svideo"))) {
                KsScene.Builder builder = new KsScene.Builder(5039000014L);
                KsScene scene = builder.build();
                mKsContentPage = KsAdSDK.getLoadManager().loadContentPage(scene);
                mKsContentPage.setAddSubEnable(true);
                mKsContentPage.addPageLoadListener(new KsContentPage.OnPageLoadListener() {
                    @Override
                    public void onLoadStart(KsContentPage ksContentPage, int type) {
                        // Starting a page load is the cue to warm the draw-ad cache, so that ads
                        // are ready to pop when the load finishes.
                        KsDrawAdCacheManager.getInstance().checkIsNeedStartCache();
                    }

                    @Override
                    public void onLoadFinish(KsContentPage ksContentPage, int type) {
                        // Each finished load fills the slots of that load with whatever ads are
                        // cached at that moment.
                        loadSubAd();
                    }

                    @Override
                    public void onLoadError(KsContentPage ksContentPage) {

                    }
                });
            } else {
                KsScene.Builder builder = new KsScene.Builder(5039000001L);
                KsScene scene = builder.build();
                mKsContentPage = KsAdSDK.getLoadManager().loadContentPage(scene);
            }
            if (mKsFragment == null) {
                mKsFragment = mKsContentPage.getFragment();
            }
        }catch (Exception e){
            // Any SDK failure is logged and the method returns before the rest of the wiring runs.
            // The coin views, presenters and ad container then stay null, which is why
            // fragmentVisible, fragmentInvisible, cancelTimer, fetchStreamAd and onDestroy
            // null-check the members they touch.
            TLog.e("TPDKsPlaceHolderFragment","get ks fragment error:" + e.getMessage());
            return;
        }
        mCoinCounterWrapper = mRootView.findViewById(R.id.coin_counter_wrapper);
        // the video tab's coin ring; the other tabs share this layout and keep it hidden
        mCoinCounterWrapper.setVisibility(View.VISIBLE);
        mWechatLoginGuide = mRootView.findViewById(R.id.wechat_login_icon);
        mNagaIconImage = (ImageView) mRootView.findViewById(R.id.naga_icon);
        mCoinText = (TextView) mRootView.findViewById(R.id.red_packet_up);
        mSimpleRoundProgress = (SimpleRoundProgress) mRootView.findViewById(R.id.round_process);
        mSimpleRoundProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the ring switches the host to tab index 2. Outside a TPDTabActivity the
                // tap does nothing.
                if (getActivity() != null && getActivity() instanceof TPDTabActivity) {
                    ((TPDTabActivity) getActivity()).selectTab(2);
                }
            }
        });
        mWechatLoginGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the coin page and tags the entrance with a source code in the extra.
                Intent intent = IntentUtil.getCoinPageIntent(2);
                intent.putExtra("coin_entrance_type", 60011);
                startActivity(intent);
            }
        });
        mTimeTextView = (TextView) mRootView.findViewById(R.id.coin_times);
        // Puts the SDK fragment into the container view from the wrapper layout.
        // commitAllowingStateLoss lets this run even after state was saved, accepting that the
        // transaction may not survive a restore.
        getChildFragmentManager()
                .beginTransaction()
                .replace(com.kwad.sdk.R.id.container, mKsFragment).commitAllowingStateLoss();

        // Coin 模块
        new CheckLotteryEffectiveManager(new ICheckLotteryEffectiveListener() {
            @Override
            public void onCheck(boolean isEffective) {
                // The guide is shown only when the lottery is effective, tab login is switched on
                // and no account is logged in; onActive is ignored.
                if (isEffective && EzalterUtil.isTabLoginEnable() && !AccountUtil.isLogged()) {
                    mWechatLoginGuide.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onActive(boolean isActive) {
            }
        }).checkLotteryEffective();

        // This is kept apart from the stream-ad blink set, so the clear() calls in fetchStreamAd,
        // showStreamAd and fragmentInvisible leave it running until onDestroy.
        Subscription subscribe = CsBus.getIns().toObservable(DetailPageFirstBackEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DetailPageFirstBackEvent>() {
                    @Override
                    public void call(DetailPageFirstBackEvent event) {
                        // mTPDTabButton is assigned from outside this class and may still be null,
                        // in which case the event changes nothing.
                        if (mTPDTabButton != null) {
                            mTPDTabButton.mainImage.setImageDrawable(SkinManager.getInst().getDrawable(R.drawable.v6_common_tabbar_video_special));
                        }
                    }
                });
        mBusSubscription.add(subscribe);
        // Hides the guide once a login succeeds. The listener is kept in a field so onDestroy can
        // unregister the same instance.
        mAccountListener = new IAccountListener() {
            @Override
            public void onLoginSuccess(@NonNull String uid) {
                mWechatLoginGuide.setVisibility(View.GONE);
            }
        };
        AccountUtil.registerListener(mAccountListener);

        // Icon ad presenter. It renders only the first ad, reports exposure as soon as the icon is
        // loaded, and routes taps through onNativeClicked. A null or empty list hides the icon.
        mNagaAdPresenter = new CommercialAdPresenter(getContext(), 102817, new IAdView() {
            @Override
            public void renderAd(List<AD> ads) {
                if (ads != null && ads.size() > 0) {
                    mNagaIconImage.setVisibility(View.VISIBLE);
                    final AD ad = ads.get(0);
                    Glide.with(TPApplication.getAppContext()).load(ad.getIconUrl()).into(mNagaIconImage);
                    mNagaIconImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mNagaAdPresenter.onNativeClicked(mNagaIconImage, ad);
                        }
                    });
                    mNagaAdPresenter.onNativeExposed(mNagaIconImage, ad);
                } else {
                    mNagaIconImage.setVisibility(View.GONE);
                }
            }
        }, 1);

        // These views are looked up once here and reused by every stream-ad render below.
        mAdContainer = mRootView.findViewById(R.id.ad_container);
        mAdImage = (ImageView) mAdContainer.findViewById(com.daltedex.lottery.R.id.ad_image);
        mAdIcon = (ImageView) mAdContainer.findViewById(com.daltedex.lottery.R.id.ad_icon);
        mAdTitleTv = (TextView) mAdContainer.findViewById(com.daltedex.lottery.R.id.ad_title);
        mAdSubtitleTv = (TextView) mAdContainer.findViewById(R.id.ad_subtitle);
        mAdDetailTv = (TextView) mAdContainer.findViewById(R.id.ad_detail);
        mAdClickView = (FrameLayout) mAdContainer.findViewById(com.daltedex.lottery.R.id.ad_click);
        // Stream ad. A non-empty list starts the blink in showStreamAd and fills the image
        // (rounded with radius 4), the optional icon, the title and the description. It then sets
        // a detail label chosen by isApp and binds the click view. An empty list hides the
        // container.
        mStreamAdPresenter = new CommercialAdPresenter(getContext(), 102818, new IAdView() {
            @Override
            public void renderAd(List<AD> ads) {
                if (ads != null && ads.size() > 0) {
                    showStreamAd();
                    final AD ad = ads.get(0);
                    Glide.with(getContext()).load(ad.getImageUrl()).transform(
                            new GlideRoundTransform(TPApplication.getAppContext(), 4)
                    ).into(mAdImage);
                    String icon = AdsUtils.getAdIcon(mAdIcon, ad);
                    if (!TextUtils.isEmpty(icon)) {
                        Glide.with(TPApplication.getAppContext()).load(icon).into(mAdIcon);
                    }
                    mAdTitleTv.setText(ad.getTitle());
                    mAdSubtitleTv.setText(ad.getDesc());
                    if (ad.isApp()) {
                        mAdDetailTv.setText("点击下载");
                    } else {
                        mAdDetailTv.setText("点击查看");
                    }
                    // Clicks are handled both by the SDK listener and by the plain click listener.
                    // Either one reports the click and calls fetchStreamAd, which hides this ad
                    // and schedules the next fetch five seconds later.
                    mStreamAdPresenter.showNativeAd(mAdClickView,
                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT), ad,
                            new GdtUnifiedListener() {
                                @Override
                                public void onAdExposed() {
                                }

                                @Override
                                public void onAdClicked() {
                                    mStreamAdPresenter.onNativeClicked(mAdClickView, ad);
                                    fetchStreamAd();
                                }
                            });
                    mAdClickView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mStreamAdPresenter.onNativeClicked(mAdClickView, ad);
                            fetchStreamAd();
                        }
                    });

                    // Exposure is reported once per render, at render time, not each time the
                    // blink makes the container visible.
                    mStreamAdPresenter.onNativeExposed(mAdClickView, ad);
                } else {
                    mAdContainer.setVisibility(View.GONE);
                }
            }
        }, 1);

    }

    /**
     * The reward dialog is shown only for a positive count, and the float-up animation runs from
     * its dismiss listener. With 0 coins, neither the dialog nor the animation appears.
     */
    private void showCoinReward(int coinCount) {
        CoinRewardDialog dialog = new CoinRewardDialog(getActivity(), coinCount + "");
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                showTaskFinishAnimate(coinCount, 60009);
            }
        });
        if (coinCount > 0) {
            dialog.show();
        }
    }

    private void showTaskFinishAnimate(int coinCount, final int source) {
        // Moves the label straight up by 30 dp over one second. For coinCount 20 the label reads
        // "金币+20", and it is hidden again when the animation ends.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -DimentionUtil.dp2px(30));
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimation.setDuration(1000);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setAnimationListener(new AnimationUtil.SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                mCoinText.setVisibility(View.GONE);
            }
        });
        mCoinText.setVisibility(View.VISIBLE);
        mCoinText.setText("金币+" + coinCount);
        mCoinText.startAnimation(translateAnimation);

        HashMap<String, Object> param = new HashMap<>();
        param.put("event_source", source);
    }

    private void finishCoinViewTask() {
        // Reports one completed watch. On success it shows the reward, resets the ring, then
        // either restarts counting or hides the coin entry, and finally refreshes the user's coin
        // info.
        CoinTaskManager.getInstance().finishTask("watch_kuaishou_video", 1, 0, new CoinTaskManager.ITaskFinishState() {
            @Override
            public void taskFinished(TaskBean taskBean) {
                showCoinReward(taskBean.getCoin_num());
                mSimpleRoundProgress.setProgress(0);
                // With limit 10 and current 3, the label shows "3/10" and counting restarts from
                // 0. Once current reaches the limit, the coin entry is hidden and no new timer
                // chain starts.
                if (taskBean.getLimit() > taskBean.getCurrent()) {
                    mTimeTextView.setText(taskBean.getCurrent() + "/" + taskBean.getLimit());
                    curTime = 0;
                    timer(curTime);
                } else {
                    hideCoinEnter();
                }
                UserCoinsInfoManager.getInstance().updateInfoMsg(null);
            }

            @Override
            public void error(String msg) {
                Log.e("Echo", "error 2");
                // A failed report leaves the ring at 300 with no post pending, so counting resumes
                // only when fragmentVisible restarts the chain from curTime.
                ToastUtil.showMessage(getActivity(), msg);
            }
        });
    }

    private void hideCoinEnter() {
        mCoinCounterWrapper.setVisibility(View.GONE);
    }

    /**
     * Number of 200 ms ticks counted toward the 300-tick target. It is shared by timer,
     * mTaskRunable and cancelTimer.
     */
    private int curTime = 0;

    /**
     * Each call shows the progress and posts mTaskRunable 200 ms later with curTime one higher, so
     * getting from 0 to 300 takes 300 posts, roughly 60 seconds of visible time. At 300 it stops
     * posting and calls finishCoinViewTask, whose success handler restarts the chain.
     */
    private void timer(int time) {
        if (time == 300) {
            mSimpleRoundProgress.setProgress(time);
            finishCoinViewTask();
        } else {
            mSimpleRoundProgress.setProgress(time);
            curTime = time + 1;
            mSimpleRoundProgress.postDelayed(mTaskRunable, 200);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Pager visibility changes arrive here, while onResume and onPause act only for the
        // visible tab. Both routes share fragmentVisible and fragmentInvisible.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            fragmentVisible();
        } else {
            fragmentInvisible();
        }
    }

    /**
     * Advances only while the tab is visible. A post that fires after the tab was hidden ends the
     * chain without advancing.
     */
    private Runnable mTaskRunable = new Runnable() {
        @Override
        public void run() {
            if (getUserVisibleHint()) {
                timer(curTime);
            }
        }
    };

    private void initTimer() {
        // At most one pending auto-add exists at a time, and one is started only while
        // isWidgetEnable holds. The check is repeated when the 10 second tick fires, because the
        // flag or settings may have changed in between.
        if (mTimeSubscribe == null || mTimeSubscribe.isUnsubscribed()) {
            if (!isWidgetEnable()) {
                return;
            }
            mTimeSubscribe = Observable.interval(10, TimeUnit.SECONDS)
                    .take(1)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            if (!isWidgetEnable()) {
                                return;
                            }
                            // The flag is written before the add, so the auto-add is never
                            // attempted twice.
                            PrefUtil.setKey(KEY_ADD_KUAISHOU_WIDGET, true);
                            CallerShowDtWidgetManager.addKsDestWidget(getActivity());
                            NewStatRecorder.recordEvent("path_kuaishou_desktop_plugin",
                                    "ks_add_desktop_plugin", new HashMap<String, Object>());
                        }
                    });
        }
    }

    public boolean isWidgetEnable() {
        //华为机型、开启了插件引导和自动添加，且尚未添加过
        return BuildInfoUtil.isHuawei() && CallerShowDtWidgetManager.isPlunginGuideEnable()
                && CallerShowDtWidgetManager.isDestWidgetAutoAddEnable(getContext()) && !PrefUtil.getKeyBoolean(KEY_ADD_KUAISHOU_WIDGET, false);
    }

    public void showAddWidgetDialog(int ksTaskCoins) {
        // The flag is set before the dialog is shown, so neither the dialog nor the auto-add comes
        // back, even after the negative button or a plain dismiss.
        PrefUtil.setKey(KEY_ADD_KUAISHOU_WIDGET, true);
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.cs_ks_widget_leading_dialog_layout, null);
        CustomDialog wechatNamePopDialog = new CustomDialog(getActivity(), root, 271, 261);
        wechatNamePopDialog.show();
        TextView tv_award_tip = (TextView) root.findViewById(R.id.tg_got_coins);
        tv_award_tip.setText("+" + ksTaskCoins);
        root.findViewById(com.daltedex.module_callershow.R.id.tv_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wechatNamePopDialog.dismiss();
                CallerShowDtWidgetManager.addKsDestWidget(getActivity());
                NewStatRecorder.recordEvent("path_kuaishou_desktop_plugin",
                        "ks_add_desktop_plugin", new HashMap<String, Object>());
                // Replaces any earlier listener, so repeated positive taps leave only one
                // subscription waiting for EventKsWidget; onDestroy releases it.
                if (mKsWidgetSubscribe != null) {
                    mKsWidgetSubscribe.unsubscribe();
                }
                mKsWidgetSubscribe = CsBus.getIns().toObservable(EventKsWidget.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<EventKsWidget>() {
                    @Override
                    public void call(EventKsWidget mEventWidget) {
                        // Each EventKsWidget received reports the widget task once. A reward
                        // dialog appears only for a positive coin count, and errors are ignored.
                        CoinTaskManager.getInstance().finishTask("plug_in_kuaishou", 1, 0, new CoinTaskManager.ITaskFinishState() {
                            @Override
                            public void taskFinished(TaskBean taskBean) {
                                int coinCount = taskBean.getCoin_num();
                                if (coinCount > 0) {
                                    CoinRewardDialog dialog = new CoinRewardDialog(getActivity(), coinCount + "");
                                    dialog.show();
                                }
                            }

                            @Override
                            public void error(String msg) {

                            }
                        });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TLog.e("path_plugin", "listen using changed error" + throwable.getMessage());
                    }
                });

            }
        });
        root.findViewById(com.daltedex.module_callershow.R.id.tv_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a toast naming the ksTaskCoins amount and closes the dialog without adding
                // the widget.
                ToastUtil.showMessage(getContext(), "添加失败，丢失了" + ksTaskCoins + "枚金币");
                wechatNamePopDialog.dismiss();
            }
        });
    }


    /**
     * Stops both the pending widget add and the 200 ms chain. curTime is reset to 0, so watch
     * progress is not kept between visits to the tab.
     */
    private void cancelTimer() {
        if (mTimeSubscribe != null && !mTimeSubscribe.isUnsubscribed()) {
            mTimeSubscribe.unsubscribe();
        }
        if (mSimpleRoundProgress != null) {
            mSimpleRoundProgress.removeCallbacks(mTaskRunable);
            curTime = 0;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the visible tab treats a pause as leaving; a hidden tab already ran
        // fragmentInvisible when it lost visibility.
        if (getUserVisibleHint()) {
            fragmentInvisible();
        }
    }

    /**
     * Records the stay length and shuts down everything that runs while the tab is shown. Example:
     * entering at 10 000 ms and leaving at 25 000 ms records stay_duration 15 000.
     */
    private void fragmentInvisible() {
        cancelTimer();
        if (mEnterTime > 0) {
            long duration = System.currentTimeMillis() - mEnterTime;
            HashMap<String, Object> map = new HashMap<>();
            map.put("event_type", "leave_page");
            map.put("stay_duration", duration);
            map.put("page_name", "kuaishou_page");
            StatRecorder.record("path_kuaishou_tab", map);

            mEnterTime = 0;
        }
        if (mNagaIconImage != null) {
            mNagaIconImage.setVisibility(View.GONE);
        }
        if (mAdContainer != null) {
            mAdContainer.setVisibility(View.GONE);
        }
        // Stops the blink and any pending stream fetch, so no ad work runs while the tab is
        // hidden.
        mCompositeSubscription.clear();
        mStreamHandler.removeCallbacks(mFetchStreamAdRunnable);
    }

    private void fragmentVisible() {
        // Starts a visit: stamps the entry time, logs the open, arms the widget timer, resumes the
        // watch timer and starts both ad presenters.
        mEnterTime = System.currentTimeMillis();
        HashMap<String, Object> map = new HashMap<>();
        map.put("event_type", "open_page");
        map.put("page_name", "kuaishou_page");
        StatRecorder.record("path_kuaishou_tab", map);

        initTimer();
        // Resumes only while the coin entry is shown, so after hideCoinEnter the timer stays off.
        // Removing callbacks first prevents two parallel 200 ms chains when onResume and
        // setUserVisibleHint(true) both arrive.
        if (mSimpleRoundProgress != null && mCoinCounterWrapper.getVisibility() == View.VISIBLE) {
            mSimpleRoundProgress.removeCallbacks(mTaskRunable);
            timer(curTime);
        }

        if (getActivity() != null) {
            getActivity().sendBroadcast(new Intent("com.daltedex.music.player.open.ad.video"));
        }
        if (mNagaAdPresenter != null) {
            mNagaAdPresenter.fetchIfNeeded();
        }
        // The stream ad is always requested 5 seconds after the tab is shown, never immediately.
        fetchStreamAd();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            fragmentVisible();
        }
    }

    //Coin 模块
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Holds only the DetailPageFirstBackEvent subscription and is cleared only in onDestroy.
     */
    private CompositeSubscription mBusSubscription = new CompositeSubscription();
    private Subscription mKsWidgetSubscribe;
    private View mCoinCounterWrapper;
    private IAccountListener mAccountListener;

    @Override
    public void onDestroy() {
        // Releases what onCreateView and onVisibleCreateView set up: the blink, the bus and widget
        // subscriptions, the account listener, both presenters, the pending fetch and the draw-ad
        // cache.
        super.onDestroy();
        mCompositeSubscription.clear();
        mBusSubscription.clear();
        if (mKsWidgetSubscribe != null) {
            mKsWidgetSubscribe.unsubscribe();
        }
        if (mAccountListener != null) {
            AccountUtil.unregisterListener(mAccountListener);
        }
        if (mNagaAdPresenter != null) {
            mNagaAdPresenter.onDestroy();
        }
        if (mStreamAdPresenter != null) {
            mStreamAdPresenter.onDestroy();
        }
        mStreamHandler.removeCallbacks(mFetchStreamAdRunnable);
        KsDrawAdCacheManager.getInstance().destroy();
    }

    //广告
    ImageView mNagaIconImage;
    /**
     * Icon ad presenter created in onVisibleCreateView; it is null until then and null-checked on
     * every later use.
     */
    CommercialAdPresenter mNagaAdPresenter;
    CommercialAdPresenter mStreamAdPresenter;

    View mAdContainer;
    ImageView mAdImage;
    ImageView mAdIcon;
    TextView mAdTitleTv;
    TextView mAdSubtitleTv;
    TextView mAdDetailTv;
    FrameLayout mAdClickView;
    public TPDTabButton mTPDTabButton;

    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs the
     * fragment; it only schedules the delayed stream-ad fetch.
     */
    private
    Handler mStreamHandler = new Handler();

    private Runnable mFetchStreamAdRunnable = new Runnable() {
        @Override
        public void run() {
            // The presenter can be null here when the wiring in onVisibleCreateView was aborted.
            if (mStreamAdPresenter != null) {
                mStreamAdPresenter.fetchIfNeeded();
            }
        }
    };
    /**
     * Hides the current ad, stops its blink, then asks the presenter for a new one 5000 ms later.
     * Runs on each visit and after each ad click.
     */
    final void fetchStreamAd() {
        if (mAdContainer != null) {
            mAdContainer.setVisibility(View.GONE);
        }
        mCompositeSubscription.clear();
        mStreamHandler.postDelayed(mFetchStreamAdRunnable, 5 * 1000);
    }

    final void showStreamAd() {
        // mCompositeSubscription only ever holds this blink, so clearing it first keeps a single
        // blink running per render.
        mCompositeSubscription.clear();
        Subscription s = Observable.interval( 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // The first tick arrives after one second. Ticks with remainder 0 to 10
                        // show the ad and 11 to 14 hide it, giving 11 seconds visible out of every
                        // 15: tick 12 hides, tick 16 (remainder 1) shows again.
                        int i = aLong.intValue() % 15;
                        if (i >= 0 && i <= 10) {
                            mAdContainer.setVisibility(View.VISIBLE);
                        } else {
                            mAdContainer.setVisibility(View.GONE);;
                        }
                    }
                });
        mCompositeSubscription.add(s);
    }
}
