/*
 * A centred line of text whose message follows the last action set. The action is kept so that a
 * click listener can call getAction to tell apart the two no-network cases, which share one text.
 */
package com.daltedex.smartdialer.supersearch;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.hunting.matrix_callershow.R;

/** The line under the search results: searching, or no network (a tap opens the settings). */
public class SuperSearchInfoView extends TextView {
    public enum Action {
        SEARCHING, NO_NETWORK_WITH_LOCAL_RESULTS, NO_NETWORK_WITHOUT_LOCAL_RESULTS
    }

    private Action mAction;

    public SuperSearchInfoView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // The minimum height is 48 dp converted to pixels: at density 2.0 it is 96 px.
        setMinHeight((int) (48 * context.getResources().getDisplayMetrics().density));
    }

    public void setActionListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    public Action getAction() {
        return mAction;
    }

    public void setMessage(Action action) {
        mAction = action;
        setText(action == Action.SEARCHING ? R.string.super_search_searching : R.string.super_search_no_network);
    }
}
