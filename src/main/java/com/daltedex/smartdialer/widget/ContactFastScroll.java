/*
 * Builds one centred TextView per letter, stacked vertically with equal heights. setLetters only
 * stores the string, so forceRefresh must follow before the rows change. Taps go through one
 * PublishSubject, so a subscriber added by subscribeFastScroll sees only the letters tapped after
 * it subscribed.
 */
package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.Map;

import rx.Subscriber;
import rx.subjects.PublishSubject;

/**
 * The letter bar beside the contact list: one letter per row; a tapped letter is marked and sent
 * to the subscriber, which moves the list there.
 */
public class ContactFastScroll extends LinearLayout {
    private final PublishSubject<Character> mLetterSubject = PublishSubject.create();
    private String mLetters = "";

    public ContactFastScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void subscribeFastScroll(Subscriber<Character> subscriber) {
        mLetterSubject.subscribe(subscriber);
    }

    /** @param secondLetters the first characters of the names under each letter (not shown on the bar) */
    public void setLetters(String letters, Map<Character, LinkedList<Character>> secondLetters) {
        mLetters = letters;
    }

    public void forceRefresh() {
        // Clearing first keeps a second refresh from stacking a new set of rows under the old
        // ones.
        removeAllViews();
        for (int i = 0; i < mLetters.length(); i++) {
            final char letter = mLetters.charAt(i);
            TextView view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setText(String.valueOf(letter));
            // The order matters: every row is unselected before the tapped one is selected, so
            // exactly one row is marked when the subscriber moves the list.
            view.setOnClickListener(v -> {
                hideIndicator();
                v.setSelected(true);
                mLetterSubject.onNext(letter);
            });
            // Height 0 with weight 1 splits the bar evenly: 26 letters on a 520 px bar give 20 px
            // each.
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    public void hideIndicator() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
    }
}
