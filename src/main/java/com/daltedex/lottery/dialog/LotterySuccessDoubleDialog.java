/*
 * Shows a won-prize dialog that offers to double the award by watching a video ad, or to dismiss
 * it. The constructor fills the title, text, image and progress from the award info, hides the
 * close icon and reveals the plain dismiss button three seconds later. Each of the three buttons
 * hands its click to ClickTraceAspect.aroundClick with a closure whose run calls that listener's
 * handleClick, which dismisses the dialog or requests the ad and then records a stat event
 * carrying startFrom. Every dismiss calls the caller's close listener, and the callback from
 * setListener hears when the ad finishes.
 */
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
import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.daltedex.lottery.LotteryEntry;
import com.daltedex.lottery.R;
import com.daltedex.lottery.ad.videoad.VideoAdAdapter;
import com.daltedex.lottery.ad.videoad.VideoRequestCallback;
import com.daltedex.lottery.model.bean.LotteryInfoBean;
import com.daltedex.lottery.usage.LotteryStatRecorder;
import com.daltedex.lottery.utils.ProgressConfig;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class LotterySuccessDoubleDialog extends CustomDialog {
	/**
	 * Replaced by a fresh adapter on every goVideoAd call, so each tap of the double button starts
	 * a new ad request.
	 */
	private VideoAdAdapter videoAdAdapter;
	private String TAG = this.getClass().getSimpleName();
	/**
	 * Stays null until setListener is called; a finished ad is then forwarded to no one.
	 */
	private VideoRequestCallback mCallback;
	/**
	 * Must be an Activity, because goVideoAd casts it and would throw ClassCastException on the
	 * first double tap otherwise.
	 */
	private Context context;
	/**
	 * Put into every stat event that the three click handlers record.
	 */
	int startFrom;

	public LotterySuccessDoubleDialog(Context context, String extra, LotteryInfoBean.AwardInfo info, int startFrom, final View.OnClickListener close, ArrayList<LotteryInfoBean.PrizeInfo> list) {
		// The layout is inflated before any findViewById call below, so every lookup resolves
		// against this dialog's content.
		super(context, LayoutInflater.from(context).inflate(R.layout.lottery_frag_reward_double_dialog_v2, null), 360);
		this.context = context;
		this.startFrom = startFrom;
		// Together with the empty onBackPressed, the dialog ends only through explicit dismiss
		// calls from its buttons.
		setCancelable(false);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (close != null) {
					// The caller's listener gets a null View, so it must not rely on its argument.
					close.onClick(null);
				}
			}
		});
		// With null info or an empty award name, the title keeps whatever the layout sets.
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
		// Hidden at start, and nothing in this class shows it again.
		close2.setVisibility(View.INVISIBLE);
		close2.setOnClickListener(new CloseIconClickListener(this));
		ImageView reward = findViewById(R.id.iv_reward);
		// The image is loaded only for a non-empty URL; otherwise the layout's own image stays.
		if (info != null && !TextUtils.isEmpty(info.getImg())) {
			if (reward.getContext() != null) {
				Glide.with(reward.getContext()).load(info.getImg()).into(reward);
			}
		}
		RelativeLayout goToVideo = findViewById(R.id.rl_reward_double);
		// The double button is usable at once, while the dismiss button waits three seconds.
		goToVideo.setOnClickListener(new RewardDoubleClickListener(this));
		final TextView ok = findViewById(R.id.tv_i_know);
		ok.setOnClickListener(new IKnowClickListener(this));
		// Starts hidden, so for the first 3000 ms the double button is the only visible way out.
		ok.setVisibility(View.INVISIBLE);
		TextView textView = findViewById(R.id.ok);
		textView.setText(StringDecoder.decode(""));
		// The plain dismiss button only shows up after a short delay.
		textView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The timer starts when the dialog is built, not when it is shown, and it reveals
				// the I-know button rather than the view it was posted on.
				ok.setVisibility(View.VISIBLE);
			}
		}, 3000);
	}

	public void setListener(VideoRequestCallback callback) {
		mCallback = callback;
	}

	/**
	 * Leaves the dialog open; only the ad result is reported, success going to mCallback and
	 * errors to a toast.
	 */
	final void goVideoAd() {
		videoAdAdapter = new VideoAdAdapter((Activity) context, LotteryEntry.getTuDoublePrize());
		videoAdAdapter.requestAd(new VideoRequestCallback() {
			@Override
			public void onFinish() {
				// Base behaviour runs first, then the caller's callback if one was set.
				super.onFinish();
				if (mCallback != null) {
					mCallback.onFinish();
				}
			}

			@Override
			public void onAdError() {
				super.onAdError();
				// Uses the dialog's own context, so the toast needs no Activity cast.
				Toast.makeText(getContext(), StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The back key is ignored; the dialog closes through its buttons only.
	}

	/**
	 * Each click is wrapped as a join point and passed to ClickTraceAspect; the real work happens
	 * in handleClick via the closure.
	 */
	static class CloseIconClickListener implements View.OnClickListener {
		private static JoinPoint.StaticPart ajc$tjp_0 = null;
		final LotterySuccessDoubleDialog dialog;

		static {
			ajc$preClinit();
		}

		CloseIconClickListener(LotterySuccessDoubleDialog dialog) {
			this.dialog = dialog;
		}

		/**
		 * dismiss fires the constructor's dismiss listener, which runs the caller's close
		 * listener; the stat event is then recorded with startFrom and 6201.
		 */
		static final void handleClick(CloseIconClickListener listener, View v, JoinPoint joinPoint) {
			listener.dialog.dismiss();
			Map<String, Object> param = new HashMap<>();
			param.put(StringDecoder.decode(""), listener.dialog.startFrom);
			param.put(StringDecoder.decode(""), 6201);
			LotteryStatRecorder.recordEvent(StringDecoder.decode(""), param);
		}

		private static void ajc$preClinit() {
			Factory factory = new Factory(StringDecoder.decode(""), CloseIconClickListener.class);
			// The hidden modifiers string is no hex number, so the signature may not parse; the
			// click then runs without its static join part.
			try {
				ajc$tjp_0 = factory.makeSJP(StringDecoder.decode(""), factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
						StringDecoder.decode(""), StringDecoder.decode(""), "", StringDecoder.decode("")), 72);
			} catch (NumberFormatException e) {
			}
		}

		@Override
		public void onClick(View view) {
			// ajc$tjp_0 is still null here if the static setup caught NumberFormatException.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
			ClickTraceAspect aspect = ClickTraceAspect.aspectOf();
			Object[] state = new Object[]{this, view, joinPoint};
			// The state array order of listener, view, join point must match the casts in the
			// closure's run.
			aspect.aroundClick(new CloseIconClickListener$AjcClosure1(state).linkClosureAndJoinPoint(69648));
		}
	}

	/**
	 * Holds the click state so the aspect can run the handler through run.
	 */
	public static class CloseIconClickListener$AjcClosure1 extends AroundClosure {

		public CloseIconClickListener$AjcClosure1(Object[] args) {
			super(args);
		}

		@Override
		public Object run(Object[] args) {
			Object[] state = this.state;
			// Reads from the stored state rather than the args passed to run.
			CloseIconClickListener.handleClick((CloseIconClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
			return null;
		}
	}

	static class RewardDoubleClickListener implements View.OnClickListener {
		private static JoinPoint.StaticPart ajc$tjp_0 = null;
		final LotterySuccessDoubleDialog dialog;

		static {
			ajc$preClinit();
		}

		RewardDoubleClickListener(LotterySuccessDoubleDialog dialog) {
			this.dialog = dialog;
		}

		/**
		 * The stat event is recorded right after the ad request starts, not when the ad finishes
		 * or fails.
		 */
		static final void handleClick(RewardDoubleClickListener listener, View v, JoinPoint joinPoint) {
			listener.dialog.goVideoAd();
			Map<String, Object> param = new HashMap<>();
			param.put(StringDecoder.decode(""), listener.dialog.startFrom);
			param.put(StringDecoder.decode(""), 6201);
			LotteryStatRecorder.recordEvent(StringDecoder.decode(""), param);
		}

		private static void ajc$preClinit() {
			Factory factory = new Factory(StringDecoder.decode(""), RewardDoubleClickListener.class);
			// The hidden modifiers string is no hex number, so the signature may not parse; the
			// click then runs without its static join part.
			try {
				ajc$tjp_0 = factory.makeSJP(StringDecoder.decode(""), factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
						StringDecoder.decode(""), StringDecoder.decode(""), "", StringDecoder.decode("")), 90);
			} catch (NumberFormatException e) {
			}
		}

		@Override
		public void onClick(View view) {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
			ClickTraceAspect aspect = ClickTraceAspect.aspectOf();
			Object[] state = new Object[]{this, view, joinPoint};
			// Same closure pattern as the close icon, with its own closure class so run calls this
			// listener's handleClick.
			aspect.aroundClick(new RewardDoubleClickListener$AjcClosure1(state).linkClosureAndJoinPoint(69648));
		}
	}

	public static class RewardDoubleClickListener$AjcClosure1 extends AroundClosure {

		public RewardDoubleClickListener$AjcClosure1(Object[] args) {
			super(args);
		}

		@Override
		public Object run(Object[] args) {
			Object[] state = this.state;
			// Casts follow the state order built in RewardDoubleClickListener.onClick.
			RewardDoubleClickListener.handleClick((RewardDoubleClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
			return null;
		}
	}

	static class IKnowClickListener implements View.OnClickListener {
		private static JoinPoint.StaticPart ajc$tjp_0 = null;
		final LotterySuccessDoubleDialog dialog;

		static {
			ajc$preClinit();
		}

		IKnowClickListener(LotterySuccessDoubleDialog dialog) {
			this.dialog = dialog;
		}

		/**
		 * Behaves like the close icon handler: dismiss first, which triggers the caller's close
		 * listener, then a stat event with startFrom and 6201.
		 */
		static final void handleClick(IKnowClickListener listener, View v, JoinPoint joinPoint) {
			listener.dialog.dismiss();
			Map<String, Object> param = new HashMap<>();
			param.put(StringDecoder.decode(""), listener.dialog.startFrom);
			param.put(StringDecoder.decode(""), 6201);
			LotteryStatRecorder.recordEvent(StringDecoder.decode(""), param);
		}

		private static void ajc$preClinit() {
			Factory factory = new Factory(StringDecoder.decode(""), IKnowClickListener.class);
			// The hidden modifiers string is no hex number, so the signature may not parse; the
			// click then runs without its static join part.
			try {
				ajc$tjp_0 = factory.makeSJP(StringDecoder.decode(""), factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
						StringDecoder.decode(""), StringDecoder.decode(""), "", StringDecoder.decode("")), 102);
			} catch (NumberFormatException e) {
			}
		}

		@Override
		public void onClick(View view) {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
			ClickTraceAspect aspect = ClickTraceAspect.aspectOf();
			Object[] state = new Object[]{this, view, joinPoint};
			// The state order here must match the casts in IKnowClickListener$AjcClosure1.run.
			aspect.aroundClick(new IKnowClickListener$AjcClosure1(state).linkClosureAndJoinPoint(69648));
		}
	}

	public static class IKnowClickListener$AjcClosure1 extends AroundClosure {

		public IKnowClickListener$AjcClosure1(Object[] args) {
			super(args);
		}

		@Override
		public Object run(Object[] args) {
			Object[] state = this.state;
			// Casts follow the state order built in IKnowClickListener.onClick; a different order
			// would throw ClassCastException on click.
			IKnowClickListener.handleClick((IKnowClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
			return null;
		}
	}
}
