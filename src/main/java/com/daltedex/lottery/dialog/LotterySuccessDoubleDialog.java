package com.daltedex.lottery.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.daltedex.lottery.LotteryEntry;
import com.daltedex.lottery.R;
import com.daltedex.lottery.ad.videoad.VideoAdAdapter;
import com.daltedex.lottery.ad.videoad.VideoRequestCallback;
import com.daltedex.lottery.model.bean.LotteryInfoBean;
import com.daltedex.lottery.utils.ProgressConfig;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;

public class LotterySuccessDoubleDialog extends CustomDialog {
	private VideoAdAdapter videoAdAdapter;
	private String TAG = this.getClass().getSimpleName();
	private VideoRequestCallback mCallback;
	private Context context;
	int startFrom;

	public LotterySuccessDoubleDialog(Context context, String extra, LotteryInfoBean.AwardInfo info, int startFrom, final View.OnClickListener close, ArrayList<LotteryInfoBean.PrizeInfo> list) {
		super(context, LayoutInflater.from(context).inflate(R.layout.lottery_frag_reward_double_dialog_v2, null), 360);
		this.context = context;
		this.startFrom = startFrom;
		setCancelable(false);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (close != null) {
					close.onClick(null);
				}
			}
		});
		if (info != null && !TextUtils.isEmpty(info.getAward_name())) {
			TextView text = findViewById(R.id.tv_title);
			text.setText(info.getAward_name());
		}

		if (!TextUtils.isEmpty(extra)) {
			TextView text = findViewById(R.id.tv_content);
			text.setText(extra);
		}

		new ProgressConfig(this, context)
				.setInfo(info)
				.updateProgress(list);
		ImageView close2 = findViewById(R.id.iv_close);
		close2.setVisibility(View.INVISIBLE);
		close2.setOnClickListener(new LotterySuccessDoubleDialog$2(this));
		ImageView reward = findViewById(R.id.iv_reward);
		if (info != null && !TextUtils.isEmpty(info.getImg())) {
			if (reward.getContext() != null) {
				Glide.with(reward.getContext()).load(info.getImg()).into(reward);
			}
		}
		RelativeLayout goToVideo = findViewById(R.id.rl_reward_double);
		goToVideo.setOnClickListener(new LotterySuccessDoubleDialog$3(this));
		final TextView ok = findViewById(R.id.tv_i_know);
		ok.setOnClickListener(new LotterySuccessDoubleDialog$4(this));
		ok.setVisibility(View.INVISIBLE);
		TextView textView = findViewById(R.id.ok);
		textView.setText(StringDecoder.decode(""));
		// The plain dismiss button only shows up after a short delay.
		textView.postDelayed(new Runnable() {
			@Override
			public void run() {
				ok.setVisibility(View.VISIBLE);
			}
		}, 3000);
	}

	public void setListener(VideoRequestCallback callback) {
		mCallback = callback;
	}

	final void goVideoAd() {
		videoAdAdapter = new VideoAdAdapter((Activity) context, LotteryEntry.getTuDoublePrize());
		videoAdAdapter.requestAd(new VideoRequestCallback() {
			@Override
			public void onFinish() {
				super.onFinish();
				if (mCallback != null) {
					mCallback.onFinish();
				}
			}

			@Override
			public void onAdError() {
				super.onAdError();
				Toast.makeText(getContext(), StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The back key is ignored; the dialog closes through its buttons only.
	}
}
