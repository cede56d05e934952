/*
 * Keeps the argument array for one click so ClickTraceAspect can run the listener's body later:
 * run unpacks the listener, view and join point and calls onClick_aroundBody0.
 */
package com.daltedex.ads.naga.internal;

import android.view.View;

public class VideoReloadClickListener$AjcClosure1 extends org.aspectj.a.a.a_2{
    public VideoReloadClickListener$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        VideoReloadClickListener.onClick_aroundBody0((VideoReloadClickListener) state[0], (View)
                        state[1],
                (org.aspectj.lang.a_2) state[2]);
        return null;
    }
}
