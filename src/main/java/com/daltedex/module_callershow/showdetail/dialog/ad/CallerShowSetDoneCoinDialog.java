/*
 * Centered dialog shown after a caller show is set, offering a coin reward through two buttons.
 * The give-up button claims the coin task with arguments 0, 0. The other button first plays a
 * video ad and claims the task with arguments 1, 0 only when the ad finishes. Both claim paths
 * then share one flow: on success they ask a hosting ShowDetailActivity to show the reward, store
 * the time, record a stat event and dismiss; on error they toast and dismiss. When ads are open,
 * bindView builds a CommercialAdPresenter whose renderAd fills the native ad slot with the first
 * ad; otherwise the slot is hidden, and onDestroyView releases the presenter.
 */
package com.daltedex.module_callershow.showdetail.dialog.ad;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.ads.platform.AD;
import com.daltedex.ads.platform.impl.gdt.GdtUnifiedListener;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.commercial.adbase.util.AdUtils;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.dialer.commercial.AdsUtils;
import com.daltedex.dialer.commercial.strategy.interfaces.IAdView;
import com.daltedex.dialer.commercial.strategy.presenters.CommercialAdPresenter;
import com.daltedex.lottery.manager.CoinTaskManager;
import com.daltedex.lottery.model.bean.TaskBean;
import com.daltedex.lottery.usage.LotteryStatRecorder;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.commercial.AdModuleConstant;
import com.daltedex.module_callershow.commercial.videoad.VideoAdAdapter;
import com.daltedex.module_callershow.commercial.videoad.VideoRequestCallback;
import com.daltedex.lottery.view.GlideRoundTransform;
import com.daltedex.module_callershow.showdetail.ShowDetailActivity;
import com.daltedex.module_callershow.showdetail.dialog.BaseSlideInDialog;
import com.daltedex.lottery.utils.CollectionUtils;
import com.daltedex.module_callershow.util.DimentionUtil;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallerShowSetDoneCoinDialog extends BaseSlideInDialog {
    private static final String TAG = StringDecoder.decode("");

    public static final String BUNDLE_COIN = StringDecoder.decode("");

    /**
     * Coin amount written into coin_number; set in onCreateView from the int under BUNDLE_COIN,
     * and -1 when the arguments hold no such int.
     */
    private int mCoin;

    /**
     * Optional listener, notified only by the give-up button and before the task request is sent,
     * so it fires whether or not the claim succeeds.
     */
    private ICallback mCallback;

    /**
     * Created in bindView only when ads are open; it is null otherwise and after onDestroyView,
     * which is why onDestroyView checks it.
     */
    private CommercialAdPresenter mCommercialAdPresenter;

    /**
     * Click target for the ad, and the parent into which showNativeAd places the native ad view at
     * 231 by 130 dp.
     */
    private FrameLayout mAdClickWrapper;
    private ImageView mAdLogo;
    private ImageView mAdIv;
    private ViewGroup mAdContainer;
    private View mSplitLineView;

    public interface ICallback {
        void onClose();
    }

    @Override
    public int getWindowGravity() {
        return Gravity.CENTER;
    }

    @Override
    public int getWidth() {
        return DimentionUtil.dp2px(240);
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public float getDimAmount() {
        return 0.55f;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.cs_dialog_caller_show_set_done_coin;
    }

    @Override
    public int getDialogStyle() {
        return R.style.CSBaseSlideDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before super.onCreateView builds the view, so the value is ready for coin_number;
        // getArguments() is used without a null check, so arguments must have been set.
        mCoin = getArguments().getInt(BUNDLE_COIN, -1);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void show(FragmentManager manager) {
        // Records an impression event with the same two numeric fields that both claim paths send
        // on success.
        super.show(manager);

        Map<String, Object> fields = new HashMap<>();
        fields.put(StringDecoder.decode(""), 73001);
        fields.put(StringDecoder.decode(""), 74001);
        LotteryStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), fields);

    }

    /**
     * The factory always sets arguments, which onCreateView relies on; it stores only the icon id,
     * so mCoin stays -1 unless an int is also added under BUNDLE_COIN.
     */
    public static CallerShowSetDoneCoinDialog newInstance(String callerShowIconId) {
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode(""), callerShowIconId);
        CallerShowSetDoneCoinDialog callerShowSetDoneCoinDialog = new CallerShowSetDoneCoinDialog();
        callerShowSetDoneCoinDialog.setArguments(bundle);
        return callerShowSetDoneCoinDialog;
    }

    @Override
    public void bindView(View view) {
        TextView giveUpBtn = view.findViewById(R.id.give_up_btn);
        giveUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onClose();
                }
                // Each listener branch dismisses the dialog itself, so the button does not dismiss
                // it directly.
                CoinTaskManager.getInstance().finishTask(StringDecoder.decode(""), 0, 0, new CoinTaskManager.ITaskFinishState() {
                    @Override
                    public void taskFinished(TaskBean task) {
                        TLog.e(StringDecoder.decode(""), StringDecoder.decode(""));
                        // The instanceof check also covers a null activity once the dialog is
                        // detached; any other host skips the reward display but still gets the
                        // time, stat and dismiss.
                        FragmentActivity activity = getActivity();
                        if (activity instanceof ShowDetailActivity) {
                            ((ShowDetailActivity) activity).showCoinReward(task.coin_num);
                        }

                        // Stores the current epoch milliseconds under a preference key as the
                        // claim time.
                        PrefUtil.setKey(StringDecoder.decode(""), System.currentTimeMillis());

                        Map<String, Object> fields = new HashMap<>();
                        fields.put(StringDecoder.decode(""), 73001);
                        fields.put(StringDecoder.decode(""), 74001);
                        LotteryStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), fields);

                        // dismissAllowingStateLoss avoids the exception plain dismiss throws when
                        // the host has already saved its state.
                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void error(String errorMsg) {
                        // getContext() is null after detach, so the toast is skipped then while
                        // dismissal still happens.
                        if (getContext() != null)
                            ToastUtil.showMessage(getContext(), StringDecoder.decode(""));
                        dismissAllowingStateLoss();
                    }
                });
            }
        });

        LinearLayout btnGotoCustomTab = view.findViewById(R.id.btn_double_click);
        btnGotoCustomTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task is claimed only from onFinish, so a failed video ad never grants coins;
                // 102786 is passed to the adapter as is.
                new VideoAdAdapter(getActivity(), 102786).requestAd(new VideoRequestCallback() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Same success and error flow as the give-up path, except the reward
                        // amount is read through task.getCoin_num().
                        CoinTaskManager.getInstance().finishTask(StringDecoder.decode(""), 1, 0, new CoinTaskManager.ITaskFinishState() {
                            @Override
                            public void taskFinished(TaskBean task) {
                                TLog.e(StringDecoder.decode(""), StringDecoder.decode(""));
                                FragmentActivity activity = getActivity();
                                if (activity instanceof ShowDetailActivity) {
                                    ((ShowDetailActivity) activity).showCoinReward(task.getCoin_num());
                                }
                                PrefUtil.setKey(StringDecoder.decode(""), System.currentTimeMillis());

                                Map<String, Object> fields = new HashMap<>();
                                fields.put(StringDecoder.decode(""), 73001);
                                fields.put(StringDecoder.decode(""), 74001);
                                LotteryStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), fields);

                                dismissAllowingStateLoss();
                            }

                            @Override
                            public void error(String errorMsg) {
                                if (getContext() != null)
                                    ToastUtil.showMessage(getContext(), StringDecoder.decode(""));
                                dismissAllowingStateLoss();
                            }
                        });
                    }

                    @Override
                    public void onAdError() {
                        super.onAdError();
                        // On ad failure the dialog shows a toast and closes without claiming the
                        // task.
                        ToastUtil.showMessage(getActivity(), StringDecoder.decode(""));
                        dismissAllowingStateLoss();
                    }
                });
            }
        });


        // These lookups must come before the ad branch, because hideAd and renderAd both use these
        // fields.
        mAdClickWrapper = (FrameLayout)view.findViewById(R.id.fl_click_wrapper);
        mAdIv = (ImageView) view.findViewById(R.id.ad_content_iv);
        mAdContainer = (ViewGroup) view.findViewById(R.id.ad_container);
        mSplitLineView = view.findViewById(R.id.ad_split_line_view);
        mAdLogo = (ImageView) view.findViewById(R.id.ad_logo);

        if (AdUtils.isAdOpen()) {
            mCommercialAdPresenter = new CommercialAdPresenter(getContext(), AdModuleConstant.SHOW_SET_DONE_TU_COIN, new IAdView() {

                @Override
                public void renderAd(List<AD> adList) {
                    // An empty list collapses the slot instead of showing an empty frame.
                    if (CollectionUtils.isEmpty(adList)) {
                        TLog.i(StringDecoder.decode(""), StringDecoder.decode(""));
                        hideAd();
                        return;
                    }

                    TLog.d(StringDecoder.decode(""), StringDecoder.decode("") + adList.size());
                    // Slot and separator become visible only here, once at least one ad has
                    // arrived.
                    mSplitLineView.setVisibility(View.VISIBLE);
                    mAdContainer.setVisibility(View.VISIBLE);

                    // 获取第一个广告
                    final AD item = adList.get(0);

                    String url = item.getImageUrl();
                    TLog.d(StringDecoder.decode(""), StringDecoder.decode("") + url);

                    // The preview image is loaded into mAdIv with rounded corners through
                    // GlideRoundTransform.
                    Glide.with(getContext())
                            .load(url)
                            .transform(new GlideRoundTransform(getContext()))
                            .into(mAdIv);

                    // A wrapper click and the listener's onAdClicked record the same stat and
                    // forward the same item to onNativeClicked, so both click paths report alike.
                    mAdClickWrapper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), 1);
                            mCommercialAdPresenter.onNativeClicked(mAdIv, item);

                        }
                    });

                    // The logo loads only when getAdIcon returns a non-empty URL, and uses the app
                    // context so the request is not tied to this dialog.
                    String adIcon = AdsUtils.getAdIcon(mAdLogo, item);
                    if (!TextUtils.isEmpty(adIcon)) {
                        Glide.with(CallerEntry.getAppContext()).load(adIcon).into(mAdLogo);
                    }
                    int widthPx = DimentionUtil.dp2px(231);
                    int heightPx = DimentionUtil.dp2px(130);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(widthPx, heightPx);

                    // The native ad view is added to the wrapper with the 231 by 130 dp layout
                    // params built above.
                    mCommercialAdPresenter.showNativeAd(mAdClickWrapper, layoutParams, item, new GdtUnifiedListener() {
                        @Override
                        public void onAdExposed() {

                        }

                        @Override
                        public void onAdClicked() {
                            StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), 1);
                            mCommercialAdPresenter.onNativeClicked(mAdIv, item);
                        }
                    });


                    // Exposure is reported right after showNativeAd, not from onAdExposed, which
                    // is left empty.
                    mCommercialAdPresenter.onNativeExposed(mAdClickWrapper, item);

                }


            }, 1);
            // Starts the ad request for this slot; results come back through renderAd above.
            mCommercialAdPresenter.fetchIfNeeded();
            TLog.d(TAG, StringDecoder.decode(""));
        } else {
            TLog.i(TAG, StringDecoder.decode(""));
            hideAd();
        }

        TextView coinNumber = view.findViewById(R.id.coin_number);
        // String concatenation turns the int into text, so -1 is shown when no coin value was
        // passed.
        coinNumber.setText(mCoin + "");
    }

    public void setCallback(ICallback callback) {
        mCallback = callback;
    }

    /**
     * GONE rather than INVISIBLE lets the WRAP_CONTENT dialog shrink to the rest of its content.
     */
    private void hideAd() {
        mSplitLineView.setVisibility(View.GONE);
        mAdContainer.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is released and then nulled, so a second call does nothing.
        if (mCommercialAdPresenter != null) {
            mCommercialAdPresenter.onDestroy();
            mCommercialAdPresenter = null;
        }
    }
}
