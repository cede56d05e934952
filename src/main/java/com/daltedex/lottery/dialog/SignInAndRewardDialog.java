/*
 * Shows a sign-in reward prompt whose layout and button text depend on whether the permission was
 * already applied, checked once when the dialog is created. Showing and confirming each record a
 * stat keyed by the source value. Confirming either requests the permission and hands the result
 * to PermissionResultListener, or directly adds the calendar event or notification, and then
 * dismisses.
 */
package com.daltedex.lottery.dialog;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.lottery.R;
import com.daltedex.lottery.usage.LotteryStatRecorder;
import com.daltedex.lottery.utils.LotteryNotifyUtil;
import com.daltedex.lottery.utils.PermissionUtils;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashMap;

public class SignInAndRewardDialog extends CustomDialog implements View.OnClickListener {

    final Context mContext;
    /**
     * Captured once when the dialog is built and not refreshed if the permission changes while it
     * is open.
     */
    boolean isGrantPermission = PermissionUtils.isApplyPermission();
    /**
     * Source of the dialog. PermissionResultListener also reads it for its stat events.
     */
    int     mFromExtra ;

    public SignInAndRewardDialog(Context context, String title, String desc, int iconId, int fromExtra) {
        super(context, LayoutInflater.from(context).inflate(R.layout.dialog_sign_in_reward_v2, null), 360);
        this.mContext = context;
        mFromExtra = fromExtra ;
        setCancelable(false);

        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        ImageView iconView = (ImageView) findViewById(R.id.iv_prize);
        // Loads desc as the image source with the application context, so the load is not tied to
        // this dialog's lifecycle.
        Glide.with(BaseUtil.getAppContext().getApplicationContext())
                .load(desc)
                .into(iconView);

        TextView mainTitle = (TextView) findViewById(R.id.tv_title);
        TextView subTitle = (TextView) findViewById(R.id.tv_subtitle );
        TextView btnText = (TextView) findViewById(R.id.btn_text);
        LinearLayout layout1 = (LinearLayout) findViewById(R.id.ll_layout_1);
        LinearLayout layout2 = (LinearLayout) findViewById(R.id.ll_layout_2);
        ImageView mIvHand = (ImageView) findViewById(R.id.iv_hand);
        TextView textRemainDay = (TextView) findViewById(R.id.text_remain_day);
        // Shows one more than the remaining day count, so a getRemainDay() of 2 displays 3.
        textRemainDay.setText(""+ (LotteryNotifyUtil.getRemainDay()+1));
        // When granted, the second layout shows without the pointing hand; otherwise the first
        // layout shows with the hand.
        if (isGrantPermission) {
            layout2.setVisibility(View.VISIBLE);
            layout1.setVisibility(View.GONE);
            mIvHand.setVisibility(View.GONE);
            btnText.setText(StringDecoder.decode(""));
        } else {
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.GONE);
            mIvHand.setVisibility(View.VISIBLE);
            btnText.setText(StringDecoder.decode(""));
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {

            dismiss();
        } else if (id == R.id.btn_ok) {
            // Source 1 records with value 2 and source 2 records with value 1; other sources
            // record nothing here.
            if (mFromExtra == 1) {
                LotteryStatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), 2);
            } else if (mFromExtra == 2) {
                LotteryStatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), 1);
            }
            // Runtime permission requests apply only from Android M, so older versions go straight
            // to adding the event.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!isGrantPermission) {
                    HashMap<String, Object> values = new HashMap<>();
                    values.put(StringDecoder.decode(""), mFromExtra);
                    LotteryStatRecorder.recordEvent(StringDecoder.decode(""), values);
                    LotteryNotifyUtil.refreshRemain();
                    PermissionUtils.requestPermission(mContext, new PermissionResultListener(this));
                } else {
                    LotteryNotifyUtil.addCalendarEventOrNotify(mContext);
                }
            } else {
                LotteryNotifyUtil.addCalendarEventOrNotify(mContext);
            }
            // Every confirm branch dismisses, including right after requesting, so the permission
            // result is handled by the listener rather than by this dialog.
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        // Uses the same source-to-value mapping as the confirm click.
        if (mFromExtra == 1) {
            LotteryStatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), 2);
        } else if (mFromExtra == 2) {
            LotteryStatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), 1);
        }
    }
}
