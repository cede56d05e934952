/*
 * Shows the result dialog after a correct answer, with the coin amount, the current mission and
 * the next milestone from RightData, plus a progress bar. Milestones step through 5, 15, 25 and so
 * on up to 85 and 100 via getNextMission. At mission 100 the remaining-count views are replaced by
 * a finished state and a flag is saved. The double and triple buttons hand the dialog to the
 * ICallback without dismissing it. The next button, the close view (through performClick) and a
 * back press each call reward(1).
 */
package com.daltedex.module_callershow.showdetail.dialog.coin;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.ringtone.widget.CustomDialog;
import com.daltedex.module_callershow.util.ModuleUsageUtil;
import com.hunting.matrix_callershow.StringDecoder;

public class DialogRightAnswer extends CustomDialog {
    private View mBackIv;
    private View mDoubleBtn;
    private View mTripleBtn;
    private View mNextBtn;
    private TextView mCoinNumber;
    private TextView mCurrentMission;
    private TextView mSumMission;
    private TextView mNoticeTv;
    private TextView mNoticePrefixTv;
    private TextView mNoticeTailTv;
    private RoundCornerProgressBar mProgressBar;

    private ICallback iCallback;

    public DialogRightAnswer(Context context, View view, RightData rightData, ICallback callback) {
        super(context, view, 300, 434);

        this.iCallback = callback;
        mBackIv = view.findViewById(R.id.dialog_right_dialog_close);
        mDoubleBtn = view.findViewById(R.id.guess_double_btn);
        mTripleBtn = view.findViewById(R.id.guess_triple_btn);
        mNextBtn = view.findViewById(R.id.guess_success_next_btn);
        mCoinNumber = view.findViewById(R.id.guess_success_dialog_coin_number);
        mCurrentMission = view.findViewById(R.id.success_game_start);
        mSumMission = view.findViewById(R.id.success_game_end);
        mNoticeTv = view.findViewById(R.id.left_account);
        mNoticePrefixTv = view.findViewById(R.id.left_prefix);
        mNoticeTailTv = view.findViewById(R.id.left_tail);
        mProgressBar = view.findViewById(R.id.right_answer_progress);

        initData(rightData);
        bindEvents();
    }

    private void initData(RightData rightData) {
        // Progress is reset to 0 and is only raised to 100 in the final-mission branch, so every
        // other mission leaves the bar at 0.
        mProgressBar.setProgress(0);
        int currentMission = rightData.currentMission;
        // getNextMission uses >=, so a mission sitting exactly on a milestone already targets the
        // next one: 15 gives 25, and 30 gives 35.
        int nextMission = getNextMission(currentMission);

        mCoinNumber.setText(StringDecoder.decode("") + rightData.coinNumber);
        mCurrentMission.setText(StringDecoder.decode("") + currentMission + StringDecoder.decode(""));
        mSumMission.setText(StringDecoder.decode("") + nextMission + StringDecoder.decode(""));


        // Only exactly 100 takes this branch, and 100 maps to itself in getNextMission, so a
        // remaining count would be 0. The count views and the next button are hidden instead, and
        // true is stored under a preference key.
        if (currentMission == 100) {
            mNoticeTv.setVisibility(View.GONE);
            mNoticePrefixTv.setText(StringDecoder.decode(""));
            mNoticeTailTv.setVisibility(View.GONE);
            mCurrentMission.setVisibility(View.INVISIBLE);
            mProgressBar.setProgress(100);
            mNextBtn.setVisibility(View.GONE);
            PrefUtil.setKey(StringDecoder.decode(""), true);
        } else {
            // Shows how many missions remain before the next milestone: current 30 and next 35
            // give 5.
            mNoticeTv.setText("" + (nextMission - currentMission) + StringDecoder.decode(""));
        }
    }

    @Override
    public void show() {
        super.show();
        ModuleUsageUtil.Coin.showDialog(StringDecoder.decode(""));
    }

    private void bindEvents() {
        mBackIv.setOnClickListener((V) -> {
            // Delegates to the next button, so closing also grants reward(1), logs a confirm and
            // dismisses. View.performClick runs the listener even when mNextBtn is GONE in the
            // final branch.
            mNextBtn.performClick();
            ModuleUsageUtil.Coin.closeDialog(StringDecoder.decode(""));
        });
        mDoubleBtn.setOnClickListener((V) -> {
            if (iCallback != null) {
                // The dialog is passed along because this handler does not dismiss it.
                iCallback.btnDoubleClick(this);
            }
            ModuleUsageUtil.Coin.confirmDialog(StringDecoder.decode(""), 2);
        });
        mTripleBtn.setOnClickListener((V) -> {
            if (iCallback != null) {
                iCallback.btnTripleClick(this);
            }
            ModuleUsageUtil.Coin.confirmDialog(StringDecoder.decode(""), 3);
        });
        mNextBtn.setOnClickListener((V) -> {
            if (iCallback != null) {
                iCallback.reward(1);
            }
            ModuleUsageUtil.Coin.confirmDialog(StringDecoder.decode(""), 1);
            dismiss();
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (iCallback != null) {
            iCallback.reward(1);
        }
    }

    /**
     * Maps a mission to the next milestone. Anything at or above 85 maps to 100, 85 itself
     * included. Values below 5, negatives included, map to 5.
     */
    private int getNextMission(int i) {
        int ret;
        if (i >= 85) ret = 100;
        else if (i >= 75) ret = 85;
        else if (i >= 65) ret = 75;
        else if (i >= 55) ret = 65;
        else if (i >= 45) ret = 55;
        else if (i >= 35) ret = 45;
        else if (i >= 25) ret = 35;
        else if (i >= 15) ret = 25;
        else if (i >= 5) ret = 15;
        else ret = 5;
        return ret;
    }

    public interface ICallback {
        void btnDoubleClick(DialogRightAnswer dialog);

        void btnTripleClick(DialogRightAnswer dialog);

        void reward(int coefficient);
    }

    public static class RightData {
        int coinNumber;
        int currentMission;

        public RightData(int coinNumber, int currentMission) {
            this.coinNumber = coinNumber;
            this.currentMission = currentMission;
        }
    }
}
