/*
 * Builds a three-column grid of twelve keys in KEYS order, which makes four rows. A pressed key
 * sends its character as a tone on the call whose id was given to setCallId.
 */
package com.daltedex.module_callershow.call.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.daltedex.module_callershow.call.DefaultCallManager;

/** The in-call dial pad: each key plays its DTMF tone on the call. */
public class CallSubNumView extends GridLayout implements View.OnClickListener {
    private static final String KEYS = "123456789*0#";
    private String mCallId;

    public CallSubNumView(Context context) {
        this(context, null);
    }

    public CallSubNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        // Keys are 72 dp squares; at density 3.0 that is 216 pixels a side.
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < KEYS.length(); i++) {
            TextView key = new TextView(context);
            key.setText(String.valueOf(KEYS.charAt(i)));
            key.setTextSize(28);
            key.setGravity(Gravity.CENTER);
            key.setTextColor(Color.WHITE);
            key.setOnClickListener(this);
            addView(key, size, size);
        }
    }

    public void setCallId(String callId) {
        mCallId = callId;
    }

    @Override
    public void onClick(View v) {
        // Each key's text is one character from KEYS, so its first char is the digit, star or
        // pound to play.
        DefaultCallManager.getInst().playNumberTone(mCallId, ((TextView) v).getText().charAt(0));
    }
}
