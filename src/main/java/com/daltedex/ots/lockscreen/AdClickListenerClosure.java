package com.daltedex.ots.lockscreen;

import android.view.View;

import org.aspectj.a.a.a_2;

public class AdClickListenerClosure extends a_2 {

    public AdClickListenerClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AdClickListener.onClickAroundBody((AdClickListener) state[0], (View) state[1], (org.aspectj.lang.a_2) state[2]);
        return null;
    }
}
