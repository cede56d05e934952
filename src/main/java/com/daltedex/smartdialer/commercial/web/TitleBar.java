/*
 * Inflates the function-bar layout into the given parent and exposes its back and close buttons so
 * the hosting activity can wire their clicks. The title starts empty and is changed only through
 * setTitle. Two right-side views are hidden, and the back button gets the ICON1_V6 typeface.
 */
package com.daltedex.smartdialer.commercial.web;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.compat.R;
import com.daltedex.dialer.base.ui.TouchPalTypeface;
import com.daltedex.smartdialer.NewL;

public class TitleBar {

    private final TextView title;
    public final TextView buttonBack;
    public final TextView buttonClose;
    private View view;

    public TitleBar(ViewGroup parent) {
        view = NewL.getCompFuncbarWebsearch(parent.getContext());
        // Fills the parent in both directions, so the head container sets the bar's size.
        parent.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        this.title = (TextView) view.findViewById(R.id.text);
        // Cleared here so no text from the layout shows before the page reports its title.
        this.title.setText((CharSequence) null);

        this.buttonBack = (TextView) view.findViewById(com.daltedex.module_ots.R.id.funcbar_back);
        this.buttonBack.setTypeface(TouchPalTypeface.ICON1_V6);

        this.buttonClose = (TextView) view.findViewById(com.daltedex.module_ots.R.id.funcbar_back_close);

        // 去掉title bar右边的图标
        view.findViewById(com.hunting.matrix_callershow.R.id.fuwuhao_icon_layout).setVisibility(View.GONE);
        view.findViewById(com.daltedex.feedsnews.R.id.setting).setVisibility(View.GONE);
    }

    public void setBackGroundColor(int color) {
        view.setBackgroundColor(color);
    }

    public void setTitle(CharSequence text) {
        this.title.setText(text);
    }

}
