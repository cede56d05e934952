/*
 * Shows an external notice where tapping any egg view or the smash button requests a rewarded
 * video ad. When the ad callback finishes, one lottery chance is added, LotteryActivity opens,
 * this screen closes, and a per-day counter in preferences goes up. A give-up link appears after
 * three seconds and closes the screen. onDestroy releases the ad adapter and the subscription set.
 */
package com.daltedex.lottery.external;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.lottery.LotteryActivity;
import com.daltedex.lottery.R;
import com.daltedex.lottery.ad.videoad.VideoAdAdapter;
import com.daltedex.lottery.ad.videoad.VideoRequestCallback;
import com.daltedex.lottery.manager.LotteryChanceManager;
import com.daltedex.lottery.usage.LotteryStatRecorder;
import com.daltedex.lottery.utils.DateUtil;
import com.hunting.matrix_callershow.StringDecoder;

import rx.subscriptions.CompositeSubscription;

public class ExternalNoticeActivityNewAffi extends BaseAppCompatActivity {

    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    private View mConfirmBtn;
    private TextView mCancelTv;
    private View mEggView1;
    private View mEggView2;
    private View mEggView3;


    private TextView mTitle;

    private VideoAdAdapter videoAdAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, ExternalNoticeActivityNewAffi.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        TLog.i(ExternalNoticeActivityNewAffi.class, StringDecoder.decode(""));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lottery_external_notice);
        LotteryStatRecorder.record(StringDecoder.decode(""), Integer.valueOf(1));
        mEggView1 = findViewById(R.id.iv_egg1);
        mEggView2 = findViewById(R.id.iv_egg2);
        mEggView3 = findViewById(R.id.iv_egg3);
        mEggView1.setOnClickListener(clickEgg);
        mEggView2.setOnClickListener(clickEgg);
        mEggView3.setOnClickListener(clickEgg);

        mTitle = (TextView) findViewById(R.id.tv_title);
        String title = StringDecoder.decode("");
        SpannableStringBuilder result = new SpannableStringBuilder(title);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(StringDecoder.decode("")));
        // Both the colour span and the 23-dip size span run from two characters after the first
        // occurrence of the marker through the end of the title. INCLUSIVE_EXCLUSIVE extends the
        // style to text inserted at the span's start but not at its end.
        result.setSpan(span, title.indexOf(StringDecoder.decode("")) + 2, title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(23, true);
        result.setSpan(sizeSpan, title.indexOf(StringDecoder.decode("")) + 2, title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTitle.setText(result);

        mConfirmBtn = findViewById(R.id.btn_smash);
        mConfirmBtn.setOnClickListener(view -> showIncentiveAds());

        mCancelTv = (TextView) findViewById(R.id.tv_give_up);
        // INVISIBLE, unlike GONE, keeps the link's layout space, so revealing it after 3000 ms
        // does not shift the other views.
        mCancelTv.setVisibility(View.INVISIBLE);
        if (mCancelTv.getPaint() != null) {
            mCancelTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }
        mCancelTv.postDelayed(() -> mCancelTv.setVisibility(View.VISIBLE), 3000);
        mCancelTv.setOnClickListener(view -> {
            ExternalNoticeActivityNewAffi.this.finish();
            LotteryStatRecorder.record(StringDecoder.decode(""), Integer.valueOf(1));
        });
    }

    private void showIncentiveAds() {
        LotteryStatRecorder.record(StringDecoder.decode(""), Integer.valueOf(1));
        TLog.i(ExternalNoticeActivityNewAffi.class, StringDecoder.decode(""));
        videoAdAdapter = new VideoAdAdapter(this, 401085);
        // Only onFinish is overridden here, so the reward is given only when the adapter reports
        // that the ad finished; every other outcome is left to the base callback.
        videoAdAdapter.requestAd(new VideoRequestCallback() {
            @Override
            public void onFinish() {
                super.onFinish();
                TLog.i(ExternalNoticeActivityNewAffi.class, StringDecoder.decode(""));
                addLotteryChanceAndSwitch();
                // The key is formatted with today's date, so the count starts from 0 each day; for
                // example, a stored 2 is written back as 3. finish() above only schedules closing,
                // so this update still runs.
                int count = PrefUtil.getKeyInt(String.format(StringDecoder.decode(""), DateUtil.today(), StringDecoder.decode("")), 0);
                TLog.i(ExternalNoticeActivityNewAffi.class, StringDecoder.decode(""), count);
                PrefUtil.setKey(String.format(StringDecoder.decode(""), DateUtil.today(), StringDecoder.decode("")), count + 1);
            }
        });
    }

    /**
     * Adds one chance, shows a toast, opens LotteryActivity, then finishes so this notice leaves
     * the back stack.
     */
    private void addLotteryChanceAndSwitch() {
        LotteryChanceManager.getInst().addLotteryChance();
        ToastUtil.showMessage(this, StringDecoder.decode(""));
        LotteryActivity.start(6014, this);
        finish();
    }

    @Override
    protected void onDestroy() {
        // videoAdAdapter holds only the adapter from the latest request and is null if no ad was
        // ever requested; both resources are released before the base teardown.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
        }
        if (videoAdAdapter != null) {
            videoAdAdapter.destroy();
        }
        super.onDestroy();
    }

    /**
     * All three egg views share this listener, so any egg starts the same ad request as the smash
     * button.
     */
    private View.OnClickListener clickEgg = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showIncentiveAds();
        }
    };
}
