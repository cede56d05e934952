/*
 * An ImageView that shows the platform's sync icon from the moment it is built; nothing else is
 * set here.
 */
package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * The function bar's refresh button.
 */
public class RefreshButton extends ImageView {
    public RefreshButton(Context context) {
        super(context);
        setImageResource(android.R.drawable.ic_popup_sync);
    }
}
