/*
 * A CardView subclass that adds no behaviour; only its type sets it apart in layouts.
 */
package com.daltedex.module_callershow.widget.navigation;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

/** The card that holds an ad among the show cards. */
public class AdHolderCardView extends CardView {
    public AdHolderCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
