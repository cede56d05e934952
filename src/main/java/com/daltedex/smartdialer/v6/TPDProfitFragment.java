/*
 * Fragment for the personal tab that shows the user's name, an account or ID line, the avatar, a
 * coins balance, and links to settings, upload, feedback, about and a survey. Views are built in
 * onVisibleCreateView, which wires click handlers and, unless the tab is hidden, subscribes to the
 * host activity's signal center so that init, resume and tab-switch signals drive doInit and
 * doResume. doInit refreshes the user section and publishes the init-finished signal, and the
 * login, logout and host-info listeners re-run that refresh. onDestroy unregisters the listeners
 * and clears the tracked subscriptions.
 */
package com.daltedex.smartdialer.v6;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.account.IAccountListener;
import com.daltedex.dialer.base.attached.SkinManager;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.lottery.coins.CoinEffectiveManager;
import com.daltedex.lottery.manager.CoinTaskManager;
import com.daltedex.lottery.model.LotteryService;
import com.daltedex.lottery.model.bean.CoinsUserInfo;
import com.daltedex.lottery.screenshot.FeedBackActivity;
import com.daltedex.module_callershow.mycallershow.MyCallerShowActivity;
import com.daltedex.smartdialer.Controller;
import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.feedback.AboutDaltedexActivity;
import com.daltedex.smartdialer.feedback.ConfirmPrivacyDialog;
import com.daltedex.smartdialer.host.HostInfoManager;
import com.daltedex.smartdialer.host.IHostInfoChangeListener;
import com.daltedex.smartdialer.host.NicknameChangeDialog;
import com.daltedex.smartdialer.model.ModelManager;
import com.daltedex.smartdialer.performance.PerformanceMonitor;
import com.daltedex.smartdialer.pref.Constants;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.smartdialer.settingspage.SettingsCommonActivity;
import com.daltedex.smartdialer.utils.CustomLogUtil;
import com.daltedex.smartdialer.utils.LoginUtil;
import com.hunting.matrix_callershow.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class TPDProfitFragment extends TPDTabFragment {
    /**
     * Index of this tab as carried by the starting-tab and tab-switch signals; only emissions
     * equal to it trigger this fragment's reactions.
     */
    private static int FRAGMENT_PERSONAL = 1;

    public static final String TAG = "TPDProfitFragment";

    /**
     * Set in onAttach and cleared in onDetach; doInit and setupSignals reach the signal center
     * through it, so they need the fragment to be attached.
     */
    public TPDTabActivity tpdTabActivity;

    private IAccountListener mLoginListener;
    private IHostInfoChangeListener mHostInfoChangeListener;

    /**
     * Holds the host-info subscriptions created in updateUserInfoUI so that onDestroy can cancel
     * them in one call.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    private ImageView mUserAvatarIv;
    private TextView mUserNameTv;
    private ImageView mEditIv;
    private TextView mUserPhoneTv;

    /**
     * Passed to showAutoSignInDialogFragment when the tab-switch chain fires; starts false.
     */
    private boolean mSignInSwitch = false;

    private View viewNagaSurvey;
    /**
     * Preference key caching the user ID shown under the name when logged out or logged in via
     * Weixin; cleared on login and logout so the ID is fetched again.
     */
    public static final String ME_TAB_SHOW_HOST_USER_ID = "ME_TAB_SHOW_HOST_USER_ID";
    private ViewGroup mSettingItemView;
    private ConfirmPrivacyDialog confirmPrivacyDialog;


    private View mCoinsWrapper;
    private TextView mTvCoins;

    /**
     * Latest coin info stored by updateCoinsData; package-private because CoinsDetailClickListener
     * reads it on click. It stays null until the first successful load, and while null the coins
     * click does nothing.
     */
    CoinsUserInfo mCoinsInfo;

    /**
     * Refreshes the user section, then publishes true on the init-finished signal, which feeds
     * both combineLatest chains in setupSignals and the guard that skips repeated init on a tab
     * switch.
     */
    public void doInit() {
        TLog.i(TAG, "doInit");

        updateUserInfoUI();

        tpdTabActivity.getSignalCenter().profitFragmentInitFinishedSignal.onNext(true);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listeners are registered in initAccountListener; removing them here stops the
        // account and host-info managers from calling back into a destroyed fragment.
        if (mLoginListener != null) {
            AccountUtil.unregisterListener(mLoginListener);
            mLoginListener = null;
        }
        if (mHostInfoChangeListener != null) {
            HostInfoManager.getInstance().removeOnHostInfoChangeListener(mHostInfoChangeListener);
            mHostInfoChangeListener = null;
        }
        // Cancels pending host-info loads so their callbacks do not touch views after destroy;
        // clear, unlike unsubscribe, leaves the container usable.
        mCompositeSubscription.clear();
    }

    @Override
    public void onDestroyView() {
        TLog.i(TAG, "onDestroyView");
        super.onDestroyView();
    }

    private boolean isTabHide() {
        // True when the SHOULD_HIDE_SHOW preference is set or the controller does not allow
        // tab_is_davinci; in that mode no signal chains are built and doResume is called directly.
        return PrefUtil.getKeyBoolean("SHOULD_HIDE_SHOW", false) || !Controller.canShow("tab_is_davinci");
    }

    @Override
    public void onResume() {
        super.onResume();

        TLog.i(TAG, "onResume");

        // Runs on every resume, so the user info is reloaded each time the tab returns to the
        // foreground.
        doInit();

        // Hidden mode has no signal chain, so doResume is called directly; otherwise publishing
        // the resume signal lets combineLatest call doResume once init-finished is also true.
        if (isTabHide()) {
            doResume();
        } else {

            tpdTabActivity.getSignalCenter().profitFragmentResumeSignal.onNext(true);

            // Null until onVisibleCreateView has run, so onResume can come first without failing;
            // re-reading the preference hides the entry if the survey was finished elsewhere.
            if (viewNagaSurvey != null) {
                boolean surveyFinished = PrefUtil.getKeyBoolean("key_survey_finished", false);
                viewNagaSurvey.setVisibility(surveyFinished ? View.GONE : View.VISIBLE);
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Coins are refreshed only when the tab becomes visible, not when it is hidden.
        if (isVisibleToUser) {
            updateCoinsData();
        }
    }

    @Override
    public void pageStart() {
        super.pageStart();

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("event_type", "open_page");
        hashMap.put("page_name", "me_page");
        // Records an open_page event for the me page each time the base class reports the page as
        // started.
        StatRecorder.record("path_callershow_me", hashMap);
    }

    @Override
    protected void onVisibleCreateView() {

        TLog.i(TAG, "onVisibleCreateView in");

        mRootView.setOrientation(LinearLayout.VERTICAL);

        // Inflated through SkinManager so the current skin applies; the layout then fills
        // mRootView.
        View view = SkinManager.getInst().inflate(getContext(), R.layout.profit_tab_fragment);
        mRootView.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mUserAvatarIv = mRootView.findViewById(R.id.avatar_iv);
        mUserNameTv = mRootView.findViewById(R.id.user_name_tv);
        // mAccountClickListener is set by a field initializer during construction, so it is
        // already non-null here even though it is declared further down.
        mUserNameTv.setOnClickListener(mAccountClickListener);

        mUserPhoneTv = mRootView.findViewById(R.id.user_phone_tv);
        mEditIv = mRootView.findViewById(R.id.edit_iv);
        mEditIv.setOnClickListener(mAccountClickListener);

        viewNagaSurvey = mRootView.findViewById(R.id.naga_survey);
        // Opens the survey in the in-app browser with a fixed title and Constants.SURVEY_URL, then
        // records the click.
        viewNagaSurvey.setOnClickListener(v -> {
            Intent intentToWeb = new Intent(getActivity(), BrowserActivity.class);
            intentToWeb.putExtra("target_forward_title", "用户满意度调研");
            intentToWeb.putExtra("target_forward_url", Constants.SURVEY_URL);

            startActivity(intentToWeb);

            HashMap<String, Object> values = new HashMap<>();
            values.put("event_type", "click_to_questionnaire");
            values.put("page_name", "me_page");
            StatRecorder.record("path_callershow_me", values);
        });

        boolean surveyFinished = PrefUtil.getKeyBoolean("key_survey_finished", false);
        viewNagaSurvey.setVisibility(surveyFinished ? View.GONE : View.VISIBLE);

        mRootView.findViewById(R.id.info_wrapper).setOnClickListener(mAccountClickListener);
        // Acts only when logged out; tapping the avatar while logged in does nothing.
        mUserAvatarIv.setOnClickListener(v -> {
            if (!LoginUtil.isLogged()) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("event_type", "click_to_login");
                hashMap.put("page_name", "me_page");
                StatRecorder.record("path_callershow_me", hashMap);

                try {
                    // Login waits for the user to confirm the privacy dialog, which is dismissed
                    // before login starts; if building or showing the dialog throws, the catch
                    // starts login directly so the user is not blocked.
                    confirmPrivacyDialog = new ConfirmPrivacyDialog(getActivity(), view1 -> {
                        confirmPrivacyDialog.dismiss();
                        AccountUtil.login(getContext(), TAG);
                    });
                    confirmPrivacyDialog.show();
                } catch (Exception e) {
                    AccountUtil.login(getContext(), TAG);
                }
            }
        });

        mSettingItemView = mRootView.findViewById(R.id.task_setting_view);
        mSettingItemView.setOnClickListener(v -> {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("event_type", "click_to_settings");
            hashMap.put("page_name", "me_page");
            StatRecorder.record("path_callershow_me", hashMap);
            Intent intent = new Intent(ModelManager.getContext(), SettingsCommonActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });
        mRootView.findViewById(R.id.upload_item).setOnClickListener(v -> {
            MyCallerShowActivity.start(getActivity());
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("event_type", "click_to_upload");
            hashMap.put("page_name", "me_page");
            StatRecorder.record("path_callershow_me", hashMap);
        });
        mRootView.findViewById(R.id.argument_item).setOnClickListener(v -> {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("event_type", "feedback_click");
            // Feedback clicks are recorded under the screenshot path rather than
            // path_callershow_me.
            StatRecorder.record("path_callershow_screenshot", hashMap);
            FeedBackActivity.start(getContext(), "");

        });
        mRootView.findViewById(R.id.about_item).setOnClickListener((v) -> {
            Intent intent = new Intent(getContext(), AboutDaltedexActivity.class);
            startActivity(intent);
        });

        TLog.i(TAG, "isTabHide = " + isTabHide());
        TLog.i(TAG, "" + !Controller.canShow("tab_is_davinci"));

        doInit();

        // In hidden mode only doInit runs, so init-finished is published but nothing listens for
        // tab or resume signals; otherwise setupSignals subscribes to the signal center.
        if (isTabHide()) {
            doInit();
        } else {

            setupSignals();
        }

        TLog.i(TAG, "onVisibleCreateView end");

        // Posted so the timestamps are taken after the current main-thread work, including this
        // view setup, has finished; the two keys get nearly the same moment.
        mRootView.post(() -> {
                PerformanceMonitor.recordTimestamp("activityProfitShown", System.currentTimeMillis());
                PerformanceMonitor.recordTimestamp("profitShown", System.currentTimeMillis());
        });


        // Registered after the views exist, so login and host-info callbacks can update them;
        // onDestroy unregisters them.
        initAccountListener();

        mCoinsWrapper = mRootView.findViewById(R.id.coins_detail_view);
        // The coins text view id comes from the callershow module's R class, not the app's.
        mTvCoins = mCoinsWrapper.findViewById(com.daltedex.module_callershow.R.id.tv_coins);
        // Until updateCoinsData stores mCoinsInfo, this listener ignores taps.
        mCoinsWrapper.setOnClickListener(new CoinsDetailClickListener(this));
    }

    /**
     * Loads coin info only when the coin system is both enabled and activated; otherwise it hides
     * the coins area. A non-null result is cached in mCoinsInfo, and the view update is posted
     * through mCoinsWrapper so it runs on the UI thread whatever thread the callback arrives on.
     * Failures are ignored, which leaves the area as it was.
     */
    private void updateCoinsData() {

        if (CoinEffectiveManager.isCoinSystemEnable() && CoinEffectiveManager.isCoinSystemActivate()) {
            CoinTaskManager.getInstance().updateData(new CoinTaskManager.IGetInfoCallback<CoinsUserInfo>() {
                @Override
                public void getSuccess(CoinsUserInfo info) {
                    if (info != null) {
                        mCoinsInfo = info;
                        // If the view is not built yet, the info is still cached, so a later click
                        // can use it.
                        if (mCoinsWrapper != null) {
                            mCoinsWrapper.post(new Runnable() {
                                @Override
                                public void run() {
                                    updateCoinsView(true);
                                }
                            });
                        }
                    }
                }

                @Override
                public void getFailed(String msg) {
                }
            });
        } else {
            updateCoinsView(false);
        }
    }

    /**
     * With show true the area becomes visible and shows the total coin count, so a total of 120
     * becomes the text "120"; if no info is cached yet, the previous text stays. With show false
     * the area is gone. Before the view is built, nothing happens.
     */
    private void updateCoinsView(boolean show) {
        if (mCoinsWrapper == null) {
            return;
        }
        if (show) {
            mCoinsWrapper.setVisibility(View.VISIBLE);
            if (mCoinsInfo != null) {
                mTvCoins.setText("" + mCoinsInfo.getTotal_coin_num());
            }
        } else {
            mCoinsWrapper.setVisibility(View.GONE);
        }
    }


    /**
     * Handles taps on the name, edit icon and info area. It always records a nickname click. When
     * logged out it starts login behind the privacy dialog with source tag 75004; when logged in
     * it opens the nickname editor.
     */
    private View.OnClickListener mAccountClickListener = view -> {

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("event_type", "key_nickname_click");
        hashMap.put("page_name", "me_page");
        StatRecorder.record("path_callershow_me", hashMap);

        if (!LoginUtil.isLogged()) {
            HashMap<String, Object> hashMap1 = new HashMap<>();
            hashMap1.put("event_type", "click_to_login");
            hashMap1.put("page_name", "me_page");
            StatRecorder.record("path_callershow_me", hashMap1);

            try {
                confirmPrivacyDialog = new ConfirmPrivacyDialog(getActivity(), view1 -> {
                    confirmPrivacyDialog.dismiss();
                    AccountUtil.login(getContext(), "75004");
                });
                confirmPrivacyDialog.show();
            } catch (Exception e) {
                AccountUtil.login(getContext(), "75004");
            }
        } else {
            NicknameChangeDialog nickNameDialog = new NicknameChangeDialog();
            // commitAllowingStateLoss lets the dialog be added even after the activity has saved
            // its state, at the cost of the dialog not being restored.
            getChildFragmentManager().beginTransaction().add(nickNameDialog, "NicknameChangeDialog").commitAllowingStateLoss();
        }

    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast assumes the host is a TPDTabActivity; any other host throws ClassCastException
        // here.
        tpdTabActivity = (TPDTabActivity) activity;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment no longer holds the activity after detach.
        tpdTabActivity = null;
    }

    /**
     * Builds three Rx chains on the activity's signal center and must run after onAttach. The
     * first runs doInit when this tab is started or switched to, unless init-finished already
     * holds true. The second calls doResume whenever the latest init-finished and resume values
     * are both true. The third calls showAutoSignInDialogFragment when init is finished and the
     * latest tab switch is to this tab.
     */
    void setupSignals() {
        TLog.i(TAG, "setupSignals");


        //startingTabSignal/tabSwitchSignal -> !profitFragmentInitFinishedSignal -> doInit
        Observable.merge(
                    tpdTabActivity.getSignalCenter().startingTabSignal.filter(new Func1<Integer, Boolean>() {
                        @Override
                        public Boolean call(Integer integer) {
                            return integer == FRAGMENT_PERSONAL;
                        }
                    }),
                    tpdTabActivity.getSignalCenter().tabSwitchSignal.filter(new Func1<Integer, Boolean>() {
                        @Override
                        public Boolean call(Integer integer) {
                            return integer == FRAGMENT_PERSONAL;
                        }
                    })
            )
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // The value is unboxed to Boolean, so the init-finished signal must
                        // already hold a non-null value when a tab signal arrives.
                        if (!(Boolean) tpdTabActivity.getSignalCenter().profitFragmentInitFinishedSignal.getValue()) {

                            CustomLogUtil.keyEventLog(TPDProfitFragment.this, "doInit");
                            TLog.i("PerformanceMonitor", "  TPDProfitFragment.doInit.begin");
                            doInit();
                            TLog.i("PerformanceMonitor", "  TPDProfitFragment.doInit.end");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TLog.e(TAG, "load profit error:" + throwable.getMessage());
                        TLog.printStackTrace(throwable);
                    }
                });


        //profitFragmentInitFinishedSignal/profitFragmentResumeSignal -> doResume

        Observable.combineLatest(
                tpdTabActivity.getSignalCenter().profitFragmentInitFinishedSignal,
                tpdTabActivity.getSignalCenter().profitFragmentResumeSignal,

                new Func2<Boolean, Boolean, Object>() {
                    @Override
                    public Object call(Boolean initFinished, Boolean resumed) {

                        // combineLatest emits only after both signals have emitted at least once,
                        // then on every later emission of either. For example, init true followed
                        // by resume true yields true, and a later resume false yields false, which
                        // the subscriber ignores.
                        return initFinished && resumed;
                    }
                }
        ).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if ((boolean) o) {
                    TLog.i(TAG, "call doResume");
                    CustomLogUtil.keyEventLog(TPDProfitFragment.this, "doResume");
                    doResume();
                }
            }
        });

        //profitFragmentInitFinishedSignal/TAB_SWITCH -> showAutoSignInDialogFragment
        Observable.combineLatest(
                tpdTabActivity.getSignalCenter().profitFragmentInitFinishedSignal,
                tpdTabActivity.getSignalCenter().tabSwitchSignal,
                new Func2<Boolean, Integer, Object>() {
                    @Override
                    public Object call(Boolean initFinished, Integer tabIndex) {

                        // tabIndex is unboxed and compared with FRAGMENT_PERSONAL, so a switch to
                        // any other tab yields false and is ignored below.
                        return initFinished && (tabIndex == FRAGMENT_PERSONAL);
                    }
                }
        ).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if ((boolean) o) {
                    TLog.i(TAG, "another singal");
                    showAutoSignInDialogFragment(mSignInSwitch);
                }
            }
        });

    }

    void doResume() {

    }

    /**
     * Fills the user section in two steps. When logged in, host info loads on an io thread and is
     * applied on the main thread: nickname, account name (skipped for Weixin login), the phone
     * line and edit icon, and the avatar via Glide when a URL exists. When logged out, it shows a
     * login prompt, hides the phone line and edit icon, and resets the avatar. Then, when logged
     * out or on Weixin login, the phone line shows the user ID, taken from the preference cache or
     * fetched with the auth token and cached.
     */
    public void updateUserInfoUI() {
        TLog.i(TAG, "updateUserInfoUI(logged=" + LoginUtil.isLogged());

        final TPDProfitFragment self = this;
        if (LoginUtil.isLogged()) {
            Subscription subscription = HostInfoManager.getInstance().getHostInfo()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(hostUserInfo -> {

                        TLog.d(TAG, "load host user nick name : " + hostUserInfo);

                        // The null checks let this run before onVisibleCreateView has built the
                        // views, as onResume and listener callbacks can.
                        if (mUserNameTv != null) {
                            mUserNameTv.setText(hostUserInfo.getNickName());
                        }
                        if (mUserPhoneTv != null) {
                            if (!AccountUtil.isWeixinLogin()) {
                                mUserPhoneTv.setText(hostUserInfo.getAccountName());
                            }
                            mUserPhoneTv.setVisibility(View.VISIBLE);
                        }
                        if (mEditIv != null) {
                            mEditIv.setVisibility(View.VISIBLE);
                        }
                        // An empty avatar URL leaves the current image untouched; otherwise the
                        // placeholder shows while Glide loads.
                        if (!TextUtils.isEmpty(hostUserInfo.mHeadImgUrl)) {
                            Glide.with(self.getContext()).load(hostUserInfo.mHeadImgUrl).dontAnimate().placeholder(R.drawable.default_avatar_icon).into(mUserAvatarIv);
                        }

                    }, throwable -> {
                        TLog.e(TAG, "read host user name error : " + throwable.getMessage());
                        TLog.printStackTrace(throwable);
                    });
            mCompositeSubscription.add(subscription);
        } else {
            if (mUserNameTv != null) {
                mUserNameTv.setText("点击登录");
            }
            if (mUserPhoneTv != null) {
                mUserPhoneTv.setVisibility(View.GONE);
            }
            if (mEditIv != null) {
                mEditIv.setVisibility(View.GONE);
            }
            if (null != mUserAvatarIv) {
                mUserAvatarIv.setImageResource(R.drawable.default_avatar_icon);
            }
        }

        // An empty cached value is what triggers the network request for the ID below.
        String userId = PrefUtil.getKeyString(ME_TAB_SHOW_HOST_USER_ID, "");

         TLog.i(TAG, "hostUserId= [%s]", userId); 

        // For Weixin login the account name was not set above, so this branch fills the same text
        // view with the ID instead.
        if(!LoginUtil.isLogged() || AccountUtil.isWeixinLogin()){
            if(!TextUtils.isEmpty(userId)){
                if (mUserPhoneTv != null) {
                    mUserPhoneTv.setVisibility(View.VISIBLE);
                    mUserPhoneTv.setText(String.format("我的ID: %s", userId));
                }
            } else{
                NetHandler.createService(LotteryService.class).getUserId(AccountUtil.getAuthToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(idBean -> {
                    TLog.i(TAG, "idBean = [%s]", idBean.toString());
                    // An empty result is neither shown nor cached, so the next refresh asks again.
                    if (!TextUtils.isEmpty(idBean.getResult())) {
                        if(mUserPhoneTv != null){
                            mUserPhoneTv.setVisibility(View.VISIBLE);
                            mUserPhoneTv.setText(String.format("我的ID: %s", idBean.getResult()));
                        }
                        PrefUtil.setKey(ME_TAB_SHOW_HOST_USER_ID, idBean.getResult());
                        TLog.i(TAG, "UID = " + PrefUtil.getKeyString(ME_TAB_SHOW_HOST_USER_ID, ""));
                    }
                }, throwable -> {
                    TLog.e(TAG, "init uid failed + " + throwable);
                });
            }
        }
    }

    /**
     * Returns at once when show is false; the true case falls through with no further action.
     */
    public void showAutoSignInDialogFragment(boolean show) {

        if (!show) {
            return;
        }
    }

    /**
     * Creates and registers the login and host-info listeners and keeps their handles so onDestroy
     * can unregister them. Login and logout both drop the cached user ID before refreshing, so the
     * ID is fetched for the new account state. Logout also deletes show_auto_sign_date and records
     * a logout event.
     */
    private void initAccountListener() {
        mLoginListener = new IAccountListener() {
            @Override
            public void onLoginSuccess(String from) {

                TLog.i(TAG, "loginFrom: %s", from);

                PrefUtil.deleteKey(ME_TAB_SHOW_HOST_USER_ID);
                updateUserInfoUI();
                updateCoinsData();

            }

            @Override
            public void onLoginExitByUser(String from, int resultCode) {
                TLog.i(TAG, "loginFrom: %s, resultCode: %s", from, resultCode);
            }

            @Override
            public void onLogoutSuccess(boolean isExpired) {
                super.onLogoutSuccess(isExpired);

                PrefUtil.deleteKey(ME_TAB_SHOW_HOST_USER_ID);
                PrefUtil.deleteKey("show_auto_sign_date");
                updateUserInfoUI();
                updateCoinsData();
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("event_type", "logout");
                hashMap.put("page_name", "me_page");
                StatRecorder.record("path_callershow_me", hashMap);
            }
        };
        AccountUtil.registerListener(mLoginListener);
        mHostInfoChangeListener = new IHostInfoChangeListener() {
            @Override
            public void onHostInfoChanged() {
                updateUserInfoUI();
            }
        };
        HostInfoManager.getInstance().addOnHostInfoChangeListener(mHostInfoChangeListener);
    }

    /**
     * Formats the current date in the default time zone as year-month-day, with month and day
     * padded to two digits.
     */
    private String getPresentTime() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String format = simpleDateFormat.format(date);
        return format;
    }

}
