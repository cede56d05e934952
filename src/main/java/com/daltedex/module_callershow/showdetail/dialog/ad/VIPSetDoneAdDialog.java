/*
 * Centered dialog shown after a custom caller show is set, offering a close button and a button
 * that leads back to the custom tab. The guide and button texts depend on whether the database
 * holds a caller show stored under an empty phone number. The tab button posts a tab change to 0
 * and a forced category id on CsBus, records a usage click and finishes the host activity. The ad
 * slot views are looked up but the slot is always hidden in bindView, and a show stat is recorded
 * when the dialog attaches.
 */
package com.daltedex.module_callershow.showdetail.dialog.ad;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.commercial.strategy.presenters.CommercialAdPresenter;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.showdetail.datasource.DataBaseHelper;
import com.daltedex.module_callershow.showdetail.dialog.BaseSlideInDialog;
import com.daltedex.module_callershow.util.DimentionUtil;
import com.daltedex.module_callershow.util.LockCatIdUtil;
import com.daltedex.module_callershow.util.ModuleUsageUtil;
import com.daltedex.module_callershow.util.RxBus.CsBus;
import com.daltedex.module_callershow.util.RxBus.events.EventForceCatId;
import com.daltedex.module_callershow.util.RxBus.events.TpdTabChangeEvent;
import com.hunting.matrix_callershow.StringDecoder;

public class VIPSetDoneAdDialog extends BaseSlideInDialog {
    private static final String TAG = StringDecoder.decode("");

    public static final String BUNDLE_FROM = StringDecoder.decode("");
    /**
     * Origin code from arguments; -1 when absent, which makes onCreateView dismiss at once. Only
     * BUNDLE_FROM_DIY_VIP changes behavior, by adding a stat on close.
     */
    private int mFrom;


    private CommercialAdPresenter mAdPresenter;
    private ImageView mAdIv;
    private ViewGroup mAdContainer;
    private View mSplitLineView;
    private FrameLayout mRealAdContainer;
    private ImageView mAdLogo;

    /** 来源, 从diy界面进的 */
    public final static int BUNDLE_FROM_DIY_VIP = 2;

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
        return R.layout.cs_dialog_custom_set_done;
    }

    @Override
    public int getDialogStyle() {
        return R.style.CSBaseSlideDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFrom = getArguments().getInt(BUNDLE_FROM, -1);
        // A missing origin dismisses the dialog, but super.onCreateView still runs and returns the
        // view.
        if (mFrom == -1) {
            dismissAllowingStateLoss();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void bindView(View view) {
        TextView closeItv = view.findViewById(R.id.close_itv);
        closeItv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close stat is recorded only for the DIY entry; other origins just dismiss.
                if (mFrom == BUNDLE_FROM_DIY_VIP) {
                    StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
                }
                dismissAllowingStateLoss();
            }
        });

        TextView tvBtn = (TextView) view.findViewById(R.id.tv_btn);
        TextView tvMsgGuide = (TextView) view.findViewById(R.id.tv_msg_guide);
        // Looks up the caller show stored under the empty phone number; a null result selects the
        // first pair of texts for the button and the guide.
        if (DataBaseHelper.getInstance().getCallerShowByPhoneNum("") == null) {
            tvBtn.setText(StringDecoder.decode(""));
            tvMsgGuide.setText(StringDecoder.decode(""));
        } else {
            tvBtn.setText(StringDecoder.decode(""));
            tvMsgGuide.setText(StringDecoder.decode(""));
        }

        LinearLayout btnGotoCustomTab = view.findViewById(R.id.btn_goto_custom_tab);
        btnGotoCustomTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab change to index 0 is posted before the category id from LockCatIdUtil,
                // in that order.
                CsBus.getIns().post(new TpdTabChangeEvent(0));

                int catId = LockCatIdUtil.getCatIds();
                CsBus.getIns().post(new EventForceCatId(catId));
                ModuleUsageUtil.Customized.recordClickCsRemindDlg();
                // Finishing the host closes this dialog with it; the null check covers a detached
                // dialog.
                if(getActivity() != null) {
                    getActivity().finish();
                }
            }
        });


        mAdIv = (ImageView) view.findViewById(R.id.ad_content_iv);
        mAdContainer = (ViewGroup) view.findViewById(R.id.ad_container);
        mSplitLineView = view.findViewById(R.id.ad_split_line_view);
        mAdLogo = (ImageView) view.findViewById(R.id.ad_logo);
        mRealAdContainer = (FrameLayout) view.findViewById(R.id.ad_real_container);

        TLog.i(TAG, StringDecoder.decode(""));
        // The slot is hidden unconditionally after the lookups, so this dialog never shows an ad.
        hideAd();
    }

    private void hideAd() {
        mSplitLineView.setVisibility(View.GONE);
        mAdContainer.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Recorded in onAttach, so the show stat counts each attach of the dialog.
        ModuleUsageUtil.Customized.recordShowCsRemindDlg();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The null check makes this a no-op when no presenter exists.
        if (mAdPresenter != null) {
            mAdPresenter.onDestroy();
            mAdPresenter = null;
        }
    }
}
