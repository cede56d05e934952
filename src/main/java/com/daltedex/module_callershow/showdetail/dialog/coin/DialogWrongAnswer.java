/*
 * Shows the dialog after a wrong answer: the current mission, the next milestone, how many
 * missions remain, and a progress bar placed between the previous and next milestones. The relive
 * button, the close view, the give-up button and a back press each report to the ICallback with
 * this dialog, and none of the click handlers dismiss it themselves. The static getNextMission and
 * getPreMission use strict bounds, unlike the >= steps in DialogRightAnswer.
 */
package com.daltedex.module_callershow.showdetail.dialog.coin;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.ringtone.widget.CustomDialog;
import com.daltedex.module_callershow.util.ModuleUsageUtil;
import com.hunting.matrix_callershow.StringDecoder;

public class DialogWrongAnswer extends CustomDialog {

    private View mBackIv;
    private TextView mMissionStart;
    private TextView mMissionSum;
    private RoundCornerProgressBar mProgress;
    private TextView mGiveUpBtn;
    private TextView mLeftCount;
    private ImageView mReliveBtn;

    private ICallback iCallback;


    public DialogWrongAnswer(Context context, View view, int mission, ICallback callback) {
        super(context, view);
        mBackIv = view.findViewById(R.id.dialog_wrong_dialog_close);
        mMissionStart = view.findViewById(R.id.wrong_game_start);
        mMissionSum = view.findViewById(R.id.wrong_game_end);
        mProgress = view.findViewById(R.id.wrong_answer_progress);
        mGiveUpBtn = view.findViewById(R.id.guess_success_give_up_btn);
        mLeftCount = view.findViewById(R.id.left_account);
        mReliveBtn = view.findViewById(R.id.guess_relive_btn);

        this.iCallback = callback;
        initData(mission);
        bindEvents();
    }

    private void initData(int mission) {
        mMissionStart.setText(StringDecoder.decode("") + mission + StringDecoder.decode(""));
        // A mission equal to a milestone stays on it here: 15 gives a next value of 15 and a left
        // count of 0.
        int nextMission = getNextMission(mission);
        int preMission = getPreMission(mission);
        mMissionSum.setText(StringDecoder.decode("") + nextMission + StringDecoder.decode(""));
        mLeftCount.setText("" + (nextMission - mission) + StringDecoder.decode(""));
        // The 1.0F forces float division. Mission 30 gives pre 25 and next 35, so (29 - 25) / 10 ×
        // 100 = 40. Mission 100 gives (99 - 85) / 15 × 100 ≈ 93.3. Above 100 both bounds are 100,
        // so the divisor is 0 and the result is NaN rather than an exception.
        mProgress.setProgress(((mission - 1) * 1.0F - preMission) / (nextMission - preMission) * 100.0F);
    }

    @Override
    public void show() {
        super.show();
        ModuleUsageUtil.Coin.showDialog(StringDecoder.decode(""));
    }

    private void bindEvents(){
        mReliveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iCallback != null) {
                    iCallback.onVideoSuccess(DialogWrongAnswer.this);
                }
                ModuleUsageUtil.Coin.confirmDialog(StringDecoder.decode(""), 1);
            }
        });
        mBackIv.setOnClickListener((V) -> {
            if (iCallback != null) {
                iCallback.onNoVideo(this);
            }
            ModuleUsageUtil.Coin.closeDialog(StringDecoder.decode(""));
        });
        mGiveUpBtn.setOnClickListener((V) -> {
            if (iCallback != null) {
                iCallback.onNoVideo(this);
            }
            ModuleUsageUtil.Coin.giveUpDialog(StringDecoder.decode(""));
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (iCallback != null) {
            iCallback.onNoVideo(this);
        }
    }

    public interface ICallback {
        void onVideoSuccess(DialogWrongAnswer dialog);

        void onNoVideo(DialogWrongAnswer dialog);
    }

    /**
     * Maps a mission to the milestone at or above it. Values from 86 up give 100, 16 to 25 give
     * 25, and 5 or less gives 5.
     */
    public static int getNextMission(int curMission){
        int ret;
        if (curMission > 85) ret = 100;
        else if (curMission > 75) ret = 85;
        else if (curMission > 65) ret = 75;
        else if (curMission > 55) ret = 65;
        else if (curMission > 45) ret = 55;
        else if (curMission > 35) ret = 45;
        else if (curMission > 25) ret = 35;
        else if (curMission > 15) ret = 25;
        else if (curMission > 5) ret = 15;
        else ret = 5;
        return ret;
    }

    /**
     * Returns the milestone below the mission's band and pairs with getNextMission. Values from 16
     * to 25 give 15, 86 to 100 give 85, and only values above 100 reach 100.
     */
    public static int getPreMission(int curMission){
        int ret;
        if (curMission <= 5) ret = 0;
        else if (curMission <= 15) ret = 5;
        else if (curMission <= 25) ret = 15;
        else if (curMission <= 35) ret = 25;
        else if (curMission <= 45) ret = 35;
        else if (curMission <= 55) ret = 45;
        else if (curMission <= 65) ret = 55;
        else if (curMission <= 75) ret = 65;
        else if (curMission <= 85) ret = 75;
        else if (curMission > 100) ret = 100;
        else ret = 85;
        return ret;
    }
}
