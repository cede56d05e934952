/*
 * Centered dialog shown after a caller show is set. It offers a close button, a button that
 * switches to the custom tab, and an optional native ad. The creator passes the entry point
 * through newInstance arguments; onCreateView reads it and dismisses when it is -1. bindView wires
 * the buttons. If ads are enabled, it also builds a CommercialAdPresenter whose renderAd callback
 * fills the ad views with the first ad, or hides them when none arrive. onDestroyView destroys the
 * presenter and clears the field.
 */
package com.daltedex.module_callershow.showdetail.dialog.ad;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.ads.platform.AD;
import com.daltedex.ads.platform.impl.gdt.GdtUnifiedListener;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.commercial.adbase.util.AdUtils;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.TouchPalTypeface;
import com.daltedex.dialer.commercial.AdsUtils;
import com.daltedex.dialer.commercial.strategy.interfaces.IAdView;
import com.daltedex.dialer.commercial.strategy.presenters.CommercialAdPresenter;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.commercial.AdModuleConstant;
import com.daltedex.lottery.view.GlideRoundTransform;
import com.daltedex.module_callershow.showdetail.dialog.BaseSlideInDialog;
import com.daltedex.lottery.utils.CollectionUtils;
import com.daltedex.module_callershow.util.DimentionUtil;
import com.daltedex.module_callershow.util.ModuleUsageUtil;
import com.daltedex.module_callershow.util.RxBus.CsBus;
import com.daltedex.module_callershow.util.RxBus.events.TpdTabChangeEvent;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.List;

/**
 * 设置完成弹窗
 */

public class CallerShowSetDoneAdDialog extends BaseSlideInDialog {

    /**
     * Argument key read in onCreateView. BUNDLE_FROM_LOCAL_DETAIL and BUNDLE_FROM_SHOW_DETAIL are
     * the expected values.
     */
    public static final String BUNDLE_FROM = StringDecoder.decode("");

    public static final int BUNDLE_FROM_LOCAL_DETAIL = 0;
    public static final int BUNDLE_FROM_SHOW_DETAIL = 1;

    private static final String TAG = StringDecoder.decode("");

    /**
     * Notified only by the close button; may be null.
     */
    private ICallback mCallback;
    private CommercialAdPresenter mCommercialAdPresenter;

    /**
     * Entry point taken from the arguments, or -1 when the key is absent.
     */
    private int mFrom;
    private View mSplitLineView;
    private FrameLayout mAdClickWrapper;
    private ViewGroup mAdContainer;
    private ImageView mAdIv;
    private ImageView mAdLogo;

    @Override
    public int getWidth() {
        // Fixed at 240dp wide. The ad inside is laid out at 231dp by 130dp.
        return DimentionUtil.dp2px(240);
    }

    @Override
    public int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWindowGravity() {
        return Gravity.CENTER;
    }

    @Override
    public float getDimAmount() {
        return 0.55f;
    }

    @Override
    public int getDialogStyle() {
        return R.style.CSBaseSlideDialog;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.cs_dialog_caller_show_set_done_with_guide;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must be non-null, so the dialog has to be created through newInstance or
        // given arguments some other way.
        mFrom = getArguments().getInt(BUNDLE_FROM, -1);
        // A missing value starts a dismissal, but the view is still inflated and returned below.
        if (mFrom == -1) {
            dismissAllowingStateLoss();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public static CallerShowSetDoneAdDialog newInstance(int from) {
        Bundle args = new Bundle();
        args.putInt(StringDecoder.decode(""), from);
        CallerShowSetDoneAdDialog dialog = new CallerShowSetDoneAdDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void bindView(View v) {
        TextView close = v.findViewById(R.id.close_itv);
        String closeIcon = StringDecoder.decode("");
        close.setText(closeIcon);
        close.setTypeface(TouchPalTypeface.ICON1_V6);
        // The close button tells the callback before it dismisses. dismissAllowingStateLoss does
        // not fail when state has already been saved.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallback != null) {
                    mCallback.onClose();
                }
                dismissAllowingStateLoss();
            }
        });

        LinearLayout customTab = v.findViewById(R.id.btn_goto_custom_tab);
        // Posts a tab-change event with index 1 on the bus, records the click, and finishes the
        // host activity instead of dismissing. mCallback is not called on this path.
        customTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CsBus.getIns().post(new TpdTabChangeEvent(1));
                ModuleUsageUtil.Customized.recordClickSuccess();
                getActivity().finish();
            }
        });

        // The ad views are looked up before the presenter is created, because renderAd and hideAd
        // both use them.
        mAdClickWrapper = v.findViewById(R.id.fl_click_wrapper);
        mAdIv = v.findViewById(R.id.ad_content_iv);
        mAdContainer = v.findViewById(R.id.ad_container);
        mSplitLineView = v.findViewById(R.id.ad_split_line_view);
        mAdLogo = v.findViewById(R.id.ad_logo);

        // With ads disabled no presenter is created, so onDestroyView has nothing to release.
        if (AdUtils.isAdOpen()) {
            mCommercialAdPresenter = new CommercialAdPresenter(
                    getContext(), AdModuleConstant.SHOW_SET_DONE_TU, new IAdView() {
                @Override
                public void renderAd(List<AD> ads) {
                    // An empty list hides the split line and the ad container, the same result as
                    // having ads disabled.
                    if (CollectionUtils.isEmpty(ads)) {
                        TLog.i(StringDecoder.decode(""), StringDecoder.decode(""));
                        hideAd();
                        return;
                    }
                    TLog.d(StringDecoder.decode(""), StringDecoder.decode("") + ads.size());
                    mSplitLineView.setVisibility(View.VISIBLE);
                    mAdContainer.setVisibility(View.VISIBLE);
                    // Only the first ad is shown; any further ads in the list are ignored.
                    final AD ad = ads.get(0);
                    String imageUrl = ad.getImageUrl();
                    TLog.d(StringDecoder.decode(""), StringDecoder.decode("") + imageUrl);
                    Glide.with(getContext()).load(imageUrl).transform(new GlideRoundTransform(getContext())).into(mAdIv);
                    // A tap on the wrapper and the listener's onAdClicked both record the same
                    // stat and forward to onNativeClicked.
                    mAdClickWrapper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatRecorder.record(StringDecoder.decode(""),
                                    StringDecoder.decode(""), BUNDLE_FROM_SHOW_DETAIL);
                            mCommercialAdPresenter.onNativeClicked(mAdIv, ad);
                        }
                    });
                    // The ad-source logo loads only when getAdIcon returns a non-empty URL, and it
                    // loads through the application context, not the fragment's.
                    String adIcon = AdsUtils.getAdIcon(mAdLogo, ad);
                    if (!TextUtils.isEmpty(adIcon)) {
                        Glide.with(CallerEntry.getAppContext()).load(adIcon).into(mAdLogo);
                    }
                    // This size goes to showNativeAd as the layout of the ad placed inside the
                    // wrapper.
                    int adWidth = DimentionUtil.dp2px(231);
                    int adHeight = DimentionUtil.dp2px(130);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(adWidth, adHeight);
                    mCommercialAdPresenter.showNativeAd(mAdClickWrapper, params, ad, new GdtUnifiedListener() {
                        @Override
                        public void onAdExposed() {
                        }

                        @Override
                        public void onAdClicked() {
                            StatRecorder.record(StringDecoder.decode(""),
                                    StringDecoder.decode(""), BUNDLE_FROM_SHOW_DETAIL);
                            mCommercialAdPresenter.onNativeClicked(mAdIv, ad);
                        }
                    });
                    // Exposure is reported right after showNativeAd rather than from onAdExposed,
                    // which has an empty body.
                    mCommercialAdPresenter.onNativeExposed(mAdClickWrapper, ad);
                }
            }, 1);
            mCommercialAdPresenter.fetchIfNeeded();
            TLog.d(TAG, StringDecoder.decode(""));
        } else {
            TLog.i(TAG, StringDecoder.decode(""));
            hideAd();
        }
    }

    public void setCallback(ICallback callback) {
        this.mCallback = callback;
    }

    /**
     * Requires bindView to have run, because the views are null until then.
     */
    private void hideAd() {
        mSplitLineView.setVisibility(View.GONE);
        mAdContainer.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the field after onDestroy lets a later bindView build a fresh presenter, and the
        // null check stops a repeated call from destroying it twice.
        if (mCommercialAdPresenter != null) {
            mCommercialAdPresenter.onDestroy();
            mCommercialAdPresenter = null;
        }
    }

    public interface ICallback {
        void onClose();
    }
}
