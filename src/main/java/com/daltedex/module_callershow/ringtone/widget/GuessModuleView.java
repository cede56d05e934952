/*
 * The constructor builds the question text and four option views, each reporting its 1-based
 * number to onOptionClick. updateData fills in a question and resets the options. A right tap only
 * calls the callback; a wrong tap also marks that option activated and disabled. After every reset
 * or removal, notifyRemovable counts the visible wrong options and tells the callback whether more
 * than one is left.
 */
package com.daltedex.module_callershow.ringtone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.module_callershow.R;

import java.util.Map;

/**
 * The guess-song question: the question and its four options. A tap on the right option or a wrong one is
 * told to the callback; a wrong option can be taken away while more than one wrong option is left.
 */
public class GuessModuleView extends LinearLayout {
    private static final int OPTION_COUNT = 4;
    private final TextView mQuestion;
    private final TextView[] mOptions = new TextView[OPTION_COUNT];
    private IClickCallback mCallback;
    /**
     * 0 until updateData, matching no option, so every tap before then counts as wrong.
     */
    private int mTrueAnswer;

    public interface IClickCallback {
        void RightAnswerClick();

        void WrongAnswerClick();

        void needShowRemove(boolean need);
    }

    /** A question, its options by number (1 to 4), and the number of the right one. */
    public static class OptionsData {
        final String question;
        /**
         * Looked up with Integer keys 1 to 4, so keys of another type, such as the string 1, leave
         * the options blank.
         */
        final Map content;
        final int trueAnswer;

        public OptionsData(String question, Map content, int trueAnswer) {
            this.question = question;
            this.content = content;
            this.trueAnswer = trueAnswer;
        }
    }

    public GuessModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mQuestion = new TextView(context);
        mQuestion.setTextSize(18);
        mQuestion.setGravity(Gravity.CENTER);
        addView(mQuestion, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Each option is 48 dp high with a quarter of that as top margin, e.g. 96 px and 24 px at
        // density 2.
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < OPTION_COUNT; i++) {
            // A final copy per option, since the listener can't use the changing loop index.
            final int answer = i + 1;
            TextView option = new TextView(context);
            option.setGravity(Gravity.CENTER);
            option.setBackgroundResource(R.drawable.cs_guess_option_bg);
            option.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionClick(answer);
                }
            });
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
            params.topMargin = height / 4;
            addView(option, params);
            mOptions[i] = option;
        }
    }

    public void setCallback(IClickCallback callback) {
        mCallback = callback;
    }

    public void updateData(OptionsData data) {
        mTrueAnswer = data.trueAnswer;
        mQuestion.setText(data.question);
        for (int i = 0; i < OPTION_COUNT; i++) {
            Object text = data.content.get(i + 1);
            mOptions[i].setText(text == null ? "" : String.valueOf(text));
            // Options hidden under an earlier question come back.
            mOptions[i].setVisibility(VISIBLE);
        }
        clearViews();
    }

    /** Lets every option shown be chosen again. */
    public void clearViews() {
        for (TextView option : mOptions) {
            option.setActivated(false);
            option.setEnabled(true);
        }
        // Options hidden for this question stay hidden; only visible ones matter to the count.
        notifyRemovable();
    }

    /** Takes away one wrong option of this mission's question. */
    public void removeOneWrongOpt(int mission) {
        for (int i = 0; i < OPTION_COUNT; i++) {
            // Hides the lowest-numbered visible wrong option, tapped or not. With answer 2,
            // successive calls hide 1, then 3, then 4, then nothing.
            if (i + 1 != mTrueAnswer && mOptions[i].getVisibility() == VISIBLE) {
                mOptions[i].setVisibility(GONE);
                break;
            }
        }
        notifyRemovable();
    }

    private void onOptionClick(int answer) {
        if (mCallback == null) {
            // Without a callback taps are ignored entirely, wrong ones included.
            return;
        }
        if (answer == mTrueAnswer) {
            mCallback.RightAnswerClick();
        } else {
            // The mark stays until clearViews or updateData.
            mOptions[answer - 1].setActivated(true);
            mOptions[answer - 1].setEnabled(false);
            mCallback.WrongAnswerClick();
        }
    }

    private void notifyRemovable() {
        int wrongLeft = 0;
        for (int i = 0; i < OPTION_COUNT; i++) {
            if (i + 1 != mTrueAnswer && mOptions[i].getVisibility() == VISIBLE) {
                wrongLeft++;
            }
        }
        if (mCallback != null) {
            // With all four visible there are three wrong ones, so true; after two removals one is
            // left, so false.
            mCallback.needShowRemove(wrongLeft > 1);
        }
    }
}
